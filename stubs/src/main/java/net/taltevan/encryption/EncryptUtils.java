package net.taltevan.encryption;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's encryption helpers: Triple DES in CBC mode with PKCS5 padding and an
 * 8-byte iv. A 16-byte key is used as K1 K2 K1, a 24-byte key as it is.
 */
public class EncryptUtils {

	static byte[] des3(int mode, byte[] key, byte[] data, byte[] iv) throws Exception {
		byte[] key24 = new byte[24];
		System.arraycopy(key, 0, key24, 0, key.length);
		if (key.length == 16) {
			System.arraycopy(key, 0, key24, 16, 8);
		}
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key24, "DESede"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	public static byte[] encryptDes3(byte[] key, byte[] data, byte[] iv) throws Exception {
		return des3(Cipher.ENCRYPT_MODE, key, data, iv);
	}

	public static byte[] decryptDes3(byte[] key, byte[] data, byte[] iv) throws Exception {
		return des3(Cipher.DECRYPT_MODE, key, data, iv);
	}
}
