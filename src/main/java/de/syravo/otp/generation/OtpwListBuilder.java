package de.syravo.otp.generation;

import android.content.Context;

import de.syravo.otp.files.FileCreator;
import de.syravo.otp.files.OtpwFileCreator;

import java.io.File;

/**
 * Implementation of the {@link OtpListBuilder} interface. Supports creation of PasswordLists and otpw-challenge files according to the OTPW
 * specification.
 */
public class OtpwListBuilder implements OtpListBuilder {

	@Override
	public File newList(String saveTo, Challenge challenge, int numOfPasswords, Context context) {
		// Fresh creator and generator per call, with context passed on for sensor access. The
		// returned File is the password list, not the .otpw file.
		FileCreator fileCreator = new OtpwFileCreator();
		PasswordGenerator pwGen = new OtpwPasswordGenerator(context);
		return fileCreator.create(saveTo, pwGen, challenge, numOfPasswords);
	}

}
