// Stand-in for Google Play services' GoogleApiClient: not the vendor's code, only what the project
// calls. connect() answers the registered callbacks on the main looper: Play services missing
// (the default) -> onConnectionFailed(SERVICE_MISSING); present but nobody signed in (the
// default) -> onConnectionFailed(SIGN_IN_REQUIRED, with a resolution); signed in -> onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private static boolean sSignedIn;

	private final Context mContext;
	private ConnectionCallbacks mCallbacks;
	private OnConnectionFailedListener mFailedListener;
	private boolean mConnected;

	private GoogleApiClient(Context context)
	{
		mContext = context;
	}

	/** Test setter: a player is signed in (true) or nobody (false, the default). */
	public static void setSignedInForTest(boolean signedIn)
	{
		sSignedIn = signedIn;
	}

	public void connect()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
				if (code == ConnectionResult.SUCCESS && sSignedIn)
				{
					mConnected = true;
					if (mCallbacks != null) mCallbacks.onConnected(null);
					return;
				}
				if (code == ConnectionResult.SUCCESS) code = ConnectionResult.SIGN_IN_REQUIRED;
				if (mFailedListener != null) mFailedListener.onConnectionFailed(new ConnectionResult(code));
			}
		});
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public static class Builder
	{
		private final GoogleApiClient mClient;

		public Builder(Context context)
		{
			mClient = new GoogleApiClient(context);
		}

		/**
		 * Ignored here: sign-in alone decides, through the test setters.
		 */
		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			// Replaces any earlier callbacks, unlike Play services, which keeps them all.
			mClient.mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			mClient.mFailedListener = listener;
			return this;
		}

		public GoogleApiClient build()
		{
			return mClient;
		}
	}
}
