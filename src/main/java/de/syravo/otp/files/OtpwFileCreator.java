/*
 * Writes two text files: a numbered plaintext password list at the given path, and an .otpw file
 * holding a header and shuffled hash lines. The generator-based create gets the passwords from the
 * PasswordGenerator and passes them to the list-based create. That method strips a trailing .otpw,
 * writes the list, then writes the challenge file under the FileUtils.getFilenameWithoutExtension
 * name plus .otpw. Every write goes through the content-only create, and only the list file is
 * returned.
 */
package de.syravo.otp.files;

import android.util.Log;

import de.syravo.otp.generation.Challenge;
import de.syravo.otp.generation.PasswordGenerator;
import de.syravo.utils.FileUtils;
import de.syravo.utils.ModifiedBase64;

import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

/**
 * <p>
 * Creates the otpw-challenge file and password-list according to the OTPW protocol specification. It also supports the creation of simple txt
 * password files without the need of any challenge.
 * </p>
 */
public class OtpwFileCreator implements FileCreator {

	@Override
	public File create(String saveTo, PasswordGenerator pwGen, Challenge challenge, int numOfPasswords) {
		List<String> passwords = pwGen.generate(challenge, numOfPasswords);
		return create(saveTo, challenge, passwords);
	}

	@Override
	public File create(String saveTo, Challenge challenge, List<String> passwords) {
		// The suffix check ignores case, so both list.otpw and list.OTPW become list, and the
		// password list is written there.
		if (saveTo.toLowerCase().endsWith(".otpw")) {
			saveTo = saveTo.substring(0, saveTo.length() - ".otpw".length());
		}
		File passwordFile = createPasswordList(saveTo, passwords);
		// The challenge file is written after the list and its result is discarded, so a failure
		// here still returns the list file.
		createOtpwFile(FileUtils.getFilenameWithoutExtension(saveTo), challenge, passwords);
		return passwordFile;
	}

	private File createPasswordList(String saveTo, List<String> passwords) {
		StringBuilder builder = new StringBuilder();
		builder.append(getCreationInfo());
		int index = 0;
		Formatter format = new Formatter(builder);
		DecimalFormat df = new DecimalFormat("000");
		for (String pw : passwords) {
			// Each line is a zero-padded index, a space and the password, so index 7 gives "007 "
			// before the password; indexes from 1000 on print with four digits.
			format.format("%s %s%s", df.format(index++), pw, System.getProperty("line.separator"));
		}
		return create(saveTo, builder.toString());
	}

	private String getCreationInfo() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return "OTPW list generated " + sdf.format(new Date()) + " on Android Device" + System.getProperty("line.separator")
				+ System.getProperty("line.separator");
	}

	private void createOtpwFile(String saveTo, Challenge challenge, List<String> passwords) {
		List<String> shuffledLines = getShuffledPasswordLines(challenge, passwords);

		StringBuilder builder = new StringBuilder();
		builder.append(getOtpwHeader(passwords.size()));
		for (String line : shuffledLines) {
			builder.append(line);
			builder.append(System.getProperty("line.separator"));
		}
		create(saveTo + ".otpw", builder.toString());
	}

	private List<String> getShuffledPasswordLines(Challenge challenge, List<String> passwords) {
		List<String> shuffledPasswords = new ArrayList<String>();
		int index = 0;
		// One digest serves every password, and digest() resets it, so each hash covers only the
		// prefix password joined to one password.
		IMessageDigest md = HashFactory.getInstance("ripemd-160");
		DecimalFormat df = new DecimalFormat("000");
		for (String otp : passwords) {
			String pw = challenge.prefixPassword + otp;
			byte[] seed = pw.getBytes();
			md.update(seed, 0, seed.length);
			// Nine digest bytes encode to twelve characters, which are kept as the hash. The index
			// is put in front so each hash stays tied to its list number after shuffling.
			String hash = ModifiedBase64.encode(md.digest(), 0, 9, false).substring(0, 12);
			shuffledPasswords.add(df.format(index++) + hash);
		}
		// Shuffling with SecureRandom means line order in the .otpw file does not follow list
		// order; only the index prefix links the two.
		Collections.shuffle(shuffledPasswords, new SecureRandom());
		return shuffledPasswords;
	}

	private String getOtpwHeader(int numOfPasswords) {
		String newline = System.getProperty("line.separator");
		String header = "OTPW1" + newline;
		// The second header line gives the password count, then 3, 12 and 8; 12 equals the hash
		// length written per line and 8 the password length from the generator.
		header += numOfPasswords + " 3 12 8" + newline;
		return header;
	}

	@Override
	public File create(String saveTo, String content) {
		// Failures are logged, and null is returned when nothing was written.
		PrintWriter fileWriter = null;
		try {
			// This constructor creates or truncates the file, and its FileNotFoundException is an
			// IOException, so a bad path is caught below and gives null.
			fileWriter = new PrintWriter(saveTo);
			fileWriter.write(content);
		} catch (IOException e) {
			Log.e("OtpwFileCreator", "Error while trying to create file.", e);
			return null;
		} finally {
			if (fileWriter != null)
				fileWriter.close();
		}
		return new File(saveTo);
	}

}
