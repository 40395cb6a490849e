/*
 * Copies a text model's styling onto a GPUTextView on each update: colour, typeface and style from
 * the loader's text loader, stroke, content, pixel font size and an optional shadow. Tracking,
 * alignment and line spacing are set only when the model is not point text, so point text keeps
 * whatever the view already had. setJustification maps the model's justification onto Android
 * layout alignment.
 */
package com.taobao.ugcvision.liteeffect.vm;

import android.graphics.Typeface;
import android.text.Layout;
import android.util.Size;
import android.util.TypedValue;

import com.taobao.gpuviewx.view.GPUTextView;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;

public class TextViewModel extends BaseViewModel<GPUTextView, TextModel> {

    public TextViewModel(GPUTextView rootView, Size canvasSize, TextModel model, ILoader loader, DataManager dataManager) {
        super(rootView, canvasSize, model, loader, dataManager);
    }

    @Override
    public void onUpdate(long time) {
        super.onUpdate(time);

        GPUTextView textView = mRootView;
        TextModel textModel = getModel();
        textView.setColor(textModel.textColorInt);
        ITextLoader.TextStyle textStyle = mLoader.getTextLoader().getTextStyle(textModel);
        // A null style skips the typeface step, and the view keeps its previous typeface and
        // style.
        if (textStyle != null) {
            Typeface typeface = textStyle.mTypeface;
            if (typeface != null) {
                textView.setStyle(typeface, textStyle.mStyle);
            } else {
                textView.setStyle(textStyle.mStyle);
            }
        }
        textView.setStroke(textModel.strokeColor, textModel.strokeWidth, textModel.strokeOverFill);
        textView.setText(textModel.content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textModel.fontSize);

        VisualBaseModel.Shadow shadow = textModel.mShadow;
        if (shadow != null) {
            // The int cast truncates any fractional opacity toward zero.
            textView.setShadow(shadow.dx, shadow.dy, shadow.color, shadow.r, (int) shadow.opacity);
        }

        if (!textModel.pointText) {
            textView.setLetterTracking(1.0f);

            setJustification(textView, textModel.justification);

            // Line height becomes a multiple of font size: lineHeight 48 with fontSize 32 gives
            // 1.5. The float cast keeps the division fractional, and a fontSize of 0 yields
            // infinity or NaN rather than an exception.
            textView.setLineSpace((float) textModel.lineHeight / textModel.fontSize);
        }
    }


    private void setJustification(GPUTextView textView, TextModel.Justification justification) {
        Layout.Alignment alignment;
        // A null justification throws NullPointerException at this switch. LEFT_ALIGN and any
        // unlisted value fall through to ALIGN_NORMAL.
        switch (justification) {
            case RIGHT_ALIGN:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case LEFT_ALIGN:
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        textView.setTextAlign(alignment);

    }
}
