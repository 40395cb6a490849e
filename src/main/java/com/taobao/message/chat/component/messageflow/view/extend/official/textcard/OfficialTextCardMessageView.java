/*
 * Renders a text card message: a title, date, description, a nested list of name/value fields, a
 * remark and a footer with an icon and text. The card shows only when its title has text;
 * otherwise the whole content view is hidden and nothing else is bound. Each styled text carries
 * its own colour string, which is applied with Color.parseColor. The presenter handles
 * bubble-click events for this content type. Taps on a field row are handled here by a listener
 * that passes the card's actionUrl to Nav, using the parent context captured when the holder was
 * created.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.view.ListViewNest;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

@ExportComponent(preload = true, register = true, name = OfficialTextCardMessageView.NAME)
public class OfficialTextCardMessageView extends BizMessageView<OffiicialTextCardContent, OfficialMessageViewHolder> {
    public static final String NAME = "component.message.official.text.card";
    private static final String TAG = "OfficialTextCardMessageView";
    private OfficialTextCardPresenter presenter;

    private String actionUrl;
    /**
     * Set in onCreateContentHolder and read by the field-row click listeners, so a holder must be
     * created before a row is tapped; each new holder overwrites it.
     */
    private Context mParentContext;
    private MessageViewHelper helper;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if (presenter == null) {
            presenter = new OfficialTextCardPresenter(this,getRuntimeContext().getContext());
        }
        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        mParentContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_text, parent, false);
        return new OfficialMessageViewHolder(view);
    }

    /**
     * @desc 给某视图绑定数据
     */
    @Override
    protected void onBindContentHolder(OfficialMessageViewHolder holder, MessageVO<OffiicialTextCardContent> message, int position) {
        // Listeners and the tag are reset on each bind because the holder may be reused for
        // another message.
        helper.initEventListener(holder.itemView);
        holder.itemView.setTag(message);
        // A null title or an empty title value hides holder.view and skips all the other binding
        // below.
        if (message.content.title != null && !TextUtils.isEmpty(message.content.title.value)) {
            // VISIBLE is set again because a recycled holder may have been hidden by an earlier
            // message.
            holder.view.setVisibility(View.VISIBLE);
            actionUrl = message.content.actionUrl;
            if (message.content.title != null) {
                TextView tv_title = (TextView) holder.view.findViewById(R.id.tv_title);
                tv_title.setText(message.content.title.value);
                tv_title.setTextColor(Color.parseColor(message.content.title.color));
            }

            // A missing date, desc or remark clears its text to the empty string instead of hiding
            // the view; the text colour stays as it was last set.
            if (message.content.date != null) {
                TextView tv_date = (TextView) holder.view.findViewById(R.id.tv_date);
                tv_date.setText(message.content.date.value);
                tv_date.setTextColor(Color.parseColor(message.content.date.color));
            } else {
                ((TextView) holder.view.findViewById(R.id.tv_date)).setText("");
            }

            if (message.content.desc != null) {
                TextView tv_desc = (TextView) holder.view.findViewById(R.id.tv_desc);
                tv_desc.setText(message.content.desc.value);
                tv_desc.setTextColor(Color.parseColor(message.content.desc.color));
            } else {
                ((TextView) holder.view.findViewById(R.id.tv_desc)).setText("");
            }

            ListViewNest lv_des = (ListViewNest) holder.view.findViewById(R.id.lv_des);
            // Asks the list's parent and its ancestors not to intercept touch events, so touches
            // reach the nested list.
            lv_des.getParent().requestDisallowInterceptTouchEvent(true);
            // The URL is copied into a final local so the anonymous listener captures this
            // message's URL. Each bind replaces the listener with a new one.
            final String cardActionUrl = message.content.actionUrl;
            lv_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Nav.a(mParentContext).b(cardActionUrl);
                }
            });

            // With no fields, the list's adapter is cleared.
            if (message.content.fields != null && message.content.fields.size() > 0) {
                // The fields are copied into a new list, so the adapter does not hold the
                // content's own list instance.
                List<TextCardListItem> list = new ArrayList<>();
                list.addAll(message.content.fields);
                TextCardListAdapter adapter = new TextCardListAdapter(list);
                lv_des.setAdapter(adapter);
            } else {
                lv_des.setAdapter(null);
            }

            if (message.content.remark != null) {
                TextView tv_remark = (TextView) holder.view.findViewById(R.id.tv_remark);
                tv_remark.setText(message.content.remark.value);
                tv_remark.setTextColor(Color.parseColor(message.content.remark.color));
            } else {
                ((TextView) holder.view.findViewById(R.id.tv_remark)).setText("");
            }

            TUrlImageView imageView = (TUrlImageView) holder.view.findViewById(R.id.tiv_foot_icon);
            // These image settings are applied again on every bind, not only once per holder.
            imageView.enableSizeInLayoutParams(true);
            imageView.setAutoRelease(false);
            imageView.setEnableLayoutOptimize(true);
            // An empty footIcon hides the icon; otherwise the URL is set before the icon is made
            // visible.
            if (TextUtils.isEmpty(message.content.footIcon)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageUrl(message.content.footIcon);
                imageView.setVisibility(View.VISIBLE);
            }

            TextView tv_foot_text = (TextView) holder.view.findViewById(R.id.tv_foot_text);
            // The text is set even when empty. The bottom row's visibility depends only on
            // footText, not on footIcon.
            tv_foot_text.setText(message.content.footText);
            LinearLayout ll_bottom = (LinearLayout) holder.view.findViewById(R.id.ll_bottom);
            if (TextUtils.isEmpty(message.content.footText)) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            holder.view.setVisibility(View.GONE);
        }
    }

    @Override
    protected @Nullable
    BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    protected @Nullable
    BaseReactView<BaseState> getViewImpl() {
        // There is no separate view implementation; rendering happens in onBindContentHolder.
        return null;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public @NonNull
    String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
