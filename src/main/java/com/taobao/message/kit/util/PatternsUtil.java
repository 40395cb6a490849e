package com.taobao.message.kit.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns chat text is scanned with for links: web URLs, phone numbers and email addresses.
 */
public class PatternsUtil {

    public static Pattern getWebUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern getPhonePattern() {
        return Patterns.PHONE;
    }

    public static Pattern getEmailPattern() {
        return Patterns.EMAIL_ADDRESS;
    }
}
