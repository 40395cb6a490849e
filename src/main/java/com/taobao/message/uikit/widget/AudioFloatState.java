/*
 * Two states of a floating audio view, each tied to a string code; get maps a code back to its
 * state and throws RuntimeException for any code, null included, that matches none.
 */
package com.taobao.message.uikit.widget;

public enum AudioFloatState {

    UP_STATE("up"),
    NORMAL_STATE("normal");

    String code;
    AudioFloatState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AudioFloatState get(String code) {
        for (AudioFloatState target:values() ) {
            if(target.getCode().equals(code)) {
                return target;
            }
        }
        throw new RuntimeException(String.format("unknown code=%s", code));
    }
}
