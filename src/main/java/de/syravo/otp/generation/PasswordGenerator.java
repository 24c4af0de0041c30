package de.syravo.otp.generation;

import java.util.List;

/**
 * {@link PasswordGenerator} is able to generate an arbitrary List of passwords. For the generation the {@link Challenge} is needed to adapt the
 * password creation to the respective protocol.
 */
public interface PasswordGenerator {

	/**
	 * Returns numOfPasswords passwords shaped by the challenge's hash and rounds.
	 */
	List<String> generate(Challenge challenge, int numOfPasswords);
}
