/*
 * Tests whether a keyword occurs as a contiguous run inside a text. A keyword character from the
 * consonant table may stand for any character in the syllable range whose computed table index
 * gives that same character. match walks both strings with two indices and restarts one position
 * later after a partial match fails.
 */
package com.melvavik.demo.utils;

public class StringMatcher {
    private static final char[] jamoConsonants = {
            0x3131, 0x3132, 0x3134, 0x3137,
            0x3138, 0x3139, 0x3141, 0x3142,
            0x3143, 0x3145, 0x3146, 0x3147,
            0x3148, 0x3149, 0x314a, 0x314b,
            0x314c, 0x314d, 0x314e,
    };

    /**
     * Range U+AC00 to U+D7A3 inclusive.
     */
    private static boolean isHangul(char ch) {
        return ch >= 0xAC00 && ch <= 0xD7A3;
    }

    private static boolean isJamoConsonant(char ch) {
        boolean result = false;
        for (char c : jamoConsonants) {
            if (ch == c) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only valid for characters that pass isHangul: the offset is at most 0xD7A3 - 0xAC00 = 11171,
     * and 11171 / 588 = 18, the last index of the 19-entry table.
     */
    private static char toInitialConsonant(char ch) {
        return jamoConsonants[(ch - 0xAC00) / 588];
    }

    public static boolean match(String original, String keyword) {
        if (original == null || keyword == null) {
            return false;
        }
        // A keyword longer than the text can't fit.
        if (keyword.length() > original.length()) {
            return false;
        }
        // an empty keyword matches anything
        if (keyword.length() == 0) {
            return true;
        }

        int o_i = 0; // original string index
        int k_i = 0; // keyword index
        do {
            // The consonant comparison is used only when both sides qualify; otherwise the
            // characters must be equal.
            if (isHangul(original.charAt(o_i)) && isJamoConsonant(keyword.charAt(k_i))) {
                if (keyword.charAt(k_i) == toInitialConsonant(original.charAt(o_i))) {
                    o_i++;
                    k_i++;
                } else {
                    if (k_i > 0) {
                        // Restart example: with text "aab" and keyword "ab", 'a' matches at 0,
                        // then 'a' vs 'b' fails with o_i 1 and k_i 1, so o_i goes back to 1 - 1 +
                        // 1 = 1 and "ab" then matches from there.
                        o_i = o_i - k_i + 1;
                        k_i = 0;
                    } else {
                        o_i++;
                    }
                }
            } else {
                if (keyword.charAt(k_i) == original.charAt(o_i)) {
                    o_i++;
                    k_i++;
                } else {
                    if (k_i > 0) {
                        o_i = o_i - k_i + 1;
                        k_i = 0;
                    } else {
                        o_i++;
                    }
                }
            }
        } while(o_i < original.length() && k_i < keyword.length());

        // True only when every keyword character was consumed; running out of text first yields
        // false.
        return k_i == keyword.length();
    }
}
