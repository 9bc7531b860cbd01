/*
 * Checks three helpers under Robolectric: MD5 gives lowercase hex and maps null to null, Base64
 * encodes without padding or line breaks and decodes back, and ThreadedTask runs its work on a
 * pool thread while delivering progress and result on the creating looper.
 */
package mobi.zendanix.sdk.track.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilTest {

	@Test
	public void md5GivesLowercaseHexAndNullForNull() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashAlgorithm.MD5("abc"));
		assertNull(HashAlgorithm.MD5(null));
	}

	@Test
	public void base64IsUnpaddedUnwrappedAndRoundTrips() {
		// One byte encodes to two characters, not four, because no padding is added.
		assertEquals(2, Base64.encode(new byte[] {(byte) 0xfb}).length());
		// The values 0 to 199, cast to byte, include negative bytes and make an encoding long
		// enough that a line-wrapping encoder would add a newline.
		byte[] bytes = new byte[200];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		String encoded = Base64.encode(bytes);
		assertEquals(-1, encoded.indexOf('\n'));
		assertArrayEquals(bytes, Base64.decode(encoded));
		assertArrayEquals(new byte[] {(byte) 0xfb}, Base64.decode(Base64.encode(new byte[] {(byte) 0xfb})));
	}

	@Test
	public void threadedTaskDeliversOnCreatingLooper() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		final Thread main = Thread.currentThread();
		new ThreadedTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// A null progress array delivers nothing, as the final list holds only 7 and the
				// result.
				publishProgress((Integer[]) null);
				publishProgress(7);
				return params[0] + (Thread.currentThread() == main ? " on main" : " on pool");
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				assertSame(main, Thread.currentThread());
				seen.add(values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				assertSame(main, Thread.currentThread());
				seen.add(result);
			}
		}.execute("done");

		long end = System.currentTimeMillis() + 5000;
		// The main looper does not run posted callbacks by itself here, so it is idled every 10 ms
		// for up to 5 s.
		while (seen.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of(7, "done on pool"), seen);
	}
}
