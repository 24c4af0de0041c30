package de.syravo.otp.files;

import de.syravo.otp.generation.Challenge;
import de.syravo.otp.generation.PasswordGenerator;

import java.io.File;
import java.util.List;

/**
 * Writes password lists and OTPW challenge files and returns the File for the saveTo path, or
 * null when it could not be written.
 */
public interface FileCreator {

	File create(String saveTo, PasswordGenerator pwGen, Challenge challenge, int numOfPasswords);

	File create(String saveTo, Challenge challenge, List<String> passwords);

	File create(String saveTo, String content);

}
