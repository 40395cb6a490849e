/*
 * Presenter that turns show and hide requests into QuoteInputState objects and pushes them with
 * setState for the view to render. "empty" hides the header, and "normal" carries the quote, the
 * display name and the rendered text.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.expression.ExpressionTable;

public class QuoteInputPresenter extends BaseReactPresenter<QuoteInputState> {

  private String TAG = "QuoteInputPresenter";

  public QuoteInputPresenter() {
    super();
  }

  @Override public void setState(QuoteInputState state) {

    super.setState(state);
  }

  @Override public boolean handleEvent(BubbleEvent<?> event) {

    return super.handleEvent(event);
  }

  @Override
  public void start() {

  }

  public boolean hideQuoteInputComponent() {
    QuoteInputState qs = new QuoteInputState();
    qs.state = "empty";
    setState(qs);
    return true;
  }

  /**
   * Returns false and leaves the state unchanged for a null quote or any quote type other than
   * 101.
   */
  public boolean showQuoteInputComponent(Quote qt, String quoteDisplayName, Context context) {

    if (qt == null) {
      return false;
    }
    QuoteInputState qis = new QuoteInputState();
    qis.setQuote(qt);
    qis.setQuoteDisplayName(quoteDisplayName);
    if (qt.getT() == 101) {
      qis.setShowText(getShowtext(qt.getCont(), context));
      qis.state = "normal";
      setState(qis);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Trims the content, treating null or empty as "", and runs it through
   * ExpressionTable.getExpressionStringWithCache. Any exception is logged and gives an empty
   * spannable.
   */
  private SpannableString getShowtext(String content, Context context) {
    String tmpText = (TextUtils.isEmpty(content)) ? "" : content.trim();
    try {
      return ExpressionTable.getExpressionStringWithCache(context,tmpText);
    } catch (Exception e) {
      MessageLog.e(TAG, e.getMessage());
    }
    return new SpannableString("");
  }


}
