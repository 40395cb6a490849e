package com.taobao.message.chat.component.chatinput.node;

/** The chat input's growing text field as a DinamicX widget node: what the input's handlers ask of it. */
public interface IGrowingTextInput {

    /** Hides the soft keyboard the field holds. */
    void hideSoftInput();
}
