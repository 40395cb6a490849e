/*
 * Sums up one device check (result code, safe and ctu flags, whether the security client is
 * installed and its version) along with the JSON keys buildCheckResult uses to write them.
 */
package com.ali.money.shield.mssdk.api;

public class CheckResult {

    /**
     * Keys for the top-level JSON; the APPS array sits inside the EXTENSION object rather than at
     * the top level.
     */
    public static final String RESULT = "result";
    public static final String MESSAGE = "message";
    public static final String EXTENSION = "ext";
    public static final String APPS = "apps";
    public static final String URL_PARAM_KEY = "param";
    public static final String MS_INSTALLED = "ms";
    public static final String SAFE = "safe";
    public static final String CLIENT_TYPE = "ctype";
    public static final String CTU = "ctu";
    public static final String MS_VERSION = "ver";

    public int resultCode;
    public boolean msInstalled;
    public boolean safe;
    public boolean ctu;
    public int msVersion;

}
