package de.syravo.otp.generation;

/**
 * Indicates, that a given Hash function is not supported.
 */
public class UnsupportedHashFunctionException extends Exception {

	private static final long serialVersionUID = 3655797221516948882L;

	public UnsupportedHashFunctionException() {
	}

	/**
	 * The message shows the name as given, before any lower-casing.
	 */
	public UnsupportedHashFunctionException(String hash) {
		super("Unsupported Hash Function: " + hash);
	}

}
