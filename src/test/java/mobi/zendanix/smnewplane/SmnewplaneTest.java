/*
 * Drives the Smnewplane activity under Robolectric, with shadows that record the payment grants
 * sent to the game and the MobclickAgent events, and covers launch setup, game messages, the
 * signing key id, orders through SMSPurchase and the resume event posted to a local HTTP server.
 * Each test resets the static purchase field, the paid switch and the grant list, and captures
 * System.out so that printed billing results can be checked. The captured output is echoed to the
 * real stdout after each test.
 */
package mobi.zendanix.smnewplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mm.sms.purchasesdk.SMSPurchase;
import mobi.zendanix.sdk.track.util.HashAlgorithm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmnewplaneTest.ShadowSmnewplane.class)
public class SmnewplaneTest {

	/** Records the grants that the native game would receive. */
	@Implements(Smnewplane.class)
	public static class ShadowSmnewplane extends ShadowActivity {
		/**
		 * Static, so it outlives each activity; setUp clears it before every test.
		 */
		static final List<Integer> granted = new ArrayList<Integer>();

		@Implementation
		protected static void paymentCompleted(int amount) {
			granted.add(amount);
		}
	}

	/** Records the events that reach Umeng. */
	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		static final List<String> events = new ArrayList<String>();

		@Implementation
		protected static void onEvent(Context context, String event) {
			events.add(event);
		}
	}

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void setUp() {
		// The launch test asserts this stays null until the delayed setup runs, so a value left by
		// an earlier test would break it.
		Smnewplane.purchase = null;
		SMSPurchase.setPaidForTest(false);
		ShadowSmnewplane.granted.clear();
		stdout = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		// Echoes what was captured so the output still shows in the test log.
		stdout.print(printed);
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock and runs every message that falls due, including
		// the delayed billing setup and SMSPurchase's posted answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity and waits out the delayed billing setup. */
	private ActivityController<Smnewplane> launch() {
		ActivityController<Smnewplane> controller = Robolectric.buildActivity(Smnewplane.class).setup();
		// 1000 ms is enough for billing setup: the launch test sees purchase null right after
		// setup and set after this wait.
		idle(1000);
		return controller;
	}

	@Test
	public void launchHidesBarsAndSetsUpBillingOnce() {
		ActivityController<Smnewplane> controller = Robolectric.buildActivity(Smnewplane.class).setup();
		int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
		int wanted = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Masking with the wanted flags ignores any other visibility bits the activity sets.
		assertEquals(wanted, flags & wanted);
		assertNull(Smnewplane.purchase);

		idle(1000);
		assertNotNull(Smnewplane.purchase);
		assertEquals("初始化结果：" + SMSPurchase.getReason(SMSPurchase.INIT_OK), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// A pause and resume plus 2 s more still leave one toast, so resuming does not repeat the
		// billing setup.
		controller.pause().resume();
		idle(2000);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	@Config(instrumentedPackages = {"mobi.zendanix.smnewplane", "com.umeng.analytics"}, shadows = ShadowMobclickAgent.class)
	public void gameMessagesToastOnlyUnmatchedText() {
		launch();
		int toasts = ShadowToast.shownToastCount();
		// None of these five messages shows a toast, and only the two reward messages reach
		// onEvent.
		for (String quiet : new String[] {"ad_list", "ad_popup", "feed_back", "reward1", "reward2"}) {
			Smnewplane.sendString(quiet);
		}
		idle(100);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(List.of("reward1", "reward2"), ShadowMobclickAgent.events);

		Smnewplane.sendString("hello pilot");
		// Checked without idling, so unmatched text is toasted before sendString returns.
		assertEquals("hello pilot", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyIdIsOneLineBase64OfCertificateSha1() throws Exception {
		Smnewplane activity = launch().get();
		// The mutable package info lets the test replace the signatures after launch; getKeyId
		// reads them on each call.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		byte[] cert = "a signing certificate".getBytes("UTF-8");
		info.signatures = new Signature[] {new Signature(cert)};
		// A SHA-1 digest is 20 bytes, which standard Base64 turns into 28 characters including one
		// padding sign.
		String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
		assertEquals(28, Smnewplane.getKeyId().length());
		assertEquals(expected, Smnewplane.getKeyId());

		// With no signatures the key id is an empty string.
		info.signatures = new Signature[0];
		assertEquals("", Smnewplane.getKeyId());
	}

	@Test
	public void unpaidOrderClosesDialogAndGrantsNothing() {
		launch();
		Smnewplane.sendString("pay3");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		// SMSPurchase answers through a posted runnable, so the progress dialog is still showing
		// until the looper runs.
		assertTrue(dialog.isShowing());

		idle(100);
		assertFalse(dialog.isShowing());
		assertTrue(ShadowSmnewplane.granted.isEmpty());
		assertTrue(printed.toString().contains("订购结果：" + SMSPurchase.getReason(SMSPurchase.BILLING_UNPAID)));
	}

	@Test
	public void paidOrderGrantsItsItem() {
		launch();
		// Set after launch because smsOrder reads the switch when the order is made.
		SMSPurchase.setPaidForTest(true);
		Smnewplane.sendString("pay3");
		idle(100);
		assertEquals(List.of(3), ShadowSmnewplane.granted);
		// The trade id is random, so only the text up to it is compared.
		assertTrue(printed.toString().contains("订购结果：订购成功,Paycode:30000821935103,tradeid:"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void listenerGrantsOnlyKnownPaycodes() {
		Smnewplane activity = launch().get();
		// A listener built by hand can be fed results SMSPurchase never produces.
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> unknown = new HashMap<String, String>();
		unknown.put("Paycode", "30000821935111");

		Smnewplane.sendString("pay1");
		// A success code with an unknown paycode closes the dialog but grants nothing.
		listener.onBillingFinish(1001, unknown);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Smnewplane.sendString("pay2");
		// A success code with a null result map is handled the same way.
		listener.onBillingFinish(1001, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowSmnewplane.granted.isEmpty());
	}

	@Test
	public void payBeforeBillingSetupSendsNoOrder() {
		// Without idling, billing setup has not run, so pay5 opens no dialog and, even after 2 s
		// with orders set to paid, grants nothing.
		Robolectric.buildActivity(Smnewplane.class).setup();
		SMSPurchase.setPaidForTest(true);
		Smnewplane.sendString("pay5");
		assertNull(ShadowDialog.getLatestDialog());
		idle(2000);
		assertTrue(ShadowSmnewplane.granted.isEmpty());
	}

	@Test
	public void launchReportsOneResumeEvent() throws Exception {
		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// The event can only arrive here if the app's TRACKER_URL points at this address and path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8790), 0);
		server.createContext("/track", exchange -> {
			events.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// A fixed ANDROID_ID lets the expected device_id be computed with HashAlgorithm.MD5.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
			Robolectric.buildActivity(Smnewplane.class).setup();
			// The post runs on a background thread, so the test blocks for up to 10 s rather than
			// idling the looper.
			String event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull(event);
			assertTrue(event.contains("\"package\":\"mobi.zendanix.smnewplane\""));
			assertTrue(event.contains("\"event\":\"resume\""));
			assertTrue(event.contains("\"device_id\":\"" + HashAlgorithm.MD5("9774d56d682e549c") + "\""));
			// No second event within 500 ms shows that a launch reports exactly one resume.
			assertNull(events.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
