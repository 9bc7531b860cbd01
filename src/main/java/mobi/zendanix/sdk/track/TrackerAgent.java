/*
 * Reads the tracking URL from the app's manifest meta-data, builds a JSON resume event with the
 * package name and an MD5 of the device's ANDROID_ID, and posts it through ThreadedTask so the
 * network call runs off the calling thread. The server's status code, or -1 on failure, is logged
 * from onPostExecute; a missing URL or an event that cannot be built is logged and dropped before
 * any request.
 */
package mobi.zendanix.sdk.track;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.track.util.HashAlgorithm;
import mobi.zendanix.sdk.track.util.LogUtil;
import mobi.zendanix.sdk.track.util.ThreadedTask;

import org.json.JSONObject;

/**
 * Reports the app's events to the tracking server named by the TRACKER_URL meta-data.
 */
public class TrackerAgent {
	private static final String URL_KEY = "TRACKER_URL";

	/**
	 * Posts one resume event off the UI thread. Call it on a thread with a looper.
	 */
	public static void onResume(Context context) {
		String url = null;
		try {
			// GET_META_DATA is needed for metaData to be filled; a lookup failure leaves url null
			// and stops at the check below.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				url = info.metaData.getString(URL_KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (url == null) {
			LogUtil.d("no " + URL_KEY + " meta-data, event dropped");
			return;
		}

		String event;
		try {
			JSONObject json = new JSONObject();
			json.put("package", context.getPackageName());
			json.put("event", "resume");
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// MD5 of a null id returns null, and putting a null value removes the key, so
			// device_id is then absent from the event.
			json.put("device_id", HashAlgorithm.MD5(androidId));
			event = json.toString();
		} catch (Exception e) {
			LogUtil.d("event not built: " + e);
			return;
		}

		// The URL arrives as params[0] and the event body as params[1], in the order passed to
		// execute.
		new ThreadedTask<String, Void, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(params[1].getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					conn.disconnect();
					return code;
				} catch (Exception e) {
					LogUtil.d("event not sent: " + e);
					// -1 marks a failed send in the logged result, since no HTTP status is
					// negative.
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer code) {
				LogUtil.d("resume event, server answered " + code);
			}
		}.execute(url, event);
	}
}
