// Stand-in for the mtop SDK's mtopsdk.mtop.util.ErrorConstant: tells which kind of failure a ret code is. Where
// the tree's own taolive.sdk.utils.NetUtils has the rule, it is handed on to; the rest classify the codes the
// mtopsdk stand-ins themselves answer with (MtopResponse: NETWORK_ERROR, JSON_PARSE_ERROR, FAIL_SYS_* from the server).
package mtopsdk.mtop.util;

import com.taobao.taolive.sdk.utils.NetUtils;

import mtopsdk.mtop.domain.MtopResponse;

public class ErrorConstant {

    public static boolean isApiLockedResult(String retCode) {
        return NetUtils.isApiLockedResult(retCode);
    }

    /** NetUtils' network codes and the stand-in's own network-error answer. */
    public static boolean isNetworkError(String retCode) {
        return NetUtils.isNetworkError(retCode) || MtopResponse.NETWORK_ERROR.equals(retCode);
    }

    /** The stand-in's network-error answer means no network reached (MtopResponse.isNoNetwork). */
    public static boolean isNoNetwork(String retCode) {
        return "ANDROID_SYS_NO_NETWORK".equals(retCode) || MtopResponse.NETWORK_ERROR.equals(retCode);
    }

    /** Codes the server answers with start with FAIL_SYS_. */
    public static boolean isMtopServerError(String retCode) {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public static boolean isIllegelSign(String retCode) {
        return "FAIL_SYS_ILEGEL_SIGN".equals(retCode);
    }

    public static boolean is41XResult(String retCode) {
        return NetUtils.is41XResult(retCode);
    }

    public static boolean isExpiredRequest(String retCode) {
        return NetUtils.isExpiredRequest(retCode);
    }

    public static boolean isMtopSdkError(String retCode) {
        return NetUtils.isMtopSdkError(retCode);
    }

    public static boolean isSystemError(String retCode) {
        return NetUtils.isSystemError(retCode);
    }
}
