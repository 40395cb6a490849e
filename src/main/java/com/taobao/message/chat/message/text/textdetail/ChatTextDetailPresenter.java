/*
 * Renders the text for the detail screen. showText trims the content, turns expression codes into
 * images through the expression table, and sets both the text and an accessibility description.
 * parseSpans then marks phone numbers, web URLs and emails with clickable spans. Phone spans are
 * added first and remembered by their start offset, so the URL and email passes can strip any
 * phone span that lies fully inside one of their matches. Every span click is forwarded to the
 * listener given at construction.
 */
package com.taobao.message.chat.message.text.textdetail;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.text.style.LongClickLinkMovementMethod;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import java.util.regex.Matcher;

/**
 * 文本详情的表情处理和链接（电话/网址/邮箱）处理
 */
public class ChatTextDetailPresenter {
    private static final String TAG = "ChatTextDetailPresenter";
    /**
     * Length, in characters of the converted string, beyond which parseSpans adds no link spans.
     */
    private final static int LENGTH_LIMIT = 100;
    /**
     * Filled by disposePhoneNum and read by clearPhoneNumSpan, keyed by each span's start offset.
     * It is cleared at the start of every phone pass, so spans from an earlier text are never
     * matched against a new one.
     */
    private SparseArray<LongClickableSpan> phoneNumSpans;
    private View.OnClickListener clickListener;
    private final String mIdentifier;
    private final String mBizType;

    public ChatTextDetailPresenter(View.OnClickListener clickListener, String identifier, String bizType) {
        this.phoneNumSpans = new SparseArray<LongClickableSpan>();
        this.clickListener = clickListener;
        this.mIdentifier = identifier;
        this.mBizType = bizType;
    }

    public void showText(TextView textView, String content) {
        // Null or empty content becomes ""; any other content has its surrounding whitespace
        // trimmed before conversion.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            content = content.trim();
        }
        // Any exception from conversion or span parsing is only logged, and the view keeps
        // whatever had been set before the failing step.
        try {
            SpannableString spannableString = ExpressionTable.getExpressionStringWithCache(textView.getContext(), content);
            textView.setText(spannableString);
            // The description is built from the raw content rather than from the spannable string.
            textView.setContentDescription(ExpressionTable.convertExpression(content));
            parseSpans(spannableString, textView);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }
    }

    private void parseSpans(SpannableString ss, TextView textView) {
        // The limit is checked on the converted string, not on the raw content.
        if (ss.length() > LENGTH_LIMIT) {//当文本过长时，暂不给什么样式
            return;
        }
        // Order matters: phone spans must exist before the URL and email passes, so those passes
        // can remove phone spans nested inside their matches.
        disposePhoneNum(ss);
        disposeUrl(ss);
        disposeEmail(ss);
        // Set a second time so the view shows the spans added after the first setText.
        textView.setText(ss);

        // Span clicks only reach LongClickableSpan through this movement method; it is set only
        // when the view has a different one.
        if (!(textView.getMovementMethod() instanceof LongClickLinkMovementMethod)) {
            textView.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
    }

    private void enableParentReceiveTouchEvent(TextView textView) {
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    private void disposeUrl(SpannableString ss) {
        Matcher m = PatternsUtil.getWebUrlPattern().matcher(ss);
        LongClickableSpan span;
        while (m.find()) {
            String url = m.group();
            if (!TextUtils.isEmpty(url)) {
                span = new LongClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onClick(view);
                    }

                    @Override
                    public void onLongClick(View view) {
                    }

                    @Override
                    public void onDoubleClick(View view) {

                    }
                };
                // A phone span lying fully inside a URL is removed, so only the URL span remains.
                // For example, a phone span at 10..18 inside a URL at 4..30 is removed.
                clearPhoneNumSpan(ss, m.start(), m.end());
                ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void disposeEmail(SpannableString ss) {
        Matcher m = PatternsUtil.getEmailPattern().matcher(ss);
        LongClickableSpan span;
        while (m.find()) {
            String email = m.group();
            if (!TextUtils.isEmpty(email)) {
                span = new LongClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onClick(view);
                    }

                    @Override
                    public void onLongClick(View view) {
                    }

                    @Override
                    public void onDoubleClick(View view) {

                    }
                };
                // Same rule as for URLs: any phone span lying fully inside the address is removed
                // first.
                clearPhoneNumSpan(ss, m.start(), m.end());
                ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void disposePhoneNum(SpannableString ss) {
        Matcher phonePattern = PatternsUtil.getPhonePattern().matcher(ss);
        LongClickableSpan span;
        phoneNumSpans.clear();
        while (phonePattern.find()) {
            String phoneNum = phonePattern.group();
            // Matches shorter than 6 characters are skipped, so a 5-character match gets no span
            // while a 6-character one does.
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 6) {
                span = new LongClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onClick(view);

                    }

                    @Override
                    public void onLongClick(View view) {
                    }

                    @Override
                    public void onDoubleClick(View view) {

                    }
                };
                // Start and end are stored on the span itself so clearPhoneNumSpan can compare
                // them with a URL or email match.
                span.setStart(phonePattern.start());
                span.setEnd(phonePattern.end());
                phoneNumSpans.put(span.getStart(), span);
                ss.setSpan(span, phonePattern.start(), phonePattern.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void clearPhoneNumSpan(SpannableString ss, int start, int end) {
        for (int i = 0; i < phoneNumSpans.size(); i++) {
            int key = phoneNumSpans.keyAt(i);
            LongClickableSpan customSpan = phoneNumSpans.get(key);
            // Only spans lying fully within [start, end) are removed; a phone span that merely
            // overlaps the match keeps its span.
            if (customSpan.getStart() >= start && customSpan.getEnd() <= end) {
                ss.removeSpan(customSpan);
            }
        }
    }

}
