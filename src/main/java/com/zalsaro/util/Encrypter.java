package com.zalsaro.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, no padding) with the first 16 characters of a key, as hex text. Used for the
 * request signature (16-character content gives 32 hex characters) and for scanned codes.
 */
public class Encrypter {

    private static final String TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * Returns the hex cipher text, or "" when content is not a multiple of 16 bytes or the key is
     * shorter than 16 characters.
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return toHex(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the plain text with trailing zero bytes removed, or null when the code is not hex
     * cipher text.
     */
    public static String decrypt(String key, String code) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            String plain = new String(cipher.doFinal(fromHex(code)), "UTF-8");
            int end = plain.length();
            while (end > 0 && plain.charAt(end - 1) == 0) {
                end--;
            }
            return plain.substring(0, end);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        return new SecretKeySpec(key.substring(0, 16).getBytes("UTF-8"), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
