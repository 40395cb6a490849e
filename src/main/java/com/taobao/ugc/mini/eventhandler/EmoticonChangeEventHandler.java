/*
 * Edits a bound EditText in response to emoticon panel events. onHandle receives an ActionType, an
 * EmoticonType and, for EMOTICON actions, an EmoticonEntity. For EMOTICON it inserts either a
 * built-in emoticon span from Emoticon.parseEmoticon or a custom emoticon whose icon Phenix loads
 * asynchronously. For DELETE it simulates a delete key press. setEditText must be called first;
 * until then every event is ignored.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.emoticon.Emoticon;
import com.taobao.tao.flexbox.layoutmanager.span.AdvancedImageSpan;
import com.taobao.ugc.mini.emoticon.ActionType;
import com.taobao.ugc.mini.emoticon.EmoticonType;
import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;

public class EmoticonChangeEventHandler extends AbstractEventHandler {


    /**
     * Null until setEditText is called; while it is null, onHandle returns immediately.
     */
    private EditText mEditText;


    public EmoticonChangeEventHandler(Context context, com.taobao.tao.flexbox.layoutmanager.ViewResolver rootViewResolver, com.taobao.tao.flexbox.layoutmanager.ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
    }

    public void setEditText(EditText editText){
        this.mEditText = editText;
    }

    @Override
    public void onHandle(Object[] obj) {

        if (mEditText == null || obj == null || obj.length == 0) {
            return;
        }

        // Index 0 holds the action and index 1 the emoticon type. Index 2 is read only for
        // EMOTICON actions.
        ActionType actionType = (ActionType) obj[0];
        EmoticonType emoticonType = (EmoticonType) obj[1];
        switch (actionType){
            case EMOTICON:
                EmoticonEntity entity = (EmoticonEntity) obj[2];
                // Emoticon types other than the two checked here are ignored.
                if(emoticonType == EmoticonType.TAOBAO){
                    this.insertTaobaoEmoticon(entity.getName());
                }else if (emoticonType == EmoticonType.CUSTOM){
                    this.insertCustomEmoticon(entity);
                }
                break;
            case DELETE:
                this.handleDelete();
                break;
        }


    }

    private void handleDelete(){
        // Sending a KEYCODE_DEL key-down through onKeyDown reuses the EditText's own delete
        // handling instead of editing the Editable directly.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    private void insertTaobaoEmoticon(String emotionTag) {
        int index = mEditText.getSelectionStart();
        // The span height follows the text size in pixels. It is inserted at the selection start
        // and does not replace a selected range.
        SpannableString span = Emoticon.parseEmoticon(getContext(), emotionTag, (int) mEditText.getTextSize());
        mEditText.getText().insert(index, span);
    }

    private void insertCustomEmoticon(final EmoticonEntity entity) {
        // The caret position is captured now; the image loads asynchronously and is inserted at
        // this index, limited to the current text length, even if the text changed meanwhile.
        final int index = mEditText.getSelectionStart();
        // The entity name is the span's underlying text, so the image set below covers exactly
        // those characters.
        final SpannableString span = new SpannableString(entity.getName());
        PhenixCreator creator = Phenix.instance()
                .load(entity.getIcon());
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Without a loaded drawable, nothing is inserted.
                if(succPhenixEvent == null || succPhenixEvent.getDrawable() == null){
                    return false;
                }
                // The bitmap is wrapped in a new BitmapDrawable so the bounds set below apply to
                // this span's drawable.
                BitmapDrawable drawable = new BitmapDrawable(succPhenixEvent.getDrawable().getBitmap());
                // Icon is sized square from the text size, already in device pixels, so it matches
                // the line height.
                int devicePixel = (int) mEditText.getTextSize();
                drawable.setBounds(0, 0,
                        devicePixel, devicePixel);
                AdvancedImageSpan sp = new AdvancedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                // Adds a right margin of 5, keeping the icon apart from the text that follows.
                sp.setMarginRight(5);
                span.setSpan(sp, 0, entity.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditText.getText().insert(Math.min(index, mEditText.getText().length()), span);
                return false;
            }
        });
        // fetch starts the load, so the success listener has to be registered before this call.
        creator.fetch();
    }

}
