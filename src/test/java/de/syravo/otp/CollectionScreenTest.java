package de.syravo.otp;

import static de.syravo.otp.Screens.*;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The jobs of the collection screen, OtpManager, that the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreenTest {

	private File root;

	@Before
	public void setUp() throws Exception {
		root = mountedSdCard();
		new File(root, "work").mkdir();
		new File(root, "mail.list").createNewFile();
		new File(root, "mail.otpw").createNewFile();
		new File(root, "notes.txt").createNewFile();
	}

	@Test
	public void browsesTheCollectionAtStart() {
		OtpManager manager = launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.root), breadcrumb(manager));
		assertEquals(Arrays.asList("collection work", "list mail.list", "unknown notes.txt"), rows(manager));
	}
}
