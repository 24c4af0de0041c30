package de.syravo.otp.generation;

import android.content.Context;

import java.io.File;

/**
 * Builds an OTP list and its challenge file at saveTo, and context gives access to device
 * services.
 */
public interface OtpListBuilder {
	/**
	 * Creates a new OTP list and otpw-challenge file to the given destination.
	 */
	File newList(String saveTo, Challenge challenge, int numOfPasswords, Context context);
}
