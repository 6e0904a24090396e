package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.jirbo.adcolony.AdColony;
import com.sun.net.httpserver.HttpServer;
import com.tallanor.axcore.AxEngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad hub through the statics AxCommandQue calls. The hub, its providers and their layout are
 * singletons that outlive a test, so each test works on the hub's own layout and starts from a hub
 * reply (GetAdDistributionStrategy resets the rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class AxHubTest
{
	private AxHub hub;
	private RelativeLayout layout;

	@Before
	public void setUp() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout content = new RelativeLayout(activity);
		activity.setContentView(content);
		AxHub.initialize(activity, "TESTCAMPAIGN", "en", content, activity, 1f);
		// Only the JVM's first initialize counts; the hub keeps its instance private.
		Field instance = AxHub.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		hub = (AxHub) instance.get(null);
		// Views are looked up in the hub's own layout, which may belong to an earlier test's
		// activity.
		layout = hub.Layout;
		// Discards the start-up scripts.
		AxEngineStandIn.takeLog();
	}

	private static boolean connectionsRunning()
	{
		ConnectionManager cm = ConnectionManager.getInstance();
		synchronized (cm)
		{
			// Read under the manager's lock, since the manager changes the lists under it.
			return !cm.active.isEmpty() || !cm.queue.isEmpty();
		}
	}

	/** Waits for the running connections' last messages, without handling them. */
	private static void finishConnections() throws InterruptedException
	{
		// Polls every 10 ms for at most 10 s, and does not fail when that runs out.
		for (int i = 0; i < 1000 && connectionsRunning(); i++)
			Thread.sleep(10);
	}

	private static void settle() throws InterruptedException
	{
		// Handling messages can start new connections, such as a backfill, so it waits and idles
		// until none remain.
		do
		{
			finishConnections();
			ShadowLooper.idleMainLooper();
		} while (connectionsRunning());
	}

	private static List<String> scripts()
	{
		List<String> scripts = new ArrayList<String>();
		for (String line : AxEngineStandIn.takeLog())
			if (line.startsWith("postAxScript "))
				scripts.add(line.substring("postAxScript ".length()));
		return scripts;
	}

	/**
	 * The hub request as the program makes it, on a location fix the geocoder cannot place (so
	 * with the country the hub has, US). Its .example host fails at lookup; unless reply is null,
	 * the hub server's reply takes that failure's place. Returns the scripts the engine got.
	 */
	private List<String> hubAnswers(String reply) throws Exception
	{
		AxHub.HideAllAds();
		AxHub.GetAdDistributionStrategy();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48);
		hub.onLocationChanged(fix);
		// Waits so the lookup failure is already queued before it is replaced.
		finishConnections();
		if (reply != null)
		{
			// Not yet handled (the looper has not run since the request): the reply replaces it.
			hub.m_httpThread.removeMessages(1);
			// As in HttpConnection, 1 is DID_ERROR and 2 is DID_SUCCEED.
			hub.m_httpThread.obtainMessage(2, reply).sendToTarget();
		}
		ShadowLooper.idleMainLooper();
		return scripts();
	}

	/** The class of the view each show adds to the layout ("-" for none); a failed ad's backfill runs before the next show. */
	private String shows(int times, Runnable show)
	{
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < times; i++)
		{
			int before = layout.getChildCount();
			show.run();
			// The new view sits at the old child count.
			seen.append(layout.getChildCount() > before ? layout.getChildAt(before).getClass().getSimpleName() : "-").append(' ');
			ShadowLooper.idleMainLooper();
		}
		return seen.toString().trim();
	}

	@Test
	public void replyTakesTheCountrysSectionElseStarAndPostsItsInitScript() throws Exception
	{
		String star = " [* BANNER:INMOBI STARTUP:TAPJOY INITSCRIPT:SetMode(2)]";
		// The US section is taken over star. The startup flags come first and the init script
		// last.
		assertEquals(Arrays.asList("AddDynInt(AX_METAPS,1)", "AddDynInt(AX_INCENTIVEBANNER,1)", "AddDynInt(AX_INCENTIVEPOPUP,1)",
				"AddDynInt(AX_SPONSORPAY,1)", "SetMode(1)"),
				hubAnswers("[FR BANNER:APPLOVIN] [US BANNER:ADMOB STARTUP:METAPS|SPONSORPAY INITSCRIPT:SetMode(1)]" + star));
		assertEquals("AdView", shows(1, () -> AxHub.Show300x50(6)));

		// With no US section, the star section applies.
		assertEquals(Arrays.asList("AddDynInt(AX_TAPJOY,1)", "SetMode(2)"), hubAnswers("[FR BANNER:APPLOVIN]" + star));
		assertEquals("IMAdView", shows(1, () -> AxHub.Show300x50(6)));
	}

	@Test
	public void failedHubRequestSetsUpTheBuiltInDefaults() throws Exception
	{
		// Nothing parsed yet, as on a first start.
		hub.BannerPriority.clear();
		hub.FullscreenPriority.clear();
		hub.StartupProceedures.clear();
		// With nothing parsed, the defaults give these two flags and a banner order starting
		// AdView, AppLovinAdView.
		assertEquals(Arrays.asList("AddDynInt(AX_ONCLOSEAD,1)", "AddDynInt(AX_INCENTIVEVIDEO,1)"), hubAnswers(null));
		assertEquals("AdView AppLovinAdView", shows(2, () -> AxHub.Show300x50(6)));
	}

	@Test
	public void bannerSlotsBackfillAndWrapTwiceEachOnTheirOwnIndexAndCounter() throws Exception
	{
		hubAnswers("[* BANNER:ADMOB|INMOBI]");
		// Six shows fill and the seventh adds nothing. The 320x250 slot gives the same sequence,
		// so it keeps its own place rather than sharing the 300x50 slot's.
		String threeRounds = "AdView IMAdView AdView IMAdView AdView IMAdView -";
		assertEquals(threeRounds, shows(7, () -> AxHub.Show300x50(6)));
		assertEquals(threeRounds, shows(7, () -> AxHub.Show320x250(5)));
	}

	private static List<String> fullscreenTries()
	{
		List<String> tries = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AX"))
			if (item.msg.contains("FS SHOW Provider"))
				tries.add(item.msg);
		ShadowLog.clear();
		return tries;
	}

	@Test
	public void fullscreenBackfillWrapsOnceAndRandTakesTurns() throws Exception
	{
		// RAND's round-robin lasts as long as the hub: start from a fresh hub's mode.
		Field mode = AxHub.class.getDeclaredField("mFullscreenCycleMode");
		mode.setAccessible(true);
		mode.setInt(hub, 0);
		hubAnswers("[* FULLSCREEN:FLURRY|VUNGLE|ADCOLONY]");
		ShadowLog.clear();
		AxHub.showFullscreen();
		ShadowLooper.idleMainLooper();
		// All three fail here: each is tried, then the list wraps once through all three and
		// stops.
		assertEquals(Arrays.asList("FLURRY FS SHOW Provider:0", "VUNGLE backfill FS SHOW Provider:1", "ADCOLONY backfill FS SHOW Provider:2",
				"FLURRY backfill FS SHOW Provider:0", "VUNGLE backfill FS SHOW Provider:1", "ADCOLONY backfill FS SHOW Provider:2"),
				fullscreenTries());

		// A failed ad is dropped, so the wrap asks its network for a new one.
		hubAnswers("[* FULLSCREEN:ADMOB|BRIGHTROLL|ADCOLONY]");
		ShadowLog.clear();
		AxHub.showFullscreen();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("ADMOB FS SHOW Provider:0", "BRIGHTROLL backfill FS SHOW Provider:1", "ADCOLONY backfill FS SHOW Provider:2",
				"ADMOB backfill FS SHOW Provider:0", "BRIGHTROLL backfill FS SHOW Provider:1", "ADCOLONY backfill FS SHOW Provider:2"),
				fullscreenTries());

		// RAND with no fullscreen provider keeps the index it has.
		assertEquals(0, hubAnswers("[* BANNER:ADMOB STARTUP:RAND]").size());
		// Reset again so the round-robin starts from a fresh hub's mode for this reply.
		mode.setInt(hub, 0);
		hubAnswers("[* FULLSCREEN:APPLOVIN|ADCOLONY STARTUP:RAND]");
		ShadowLog.clear();
		for (int i = 0; i < 3; i++)
			AxHub.requestFullscreen(false);
		String turns = String.join(" ", fullscreenTries()).replaceAll(" FS SHOW Provider:\\d", "");
		// Which provider starts is random; after that they alternate.
		assertTrue(turns, turns.equals("APPLOVIN ADCOLONY APPLOVIN") || turns.equals("ADCOLONY APPLOVIN ADCOLONY"));
	}

	@Test
	public void incentiveVideoBackfillsToAReadyProviderWhoseRewardReachesTheEngine() throws Exception
	{
		// Vungle comes first, so the show backfills to AdColony, the one with a ready video.
		hubAnswers("[* STARTUP:VUNGLE|ADCOLONY]");
		// The reward of 25 must reach the engine. It is reset in finally because the value is
		// static.
		AdColony.setVideoReadyForTest(25);
		try
		{
			AxHub.showIncentiveVideo();
			ShadowLooper.idleMainLooper();
		}
		finally
		{
			AdColony.setVideoReadyForTest(0);
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("RunMacro(EARNEDCURRENCYPIPE2,0,25)"), scripts());
	}

	@Test
	public void inHouseAdFillsTheNetworkUrlAndShowsItsAnswerAsHtml() throws Exception
	{
		final String[] asked = new String[1];
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer network = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		network.createContext("/", exchange -> {
			asked[0] = exchange.getRequestURI().toString();
			// The ad's $udid is replaced by the hub's UDID.
			byte[] body = "<a href='https://ads.example/'>$udid</a>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		network.start();
		try
		{
			hubAnswers("[* BANNER:ARB]");
			AxHub.Show300x50(6);
			AxAdView ad = (AxAdView) layout.getChildAt(layout.getChildCount() - 1);
			// The ad server's reply takes the place of its .example host's lookup failure.
			finishConnections();
			ad.m_httpThread.removeMessages(1);
			ad.m_httpThread.obtainMessage(2, "http://127.0.0.1:" + network.getAddress().getPort()
					+ "/ad?geo=$country&size=$widthx$height&lang=$language|0").sendToTarget();
			settle();
			assertEquals("/ad?geo=US&size=320x50&lang=en", asked[0]);
			assertEquals("<html><body leftmargin='0px' topmargin='0px' marginwidth='0px' marginheight='0px'>"
					+ "<a href='https://ads.example/'>" + AxHub.GetUDID() + "</a></body></html>", shadowOf(ad).getLastLoadData().data);
		}
		finally
		{
			// Stopped even when an assert fails, so the port is released.
			network.stop(0);
		}
	}

	@Test
	public void failedInHouseAdRequestBackfillsItsSlot() throws Exception
	{
		hubAnswers("[* BANNER:ARB|INMOBI]");
		AxHub.Show320x250(5);
		AxAdView ad = (AxAdView) layout.getChildAt(layout.getChildCount() - 1);
		// Nothing replaces the lookup failure here, so the ad fails and removes itself.
		settle();
		assertNull(ad.getParent());
		// The slot's next show backfills to the next provider.
		assertEquals("IMAdView", shows(1, () -> AxHub.Show320x250(5)));
	}
}
