/*
 * Produces lowercase hex SHA-1 digests of strings, using byteArrayToHexString to render the digest
 * bytes as two hex digits per byte.
 */
package com.melvavik.demo.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    // This function converts from a byte array to a hex string
    public static String byteArrayToHexString(byte[] in) {

        StringBuilder out = new StringBuilder();

        // The mask maps each signed byte into 0 to 255. Example: 0x0a gives 10, plus 256 is 266,
        // hex 10a, which becomes 0a; and -1 gives 255, plus 256 is 511, hex 1ff, which becomes ff.
        for (int i = 0; i < in.length; i++) {
            // adding 256 keeps the leading zero of one-digit values
            out.append(Integer.toString((in[i] & 0xff) + 256, 16).substring(1));
        }

        return out.toString();
    }


    public static String sha1(String string) {
        String sha = "";
        final String SHA1 = "SHA1";
        try {
            MessageDigest message = MessageDigest.getInstance(SHA1);
            // getBytes uses the platform default charset, so the same non-ASCII string can hash
            // differently under different default encodings.
            byte[] digest = message.digest(string.getBytes());
            sha = byteArrayToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            Log.e(HashUtils.class.getSimpleName(), SHA1 + " hash failed. "
                    + e.getMessage(), e);
            // The thrown exception carries no message or cause; the details appear only in the log
            // line above.
            throw new RuntimeException();
        }

        return sha;
    }


}
