/*
 * Runs engine commands end to end through AxCore and checks what comes back: engine calls, views
 * added to the layout, started screens, dialogs and lines logged under tag AX. engine(), tries()
 * and started() each drain what they read, so every assert sees only what happened since the last
 * read of that source. hubReplies drains both the engine and AX logs after loading the hub's
 * reply. The @After hook returns the SDK classes' static test switches to their defaults, since
 * static values would otherwise carry into the next test.
 */
package com.tallanor.tikikartfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amazon.device.messaging.ADM;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingStandIn;
import com.bda.controller.Controller;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.flurry.android.AppCloudUser;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.jirbo.adcolony.AdColony;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.tallanor.advertising.AxHub;
import com.tallanor.axcore.AxEngineStandIn;
import com.tallanor.commandQue.AxCommandQue;
import com.tapjoy.TapjoyConnect;

import net.metaps.sdk.Factory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * One test for each kind of engine command, each going the way the program joins it: the
 * engine queues request 11, a frame of AxCoreRenderer hands it to the started AxCore's AxCommandQue,
 * the main looper runs it. Each test starts the app as a new process would, with the bridges'
 * singletons not yet made (AxAdColony excepted: its stand-in keeps every listener it was given).
 */
@RunWith(RobolectricTestRunner.class)
public class AxCommandsTest
{
	/**
	 * Names below com.tallanor.; start clears each one's static sInstance.
	 */
	private static final String[] BRIDGES = { "advertising.AxHub", "advertising.AxAdmob", "advertising.AxAppLovin",
			"advertising.AxArbAds", "advertising.AxInMobi", "advertising.AxBrightroll", "advertising.AxVungle",
			"advertising.AxFlurry", "advertising.AxSponsorPay", "advertising.AxMetaps", "advertising.AxTapJoy",
			"advertising.AxMobileCore", "advertising.AxFacebook", "google.AxGooglePlayGames" };

	private ActivityController<AxCore> app;
	private AxCore core;

	private static Field field(Class<?> owner, String name) throws Exception
	{
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Before
	public void start() throws Exception
	{
		for (String bridge : BRIDGES)
			field(Class.forName("com.tallanor." + bridge), "sInstance").set(null, null);
		// AsyncTasks then run inline on the calling thread, so their work is done by the time the
		// command's idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = Robolectric.buildActivity(AxCore.class).setup();
		core = app.get();
		ShadowLooper.idleMainLooper();
		// Drains what startup logged so the first command's result holds only its own lines.
		engine();
	}

	@After
	public void unset()
	{
		// Each setter returns an SDK test switch to its default, and the final idle runs whatever
		// these changes post now rather than in the next test.
		AdColony.setVideoReadyForTest(0);
		Factory.setRewardForTest(0);
		TapjoyConnect.setEarnedPointsForTest(0);
		AppCloudUser.setCoinsForTest(0);
		GooglePlayServicesUtil.setAvailableForTest(false);
		GoogleApiClient.setSignedInForTest(false);
		Plus.setCurrentPersonForTest(null);
		Games.takeSentForTest();
		GoogleCloudMessaging.setRegistrationIdForTest(null);
		ADM.setSupportedForTest(false, null);
		Session.setSignedInForTest(null);
		WebDialog.setResultForTest(null);
		PurchasingManager.setCatalogueForTest();
		PurchasingManager.setPaysForTest(false);
		Controller.setConnectedForTest(-1);
		ShadowLooper.idleMainLooper();
	}

	/** What the engine received since last asked, less the renderer's own queue and render calls. */
	private static List<String> engine()
	{
		List<String> got = new ArrayList<String>();
		for (String line : AxEngineStandIn.takeLog())
			if (!line.startsWith("Que") && !line.equals("nativeRender"))
				got.add(line);
		return got;
	}

	/** The engine asks for a command: one frame hands it on, the main looper runs it. */
	private List<String> cmd(String command, String param1, String param2)
	{
		// Queues request 11 with the command, its two string parameters and zeros for the rest;
		// idleFor 1 ms runs what the frame posted along with anything due within that millisecond.
		AxEngineStandIn.queueRequest(11, command, param1, param2, 0, 0);
		core.m_glView.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		return engine();
	}

	private List<String> cmd(String command)
	{
		// Both parameters empty, for commands that take none.
		return cmd(command, "", "");
	}

	/**
	 * The ad hub's answer: no location comes, so after 20 s the app asks the hub with no country; its
	 * .example host fails at lookup, and the hub server's reply takes that failure's place.
	 */
	private void hubReplies(String reply) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Handler http = (Handler) field(AxHub.class, "m_httpThread").get(field(AxHub.class, "sInstance").get(null));
		// The lookup failure reaches the hub's HTTP handler as message 1 from another thread; the
		// loop polls for up to about 30 s, then removes it and queues message 2 carrying the
		// reply, the what HttpConnection gives a body.
		for (int i = 0; i < 3000 && !http.hasMessages(1); i++)
			Thread.sleep(10);
		http.removeMessages(1);
		http.obtainMessage(2, reply).sendToTarget();
		ShadowLooper.idleMainLooper();
		// The reply's handling can log to the engine and to AX, and both are drained so each test
		// starts from empty logs.
		engine();
		ShadowLog.clear();
	}

	/** The views the bridges added to the layout, after the GL view and the keyboard's target. */
	private List<View> ads()
	{
		List<View> ads = new ArrayList<View>();
		for (int i = 2; i < core.m_layout.getChildCount(); i++)
			ads.add(core.m_layout.getChildAt(i));
		return ads;
	}

	private static boolean placed(View view, int... rules)
	{
		for (int rule : rules)
			if (((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(rule) == 0)
				return false;
		return true;
	}

	/** The screens started since last asked, oldest first, by class (or action) name. */
	private String started()
	{
		LinkedList<String> names = new LinkedList<String>();
		// getNextStartedActivity hands back the newest intent first, so addFirst restores
		// oldest-first order; a name such as x.y.SIGN_IN is cut after its last dot to SIGN_IN.
		for (Intent i; (i = shadowOf(core).getNextStartedActivity()) != null;)
		{
			String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
			names.addFirst(name.substring(name.lastIndexOf('.') + 1));
		}
		return String.join(" ", names);
	}

	/** The providers whose log (tag AX) holds what, by the name before it, since last asked. */
	private static String tries(String what)
	{
		StringBuilder tries = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AX"))
			if (item.msg.contains(what))
				tries.append(item.msg.split(":")[0]).append(' ');
		ShadowLog.clear();
		return tries.toString().trim();
	}

	/** A command to the billing helper: also waits for its worker threads and runs what they posted. */
	private List<String> billing(String command, String skus) throws InterruptedException
	{
		// Billing lines come in two parts: those the command posts directly, then those its
		// worker's callbacks post, gathered after the join and idle.
		List<String> got = cmd(command, skus, "");
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("AX billing"))
				t.join();
		ShadowLooper.idleMainLooper();
		got.addAll(engine());
		return got;
	}

	@Test
	public void hidesTakeTheirSlotsDownAndClosingAllAdsSetsTheGlobal() throws Exception
	{
		hubReplies("[* BANNER:APPLOVIN]");
		cmd("SHOW_BANNERS", "6", "");
		cmd("SHOW_300x250", "5", "");
		// Index 1 is the 300x250 view because it was added after the banner; hiding banners must
		// leave only that view.
		View mrect = ads().get(1);
		cmd("HIDE_BANNERS");
		assertEquals(Arrays.asList(mrect), ads());
		cmd("HIDE_300x250");
		assertEquals(0, ads().size());

		cmd("SHOW_BANNERS", "6", "");
		cmd("SHOW_300x250", "5", "");
		// HIDE removes both slots with one command.
		cmd("HIDE");
		assertEquals(0, ads().size());

		cmd("SHOW_BANNERS", "6", "");
		cmd("SHOW_300x250", "5", "");
		// CLOSE_ALL_ADS posts a single global-value line and leaves no ad view.
		assertEquals(Arrays.asList("SetGlobalValue AdsBeenBoughtOff TRUE"), cmd("CLOSE_ALL_ADS"));
		assertEquals(0, ads().size());
	}

	@Test
	public void bannerRequestsBackfillAndWrapTwiceThenStop() throws Exception
	{
		hubReplies("[* BANNER:ADMOB|APPLOVIN]");
		// ADMOB's preload fails and backfills: the show is APPLOVIN's, at the default bottom centre
		cmd("PRELOAD_BANNER_SERVICES");
		cmd("SHOW_BANNERS");
		assertEquals(1, ads().size());
		assertTrue(placed(ads().get(0), RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_BOTTOM));
		// Each refresh fails and backfills; the list wraps twice, then the sixth refresh is ignored
		for (int i = 0; i < 6; i++)
			cmd("REFRESH_BANNERS");
		assertEquals("ADMOB APPLOVIN APPLOVIN ADMOB APPLOVIN ADMOB APPLOVIN", tries("Request 300x50"));
		// Once the requests stop, no banner view is left in the layout.
		assertEquals(0, ads().size());
	}

	@Test
	public void theMrectSlotGoesOnItsOwnIndex() throws Exception
	{
		hubReplies("[* BANNER:ADMOB|APPLOVIN]");
		// The 300x50 slot moves on to APPLOVIN; the 300x250 slot still starts at ADMOB
		cmd("PRELOAD_BANNER_SERVICES");
		cmd("REFRESH_300x250");
		cmd("SHOW_300x250");
		// The pattern "Request 300x" matches both the 300x50 and 300x250 requests, so this list
		// mixes the two slots in the order they were asked.
		assertEquals("ADMOB ADMOB APPLOVIN", tries("Request 300x"));
		assertEquals(1, ads().size());
		assertTrue(placed(ads().get(0), RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL));
		float density = core.getResources().getDisplayMetrics().density;
		// The size is 300 by 250 dp times the display density, truncated to int; at density 1.5
		// that is 450 by 375 pixels.
		assertEquals((int) (300 * density), ads().get(0).getLayoutParams().width);
		assertEquals((int) (250 * density), ads().get(0).getLayoutParams().height);
	}

	@Test
	public void onlyShowingAFullscreenAdShowsIt() throws Exception
	{
		hubReplies("[* FULLSCREEN:ADCOLONY|VUNGLE]");
		AdColony.setVideoReadyForTest(5);
		cmd("PRELOAD_FULLSCREEN");
		// Preloading alone must show no dialog; only SHOW_FULLSCREEN brings one up.
		assertNull(ShadowDialog.getLatestDialog());
		cmd("SHOW_FULLSCREEN");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void incentiveVideoRewardsOnlyWhenAProviderHasOne() throws Exception
	{
		hubReplies("[* STARTUP:ADCOLONY|VUNGLE]");
		// With nothing set ready, no provider has a video: no engine line and no dialog.
		assertEquals(0, cmd("SHOW_INCENTIVE_VIDEO").size());
		assertNull(ShadowDialog.getLatestDialog());
		AdColony.setVideoReadyForTest(7);
		// The value given to setVideoReadyForTest comes back as the macro's last argument, 7 here.
		assertEquals(Arrays.asList("postAxScript RunMacro(EARNEDCURRENCYPIPE2,0,7)"), cmd("SHOW_INCENTIVE_VIDEO"));
	}

	@Test
	public void offerWallsOpenByNameOrAllAtOnce() throws Exception
	{
		hubReplies("[* FULLSCREEN:ADCOLONY STARTUP:SPONSORPAY|METAPS|TAPJOY|FLURRY]");
		cmd("548");
		cmd("SHOW_OFFERWALL", "metaps", "");
		cmd("SHOW_OFFERWALL", "Bogus", "");
		// The unknown name Bogus starts no screen and logs the unsupported line instead.
		assertEquals("OfferWallActivity WallActivity TJCOffers WallActivity", started());
		assertEquals("Unsupported offerwall", tries("offerwall:Bogus"));
		// Flurry's wall brings no offer: its slot backfills with a fullscreen ad
		AdColony.setVideoReadyForTest(1);
		cmd("SHOW_OFFERWALL", "FLURRY", "");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unincentiveWallAnswersAndSponsorPayAsksWithTheDevice() throws Exception
	{
		hubReplies("[* STARTUP:MOBILECORE|SPONSORPAY]");
		cmd("SHOW_UNINCENTIVE_OFFERWALL");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled after each click so anything the click posts to the main looper has run before the
		// log is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("postAxScript RunMacro(UNINCENTIVE_CONFIRM)"), engine());
		cmd("SHOW_UNINCENTIVE_OFFERWALL");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("postAxScript RunMacro(UNINCENTIVE_EXIT)"), engine());

		// The incentive commands only ask the engine for DEVICEUID and add no view; SponsorPay's
		// no-interstitial callback shows up in the AX log.
		assertEquals(Arrays.asList("GetGlobalValue DEVICEUID"), cmd("SHOW_INCENTIVE_BANNERS"));
		assertEquals(Arrays.asList("GetGlobalValue DEVICEUID"), cmd("SHOW_INCENTIVE_FULLSCREEN"));
		assertEquals(0, ads().size());
		assertEquals("onNoInterstitialAvailable", tries("onNoInterstitialAvailable"));
	}

	@Test
	public void newCoinsFromEachNetworkReachTheEngine() throws Exception
	{
		hubReplies("[* STARTUP:SPONSORPAY|METAPS|TAPJOY|FLURRY]");
		SponsorPayPublisher.setNewCoinsForTest(3, "tx9");
		Factory.setRewardForTest(4);
		TapjoyConnect.setEarnedPointsForTest(5);
		AppCloudUser.setCoinsForTest(6);
		// After the DEVICEUID query the coins arrive in the order SPONSORPAY, METAPS, TAPJOY,
		// FLURRY: SponsorPay's 3 with transaction tx9 through EARNEDCURRENCY, the rest through
		// EARNEDCURRENCYPIPE2.
		assertEquals(Arrays.asList("GetGlobalValue DEVICEUID", "postAxScript RunMacro(EARNEDCURRENCY,0,3.0,tx9)",
				"postAxScript RunMacro(EARNEDCURRENCYPIPE2,0,4)", "postAxScript RunMacro(EARNEDCURRENCYPIPE2,0,5)",
				"postAxScript RunMacro(EARNEDCURRENCYPIPE2,0,6)"), cmd("REQUEST_NEW_COINS"));
		// A second request posts no coins, so amounts already sent are not sent again; a new
		// Flurry value of 1 is sent on the next request.
		assertEquals(Arrays.asList("GetGlobalValue DEVICEUID"), cmd("REQUEST_NEW_COINS"));
		AppCloudUser.setCoinsForTest(1);
		assertEquals(Arrays.asList("GetGlobalValue DEVICEUID", "postAxScript RunMacro(EARNEDCURRENCYPIPE2,0,1)"), cmd("REQUEST_NEW_COINS"));
	}

	@Test
	public void storesDefineTheirItemsAndOnlyAPaidAmazonPurchaseIsPosted() throws Exception
	{
		// Google Play (store type 0): the Play Store's billing service, behind the purchase check
		InAppBillingStandIn store = new InAppBillingStandIn(core);
		store.addItemForTest("gold", "Gold", "$1.00", "A bag");
		store.addItemForTest("gems", "Gems", "$2.00", "A pile");
		store.addOwnedForTest("{\"productId\":\"gems\",\"purchaseToken\":\"t1\"}", "c2lnbmVk");
		shadowOf(core.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		// The owned gems do not verify against the app's key: not consumed, not posted
		assertEquals(Arrays.asList("postAxScript RunMacro(AxItemDef,0,gold,$1.00,Gold,A bag)", "postAxScript AddDynString(PRICE_gold,$1.00)",
				"postAxScript RunMacro(AxItemDef,0,gems,$2.00,Gems,A pile)", "postAxScript AddDynString(PRICE_gems,$2.00)"),
				billing("REQUEST_OWNED_ITEMS", "gold ~ gems"));
		// Asking again for one SKU yields two engine lines.
		assertEquals(2, billing("REQUEST_MORE_SKUS", "gold").size());
		cmd("IN_APP_PURCHASE_REQUEST", "diamonds", "");
		assertNull(shadowOf(core).getLastIntentSenderRequest());
		cmd("IN_APP_PURCHASE_REQUEST", "gold", "");
		assertEquals(10001, shadowOf(core).getLastIntentSenderRequest().requestCode);

		// Amazon (store type 1), its observer registered as the activity starts
		core.m_commandQue = new AxCommandQue(1, core, core.m_layout, core);
		// Cycling the activity runs its start again with the type 1 queue in place.
		app.pause().stop().restart().resume();
		PurchasingManager.setCatalogueForTest(new Item("gems", Item.ItemType.CONSUMABLE, "$0.99", "Gems", "A pile"));
		PurchasingManager.setPaysForTest(true);
		// Drains what the restart logged.
		engine();
		assertEquals(Arrays.asList("postAxScript RunMacro(AxItemDef,0,gems,$0.99,Gems,A pile)", "postAxScript AddDynString(PRICE_gems,$0.99)"),
				cmd("REQUEST_OWNED_ITEMS", "gems ~ gems", ""));
		assertEquals(Arrays.asList("postAxScript RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,gems,PURCHASED,1)"),
				cmd("IN_APP_PURCHASE_REQUEST", "gems", ""));
	}

	@Test
	public void oneProcessingDialogAtATime()
	{
		cmd("SHOW_PROCESSING");
		Dialog working = ShadowDialog.getLatestDialog();
		assertTrue(working.isShowing());
		cmd("SHOW_PROCESSING");
		assertSame(working, ShadowDialog.getLatestDialog());
		cmd("CLOSE_PROCESSING");
		// A second CLOSE_PROCESSING with nothing open must not fail; afterwards SHOW makes a new
		// dialog instead of reusing the dismissed one.
		cmd("CLOSE_PROCESSING");
		assertFalse(working.isShowing());
		cmd("SHOW_PROCESSING");
		assertNotSame(working, ShadowDialog.getLatestDialog());
	}

	@Test
	public void restoringTheContextReinitsTexturesAndBuffers()
	{
		String reinit = "postAxScript ReinitAllTextures() ReinintAllVertexBuffers() CompleteRenderFilter(0)";
		assertEquals(Arrays.asList(reinit), cmd("RESTORE_CONTEXT"));
		assertEquals(Arrays.asList(reinit), cmd("RESTORE_CONTEXT_SIMPLE"));
	}

	@Test
	public void socialCommandsReachPlayGamesOnceSignedInAndFacebookByName()
	{
		assertEquals(0, cmd("SOCIALSIGNIN", "GOOGLEPLAYGAMES", "").size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // Play services missing: their error dialog
		GooglePlayServicesUtil.setAvailableForTest(true);
		// Nobody signed in: the sign-in screen; cancelled, it is not reopened until the player asks again
		cmd("SOCIALSIGNIN", "GOOGLEPLAYGAMES", "");
		ShadowActivity.IntentForResult signIn = shadowOf(core).getNextStartedActivityForResult();
		assertEquals("SIGN_IN", started());
		shadowOf(core).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
		ShadowLooper.idleMainLooper();
		assertEquals("", started());
		cmd("SOCIALSIGNIN", "GOOGLEPLAYGAMES", "");
		assertEquals("SIGN_IN", started());
		GoogleApiClient.setSignedInForTest(true);
		Plus.setCurrentPersonForTest(new Person("Ann", "https://img.example/a.jpg", "g1"));
		// Signed in at the client but before SOCIALSIGNIN has run, SHOW_ACHIEVEMENTS still opens
		// nothing.
		cmd("SHOW_ACHIEVEMENTS", "GOOGLEPLAYGAMES", "");
		assertEquals("", started());
		// The photo URL is posted with https changed to http.
		assertEquals(Arrays.asList("postAxScript RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES,Ann,http://img.example/a.jpg,g1)"),
				cmd("SOCIALSIGNIN", "GOOGLEPLAYGAMES", ""));
		cmd("ACHIEVEMENT", "ach1", "");
		cmd("LEADERBOARD", "lb1", "");
		cmd("LEADERBOARD", "lb1", "42");
		// LEADERBOARD with an empty score sends nothing; only the call with 42 submits a score.
		assertEquals(Arrays.asList("unlock ach1", "submitScore lb1 42"), Games.takeSentForTest());
		cmd("SHOW_ACHIEVEMENTS", "GOOGLEPLAYGAMES", "");
		cmd("SHOW_LEADERBOARDS", "GOOGLEPLAYGAMES", "lb1");
		cmd("SHOWINVITEFRIENDSLIST", "GOOGLEPLAYGAMES", "");
		assertEquals("VIEW_ACHIEVEMENTS VIEW_LEADERBOARD SELECT_OPPONENTS", started());
		// The second parameter joins a value and a URL with ~; this one places a PlusOneButton by
		// ALIGN_LEFT and ALIGN_BOTTOM.
		cmd("SHOWLIKEBTN", "GOOGLEPLAYGAMES", "3~http://like.example");
		assertTrue(ads().get(0) instanceof PlusOneButton && placed(ads().get(0), RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_BOTTOM));
		cmd("HIDELIKEBTN", "GOOGLEPLAYGAMES", "");
		assertEquals(0, ads().size());
		cmd("SOCIALSIGNOUT", "GOOGLEPLAYGAMES", "");
		// After sign-out, SHOW_ACHIEVEMENTS opens nothing again.
		cmd("SHOW_ACHIEVEMENTS", "GOOGLEPLAYGAMES", "");
		assertEquals("", started());

		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,DEAUTHORIZED)"), cmd("SOCIALSIGNOUT", "FACEBOOK", ""));
		cmd("SOCIALSIGNIN", "FACEBOOK", "");
		cmd("SOCIALSIGNIN", "MYSPACE", "");
		// Only one screen was started, Facebook's login; MYSPACE starts nothing.
		assertEquals("LOGIN", started());
		assertEquals("Unsupported social service", tries("service:MYSPACE"));
	}

	@Test
	public void facebookAnswersOnceTheLoginScreenSignsIn()
	{
		// Before login, asking for user data posts nothing.
		assertEquals(0, cmd("FB_GETUSERDATA").size());
		cmd("FB_AUTHORIZE");
		ShadowActivity.IntentForResult login = shadowOf(core).getNextStartedActivityForResult();
		assertEquals("com.facebook.LOGIN", login.intent.getAction());
		Session.setSignedInForTest(new GraphUser("Ann", "7", "Oslo"), new GraphUser("Bob", "8", "Rome"));
		shadowOf(core).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		// The login result posts the token, AUTHORIZED and the first user's data, in that order;
		// the user line keeps an empty field between id and location.
		assertEquals(Arrays.asList("postAxScript AddDynString(AX_FACEBOOKTOKEN," + Session.getActiveSession().getAccessToken() + ")", "postAxScript RunMacro(FB_RESPONSE,0,AUTHORIZED,1111111111)",
				"postAxScript RunMacro(FB_RESPONSE,0,USERDATA,Ann,7,,Oslo)"), engine());
		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,USERDATA,Ann,7,,Oslo)"), cmd("FB_GETUSERDATA"));
		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,FRIENDDATA,Bob,8,,Rome)"), cmd("FB_GETFRIENDDATA"));
		Bundle posted = new Bundle();
		posted.putString("post_id", "p1");
		WebDialog.setResultForTest(posted);
		// A result bundle with post_id makes the wall post answer FEED; with a null result the
		// invite command only shows the WebDialog.
		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,FEED)"), cmd("FB_POSTTOWALL", "Hi", "http://l.example"));
		WebDialog.setResultForTest(null);
		cmd("FB_SHOWINVITEFRIENDSLIST", "Join me", "");
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("postAxScript RunMacro(FB_RESPONSE,0,DEAUTHORIZED)"), cmd("FB_LOGOUT"));
	}

	@Test
	public void mogaInitTellsTheConnectedModel()
	{
		assertEquals(0, cmd("ONMOGA_INIT").size());
		Controller.setConnectedForTest(0);
		ShadowLooper.idleMainLooper();
		// Drains what the connection change posted, so only ONMOGA_INIT's own line is compared.
		engine();
		assertEquals(Arrays.asList("postAxScript AddDynInt(MOGAPRO,0)"), cmd("ONMOGA_INIT"));
	}

	@Test
	public void textTypedOnTheKeyboardReachesTheEngineAsKeys()
	{
		EditText target = (EditText) core.m_layout.getChildAt(1);
		InputMethodManager keyboard = core.getSystemService(InputMethodManager.class);
		cmd("SYS_SHOWKEYBOARD");
		assertTrue(target.getVisibility() == View.VISIBLE && shadowOf(keyboard).isSoftInputVisible());
		target.append("aB");
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		// Appending "aB" gives 97 pressed and released, then 306 held around 66; DEL down and up
		// gives 8 pressed and released.
		assertEquals(Arrays.asList("enableKeyState 97", "disableKeyState 97", "enableKeyState 306", "enableKeyState 66",
				"disableKeyState 66", "disableKeyState 306", "enableKeyState 8", "disableKeyState 8"), engine());
		cmd("SYS_HIDEKEYBOARD");
		assertFalse(target.getVisibility() == View.VISIBLE || shadowOf(keyboard).isSoftInputVisible());
		// Hiding the keyboard also empties the EditText.
		assertEquals(0, target.length());
	}

	private String initScript()
	{
		// onSurfaceChanged at 8 by 8 makes the renderer send nativeResize with its init script,
		// the first engine line after draining.
		core.m_glView.mRenderer.onSurfaceChanged(null, 8, 8);
		return engine().get(0);
	}

	@Test
	public void pushRegistrationGoesToGcmOrAdmByStore()
	{
		// Without Play services nothing is registered and nothing is posted.
		assertEquals(0, cmd("REGISTER_PUSHNOTES").size());
		GooglePlayServicesUtil.setAvailableForTest(true);
		GoogleCloudMessaging.setRegistrationIdForTest("g-1");
		assertEquals(Arrays.asList("postAxScript RunMacro(OnHandleGCM,0,g-1)"), cmd("REGISTER_PUSHNOTES"));
		cmd("REGISTER_PUSHNOTES");
		// The registration id is kept after the commands and sent again in the init script as
		// AX_GCM.
		assertEquals("nativeResize 8 8 2 AddDynString(AX_GCM,g-1)", initScript());

		// A queue of store type 1 sends registration to ADM, and the init script then carries
		// AX_ADM instead.
		core.m_commandQue = new AxCommandQue(1, core, core.m_layout, core);
		ADM.setSupportedForTest(true, "adm-7");
		cmd("REGISTER_PUSHNOTES");
		assertEquals("nativeResize 8 8 2 AddDynString(AX_ADM,adm-7)", initScript());
	}
}
