/*
 * Shows up to three association-input suggestions as plain Android rows inside a vertical
 * container built in createView. render switches on the state string and either hides the
 * container or rebuilds its rows from the value object. Each row is a single-line TextView whose
 * matching highlight text gets a styled span, followed by a one-pixel divider. Rows carry their
 * position and the whole value object as view tags, and one shared click listener reads them back
 * to bubble an item-click event. When the config is enabled, showFunctionGuide bubbles a guide
 * event through the UI handler.
 */
package com.taobao.message.uibiz.chat.associateinput.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputState;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MPAssociationInputView extends BaseReactView<MPAssociationInputState> implements IMPAssociationInputView {

    private TextOnClickListener textOnClickListener = new TextOnClickListener();
    private Activity activity;
    private LinearLayout inputsContainer;

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parentView) {
        // activity is set only here and is used by every later row and span builder, so createView
        // must run before render.
        activity = runtimeContext.getContext();
        inputsContainer = new LinearLayout(activity);
        inputsContainer.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputsContainer.setLayoutParams(containerParams);
        inputsContainer.setBackgroundColor(activity.getResources().getColor(R.color.mp_chat_associate_input_container_bg));
        return inputsContainer;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void render(View view, @NonNull MPAssociationInputState state) {
        switch (state.state){
            case "fail":
                inputsContainer.setVisibility(View.GONE);
                dispatch(new BubbleEvent("MPMEventHideAssociationInput"));
                break;
            case "success":
                if(state.mpAssociationInputVO != null && state.mpAssociationInputVO.questions != null
                        && state.mpAssociationInputVO.questions.size() > 0){
                    inputsContainer.setVisibility(View.VISIBLE);
                    showAssociatingInputs(state.mpAssociationInputVO);
                    dispatch(new BubbleEvent("MPMEventShowAssociationInput"));
                } else {
                    // Unlike the fail branch, a success with no questions only hides the container
                    // and bubbles no hide event.
                    inputsContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void showAssociatingInputs(MPAssociationInputVO associationInputVO){
        inputsContainer.setVisibility(View.VISIBLE);
        // Old rows are removed first, so each successful render replaces the list instead of
        // appending to it.
        inputsContainer.removeAllViews();
        int index = 0;
        int padding = DisplayUtil.dip2px(activity, 10);
        int itemPadding = DisplayUtil.dip2px(activity, 15);

        for(MPAssociationInput.Question question : associationInputVO.questions){
            // Questions with empty content are skipped without using up an index, so the tag index
            // counts shown rows. For example, when the first question is skipped, the row for the
            // second question is tagged 0.
            if(TextUtils.isEmpty(question.getContent()))
                continue;
            TextView textView = new TextView(activity);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(activity.getResources().getColor(R.color.mp_chat_associating_input_item_text));
            textView.setText(generateHighlightText(associationInputVO.highlights, question.getContent()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            textView.setPadding(padding,itemPadding,padding,itemPadding);
            textView.setOnClickListener(textOnClickListener);
            // tag keys read back by TextOnClickListener
            textView.setTag(0x12345678, index);
            // Every row is tagged with the same value object, so the click handler gets the full
            // list and uses the index to tell the rows apart.
            textView.setTag(0x12345679, associationInputVO);
            inputsContainer.addView(textView);

            View divider = new View(activity);
            divider.setBackgroundColor(activity.getResources().getColor(R.color.mp_chat_associating_input_item_divider));
            // The divider is 1 pixel high, not 1 dp, and is inset only on the left by the row
            // padding.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dividerParams.leftMargin = padding;
            inputsContainer.addView(divider, dividerParams);
            //最多显示3个
            if(++index == 3){
                break;
            }
        }
    }

    /**
     * Highlights are joined without quoting, so each entry is read as regex syntax; for example,
     * ["a","bc"] becomes a|bc. Every match gets the highlight text style over [start, end).
     * SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a span's start takes the style, but text
     * inserted at its end does not.
     */
    private SpannableString generateHighlightText(List<String> highlights, String originText){
        SpannableString spannableString = new SpannableString(originText);
        StringBuilder patternBuilder = new StringBuilder();
        for(int i = 0; i < highlights.size(); i++){
            if(i < highlights.size() - 1){
                patternBuilder.append(highlights.get(i)).append("|");
            } else {
                patternBuilder.append(highlights.get(i));
            }
        }
        Pattern pattern = Pattern.compile(patternBuilder.toString());
        Matcher matcher = pattern.matcher(originText);
        while(matcher.find()) { // 查找符合pattern的字符串
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style.mp_associating_input_highlight_text_style),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void showFunctionGuide(MPAssociationInputConfig associationInputConfig) {
        // Nothing is sent when the config is disabled. When it is enabled, the event is built now
        // but dispatched later from the UI handler's queue.
        if(associationInputConfig.isEnable()){
            final BubbleEvent event = new BubbleEvent("MPMEventShowAssociationInputGuide");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private class TextOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v instanceof TextView){
                // Both tags were set in showAssociatingInputs, and the index is unboxed from the
                // stored Integer. The event map, sized for its two entries, carries the index and
                // the value object under separate keys.
                int index = (int)v.getTag(0x12345678);
                MPAssociationInputVO associationInputVO = (MPAssociationInputVO) v.getTag(0x12345679);
                final BubbleEvent event = new BubbleEvent("MPMEventAssociationInputItemClick");
                event.data = new HashMap<>(2);
                ((Map<String,Object>)event.data).put("MPMParamAssociationInputItemIndex", index);
                ((Map<String,Object>)event.data).put("MPMParamAssociationInputItemVO", associationInputVO);
                dispatch(event);
            }
        }
    }
}
