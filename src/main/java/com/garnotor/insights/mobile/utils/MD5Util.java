/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, which the article cache uses
 * as file names.
 */
package com.garnotor.insights.mobile.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private MD5Util() {

    }

    public static String hash(String input) {
        String md5 = "";

        // A null input gives an empty string.
        if (null == input) return "";

        // Encoded with the platform default charset.
        byte[] bytesOfMessage = input.getBytes();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytesOfMessage);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                int v = digest[i] & 0xFF;
                // Pads single-digit bytes, e.g. 0x0a becomes "0a" rather than "a", keeping the
                // length fixed.
                if (v < 0x10) sb.append('0');
                sb.append(Integer.toHexString(v));

            }
            md5 = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.d("####", "Aglorithm error", e);
            md5 = "#ERR";
        }

        return md5;
    }
}
