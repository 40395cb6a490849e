/*
 * Immutable outcome of an interactor call, made of an int code and a message. SUCCESS (1) and SKIP
 * (2) are the only non-failure codes, and the dispatcher resets its failure count on either. The
 * general failure codes are -1 to -4. The others belong to particular interactors: -10 to
 * EmptyInteractor, -11 to HuaweiInteractor, -21 to -23 to MiInteractor, and -31 and -32 to
 * MtkInteractor.
 */
package com.taobao.android.hresource.interactor;

public class InteractResult {

    public final static int SUCCESS = 1;
    public final static int SKIP = 2;

    public final static int FAILED = -1;
    public final static int EXCEPTION = -2;
    public final static int OTHER = -3;
    public final static int SWITCH_CLOSED = -4;

    public final static int UNABLE_MI_SDKUNDER17 = -21;
    public final static int UNABLE_MI_INIT_FAILED = -22;
    public final static int UNABLE_MI_CHECK_PERMISSION_FAILED = -23;
    public final static int UNABLE_HUAWEI_REGISTER_FAILED = -11;
    public final static int UNABLE_MTK_SO_LOADED_FAILED = -31;
    public final static int UNABLE_MTK_INIT_FAILED = -32;
    public final static int UNABLE = -10;


    public final int code;
    public final String message;
    /**
     * The default message is an empty string, which the dispatcher sends as errorMsg.
     */
    public InteractResult(int code) {
        this(code, "");
    }

    public InteractResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return SUCCESS == code;
    }

    public boolean isSkipped() {
        return SKIP == code;
    }


}
