/*
 * Pairs a download or unzip error code with a message. getMsg returns a text set by the caller
 * when present, and otherwise the localized string for the code.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

public class ExpressionPkgDownloadUnzipError {
    public static final int ERROR_DOWNLOAD_ERROR = 1;
    public static final int ERROR_NO_SDCARD = 0;
    public static final int ERROR_OTHER = 3;
    public static final int ERROR_UNZIP_ERROR = 2;
    /**
     * Indexed by code, so the order follows ERROR_NO_SDCARD 0 through ERROR_OTHER 3. The strings
     * are read from the application's resources once, when the class is first initialized.
     */
    private static final String[] msgs = {Env.getApplication().getString(R.string.download_error_sdcard_not_exist), Env.getApplication().getString(R.string.download_error), Env.getApplication().getString(R.string.hybrid_app_error_unzip), Env.getApplication().getString(R.string.hybrid_app_error_other)};
    private int code;
    private String msg;

    public ExpressionPkgDownloadUnzipError(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        String msg = this.msg;
        if (msg != null) {
            return msg;
        }
        // Reached only when no message was set; a code outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here.
        return msgs[this.code];
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
