package de.syravo.utils;

/**
 * Base64 in the OTPW variant: the characters that are easily mistaken for others are replaced, "l"
 * by "%", "0" by ":" and "1" by "=". No padding is written, as "=" is a digit here.
 */
public class ModifiedBase64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijk%mnopqrstuvwxyz:=23456789+/";
	private static final int LINE_LENGTH = 76;

	/**
	 * Encodes length bytes of data from offset on, four characters for each three bytes; a last
	 * group of one or two bytes gives two or three characters. With breakLines, a line break
	 * follows every 76 characters, as in MIME.
	 */
	public static String encode(byte[] data, int offset, int length, boolean breakLines) {
		StringBuilder encoded = new StringBuilder();
		int written = 0;
		for (int i = offset; i < offset + length; i += 3) {
			int bytesInGroup = Math.min(3, offset + length - i);
			int group = 0;
			for (int j = 0; j < 3; j++) {
				group = (group << 8) | (j < bytesInGroup ? data[i + j] & 0xff : 0);
			}
			for (int k = 0; k <= bytesInGroup; k++) {
				if (breakLines && written > 0 && written % LINE_LENGTH == 0) {
					encoded.append('\n');
				}
				encoded.append(ALPHABET.charAt((group >> (18 - 6 * k)) & 0x3f));
				written++;
			}
		}
		return encoded.toString();
	}
}
