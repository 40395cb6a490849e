/*
 * Packages the quote header as a container component built from a view, a presenter and an empty
 * model. QuoteFeature calls showQuoteInputComponent and hideQuoteInputComponent on it, and both
 * delegate to the presenter, which produces the state that the view renders.
 */
package com.taobao.message.chat.component.quoteinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

public class QuoteInputComponent extends BaseComponent<Object, QuoteInputState, QuoteInputView, QuoteInputPresenter, QuoteInputModel> {

    public static final String TAG = "QuoteInputComponent";

    public final static String NAME = "QuoteInputComponent";


    private QuoteInputView mMPQuoteInputView;
    private QuoteInputModel mQuoteInputModel;
    private QuoteInputPresenter mMPQuoteInputPresenter;

    /**
     * Builds the view, model and presenter before calling super, so the get*Impl accessors already
     * return them when the base mount runs.
     */
    @Override
    public void componentWillMount(Object props) {
        mMPQuoteInputView = new QuoteInputView();
        mQuoteInputModel = new QuoteInputModel();
        mMPQuoteInputPresenter = new QuoteInputPresenter();
        super.componentWillMount(props);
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

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    public boolean hideQuoteInputComponent() {
        return getPresenterImpl().hideQuoteInputComponent();
    }

    /**
     * Replaces the contents of the view's text container, so it needs the view to have been
     * created first.
     */
    public void replaceMessageCardView(View messageCardView) {
        getViewImpl().replaceMessageCardView(messageCardView);
    }

    /**
     * Passes the runtime Context along because the presenter needs it to turn expression codes
     * into the displayed text.
     */
    public boolean showQuoteInputComponent(Quote quote, String quoteDisplayName, String header) {
        return getPresenterImpl().showQuoteInputComponent(quote, quoteDisplayName, header,getRuntimeContext().getContext());
    }

    /**
     * Returns false when there is no presenter yet, as well as when no quote is showing.
     */
    public boolean isQuoteActive() {
        return getPresenterImpl() != null && getPresenterImpl().isQuoteActive();
    }
}
