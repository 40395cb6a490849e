/*
 * Holds a string identifier for a quote input component.
 */
package com.taobao.message.chat.message.text;

public class UIComponentConstants {
    public static final String ID_QUOTE_INPUT_COMP = "id_quote_input_comp";
}
