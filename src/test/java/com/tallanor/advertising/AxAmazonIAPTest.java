/*
 * Checks the scripts the Amazon in-app bridge posts to the engine, read from AxEngineStandIn's
 * log, for item data and purchases. The test catalogue holds one consumable, one entitlement and
 * one subscription.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.tallanor.axcore.AxEngineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AxAmazonIAPTest
{
	@Before
	public void setUp()
	{
		// The bridge's AsyncTasks run at once, on the looper that delivers the store's answer.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxAmazonIAP.initialize(activity, activity);
		AxAmazonIAP.StartHook();
		PurchasingManager.setCatalogueForTest(new Item("gems", Item.ItemType.CONSUMABLE, "$0.99", "Gems", "A pile"),
				new Item("noads", Item.ItemType.ENTITLED, "$2.99", "No ads", "Forever"),
				new Item("vip", Item.ItemType.SUBSCRIPTION, "$4.99", "VIP", "Monthly"));
		// Lets the bridge handle the store's startup answers, then empties the log so each test
		// sees only its own scripts.
		idleMainLooper();
		AxEngineStandIn.takeLog();
	}

	@After
	public void tearDown()
	{
		// Resets the store's test catalogue and payment setting for the next test.
		PurchasingManager.setCatalogueForTest();
		PurchasingManager.setPaysForTest(false);
	}

	@Test
	public void itemDataDefinesEachAvailableItemAndItsPrice()
	{
		// The unknown SKU adds nothing. gems gives its item definition followed by its price
		// string.
		AxAmazonIAP.RequestItemData(new HashSet<String>(Arrays.asList("gems", "unknown")));
		idleMainLooper();
		assertEquals(Arrays.asList("postAxScript RunMacro(AxItemDef,0,gems,$0.99,Gems,A pile)",
				"postAxScript AddDynString(PRICE_gems,$0.99)"), Arrays.asList(AxEngineStandIn.takeLog()));
	}

	@Test
	public void onlyAPaidConsumableOrEntitlementBecomesAMicroTransaction()
	{
		// While the store is not set to pay, a purchase posts no script.
		AxAmazonIAP.RequestItemPurhase("gems");
		idleMainLooper();
		assertEquals(0, AxEngineStandIn.takeLog().length);

		PurchasingManager.setPaysForTest(true);
		AxAmazonIAP.RequestItemPurhase("gems");
		AxAmazonIAP.RequestItemPurhase("noads");
		AxAmazonIAP.RequestItemPurhase("vip");
		// The subscription and the unknown SKU post nothing. Each paid consumable or entitlement
		// posts one PURCHASED change, in request order.
		AxAmazonIAP.RequestItemPurhase("unknown");
		idleMainLooper();
		assertEquals(Arrays.asList("postAxScript RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,gems,PURCHASED,1)",
				"postAxScript RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,noads,PURCHASED,1)"),
				Arrays.asList(AxEngineStandIn.takeLog()));
	}
}
