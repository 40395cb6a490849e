/*
 * Quote-header component that connects its own view, presenter and model to the container's
 * component base class. It exposes show and hide calls, both passed on to the presenter, which
 * turns them into view state.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputComponent extends
    BaseComponent<Object, QuoteInputState, QuoteInputView, QuoteInputPresenter, QuoteInputModel> {
  public static final String NAME = "QuoteInputComponent";
  public static final String TAG = "QuoteInputComponent";
  private QuoteInputView mMPQuoteInputView;
  private QuoteInputModel mQuoteInputModel;
  private QuoteInputPresenter mMPQuoteInputPresenter;

  /**
   * The three parts are created before super.componentWillMount, so the base class finds them
   * through the getters during mounting.
   */
  @Override
  public void componentWillMount(Object data) {
    mMPQuoteInputView = new QuoteInputView();
    mQuoteInputModel = new QuoteInputModel();
    mMPQuoteInputPresenter = new QuoteInputPresenter();
    super.componentWillMount(data);
  }

  @Nullable
  @Override
  protected QuoteInputView getViewImpl() {
    return mMPQuoteInputView;
  }

  @Nullable
  @Override
  public QuoteInputPresenter getPresenterImpl() {
    return mMPQuoteInputPresenter;
  }

  @Nullable
  @Override
  protected QuoteInputModel getModelImpl() {
    return mQuoteInputModel;
  }

  @NonNull @Override public String getName() {
    return NAME;
  }

  @Override public int getVersion() {
    return 0;
  }

  /**
   * Returns the presenter's result, which is always true.
   */
  public boolean hideQuoteInputComponent() {
    return getPresenterImpl().hideQuoteInputComponent();
  }

  /**
   * Passes the runtime context's Android Context, which the presenter needs to render expressions
   * in the quoted text.
   */
  public boolean showQuoteInputComponent(Quote qt, String quoteDisplayName) {
    return getPresenterImpl().showQuoteInputComponent(qt, quoteDisplayName, getRuntimeContext().getContext());
  }
}
