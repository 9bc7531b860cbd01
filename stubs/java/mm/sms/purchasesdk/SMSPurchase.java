package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the MM SMS billing SDK (no registry serves it). It sends no SMS and takes no
 * money: every order answers unpaid, unless a test's own call to setPaidForTest makes it answer
 * paid. Answers come on the main looper, as the SDK's callbacks do.
 */
public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_OK = 1001;
	public static final int BILLING_UNPAID = 1401;

	private static SMSPurchase instance;
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	/** For tests only: makes the following orders answer paid (true) or unpaid (false). */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/** The stand-in has no billing server to show the app's id and key to. */
	public void setAppInfo(String appId, String appKey) {
	}

	public void setAppInfo(String appId, String appKey, int mode) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, final String paycode, final OnSMSPurchaseListener listener) {
		final boolean answerPaid = paid;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!answerPaid) {
					listener.onBillingFinish(BILLING_UNPAID, null);
					return;
				}
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("Paycode", paycode);
				result.put("TradeID", UUID.randomUUID().toString().replace("-", ""));
				listener.onBillingFinish(BILLING_OK, result);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILLING_OK:
			return "订购成功";
		case BILLING_UNPAID:
			return "未付费（计费替身）";
		default:
			return "未知结果 " + code;
		}
	}
}
