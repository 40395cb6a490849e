package com.taobao.windmill.module.base;

/**
 * Outcome of a windmill module call; its text goes into the result map under "status".
 */
public enum Status {
    SUCCESS("success"),
    FAILED("failed"),
    NO_PERMISSION("no_permission"),
    PARAM_ERR("param_err"),
    EXCEPTION("exception"),
    USER_CANCELED("user_canceled");

    private final String text;

    Status(String text) {
        this.text = text;
    }

    public String statusText() {
        return text;
    }
}
