/*
 * Thin static wrappers over android.util.Base64 that share one flag set, so whatever encode
 * produces, decode reads back with the same options.
 */
package mobi.zendanix.sdk.track.util;

public class Base64 {

	/**
	 * NO_PADDING drops trailing '=' and NO_WRAP omits line breaks; for example, five bytes encode
	 * to seven characters instead of eight.
	 */
	public static String encode(byte[] content){
		return android.util.Base64.encodeToString(content, android.util.Base64.NO_CLOSE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}
	
	public static byte[] encodeToBytes(byte[] content){
		return android.util.Base64.encode(content, android.util.Base64.NO_CLOSE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String content){
		return android.util.Base64.decode(content, android.util.Base64.NO_CLOSE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}
}
