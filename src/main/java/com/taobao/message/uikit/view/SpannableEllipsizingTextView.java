/*
 * Text view that does its own end truncation with an ellipsis, so spans in the text survive. Each
 * text change the view did not make itself is saved as fullText and marks the text stale. The next
 * onDraw turns off the platform ellipsize and lays fullText out at the content width with a
 * StaticLayout. If the text is too long, it is cut after the last allowed line. The result is
 * written back under the programmaticChange guard, so that write is not taken as new text; a
 * maxLines of -1 means no limit and leaves the text whole.
 */
package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.message.kit.util.MessageLog;

public class SpannableEllipsizingTextView extends TextView {

    /**
     * The text used for ellipsis.
     */
    private static final String ELLIPSIS = "…";

    /**
     * Mirrors the limit given to the platform view, read from android:maxLines in XML or set
     * through setMaxLines; -1 means unlimited.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;

    /**
     * Untruncated text that every truncation starts from; the text actually shown may be a
     * shortened copy of it.
     */
    private SpannableStringBuilder fullText;
    /**
     * If true, do not respond to any text changes.
     */
    private boolean programmaticChange;

    /**
     * Track whether text is ellipsized or not
     */
    private boolean isEllipsized;

    /**
     * Track whether text is stale or not
     */
    private boolean isStale;

    public SpannableEllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:maxLines straight from the raw attribute set; only a set limit marks the
        // text stale so the first draw truncates.
        maxLines = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "maxLines",
                -1);
        if (maxLines != -1) {
            isStale = true;
        }
    }

    public SpannableEllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "maxLines",
                -1);
        isStale = maxLines != -1;
    }

    public SpannableEllipsizingTextView(Context context) {
        super(context);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        if (maxLines != -1) {
            isStale = true;
        }
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so the StaticLayout used for measuring spaces its lines the same way the displayed
        // text does.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Skips the view's own setText from resetText; otherwise each truncation would overwrite
        // fullText with the shortened copy and mark it stale again.
        if (!programmaticChange) {
            fullText = new SpannableStringBuilder(text);
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isStale) {
            // Goes through super because this class's setEllipsize ignores all calls, so any
            // platform ellipsize is cleared here.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    /**
     * Ignored so the platform cannot truncate the text by itself; truncation comes only from
     * resetText.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    private void resetText() {
        boolean needEllipsis = false;
        try {
            long st = System.currentTimeMillis();
            int maxLines = getMaxLines();
            SpannableStringBuilder workText = fullText;
            LayoutHolder h ;
            // Lays out fullText only when a limit is set. Example: with maxLines 2 and a four-line
            // layout whose second line ends at offset 40, characters 0 to 37 are kept and the
            // ellipsis is added after them.
            if (maxLines != -1 && (h = getWorkingLayoutHolder(workText)).lineCount > maxLines) {
                int lastCharIndex = h.maxLineLineEnd;
                if (lastCharIndex > 2) {
                    // We have room to shave some characters out
                    workText = new SpannableStringBuilder(fullText.subSequence(0,
                            lastCharIndex - 2))
                            .append(ELLIPSIS);
                } else {
                    // There is not enough room for any real text
                    workText = new SpannableStringBuilder(fullText.subSequence(0,
                            lastCharIndex))
                            .append(ELLIPSIS);
                    // Shorten the text until it fits into the allowed lines
                    while(getWorkingLayoutHolder(workText).lineCount > maxLines && workText.length() - 5 > 0) {
                        // Each pass drops five characters, counting the ellipsis, and lays the
                        // text out again; it stops once the text fits or five or fewer characters
                        // remain.
                        int tmpEnd = workText.length() - 5;
                        workText = new SpannableStringBuilder(workText.subSequence(0, tmpEnd)).append(ELLIPSIS);
                    }
                }
                needEllipsis = true;
            }
            long ed = System.currentTimeMillis();

            // Do this regardless to ensure the text isn't lingering around in the text view
            if (!workText.equals(getText())) {

                // Set around setText so onTextChanged keeps fullText as it is; the finally resets
                // the flag even if setText throws.
                programmaticChange = true;
                try {
                    setText(workText);
                } finally {
                    programmaticChange = false;
                }
            }

            isStale = false;

            // Reflects only the last truncation pass, so it stays false until the view has drawn
            // at least once.
            if (needEllipsis != isEllipsized) {
                isEllipsized = needEllipsis;
            }
            long edMax = System.currentTimeMillis();
        } catch (Throwable e) {
            // Any failure is logged. If it happens before isStale is cleared, the flag stays set
            // and the next draw tries again.
            MessageLog.e("quote",e.toString());
        }
    }


    private Layout createWorkingLayout(SpannableStringBuilder workingText) {
        // Measures at the content width, which is the view width minus left and right padding,
        // with includepad off.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    private LayoutHolder getWorkingLayoutHolder(SpannableStringBuilder workingText) {
        long st = System.currentTimeMillis();
        Layout layout = createWorkingLayout(workingText);
        long ed = System.currentTimeMillis();
        if(MessageLog.isDebug()) {
            MessageLog.d("quote","SpannableEllipsizing" + workingText.toString() + " createWorkingLayout cost time : " + (ed - st));
        }
        // Records the total line count and the end offset of line min(maxLines, lineCount);
        // getLineEnd takes a zero-based index, hence the minus one. It reads the field maxLines,
        // so it is only called once that field is known not to be -1.
        return new LayoutHolder(layout.getLineCount(),layout.getLineEnd(Math.min(maxLines, layout.getLineCount())-1));
    }

    /**
     * Result of one measuring layout: the total number of lines, and the offset just past the last
     * character of the last allowed line.
     */
    public static class LayoutHolder {
        public int lineCount;
        public int maxLineLineEnd;
        public LayoutHolder(int lineCount,int maxLineLineEnd){
            this.lineCount = lineCount;
            this.maxLineLineEnd = maxLineLineEnd;
        }
    }

    private interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }
}
