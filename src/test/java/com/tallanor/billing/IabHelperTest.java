/*
 * Drives IabHelper's setup, inventory query, consume and purchase flows against a billing service
 * bound behind the Play Store's bind intent. Purchases are signed with an RSA key pair the tests
 * generate. Every async call is followed by settle, which joins each thread named "AX billing" and
 * then idles the main looper, so the callback has stored its result in the fields before anything
 * is asserted. setUp offers three items but the tests ask for at most two, so the inventory
 * asserts also show that SKUs not asked for are left out.
 */
package com.tallanor.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest
{
	private static final int RC_REQUEST = 10001;
	private Activity activity;
	private static KeyPair keys;
	private InAppBillingStandIn store;
	private IabResult result;
	private Inventory inventory;
	private Purchase purchase;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The 2048-bit pair is static and made only once for all tests; the activity and store are
		// new for each test.
		if (keys == null)
		{
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			keys = gen.generateKeyPair();
		}
		store = new InAppBillingStandIn(activity);
		store.addItemForTest("gold", "Gold", "$1.00", "A bag of gold");
		store.addItemForTest("gems", "Gems", "$2.00", "Some gems");
		store.addItemForTest("coins", "Coins", "$3.00", "Not asked for");
	}

	private static String purchaseJson(String sku)
	{
		// purchaseState 0 and a token built from the SKU, so purchaseJson("gold") gives token-gold
		// for getToken to return.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":0}";
	}

	private String sign(String json) throws Exception
	{
		// SHA1withRSA over the UTF-8 bytes of the exact JSON; a purchase counts as owned only when
		// this signature verifies against publicKey() for that same JSON.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(json.getBytes("UTF-8"));
		return Base64.encodeToString(signer.sign(), Base64.DEFAULT);
	}

	private String publicKey()
	{
		// NO_WRAP gives the key as one Base64 line with no breaks, the form passed to the helper's
		// constructor.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	// Waits for the helper's worker threads, then runs what they posted to the main looper
	private static void settle() throws InterruptedException
	{
		// Joining comes before idling because the workers post their callbacks to the main looper,
		// so idling first could find nothing to run yet.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("AX billing"))
				t.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A helper whose setup found the stand-in behind the Play Store's bind intent
	private IabHelper boundHelper(String key) throws Exception
	{
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Without this mapping bindService finds no service, which is the setup failure the first
		// test relies on.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		IabHelper helper = new IabHelper(activity, key);
		helper.startSetup(r -> result = r);
		settle();
		assertTrue(result.toString(), result.isSuccess());
		return helper;
	}

	private Inventory query(IabHelper helper, String... skus) throws Exception
	{
		helper.queryInventoryAsync(true, Arrays.asList(skus), (r, inv) -> { result = r; inventory = inv; });
		settle();
		assertTrue(result.toString(), result.isSuccess());
		return inventory;
	}

	@Test
	public void withoutTheBillingServiceSetupFailsAndNothingCanBeBought() throws Exception
	{
		IabHelper helper = new IabHelper(activity, publicKey());
		helper.startSetup(r -> result = r);
		settle();
		assertTrue(result.isFailure());

		result = null;
		// Even after setup failed, launchPurchaseFlow must answer through its listener with a
		// failure and start no buy screen.
		helper.launchPurchaseFlow(activity, "gold", RC_REQUEST, (r, p) -> result = r);
		settle();
		assertTrue(result.isFailure());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void inventoryCarriesTheAskedSkusAndOnlyPurchasesWhoseSignatureVerifies() throws Exception
	{
		store.addOwnedForTest(purchaseJson("gold"), sign(purchaseJson("gold")));
		// The gems purchase carries a signature made over the coins JSON, so it fails verification
		// and does not appear among the owned SKUs.
		store.addOwnedForTest(purchaseJson("gems"), sign(purchaseJson("coins")));
		Inventory inv = query(boundHelper(publicKey()), "gold", "gems");

		List<String> skus = new ArrayList<String>();
		for (SkuDetails d : inv.getSkus())
			skus.add(d.getSku() + " " + d.getTitle() + " " + d.getPrice() + " " + d.getDescription());
		assertEquals(Arrays.asList("gold Gold $1.00 A bag of gold", "gems Gems $2.00 Some gems"), skus);
		assertEquals(Arrays.asList("gold"), inv.getAllOwnedSkus());
		assertEquals("token-gold", inv.getPurchase("gold").getToken());

		// The placeholder key of strings.xml verifies nothing
		assertTrue(query(boundHelper("YOUR_BASE64_ENCODED_PUBLIC_KEY"), "gold").getAllOwnedSkus().isEmpty());
	}

	@Test
	public void consumingSucceedsForAnOwnedItemAndFailsOnceItIsNoLongerOwned() throws Exception
	{
		store.addOwnedForTest(purchaseJson("gold"), sign(purchaseJson("gold")));
		IabHelper helper = boundHelper(publicKey());
		Purchase owned = query(helper, "gold").getPurchase("gold");

		helper.consumeAsync(owned, (p, r) -> result = r);
		settle();
		assertTrue(result.toString(), result.isSuccess());

		// Consuming the same purchase a second time fails because the store no longer owns it, and
		// a new query shows it gone.
		helper.consumeAsync(owned, (p, r) -> result = r);
		settle();
		assertTrue(result.isFailure());
		assertTrue(query(helper, "gold").getAllOwnedSkus().isEmpty());
	}

	// The buy screen started for the request code; the test hands back its result as the Play Store would
	private void buyGold(IabHelper helper, String signature) throws Exception
	{
		helper.launchPurchaseFlow(activity, "gold", RC_REQUEST, (r, p) -> { result = r; purchase = p; });
		assertEquals(RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// The result intent carries the response code, the purchase JSON and its signature under
		// the extra keys the helper reads.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseJson("gold"))
				.putExtra("INAPP_DATA_SIGNATURE", signature);
		assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, data));
		settle();
	}

	@Test
	public void purchaseFlowFailsWhenRefusedOrUnverifiedAndSucceedsWhenSigned() throws Exception
	{
		IabHelper helper = boundHelper(publicKey());
		// An SKU the store does not offer fails through the listener before any buy screen is
		// started.
		helper.launchPurchaseFlow(activity, "diamonds", RC_REQUEST, (r, p) -> result = r);
		settle();
		assertTrue(result.isFailure());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		// A signature over a different JSON fails verification: a failure result and no purchase
		// handed back.
		buyGold(helper, sign(purchaseJson("gems")));
		assertTrue(result.isFailure());
		assertNull(purchase);

		buyGold(helper, sign(purchaseJson("gold")));
		assertTrue(result.toString(), result.isSuccess());
		assertEquals("gold", purchase.getSku());
	}
}
