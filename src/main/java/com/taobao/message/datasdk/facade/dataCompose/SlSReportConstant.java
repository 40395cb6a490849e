/*
 * Holds error-code strings for reporting response sizes above fixed counts; the fields are public
 * static, not final.
 */
package com.taobao.message.datasdk.facade.dataCompose;

/**
 * 有关上报SLS的常量类
 */
public class SlSReportConstant {

    public static class APIErrorCode {

        public static String DATA_RESP_SIZE_OVER_10 = "-200010";

        public static String DATA_RESP_SIZE_OVER_50 = "-200050";

        public static String DATA_RESP_SIZE_OVER_100 = "-200100";

        public static String DATA_RESP_SIZE_OVER_101 = "-200101";
    }
}
