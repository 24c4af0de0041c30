package de.syravo.otp;

import static de.syravo.otp.Screens.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app with Robolectric as its host: mvn -B test -Dtest=StartOtpManager [-Dsdcard=DIR].
 * The SD card stand-in is mounted and DIR, when given, is copied onto it (the app reads
 * otpManager/files there). Prints the breadcrumb, then one line per row: its icon's kind and name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartOtpManager {

	@Test
	public void start() throws Exception {
		mountedSdCard();
		String sdcard = System.getProperty("sdcard");
		if (sdcard != null && !sdcard.isEmpty()) {
			Path from = new File(sdcard).toPath();
			Path to = Environment.getExternalStorageDirectory().toPath();
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path path : (Iterable<Path>) paths::iterator) {
					Path target = to.resolve(from.relativize(path).toString());
					if (Files.isDirectory(path)) {
						Files.createDirectories(target);
					} else {
						Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		OtpManager manager = launch();
		System.out.println(breadcrumb(manager));
		for (String row : rows(manager)) {
			System.out.println(row);
		}
	}
}
