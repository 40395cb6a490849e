/*
 * Inflates the quote header layout and renders QuoteInputState into it. State "normal" makes the
 * header visible and fills in the title, text and avatar image, and "empty" hides it with GONE.
 * The child views are looked up once in createView and reused by render and
 * replaceMessageCardView, so both depend on createView having run.
 */
package com.taobao.message.chat.component.quoteinput;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class QuoteInputView extends BaseReactView<QuoteInputState> {
    private String TAG = "QuoteInputView";

    TextView titleV;
    TextView textV;
    ViewGroup containerV;
    TUrlImageView imageView;
    ViewGroup quoteContainer;
    View.OnClickListener onClickListener;

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup viewGroup) {
        // The layout is inflated against the parent for its layout params but not attached to it;
        // attaching is left to the caller of createView.
        View historyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mp_chat_quote_content_view, viewGroup, false);

        titleV = (TextView) historyView.findViewById(R.id.tv_quote_title);
        textV = (TextView) historyView.findViewById(R.id.tv_quote_text);
        containerV = (ViewGroup) historyView.findViewById(R.id.q_container);
        imageView = (TUrlImageView) historyView.findViewById(R.id.tv_quote_head);
        quoteContainer = (ViewGroup) historyView.findViewById(R.id.tv_quote_text_container);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        return historyView;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void render(View view, @NonNull QuoteInputState quoteInputState) {
        String state = quoteInputState.state;
        // State strings other than "normal" and "empty" leave the view exactly as it was.
        switch (state) {
            case "normal":
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "showQuoteContentEvent");
                }
                getView().setVisibility(View.VISIBLE);

                containerV.setOnClickListener(onClickListener);
                titleV.setText(quoteInputState.getQuoteDisplayName());
                textV.setText(quoteInputState.getShowText());
                imageView.setImageUrl(quoteInputState.getHeadUrl());
                break;
            case "empty":
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "hideQuoteContentEvent");
                }

                // GONE rather than INVISIBLE, so the hidden header takes no space above the input.
                getView().setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Removes every child of the text container before adding the card, so the container always
     * holds just this one card.
     */
    public void replaceMessageCardView(View messageCardView) {
        quoteContainer.removeAllViews();
        quoteContainer.addView(messageCardView);
    }
}
