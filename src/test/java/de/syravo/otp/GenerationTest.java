/*
 * Covers list generation from GenerationForm's checks, through the manager's handling of the form
 * result, to the .list and .otpw files it writes, and also drives Challenge, OtpwPasswordGenerator
 * and OtpComponentFactory directly. The main case polls the main looper until a second toast
 * reports that generation finished. Each printed password is then checked by recomputing its hash
 * on its own, with GNU Crypto's RIPEMD-160 and java.util.Base64, and finding index plus hash in
 * the .otpw file.
 */
package de.syravo.otp;

import static de.syravo.otp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.otp.generation.Challenge;
import de.syravo.otp.generation.OtpwPasswordGenerator;
import de.syravo.otp.generation.UnsupportedHashFunctionException;

import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generating an OTPW list from OtpManager's options menu through GenerationForm.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerationTest {

	private File root;

	@Before
	public void setUp() throws Exception {
		root = mountedSdCard();
	}

	/** RIPEMD-160 of the text, its first 72 bits in base64 with l, 0 and 1 written %, : and =. */
	private static String otpwHash(String text) {
		IMessageDigest md = HashFactory.getInstance("ripemd-160");
		md.update(text.getBytes(), 0, text.length());
		// Nine bytes are exactly 72 bits. Base64 turns them into 12 characters with no padding,
		// since 9 is a multiple of 3, which matches the hash length 12 in the otpw header.
		byte[] first72Bits = Arrays.copyOf(md.digest(), 9);
		// Only l, 0 and 1 differ between standard Base64 and the modified alphabet. No replacement
		// creates a character that a later replacement would change again.
		return Base64.getEncoder().encodeToString(first72Bits).replace('l', '%').replace('0', ':').replace('1', '=');
	}

	private static GenerationForm fill(GenerationForm form, String filename, String prefixPassword) {
		((EditText) form.findViewById(R.id.otp_generation_filename_value)).setText(filename);
		((EditText) form.findViewById(R.id.otp_generation_prefix_password_value)).setText(prefixPassword);
		form.findViewById(R.id.otp_generation_generate_button).performClick();
		return form;
	}

	private static GenerationForm openForm(OtpManager manager) {
		choose(manager, R.id.generateOtpList);
		return next(manager, GenerationForm.class);
	}

	@Test
	public void generatesAListAndItsOtpwFileInTheCollectionShown() throws Exception {
		// A directory name with dots still shows as a collection; tapping row 0 opens it, so the
		// list is generated inside it.
		File collection = new File(root, "mail.example.org");
		collection.mkdir();
		OtpManager top = launch();
		tap(top, 0);
		OtpManager manager = next(top, OtpManager.class);
		GenerationForm form = openForm(manager);
		// RIPEMD-160 is the form's default choice.
		assertEquals("RIPEMD-160", ((Spinner) form.findViewById(R.id.otp_generation_hash_function_value)).getSelectedItem());
		fill(form, "mail", "secret");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		returnResult(manager, form);
		assertEquals(text(R.string.otp_generation_started), ShadowToast.getTextOfLatestToast());
		// Waits up to 600 rounds of 50 ms, about 30 seconds, idling the main looper each round
		// until a second toast, the finished message, appears.
		for (int i = 0; i < 600 && ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text(R.string.otp_generation_finished), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("list mail.list"), rows(manager));

		List<String> list = Files.readAllLines(new File(collection, "mail.list").toPath());
		List<String> otpw = Files.readAllLines(new File(collection, "mail.otpw").toPath());
		// 200 passwords are expected by default. Both files hold two header lines plus one line
		// for each password.
		int count = 200;
		assertFalse(list.get(0).isEmpty());
		assertEquals("", list.get(1));
		assertEquals(count + 2, list.size());
		// The header line holds the count, then 3, 12 and 8, which match the index width, the hash
		// length and the password length checked below.
		assertEquals(Arrays.asList("OTPW1", count + " 3 12 8"), otpw.subList(0, 2));
		assertEquals(count + 2, otpw.size());
		Set<String> passwords = new HashSet<String>();
		for (int i = 0; i < count; i++) {
			String[] line = list.get(i + 2).split(" ");
			// Indexes are zero-padded to three digits, 000 up to 199.
			assertEquals(String.format("%03d", i), line[0]);
			// Passwords have eight characters from the modified alphabet, so they never contain l,
			// 0 or 1.
			assertTrue(line[1].matches("[A-Za-km-z2-9%:=+/]{8}"));
			// Each hash is taken over the prefix password followed by the printed password; the
			// .otpw line is the index followed directly by that hash.
			assertTrue(otpw.contains(line[0] + otpwHash("secret" + line[1])));
			passwords.add(line[1]);
		}
		// All 200 passwords are distinct.
		assertEquals(count, passwords.size());
	}

	@Test
	public void keepsTheFormOpenOnErrorsAndWritesNothingForAnUnsupportedHashFunction() {
		OtpManager manager = launch();
		GenerationForm form = openForm(manager);
		// Each invalid input (an empty name, a name with a slash, an empty prefix password) gives
		// its own toast and leaves the form open.
		fill(form, "", "secret");
		assertEquals(text(R.string.error_filename_missing), ShadowToast.getTextOfLatestToast());
		fill(form, "a/b", "secret");
		assertEquals(text(R.string.error_filename_invalid_characters), ShadowToast.getTextOfLatestToast());
		fill(form, "mail", "");
		assertEquals(text(R.string.error_prefix_password_missing), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		fill(form, "mail", "secret");
		// The result intent is changed after the click, so the manager receives an unsupported
		// hash name. It must show an error toast and write nothing, which leaves the card root
		// empty.
		shadowOf(form).getResultIntent().putExtra("hashFunction", "Whirlpool");
		returnResult(manager, form);
		assertEquals(text(R.string.error_unsupported_hashfunction), ShadowToast.getTextOfLatestToast());
		assertEquals(0, root.list().length);

		form = openForm(manager);
		form.findViewById(R.id.otp_generation_cancel_button).performClick();
		// Cancel finishes the form with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
	}

	@Test
	public void eachHashFunctionGeneratesAList() throws Exception {
		// Every name in supportedHashAlgorithms must produce a list of the three passwords
		// requested.
		for (String hashFunction : Challenge.supportedHashAlgorithms) {
			Challenge challenge = new Challenge(hashFunction, 1, "secret");
			String saveTo = new File(root, hashFunction).getPath();
			assertEquals(3, OtpComponentFactory.create(saveTo, challenge, 3, RuntimeEnvironment.getApplication()).size());
		}
	}

	@Test
	public void eachPasswordChainsFromTheSeedEvenWithoutIterations() throws Exception {
		// With zero iterations, the three passwords must still differ.
		List<String> passwords = new OtpwPasswordGenerator(RuntimeEnvironment.getApplication()).generate(new Challenge("md5", 0, "secret"), 3);
		assertEquals(3, new HashSet<String>(passwords).size());
	}

	@Test
	public void challengeAcceptsTheFourHashFunctionsInAnyCaseAndRefusesOthers() throws Exception {
		for (String name : Arrays.asList("MD4", "md5", "Sha-1", "RIPEMD-160")) {
			// Names are accepted in any case and stored in lowercase.
			assertEquals(name.toLowerCase(), new Challenge(name, 1, "secret").hashFunction);
		}
		// SHA-256, RIPEMD-160 without its hyphen, and an empty name all throw
		// UnsupportedHashFunctionException.
		for (String name : Arrays.asList("sha-256", "ripemd160", "")) {
			try {
				new Challenge(name, 1, "secret");
				fail(name);
			} catch (UnsupportedHashFunctionException expected) {
			}
		}
	}
}
