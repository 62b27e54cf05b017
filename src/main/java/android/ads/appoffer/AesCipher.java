/*
 * Encrypts and decrypts short strings with AES under a key derived from a passphrase, and writes
 * the ciphertext as uppercase hex. Both encrypt and decrypt pass the passphrase bytes through
 * deriveKey, which seeds a SHA1PRNG that a 128-bit AES KeyGenerator draws from. Decrypt can read
 * what encrypt wrote only if the same passphrase yields the same key bytes. toHex and appendHex
 * format the ciphertext, and decrypt parses the hex back at two characters per byte.
 */
package android.ads.appoffer;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 */
public final class AesCipher {

	public static String encrypt(String key, String cleartext) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// getBytes uses the platform default charset for both the passphrase and the cleartext,
		// and decrypt's new String relies on the same charset.
		byte[] rawKey = deriveKey(key.getBytes());
		byte[] result = cleartext.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] rslt = cipher.doFinal(result);
        return toHex(rslt);
	}

	private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		// From API 17 the "Crypto" provider is requested explicitly for the seeded generator. Where
		// the platform no longer has it, the JDK's seeded SHA1PRNG ("SUN") is taken: the default
		// one (Conscrypt) ignores the seed, so nothing stored could be read back.
		if (Build.VERSION.SDK_INT >= 17) {
			sr = SecureRandom.getInstance("SHA1PRNG", Security.getProvider("Crypto") != null ? "Crypto" : "SUN");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		sr.setSeed(seed);
		// The 16-byte key comes entirely from the seeded generator, so a provider that honours the
		// seed returns identical key bytes for identical passphrases.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The high nibble goes first. The & 0x0f removes sign extension, so byte -1 (0xFF) becomes
        // "FF" and byte 10 becomes "0A".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

	/**
	 * 解密
	 */
	public static String decrypt(String seed, String keyStr) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] rawKey = deriveKey(seed.getBytes());
		// Each byte takes two hex characters, and an odd-length string drops its last character.
		// For example, "FF" parses to 255, and byteValue turns that into -1.
		byte[] enc = new byte[keyStr.length()/2];
		for (int i = 0; i < keyStr.length() / 2; i++)  {  
		    String subStr = keyStr.substring(i * 2, i * 2 + 2);  
		    enc[i] = new Integer(Integer.valueOf(subStr, 16)).byteValue();  
		} 
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] result = cipher.doFinal(enc);
		return new String(result);
	}
}
