/*
 * Holds an OTPW challenge: a lower-case hash name from a fixed set, an iteration count and a
 * prefix password, all final once the constructor has checked the name.
 */
package de.syravo.otp.generation;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the challenge defined in the OTPW protocol.
 */
public class Challenge {
	
	public static final List<String> supportedHashAlgorithms = Arrays.asList("md4", "md5", "sha-1", "ripemd-160");

	public final String hashFunction;
	public final int iterationCount;
	public final String prefixPassword;

	public Challenge(String hashFunction, int iterationCount, String prefixPassword) throws UnsupportedHashFunctionException {
		// The name is checked and stored in lower case, so "MD5" is accepted and kept as "md5". A
		// null name throws NullPointerException, and unlisted names throw
		// UnsupportedHashFunctionException.
		if (!supportedHashAlgorithms.contains(hashFunction.toLowerCase())) {
			throw new UnsupportedHashFunctionException(hashFunction);
		}
		this.hashFunction = hashFunction.toLowerCase();
		this.iterationCount = iterationCount;
		this.prefixPassword = prefixPassword;
	}

	@Override
	public String toString() {
		String string = "Hash Function: " + hashFunction + "\n";
		string += "Sequence No: " + iterationCount + "\n";
		string += "Prefix Password: " + prefixPassword + "\n";
		return string;
	}

}
