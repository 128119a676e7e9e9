/*
 * Returns the MD5 digest of the given bytes as 32 lowercase hex digits, two per digest byte. Any
 * exception gives "".
 */
package com.gardara.wjlr.tools;

import java.security.MessageDigest;

public class EncryptionByMD5 {
    /** 32 lowercase hex digits. */
    public static String getMD5(byte[] source) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
                // %02x prints a Byte unsigned and zero-padded, so the byte -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
