/*
 * Returns the MD5 digest of a string as lowercase hex; WebUtil uses it to sign request parameters.
 */
package com.yk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5(String msg) {
        // Null or empty input yields an empty string, not the digest of empty data.
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            byte[] bytes = digest.digest(msg.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff". A value
                // below 16, such as 10, gives "a" and is padded to "0a", so every digest string
                // has 32 characters.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                builder.append(str);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
