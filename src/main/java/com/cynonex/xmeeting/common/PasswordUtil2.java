package com.cynonex.xmeeting.common;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Meeting passwords and registration parameters travel Base64-encoded (URL parameter "sn",
 * stored host codes); these decode them.
 */
public class PasswordUtil2 {

    /** The decoded stored password, "" when there is none. */
    public static String a(String encoded) {
        return TextUtils.isEmpty(encoded) ? "" : decode(encoded);
    }

    /** Base64 (standard or URL-safe) to text; a value that is not Base64 is returned as given. */
    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // URL-safe characters are mapped to the standard alphabet first, for example "ab-_"
            // becomes "ab+/".
            String s = encoded.trim().replace('-', '+').replace('_', '/');
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A failed decode returns the original text, untrimmed.
            return encoded;
        }
    }
}
