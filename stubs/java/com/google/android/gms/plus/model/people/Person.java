// Stand-in for Google+ Person (the signed-in player's profile): not the vendor's code, only what
// the project reads. A test makes one for Plus.setCurrentPersonForTest; null parts are absent.
package com.google.android.gms.plus.model.people;

public class Person
{
	public static class Image
	{
		private final String mUrl;

		Image(String url)
		{
			mUrl = url;
		}

		public String getUrl()
		{
			return mUrl;
		}
	}

	private final String mDisplayName;
	private final String mImageUrl;
	private final String mId;

	public Person(String displayName, String imageUrl, String id)
	{
		mDisplayName = displayName;
		mImageUrl = imageUrl;
		mId = id;
	}

	public boolean hasDisplayName()
	{
		return mDisplayName != null;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public boolean hasImage()
	{
		return mImageUrl != null;
	}

	public Image getImage()
	{
		return new Image(mImageUrl);
	}

	public boolean hasId()
	{
		return mId != null;
	}

	public String getId()
	{
		return mId;
	}
}
