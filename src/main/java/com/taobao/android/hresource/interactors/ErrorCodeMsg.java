package com.taobao.android.hresource.interactors;

/**
 * The outcome of a resource interactor's submit or cancel: 1 success, 2 skipped, negative codes
 * failures grouped by vendor (-1x Huawei, -2x Mi, -3x MTK; -4 agent closed, -10 no vendor SDK).
 * errorMsg is "" unless one is given.
 */
public class ErrorCodeMsg {
    public static final int SUCCESS = 1;
    public static final int SKIP = 2;

    public final int errorCode;
    public final String errorMsg;

    public ErrorCodeMsg(int errorCode) {
        this(errorCode, "");
    }

    public ErrorCodeMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean isSkip() {
        return errorCode == SKIP;
    }
}
