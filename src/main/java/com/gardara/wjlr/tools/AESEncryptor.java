/*
 * Turns text into Base64 AES ciphertext and back, with one fixed key for both directions, so only
 * text encrypted here decrypts. Empty or null input, and any failure such as bad Base64 or a wrong
 * padding, gives "". Callers therefore cannot tell a failure from an empty value.
 */
package com.gardara.wjlr.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the app keeps in its prefs; "" and null give "".
 */
public class AESEncryptor {
    private static final SecretKeySpec KEY = new SecretKeySpec("wjlr-prefs-key16".getBytes(), "AES");

    public static String encrypt(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        try {
            // A new Cipher is made on every call, so the methods share no cipher state and can be
            // called from any thread.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            // The UTF-8 bytes are encrypted, then Base64 NO_WRAP keeps the result on one line,
            // which suits a preferences value.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Base64.decode throws on malformed input and doFinal throws on bad padding; both fall
            // through to the catch and return "".
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
