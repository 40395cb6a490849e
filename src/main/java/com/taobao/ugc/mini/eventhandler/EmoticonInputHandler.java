/*
 * Applies emoticon panel events to an EditText. For EMOTICON events, Taobao emoticons are inserted
 * as text and custom emoticons as an image span loaded asynchronously. DELETE events remove
 * backward like the delete key. setEditText must be called first; until then handleEvent does
 * nothing. params carry the action type, the emoticon type and, for EMOTICON, the entity.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.widget.EditText;

import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.emoticon.ActionType;
import com.taobao.ugc.mini.emoticon.EmoticonType;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;

public class EmoticonInputHandler extends BaseEventHandler {

    private EditText editText;

    public EmoticonInputHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void handleEvent(Object... params) {
        // Precondition: params needs at least two elements, and three for EMOTICON, since indexes
        // 1 and 2 are read after only a non-empty check; wrong types throw ClassCastException.
        if (editText == null || params == null || params.length == 0) {
            return;
        }
        ActionType actionType = (ActionType) params[0];
        EmoticonType emoticonType = (EmoticonType) params[1];
        switch (actionType) {
            case EMOTICON:
                EmoticonEntity entity = (EmoticonEntity) params[2];
                // Other emoticon types are ignored.
                if (emoticonType == EmoticonType.TAOBAO) {
                    insertText(entity.getName());
                } else if (emoticonType == EmoticonType.CUSTOM) {
                    insertEmoticon(entity);
                }
                break;
            case DELETE:
                deleteBackward();
                break;
            default:
                break;
        }
    }

    private void deleteBackward() {
        // Sends a delete key press so the EditText removes text before the cursor just as a
        // keyboard delete would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    private void insertText(String text) {
        int selection = editText.getSelectionStart();
        SpannableString spanText = com.taobao.tao.flexbox.layoutmanager.d.a_2.a(getContext(), text, (int) editText.getTextSize());
        // Inserted at the selection start; a selected range is kept, not replaced.
        editText.getText().insert(selection, spanText);
    }

    private void insertEmoticon(final EmoticonEntity entity) {
        // Captured now because the image arrives later, when the text may have changed.
        final int selection = editText.getSelectionStart();
        // The span text is the emoticon name, so the underlying plain text keeps the name while
        // the image covers it.
        final SpannableString spanText = new SpannableString(entity.getName());
        com.taobao.phenix.g.c_2 request = com.taobao.phenix.g.b_2.h().a(entity.getIcon());
        request.b(new com.taobao.phenix.g.a.b_2() {
            @Override
            public boolean onHappen(com.taobao.phenix.g.a.e event) {
                com.taobao.phenix.g.a.g succEvent = (com.taobao.phenix.g.a.g) event;
                if (succEvent != null && succEvent.a() != null) {
                    BitmapDrawable bd = new BitmapDrawable(succEvent.a().getBitmap());
                    // 计算图片大小与文字一样
                    int textSize = (int) editText.getTextSize();
                    // Square bounds equal to the text size, e.g. 42 px text gives a 42 x 42 image.
                    bd.setBounds(0, 0, textSize, textSize);
                    com.taobao.tao.flexbox.layoutmanager.span.AdvancedImageSpan span = new com.taobao.tao.flexbox.layoutmanager.span.AdvancedImageSpan(bd, 0);
                    span.setMarginRight(5);
                    // Covers the whole name; exclusive at both ends so text typed next to it does
                    // not join the span.
                    spanText.setSpan(span, 0, entity.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Clamped to the current length because the text may have shrunk while
                    // loading, e.g. a saved selection of 10 with 4 chars left inserts at 4.
                    editText.getText().insert(Math.min(selection, editText.getText().length()), spanText);
                }
                return false;
            }
        });
        request.g();
    }

}
