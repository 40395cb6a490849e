package com.ali.money.shield.mssdk.bean;

/** Codes shared by the scan requests and the scan results. */
public class Const {

    /** How an app is identified in a scan request. */
    public enum ScanType {
        APK_HASH_MD5
    }

    /** Verdict of the cloud for one app; codes it does not know count as UNKNOWN. */
    public enum ScanResultCode {
        SAFE, UNSAFE, UNKNOWN;

        public static ScanResultCode getScanResultCode(String code) {
            if (code != null) {
                for (ScanResultCode c : values()) {
                    if (c.name().equalsIgnoreCase(code.trim())) {
                        return c;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /** Virus type as the cloud sends it (a number; 9 carries the genuine package); 0 when unreadable. */
    public static final class VirusType {
        public static int fromString(String value) {
            return toInt(value);
        }
    }

    /** Risk level as the cloud sends it (a number); 0 when unreadable. */
    public static final class RiskLevel {
        public static int fromString(String value) {
            return toInt(value);
        }
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
