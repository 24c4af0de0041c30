package de.syravo.otp.prng;

import java.security.SecureRandom;

/**
 * Creates the random number generator that seeds the password generation.
 */
public class RandomFactory {

	public enum PrngType {
		JavaSecureRandom
	}

	public static SecureRandom create(PrngType type) {
		return new SecureRandom();
	}
}
