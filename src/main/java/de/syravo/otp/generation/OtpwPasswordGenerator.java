package de.syravo.otp.generation;

import android.content.Context;
import android.hardware.SensorManager;

import de.syravo.otp.prng.RandomFactory;
import de.syravo.utils.ModifiedBase64;

import gnu.crypto.hash.HashFactory;
import gnu.crypto.hash.IMessageDigest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an implementation of {@link PasswordGenerator} for OTPW. It needs a valid Android context to collect some random
 * data of the sensors, which is mixed into the seed for the password generation.
 */
public class OtpwPasswordGenerator implements PasswordGenerator {

	private Context context;

	public OtpwPasswordGenerator(Context context) {
		this.context = context;
	}

	@Override
	public List<String> generate(Challenge challenge, int numOfPasswords) {

		// Sixteen random bytes are mixed with sensor readings before any password is derived.
		byte[] seed = RandomFactory.create(RandomFactory.PrngType.JavaSecureRandom).generateSeed(16);
		// Challenge restricts hashFunction to its supported list before it reaches HashFactory.
		IMessageDigest md = HashFactory.getInstance(challenge.hashFunction);
		seed = randomizeSeed(md, seed);
		md.update(seed, 0, seed.length);

		List<String> passwords = new ArrayList<String>();

		for (int i = 0; i < numOfPasswords; i++) {
			passwords.add(getRandomPassword(md, challenge.iterationCount));
		}
		return passwords;
	}

	/**
	 * collect sleeps 1000 ms, so this call blocks its thread at least that long.
	 */
	private synchronized byte[] randomizeSeed(IMessageDigest md, byte[] seed) {
		md.update(seed, 0, seed.length);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		RandomSensorData rsd = new RandomSensorData(sensorManager);
		rsd.collect(1000);
		seed = md.digest();

		// The buffer holds the previous digest plus one big-endian float in the last 4 bytes, e.g.
		// 24 bytes for a 20-byte SHA-1 digest.
		byte[] input = new byte[seed.length + 4];
		ByteBuffer buffer = ByteBuffer.wrap(input);
		// Each reading is chained as new seed = hash(old seed || value). With no readings the seed
		// is the hash of the random bytes alone. A copy is read, as late readings may still arrive.
		for (float value : new ArrayList<Float>(rsd.values)) {
			buffer.clear();
			buffer.put(seed).asFloatBuffer().put(value);
			md.update(buffer.array(), 0, buffer.array().length);
			seed = md.digest();
		}
		return seed;
	}

	/**
	 * Digest needs at least 9 bytes for the encoding, and all supported hashes provide 16 or more.
	 */
	private String getRandomPassword(IMessageDigest md, int iterationCount) {
		byte[] seed = md.digest();
		// Previous digest followed by an 8-byte nanoTime value.
		byte[] input = new byte[seed.length + 8];
		ByteBuffer buffer = ByteBuffer.wrap(input);
		// An iterationCount of zero or less skips hashing and encodes the starting digest
		// directly.
		for (int i = 0; i < iterationCount; i++) {
			buffer.clear();
			buffer.put(seed).putLong(System.nanoTime());
			md.update(buffer.array(), 0, buffer.array().length);
			seed = md.digest();
		}
		// digest() resets md, so the last digest is fed back: the next password starts from its hash.
		md.update(seed, 0, seed.length);
		// modified base64 encoding, cut to 8 characters
		return ModifiedBase64.encode(seed, 0, 9, false).substring(0, 8);
	}

}
