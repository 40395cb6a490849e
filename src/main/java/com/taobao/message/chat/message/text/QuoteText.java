/*
 * Pairs a message text with the quote it refers to; canQuote starts false.
 */
package com.taobao.message.chat.message.text;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteText {
    Text text;
    Quote quote;
    public boolean canQuote;

    public QuoteText(Text text, Quote quote){
        this.text = text;
        this.quote = quote;
    }
}
