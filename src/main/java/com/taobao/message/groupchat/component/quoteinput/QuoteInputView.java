/*
 * View for the quote header above the chat input. createView inflates the layout and keeps its
 * title, text and container views. render switches on the state string: "empty" hides the header,
 * and "normal" shows it with the quoted sender's name and rendered text. Any other state string
 * leaves the view as it was.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;

public class QuoteInputView extends BaseReactView<QuoteInputState> {

  TextView titleV;
  TextView textV;
  ViewGroup containerV;
  View.OnClickListener onClickListener;
  private String TAG = "QuoteInputView";

  @Override
  protected View createView(@NonNull RuntimeContext runtimeContext,
      @NonNull ViewGroup container) {
    // Inflated with attachToRoot false, so the container's layout parameters apply while the
    // caller decides where the view is attached.
    View inflate =
        LayoutInflater.from(container.getContext()).inflate(R.layout.mp_chat_quote_content_view,
            container, false);
    titleV = (TextView) inflate.findViewById(R.id.tv_quote_title);
    textV = (TextView) inflate.findViewById(R.id.tv_quote_text);
    containerV = (ViewGroup) inflate.findViewById(R.id.q_container);
    onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    };
    return inflate;
  }

  @Override
  public View getView() {

    return super.getView();
  }

  @Override
  protected void render(View rootView, @NonNull QuoteInputState state) {

    switch (state.state) {
      case "empty":
        if (MessageLog.isDebug()) {
          MessageLog.d("quote", "hideQuoteContentEvent");
        }
        getView().setVisibility(View.GONE);
        break;

      case "normal":
        if (MessageLog.isDebug()) {
          MessageLog.d("quote", "showQuoteContentEvent");
        }
        getView().setVisibility(View.VISIBLE);
        containerV.setOnClickListener(onClickListener);
        titleV.setText(state.getQuoteDisplayName());
        // The display name and text come from the state built by
        // QuoteInputPresenter.showQuoteInputComponent.
        textV.setText(state.getShowText());
        break;
    }
  }

}
