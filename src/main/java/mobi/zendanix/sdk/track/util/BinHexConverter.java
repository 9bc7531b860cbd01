package mobi.zendanix.sdk.track.util;

public class BinHexConverter {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two lowercase hex digits a byte, high nibble first.
	 */
	public static String bin2Hex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops sign extension: 0xfb >> 4 is -1, & 0x0f makes it 15, so 0xfb gives
			// "fb".
			hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
			hex[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(hex);
	}
}
