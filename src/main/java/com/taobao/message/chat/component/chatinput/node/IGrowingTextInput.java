package com.taobao.message.chat.component.chatinput.node;

/** The chat input's growing text field as a DinamicX widget node: what the input's handlers ask of it. */
public interface IGrowingTextInput {

    /** Hides the soft keyboard the field holds. */
    void hideSoftInput();

    /** Focuses the field and shows the soft keyboard. */
    void showSoftInput();

    /** Replaces the field's text (the cursor goes to its end). */
    void setText(String text);

    /** Puts the text in at the cursor, in place of a selection. */
    void insertText(String text);
}
