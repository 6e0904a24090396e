// Stand-in for Google+ Plus entry points: not the vendor's code, only what the project calls.
// The current person is the one a test sets, and only while the client is connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus
{
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	private static Person sPerson;

	/** Test setter: the signed-in player's profile (null, the default: none). */
	public static void setCurrentPersonForTest(Person person)
	{
		sPerson = person;
	}

	public static final class PeopleApi
	{
		public static Person getCurrentPerson(GoogleApiClient client)
		{
			return client.isConnected() ? sPerson : null;
		}
	}
}
