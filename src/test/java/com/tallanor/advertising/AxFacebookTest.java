/*
 * Drives the Facebook bridge from sign-in to the friend-invite dialog and reads the scripts it
 * posts through AxEngineStandIn's log.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.tallanor.axcore.AxEngineStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AxFacebookTest
{
	@After
	public void tearDown()
	{
		// Signs the test session out and clears the dialog result, so later tests start without
		// them.
		Session.setSignedInForTest(null);
		WebDialog.setResultForTest(null);
	}

	@Test
	public void authorizedInviteResultBecomesOneInvitedFriendsScript()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Session.setSignedInForTest(new GraphUser("Ann (Annie)", "7", "Oslo, Norway"));
		AxFacebook.initialize(activity, activity);
		// Initialization may post scripts of its own. The log is drained so the assertion below
		// sees only Authorize's.
		idleMainLooper();
		AxEngineStandIn.takeLog();

		AxFacebook.Authorize();
		idleMainLooper();
		// The session's own token; a name or place keeps its words but not the script's separators.
		assertEquals(Arrays.asList("postAxScript AddDynString(AX_FACEBOOKTOKEN," + Session.getActiveSession().getAccessToken() + ")",
				"postAxScript RunMacro(FB_RESPONSE,0,AUTHORIZED,1111111111)",
				"postAxScript RunMacro(FB_RESPONSE,0,USERDATA,Ann Annie,7,,Oslo Norway)"), Arrays.asList(AxEngineStandIn.takeLog()));

		Bundle invited = new Bundle();
		invited.putString("to[0]", "11");
		invited.putString("to[1]", "22");
		// Index 2 is missing, and the expected script lists only 11 and 22, each followed by a
		// bar, so to[3] after the gap is not read.
		invited.putString("to[3]", "44");
		WebDialog.setResultForTest(invited);
		AxFacebook.ShowInviteFriendsList("Join me");
		// The dialog is shown at once; its result reaches the engine only after the looper runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		idleMainLooper();
		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,INVITED_FRIENDS,11|22|)"),
				Arrays.asList(AxEngineStandIn.takeLog()));

		// Nobody invited: no script.
		WebDialog.setResultForTest(new Bundle());
		AxFacebook.ShowInviteFriendsList("Join me");
		idleMainLooper();
		assertEquals(0, AxEngineStandIn.takeLog().length);
	}
}
