/*
 * Carries what the quote header renders: the Quote itself, its display text already converted to a
 * SpannableString, the sender's display name and the avatar URL. The inherited state string
 * chooses between showing and hiding.
 */
package com.taobao.message.chat.component.quoteinput;

import android.text.SpannableString;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputState extends BaseState {
    private Quote quote;
    private SpannableString showText;
    private String quoteDisplayName;
    private String headUrl;

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }



    public SpannableString getShowText() {
        return showText;
    }

    public void setShowText(SpannableString showText) {
        this.showText = showText;
    }

    public String getQuoteDisplayName() {
        return quoteDisplayName;
    }

    public void setQuoteDisplayName(String quoteDisplayName) {
        this.quoteDisplayName = quoteDisplayName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
