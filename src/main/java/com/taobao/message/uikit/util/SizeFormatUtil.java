/*
 * Formats a byte count as a megabyte or kilobyte string using binary units (1024 and 1024 × 1024).
 * Both methods first try megabytes and fall back to kilobytes unless the megabyte value is above
 * 1.
 */
package com.taobao.message.uikit.util;

import java.math.BigDecimal;

public class SizeFormatUtil {

    /**
     * byte to K or M
     */
    public static String bytes2KOrM(long filesize){
        BigDecimal filesizeM = new BigDecimal(filesize);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // The division rounds up at two decimals, and exactly one megabyte (1.0) is not above 1.
        // So 1048576 bytes gives "1024.0K", while 1500000 bytes gives 1.4305… rounded up to 1.44,
        // so "1.44M".
        float returnValue = filesizeM.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1) {
            return (returnValue + "M");
        }
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesizeM.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "K");
    }

    /**
     * byte to K or M
     */
    public static String bytes2KOrMRound(long filesize){
        BigDecimal filesizeM = new BigDecimal(filesize);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Rounding up to whole units means any size from 1 byte to exactly 1 MB takes the kilobyte
        // branch, and 1048577 bytes already gives "2M". Zero bytes gives "0K".
        int returnValue = filesizeM.divide(megabyte, 0, BigDecimal.ROUND_UP).intValue();
        if (returnValue > 1) {
            return (returnValue + "M");
        }
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesizeM.divide(kilobyte, 0, BigDecimal.ROUND_UP).intValue();
        return (returnValue + "K");
    }
}
