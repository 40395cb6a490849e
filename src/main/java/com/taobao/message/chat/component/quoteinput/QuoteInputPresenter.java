/*
 * Turns show and hide requests into QuoteInputState objects. Show sets state "normal" with the
 * quote, name, avatar URL and rendered text, and hide sets state "empty". Each state goes to
 * setState for the view to render, and quoteActive records which of the two calls came last.
 */
package com.taobao.message.chat.component.quoteinput;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.expression.ExpressionTable;

public class QuoteInputPresenter extends BaseReactPresenter<QuoteInputState>  {

    private String TAG = "QuoteInputPresenter";

    public QuoteInputPresenter() {
    }

    @Override
    public void start() {
    }

    @Override
    public void setState(QuoteInputState state) {
        super.setState(state);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        return super.handleEvent(bubbleEvent);
    }

    /**
     * Set to true only by a successful show and to false by hide; a rejected show leaves it
     * unchanged.
     */
    private boolean quoteActive = false;


    public boolean hideQuoteInputComponent() {
        QuoteInputState state = new QuoteInputState();
        state.state = "empty";
        setState(state);
        quoteActive = false;
        return true;
    }

    /**
     * A null quote is rejected with false, and the current state and quoteActive stay as they
     * were.
     */
    public boolean showQuoteInputComponent(Quote quote, String quoteDisplayName, String header,Context context) {
        if (quote == null) {
            return false;
        }
        QuoteInputState state = new QuoteInputState();
        state.setQuote(quote);
        state.setQuoteDisplayName(quoteDisplayName);
        state.setHeadUrl(header);
        state.setShowText(getShowtext(quote.getCont(),context));
        state.state = "normal";
        setState(state);
        quoteActive = true;
        return true;
    }

    public boolean isQuoteActive() {
        return quoteActive;
    }


    /**
     * Null or empty text becomes "" and other text is trimmed before ExpressionTable converts
     * expression codes. If that conversion throws, an empty SpannableString is returned and the
     * error is logged.
     */
    private SpannableString getShowtext(String txt,Context context) {
        if (TextUtils.isEmpty(txt)) {
            txt = "";
        } else {
            txt = txt.trim();
        }

        SpannableString showTxtSS = null;
        try {
            showTxtSS = ExpressionTable.getExpressionStringWithCache(
                    context, txt);
        } catch (Exception e) {
            showTxtSS = new SpannableString("");
            MessageLog.e(TAG, e.getMessage());
        }

        return showTxtSS;
    }

}
