// Stand-in for the Facebook SDK's GraphUser: not the vendor's code, only what the project reads.
// A test makes one to stand for a signed-in user or a friend (Session.setSignedInForTest).
package com.facebook.model;

public class GraphUser
{
	private final String mName;
	private final String mId;
	private final String mLocation;

	public GraphUser(String name, String id, String location)
	{
		mName = name;
		mId = id;
		mLocation = location;
	}

	public String getName()
	{
		return mName;
	}

	public String getId()
	{
		return mId;
	}

	public String getLocation()
	{
		return mLocation;
	}
}
