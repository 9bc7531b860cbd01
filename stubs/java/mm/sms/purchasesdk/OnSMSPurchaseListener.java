package mm.sms.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM SMS billing SDK's listener (no registry serves the SDK): the two results
 * that SMSPurchase hands back.
 */
public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);
}
