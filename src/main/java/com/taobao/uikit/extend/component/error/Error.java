/*
 * A plain holder of four public fields, filled by the two factory methods in Factory with no
 * checks on the values.
 */
package com.taobao.uikit.extend.component.error;

/**
 * An error that a TBErrorView shows: the codes and message of a failed request.
 */
public class Error {
    public int responseCode;
    public String mappingCode;
    public String errorCode;
    public String errorMsg;

    public static class Factory {

        /**
         * retCode and retMsg become errorCode and errorMsg, the two fields TBErrorView.setError
         * shows.
         */
        public static Error fromMtopResponse(int responseCode, String mappingCode, String retCode, String retMsg) {
            Error error = new Error();
            error.responseCode = responseCode;
            error.mappingCode = mappingCode;
            error.errorCode = retCode;
            error.errorMsg = retMsg;
            return error;
        }

        /**
         * Leaves responseCode at 0 and mappingCode null, the Java defaults.
         */
        public static Error newError(String errorCode, String errorMsg) {
            Error error = new Error();
            error.errorCode = errorCode;
            error.errorMsg = errorMsg;
            return error;
        }
    }
}
