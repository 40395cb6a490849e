/*
 * Renders the text function card inside the message flow. onCreateContentHolder inflates the card
 * layout and saves the parent context, then onBindContentHolder fills the layout from the
 * OfficialTextFuncCardContent of each MessageVO. Each section (field list, title, date,
 * description, content, remark, bottom link, action button) is made visible when its item exists
 * and has non-empty text, and set to GONE otherwise. Clicks pass a URL to Nav.a(...).b with the
 * saved context, and long clicks on each clickable part go to the MessageViewHelper's content
 * long-click listener with the whole item view. componentWillMount has to run before binding,
 * because it creates the helper and the presenter.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardListAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.TextCardListItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

@ExportComponent(
        name = OfficialTextFuncCardMessageView.NAME,
        preload = true,
        register = true
)
public class OfficialTextFuncCardMessageView extends BizMessageView<OfficialTextFuncCardContent, OfficialMessageViewHolder> {
    public static final String NAME = "component.message.official.text.func.card";
    private static final String TAG = "OfficialTextFuncCardMessageView";
    private OfficialTextFuncCardPresenter presenter;
    private MessageViewHelper helper;
    /**
     * Context of the list parent, captured in onCreateContentHolder and used by every click
     * listener set during binding.
     */
    private Context mParentContext;

    /**
     * Creates the presenter and the helper on the first mount, and later mounts reuse them. The
     * helper has to exist before onBindContentHolder, whose first step calls it.
     */
    @Override
    public void componentWillMount(@NonNull MessageFlowContract.Props props) {
        super.componentWillMount(props);
        if(presenter == null){
            presenter = new OfficialTextFuncCardPresenter(this,getRuntimeContext().getContext());
        }

        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int type) {
        // Saved here for the click listeners that onBindContentHolder sets later.
        mParentContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_text_func, parent, false);
        return new OfficialMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(OfficialMessageViewHolder viewHolder, final MessageVO<OfficialTextFuncCardContent> messageVO, int i) {
        // The whole bind runs inside one try. If any step throws, for example Color.parseColor
        // given a null or malformed color string, the stack trace is printed and the rest of this
        // bind is skipped.
        try {
            helper.initEventListener(viewHolder.itemView);
            // Stores the message as the item view's tag, so it can be read back from the item
            // view.
            viewHolder.itemView.setTag(messageVO);
            // Card-level URL, captured once here. A click on a field row and a click on the top
            // area both open this same URL.
            final String actionUrl = messageVO.content.actionUrl;
            final ListViewNest lv_des = viewHolder.view.findViewById(R.id.lv_des);
            // Asks the list's parent not to intercept touch events, so the nested list receives
            // them.
            lv_des.getParent().requestDisallowInterceptTouchEvent(true);
            lv_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Nav.a(mParentContext).b(actionUrl);
                }
            });
            lv_des.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // A long press on a row is handled as a long press on the whole item view, the
                    // same as for the top area, the bottom link and the button.
                    return helper.getContentLongClickListener().onLongClick(viewHolder.itemView);
                }
            });
            // The rows are copied into a new list before going to a new TextCardListAdapter. With
            // a null or empty field list, the list view is hidden instead.
            if (null != messageVO.content.fields && messageVO.content.fields.size() > 0) {
                lv_des.setVisibility(View.VISIBLE);
                List<TextCardListItem> list = new ArrayList<>();
                list.addAll(messageVO.content.fields);
                lv_des.setAdapter(new TextCardListAdapter(list));
            }else if(lv_des != null) {
                lv_des.setVisibility(View.GONE);
            }

            // Title, date, description and content follow one pattern: shown with their text and
            // parsed color when the item exists and its value is non-empty, otherwise set to GONE.
            // For example, a title with an empty value is hidden even if its color is set.
            if (null != messageVO.content.title && ! TextUtils.isEmpty(messageVO.content.title.value)) {
                TextView tv_title = viewHolder.view.findViewById(R.id.tv_title);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(messageVO.content.title.value);
                tv_title.setTextColor(Color.parseColor(messageVO.content.title.color));
            } else {
                TextView tv_title = viewHolder.view.findViewById(R.id.tv_title);
                if(tv_title != null) {
                    tv_title.setVisibility(View.GONE);
                }
            }

            if(null != messageVO.content.date && ! TextUtils.isEmpty(messageVO.content.date.value)) {
                TextView tv_desc = viewHolder.view.findViewById(R.id.tv_date);
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(messageVO.content.date.value);
                tv_desc.setTextColor(Color.parseColor(messageVO.content.date.color));
            }else {
                TextView tv_desc = viewHolder.view.findViewById(R.id.tv_date);
                if(tv_desc != null) {
                    tv_desc.setVisibility(View.GONE);
                }
            }

            if(null != messageVO.content.desc && ! TextUtils.isEmpty(messageVO.content.desc.value)) {
                TextView tv_desc = viewHolder.view.findViewById(R.id.tv_desc);
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(messageVO.content.desc.value);
                tv_desc.setTextColor(Color.parseColor(messageVO.content.desc.color));
            } else {
                TextView tv_desc = viewHolder.view.findViewById(R.id.tv_desc);
                if(tv_desc != null) {
                    tv_desc.setVisibility(View.GONE);
                }
            }

            if(null != messageVO.content.content && ! TextUtils.isEmpty(messageVO.content.content.value)) {
                TextView tv_content = viewHolder.view.findViewById(R.id.tv_content);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(messageVO.content.content.value);
                tv_content.setTextColor(Color.parseColor(messageVO.content.content.color));
            } else {
                TextView tv_content = viewHolder.view.findViewById(R.id.tv_content);
                if(tv_content != null) {
                    tv_content.setVisibility(View.GONE);
                }
            }

            // The remark row is shown when its text is non-empty. Its icon is shown only when an
            // icon URL is also given, so a remark with text but no icon shows the text alone.
            if(null != messageVO.content.remark && ! TextUtils.isEmpty(messageVO.content.remark.value)) {
                LinearLayout ll_remark = viewHolder.view.findViewById(R.id.ll_remark);
                ll_remark.setVisibility(View.VISIBLE);
                TUrlImageView tiv_remark = viewHolder.view.findViewById(R.id.tiv_remark);
                tiv_remark.enableSizeInLayoutParams(true);
                if( ! TextUtils.isEmpty(messageVO.content.remark.icon)){
                    tiv_remark.setImageUrl(messageVO.content.remark.icon);
                    tiv_remark.setVisibility(View.VISIBLE);
                } else {
                    tiv_remark.setVisibility(View.GONE);
                }

                TextView tv_remark = viewHolder.view.findViewById(R.id.tv_remark);
                tv_remark.setText(messageVO.content.remark.value);
                tv_remark.setTextColor(Color.parseColor(messageVO.content.remark.color));
            } else {
                LinearLayout ll_remark = viewHolder.view.findViewById(R.id.ll_remark);
                if(null != ll_remark) {
                    ll_remark.setVisibility(View.GONE);
                }
            }

            // The top area gets its listeners on every bind, whichever sections are shown, and
            // opens the card-level actionUrl.
            LinearLayout ll_top = viewHolder.view.findViewById(R.id.ll_top);
            ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(mParentContext).b(actionUrl);
                }
            });
            ll_top.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return helper.getContentLongClickListener().onLongClick(viewHolder.itemView);
                }
            });
            // The bottom link and its divider are shown or hidden together. Its click reads
            // attach.actionUrl from messageVO at click time, unlike the top area, which uses the
            // URL captured at bind time.
            if(null != messageVO.content.attach && ! TextUtils.isEmpty(messageVO.content.attach.value)) {
                LinearLayout ll_bottom = viewHolder.view.findViewById(R.id.ll_bottom);
                View divider = viewHolder.view.findViewById(R.id.divider);
                ll_bottom.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                ll_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(mParentContext).b(messageVO.content.attach.actionUrl);
                    }
                });
                ll_bottom.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return helper.getContentLongClickListener().onLongClick(viewHolder.itemView);
                    }
                });
                TextView tv_attach = viewHolder.view.findViewById(R.id.tv_attach);
                tv_attach.setText(messageVO.content.attach.value);
                tv_attach.setTextColor(Color.parseColor(messageVO.content.attach.color));
            } else {
                LinearLayout ll_bottom = viewHolder.view.findViewById(R.id.ll_bottom);
                if(null != ll_bottom) {
                    ll_bottom.setVisibility(View.GONE);
                }
                View divider = viewHolder.view.findViewById(R.id.divider);
                if(null != divider) {
                    divider.setVisibility(View.GONE);
                }
            }

            // The button takes two colors from its item: color for its text and bgNormalColor for
            // its background.
            if(null != messageVO.content.btn && ! TextUtils.isEmpty(messageVO.content.btn.value)) {
                TextView action_btn = viewHolder.view.findViewById(R.id.action_btn);
                action_btn.setVisibility(View.VISIBLE);
                action_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(mParentContext).b(messageVO.content.btn.actionUrl);
                    }
                });
                action_btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return helper.getContentLongClickListener().onLongClick(viewHolder.itemView);
                    }
                });

                action_btn.setText(messageVO.content.btn.value);
                action_btn.setTextColor(Color.parseColor(messageVO.content.btn.color));

                //设置背景色
                GradientDrawable gradientDrawable = (GradientDrawable) action_btn.getBackground();
                gradientDrawable.setColor(Color.parseColor(messageVO.content.btn.bgNormalColor));
            } else {
                TextView action_btn = viewHolder.view.findViewById(R.id.action_btn);
                if(action_btn != null) {
                    action_btn.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until componentWillMount has created the presenter.
     */
    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }


    /**
     * There is no separate view implementation, so this returns null.
     */
    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    /**
     * Fixed component version, 1.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
