package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.Map;

/**
 * The JSON body of a text push (type 10105): the text and its extra parameters, which the weex
 * component hands on as info and extParams.
 */
public class TextMessage implements Serializable {
    public String message;
    public Map<String, String> params;
}
