package mobi.zendanix.smnewplane;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the results that IAPListener sends to the player, on the main thread.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context) {
		// The main looper comes from the context, so toasts show on the main thread whichever
		// thread built the handler.
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other what values are ignored; for INIT_FINISH, obj must be a String or the cast throws.
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
