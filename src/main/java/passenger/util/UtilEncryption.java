package passenger.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the stored preferences, plus the UUID and SHA-1 helpers. encrypt gives Base64 (no line
 * breaks) of a random IV followed by the cipher text, which decrypt reads back.
 */
public final class UtilEncryption {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String KEY_SEED = "k7Qm2xV9pR4tW8zL";
    private static final String PACKAGE_NAME = "passenger";
    /**
     * First 16 bytes of SHA-256(seed + package name): an AES-128 key, derived once.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(Arrays.copyOf(digest("SHA-256", (KEY_SEED + PACKAGE_NAME).getBytes(UTF_8)), 16), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    private UtilEncryption() {
    }

    /**
     * null gives null, so saving null through HelperPreference removes the key.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null gives null; so does text that encrypt did not produce, which then reads as a missing
     * value.
     */
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Lower-case hex of the SHA-1 digest, 40 characters.
     */
    public static String toSHA1(byte[] bytes) {
        return UtilText.bytesToHex(digest("SHA-1", bytes));
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
