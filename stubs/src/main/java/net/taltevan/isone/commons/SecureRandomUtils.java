package net.taltevan.isone.commons;

import java.security.SecureRandom;

/**
 * Stand-in for the maker's random helpers.
 */
public class SecureRandomUtils {

	static final SecureRandom random = new SecureRandom();

	public static byte[] getRanBytes(int n) {
		byte[] bytes = new byte[n];
		random.nextBytes(bytes);
		return bytes;
	}
}
