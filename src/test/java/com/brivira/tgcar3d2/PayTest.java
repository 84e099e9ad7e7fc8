/*
 * Drives the game's payment paths under Robolectric, from the pay configuration loaded at start to
 * the money or unlocks a purchase gives. Each test calls start with a SIM operator code, which
 * clears the static pay state, builds Car3DActivity and waits for PayManager's channels. The test
 * then asks AppConfig.instance for a purchase and walks it through dialogs, the pay layout
 * activity, SMS sent-intents or the SDK stub classes. Outcomes are read from toasts, the money
 * preference, GameProgress.unlockedTracks and what the stub servers recorded. The helpers that
 * wait or click idle the main looper, so work posted from pay threads runs.
 */
package com.brivira.tgcar3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.game189.sms.SMS;

import com.alipay.android.app.IAlixPay;

import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.game.GameProgress;
import com.jallatro.a.pay.PaymentManager;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.cmcc.PayConfig;
import com.jallatro.pay.cmcc.Product20;
import com.jallatro.pay.sms.HttpFetcher;
import com.jallatro.pay2.ChargeConfig;
import com.jallatro.pay2.ChargeStore;
import com.multimode_billing_sms.ui.MultiModePay;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.PayServer;
import stubs.StubServer;

/**
 * Each test builds its own activity through start, and the assertions depend on static state that
 * start resets.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * SIM operator codes passed to start; the tests show the pay code choosing SMS numbers,
	 * channels and reports by them.
	 */
	static final String MOBILE = "46000", UNICOM = "46001", TELECOM = "46003";
	/**
	 * The toast a purchase ends in when unpaid, and the one for a purchase less than 3 s after the
	 * last.
	 */
	static final String FAILED = "购买取消！", TOO_FAST = "您好，您的支付过于频繁，请3秒后再试。";
	/**
	 * Replaced on every start, including the second start in smsDialogsSendTheBillingSms.
	 */
	Car3DActivity game;

	/** The game's start with the SIM of the operator (null: none), once the pay configuration is in. */
	void start(String operator) throws Exception {
		// Static fields outlive one activity, so every pay flag and singleton is cleared before
		// the activity is built.
		PayServer.start();
		AppConfig.instance = null;
		AppConfig.checkThread = new PaymentThread();
		// A last pay time of 0 together with the later Host.idle(3000) keeps the first purchase
		// clear of the 3 s limit.
		AppConfig.lastPayTime = 0;
		PayManager.instance = null;
		PaymentManager.instance = null;
		// The SDK stubs end unpaid by default, and a test sets paid or result to 1 to make them
		// succeed.
		SMS.paid = false;
		IAlixPay.Stub.paid = false;
		MultiModePay.result = 2;
		// With null the SIM stays unset, which noSimShowsItsToast relies on.
		if (operator != null) {
			TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
			shadowOf(tm).setSimOperator(operator);
			shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
			shadowOf(tm).setSubscriberId("460001234567890");
			shadowOf(tm).setDeviceId("860001234567890");
		}
		game = Robolectric.buildActivity(Car3DActivity.class).setup().get();
		// The configuration arrives off the main thread, so the test waits until the Alipay
		// channel is set.
		await(() -> PayManager.instance != null && PayManager.instance.alipayChannel != null);
		// the host clock starts near 0, and a purchase less than 3 s after time 0 counts as too fast
		Host.idle(3000);
	}

	/** Runs the main looper until done holds (about 20 s of real time at most). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 2000 rounds of 10 ms bound the wait to about 20 s, and each round idles the main looper
		// so results posted from worker threads run.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A condition that never holds fails the test here instead of hanging it.
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the billing SMS, has the network report it sent or not, and gives "number text". */
	static String sms(boolean sent) throws Exception {
		ShadowSmsManager manager = shadowOf(SmsManager.getDefault());
		await(() -> manager.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams message = manager.getLastSentTextMessageParams();
		// Cleared so that the next call waits for a new message rather than returning this one
		// again.
		manager.clearLastSentTextMessageParams();
		// The sent-intent's result code decides the outcome: RESULT_OK leads to success, and
		// RESULT_ERROR_NO_SERVICE to the failure toast.
		message.getSentIntent().send(sent ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_NO_SERVICE);
		return message.getDestinationAddress() + " " + message.getText();
	}

	static void toast(String text) throws InterruptedException {
		// Waits rather than reading at once because the toast may be posted from the pay thread.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses the latest dialog's positive button; the dialog hands the click on through the looper. */
	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int money() {
		// Gives -1 when no money has been stored yet.
		return GamePrefs.getIntPref("money", -1);
	}

	static boolean requested(String part) {
		// Server threads append requests while the test reads them, so the list is locked for the
		// scan.
		synchronized (StubServer.requests) {
			return StubServer.requests.stream().anyMatch(r -> r.contains(part));
		}
	}

	@Test
	public void startTakesPayConfigFromServerAndLicenceRefuses() throws Exception {
		// Five unlocked tracks are stored before start, and the end asserts that start lowered
		// them to 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("Car3DActivity", 0).edit().putInt("unlockedtracks", 5).commit();
		start(MOBILE);
		PayManager pay = PayManager.instance;
		assertEquals("短信支付", pay.groups[0]);
		assertEquals("cmcc2", pay.smsPayOrders[0]);
		assertEquals("unicom", AppConfig.unicomChannel);
		assertEquals("ctpay", AppConfig.i189Channel);
		assertEquals("10600000001", ChargeConfig.getInstance().serviceNumber);
		assertEquals("106588992", PayConfig.SERVER_ID);
		assertEquals("000059639001", Product20.instance.productId);
		assertEquals("ctfeejh", PaymentManager.instance.unlockPrice);
		assertEquals("3001", AppConfig.appId);
		assertEquals("3001", AppConfig.dataPrefs.getString("payxo", ""));
		// Waits until the configuration fetch has stored its value under getPayinfi.
		await(() -> GamePrefs.getIntPref("getPayinfi", 0) == 21098);
		assertTrue(requested("pay.company.example /androidpay/gamePayjh.jsp?appid="));
		assertEquals(1, GameProgress.unlockedTracks);
		assertEquals(1, GamePrefs.getIntPref("unlockedtracks", 0));
	}

	@Test
	public void chinaMobileGoesThroughPayLayout() throws Exception {
		start(MOBILE);
		int before = money();
		AppConfig.instance.onPayRequest(100, "startgame", 0, 0);
		assertEquals("50万金币", shadowOf(dialog()).getTitle());
		confirm();
		Activity layout = Host.next();
		Intent intent = layout.getIntent();
		assertEquals("cmcc2", intent.getStringExtra("spname"));
		assertEquals(2, intent.getIntExtra("payprice", 0));
		layout.findViewById(R.id.pay_ok).performClick();
		// Pressing pay on the layout returns to the game activity before the SMS goes out.
		assertEquals(Car3DActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// An SMS reported unsent ends in the failure toast with the money unchanged.
		String sent = sms(false);
		assertEquals("106588992 1230000000000130000000000200005963900111010000000000000000000430010000000000", sent);
		toast(FAILED);
		assertEquals(before, money());

		AppConfig.instance.buyGameUnlock("gamejh");
		assertEquals("全部关卡解锁", shadowOf(dialog()).getTitle());
		confirm();
		// Without this reset, toast(FAILED) would match the earlier failure toast instead of
		// waiting for a new one.
		ShadowToast.reset();
		layout = Host.next();
		layout.findViewById(R.id.pay_cancl).performClick();
		toast(FAILED);
		// Cancelling on the layout sends no SMS, and the levels stay locked.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(1, GameProgress.unlockedTracks);

		// the coin menu's 15 yuan pack goes out as the 16 yuan product
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		shadowOf(dialog()).clickOnItem(5);
		layout = Host.next();
		assertEquals(16, layout.getIntent().getIntExtra("payprice", 0));
		layout.findViewById(R.id.pay_ok).performClick();
		assertTrue(sms(true).contains("000059639006"));
		toast("购买成功");
		// credited on the pay thread, after the toast is posted
		await(() -> money() == before + 3750000);
	}

	@Test
	public void alipayEndsUnpaidUnlessPaid() throws Exception {
		start(MOBILE);
		Host.alipay();
		// Alipay is put first in the order so that the purchase takes that channel.
		PayManager.instance.smsPayOrders = new String[] { PayManager.CHANNEL_ALIPAY, "cmcc2" };
		int before = money();
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		toast(FAILED);
		assertEquals(before, money());

		IAlixPay.Stub.paid = true;
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		toast("购买成功");
		// The credit is checked directly after the toast is awaited.
		assertEquals(before + 1500000, money());
	}

	@Test
	public void chinaUnicomSdkEndsUnpaidUnlessPaid() throws Exception {
		start(UNICOM);
		// Switched after start so that Unicom purchases go through the SDK stub instead of SMS.
		AppConfig.unicomChannel = "unicomwosdk";
		int before = money();
		AppConfig.instance.onPayRequest(100, "startgame", 0, 0);
		toast("支付失败");
		assertEquals(before, money());
		// The unpaid purchase is reported to the pay server with status -1.
		await(() -> PayServer.reports.stream().anyMatch(r -> r.contains("code=210007940009&status=-1")));

		// A result of 1 makes the SDK report payment, so the unlock opens all levels and also adds
		// coins.
		MultiModePay.result = 1;
		AppConfig.instance.buyGameUnlock("gamejh");
		assertEquals(1000, GameProgress.unlockedTracks);
		assertEquals(before + 25000, money());
		assertTrue(PayServer.purchases.stream().anyMatch(r -> r.contains("imsi=460001234567890")));
		await(() -> PayServer.reports.stream().anyMatch(r -> r.contains("code=210007940011&status=2")));

		// A purchase right after the unlock is refused as too fast, and after 3 s of host time the
		// coin dialog opens.
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		toast(TOO_FAST);
		Host.idle(3000);
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		assertEquals("购买游戏金币", shadowOf(dialog()).getTitle());
	}

	@Test
	public void chinaTelecomSdkEndsUnpaidUnlessPaid() throws Exception {
		start(TELECOM);
		AppConfig.i189Channel = "i189sdk";
		int before = money();
		AppConfig.instance.onPayRequest(100, "startgame", 0, 0);
		await(() -> PayServer.reports.stream().anyMatch(r -> r.contains("code=ctfee8&status=-1")));
		assertEquals(before, money());

		// The Telecom SDK stub now reports payment, and the purchase is also posted to the add-pay
		// address.
		SMS.paid = true;
		AppConfig.instance.buyGameUnlock("gamejh");
		assertEquals(1000, GameProgress.unlockedTracks);
		assertEquals(before + 50000, money());
		assertTrue(requested("pay.company.example /androidpay/addPayjh.jsp?appid="));
		await(() -> PayServer.reports.stream().anyMatch(r -> r.contains("code=ctfeejh&status=2")));
	}

	@Test
	public void failedReportIsKeptAndSentAgainAfterTheNextSucceeds() throws Exception {
		start(TELECOM);
		AppConfig.i189Channel = "i189sdk";
		// An empty price code makes the report end in "&code=&status=2", which identifies the
		// stored entry.
		PaymentManager.instance.unlockPrice = "";
		SMS.paid = true;
		AppConfig.instance.buyGameUnlock("gamejh");
		// A report that could not be delivered is stored under chargelist in ChargeStore.
		ChargeStore store = new ChargeStore(game);
		await(() -> store.getSetting("chargelist") != null);
		String kept = store.getSetting("chargelist");
		assertTrue(kept, kept.contains("&code=&status=2"));
		// Counts the requests for the stored report's /mpay path; four of them were made before it
		// was stored.
		long tries = StubServer.requests.stream().filter(r -> r.endsWith(kept.substring(kept.indexOf("/mpay")))).count();
		assertEquals(4, tries);

		// A later report for another purchase triggers a resend of the stored one, so its request
		// count rises.
		PaymentManager.sendCallback("1", "ctfee2", 2, "", "460001234567890");
		await(() -> StubServer.requests.stream().filter(r -> r.endsWith(kept.substring(kept.indexOf("/mpay")))).count() > tries);
		assertTrue(PayServer.reports.stream().anyMatch(r -> r.contains("orderid=1&")));
	}

	@Test
	public void wifiOffFetchGoesDirectWithNoApnOrApnWithoutPort() throws Exception {
		start(MOBILE);
		// With Wi-Fi off the fetch looks at the mobile APN settings.
		RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
		String report = "http://pay.example/mpay/mmsms/callback_clientdjcar2_ct.jsp?orderid=8&code=c&status=2";
		// With no telephony provider registered, the fetch still gets the server's answer.
		assertEquals("{\"ErrorCode\":\"0\"}", new HttpFetcher(report).fetch());
		// the preferred APN: no proxy, no port ("" is the column the code names so)
		ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor apn = new MatrixCursor(new String[] { "proxy", "port", "", "current" });
				// The current APN has an empty proxy and a null port, so the fetch goes without a
				// proxy.
				apn.addRow(new Object[] { "", null, "", "1" });
				return apn;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		// The result is the same as with no APN at all.
		assertEquals("{\"ErrorCode\":\"0\"}", new HttpFetcher(report).fetch());
	}

	@Test
	public void smsDialogsSendTheBillingSms() throws Exception {
		start(UNICOM);
		int before = money();
		AppConfig.instance.onPayRequest(100, "money", before, 0);
		// On Unicom the coin purchase is confirmed in a dialog and paid on the game view itself,
		// with no layout activity.
		confirm();
		game.findViewById(R.id.pay_ok).performClick();
		// 6 yuan: three 2-yuan messages, the second to the backup number
		assertEquals("10600000001 4#HJ36#3001", sms(true));
		assertEquals("10600000002 9#993001", sms(true));
		assertEquals("10600000001 4#HJ36#3001", sms(true));
		toast("购买成功");
		await(() -> money() == before + 1500000);

		// A second start in the same test resets the pay state and switches the SIM to Telecom.
		start(TELECOM);
		// A price of 1000 with the gamejh code asks for the full unlock.
		AppConfig.instance.onPayRequest(1000, "gamejh", 0, 0);
		assertEquals("全部关卡解锁", shadowOf(dialog()).getTitle());
		// The Telecom unlock takes two confirmations before the pay button.
		confirm();
		confirm();
		game.findViewById(R.id.pay_ok).performClick();
		// The unsent SMS ends in the failure toast and leaves the levels locked.
		assertEquals("10600000003 3001", sms(false));
		toast(FAILED);
		assertEquals(1, GameProgress.unlockedTracks);
	}

	@Test
	public void noSimShowsItsToast() throws Exception {
		start(null);
		// With no SIM, each request ends in this toast and no dialog opens.
		AppConfig.instance.onPayRequest(100, "startgame", 0, 0);
		assertEquals("SIM卡无效，请使用电信手机卡支付。", ShadowToast.getTextOfLatestToast());
		// The reset makes sure the second assertion checks a new toast from buyGameUnlock.
		ShadowToast.reset();
		AppConfig.instance.buyGameUnlock("gamejh");
		assertEquals("SIM卡无效，请使用电信手机卡支付。", ShadowToast.getTextOfLatestToast());
	}
}
