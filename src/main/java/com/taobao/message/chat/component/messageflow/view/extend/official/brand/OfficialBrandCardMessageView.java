/*
 * Renders a brand card message. The card has a large image, an avatar, a title with an optional
 * rounded level badge, body text, an optional list of recommended items and an optional bottom bar
 * with a logo and a name. componentWillMount lazily creates the presenter and the helper,
 * onCreateContentHolder inflates the layout and records the parent context, and
 * onBindContentHolder fills the inner view holder from OfficialBrandCardContent. renderTitle and
 * the list adapter later read that recorded context, so a holder must be created before any bind.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter.OfficialFeedMsgListAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectBackgroundSpan;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号品牌多图消息
 */
@ExportComponent(name = OfficialBrandCardMessageView.NAME,
        preload = true, register = true)
public class OfficialBrandCardMessageView extends BizMessageView<OfficialBrandCardContent, OfficialBrandCardMessageView.OfficialBrandMessageViewHolder>{

    public final static String NAME = "component.message.official.brand.card";
    private static final String TAG = "OfficialBrandCardMessageView";

    private OfficialBrandCardPresenter presenter;
    private MessageViewHelper helper;
    /**
     * Holds the context of the last parent passed to onCreateContentHolder. Each new holder
     * overwrites it, and binding reads it.
     */
    private Context mParentContext;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The presenter and helper are created once and kept across mounts. The helper must exist
        // before any bind, since onBindContentHolder uses it without a check.
        if(presenter == null){
            presenter = new OfficialBrandCardPresenter(this, getRuntimeContext().getContext());
        }
        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialBrandMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The context is recorded here so that renderTitle's span and the list adapter have a
        // context at bind time.
        mParentContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_brand_card, parent, false);
        return new OfficialBrandMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final OfficialBrandMessageViewHolder viewHolder, MessageVO<OfficialBrandCardContent> messageVO, int position) {
        //事件监听注册
        helper.initEventListener(viewHolder.itemView);
        // The message is stored on the item view so code holding only the view can recover it.
        // content is dereferenced without a null check, so every bound message must carry content.
        viewHolder.itemView.setTag(messageVO);

        // Both URLs are handed to UiUtils first; the placeholder and error drawables below are set
        // afterwards.
        UiUtils.setImageUrl(viewHolder.imageUrl, messageVO.content.imageUrl);
        UiUtils.setImageUrl(viewHolder.avatar, messageVO.content.avatarUrl);

        //placeholder
        viewHolder.imageUrl.setPlaceHoldForeground(viewHolder.imageUrl.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        viewHolder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);
        viewHolder.avatar.setPlaceHoldForeground(viewHolder.avatar.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        viewHolder.avatar.setErrorImageResId(R.drawable.alimp_default_avatar);

        //title带背景
        renderTitle(viewHolder.title, messageVO.content.title, messageVO.content.level);
        viewHolder.content.setText(messageVO.content.content);

        //list
        if(messageVO.content.recommand == null || messageVO.content.recommand.size() <= 0){
            // A null or empty recommand list hides the list view. Because both branches set the
            // visibility, a recycled holder never keeps the state left by its previous message.
            viewHolder.listView.setVisibility(View.GONE);
        }else{
            viewHolder.listView.setVisibility(View.VISIBLE);

            // Each recommended entry is copied into the adapter's item type, keeping list order:
            // imageUrl becomes pic, title becomes text and actionUrl becomes url.
            List<OfficialFeedDataObject> datas = new ArrayList<>();
            for(OfficialFeedRecommandDataObject feed : messageVO.content.recommand){
                OfficialFeedDataObject dataObject = new OfficialFeedDataObject();
                dataObject.pic  = feed.imageUrl;
                dataObject.text = feed.title;
                dataObject.url = feed.actionUrl;
                datas.add(dataObject);
            }

            // A fresh adapter is built on every bind from the recorded parent context, this view
            // and the message.
            OfficialFeedMsgListAdapter adapter = new OfficialFeedMsgListAdapter(mParentContext, R.layout.official_brand_sub_item, datas, this, messageVO);
            viewHolder.listView.setAdapter(adapter);
            // This is called after setAdapter, so it works on the rows just supplied.
            DisplayUtil.setListViewHeightBasedOnChildren(viewHolder.listView);
        }

        //bottom
        if(messageVO.content.bottom == null || TextUtils.isEmpty(messageVO.content.bottom.name)){
            // The bottom bar shows only when bottom exists and has a non-empty name; otherwise it
            // is hidden, which again resets any recycled state.
            viewHolder.bottomLayout.setVisibility(View.GONE);
        }else{
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            // The default avatar drawable is passed for both extra image arguments.
            UiUtils.setImageUrl(viewHolder.bottomIcon, messageVO.content.bottom.logo, R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            viewHolder.bottomDesc.setText(messageVO.content.bottom.name);
        }
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        // Null until componentWillMount has run.
        return presenter;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Reports version 0, whereas the ad card reports 1.
        return 0;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    /**
     * Looks up every child view once per holder, so binding only has to set data. As an inner
     * class, it holds a reference to the enclosing view.
     */
    class OfficialBrandMessageViewHolder extends RecyclerView.ViewHolder{

        public TUrlImageView imageUrl;
        public TUrlImageView avatar;
        public TextView title;
        public TextView content;
        public ListView listView;
        public View bottomLayout;
        public TUrlImageView bottomIcon;
        public TextView bottomDesc;

        public OfficialBrandMessageViewHolder(View view){
            super(view);
            imageUrl = (TUrlImageView)view.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            if(imageUrl.getLayoutParams() != null){
                // The main image width becomes the screen width minus the card margin dimension.
                // For example, a 1080 px screen with a 48 px margin gives 1032 px. This step is
                // skipped when the view has no layout params yet.
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth()
                        - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }

            avatar = (TUrlImageView)view.findViewById(R.id.official_msg_item_avatar);
            title = (TextView)view.findViewById(R.id.official_msg_item_title);
            content = (TextView)view.findViewById(R.id.official_msg_item_content);
            listView = (ListView)view.findViewById(R.id.official_msg_item_listview);
            bottomLayout = view.findViewById(R.id.official_msg_item_bottom_layout);
            bottomIcon = (TUrlImageView)view.findViewById(R.id.official_msg_item_bottom_icon);
            bottomDesc = (TextView)view.findViewById(R.id.official_msg_item_bottom_text);
        }
    }

    //带背景色的title文本
    private void renderTitle(TextView textView, String title, String subffix){
        // With no level text, the plain title is shown. Otherwise the level becomes a rounded
        // badge placed ahead of the title.
        if(TextUtils.isEmpty(subffix)){
            textView.setText(title);
        }else{
            RoundRectBackgroundSpan roundRectBackgroundSpan = new RoundRectBackgroundSpan(mParentContext);
            // The badge colours are ARGB strings. The corner radius and text size are 13 dp
            // converted to pixels, while the left padding is passed as a raw 3.
            roundRectBackgroundSpan.setBackgroundColor(Color.parseColor("#b2ffffff"));
            roundRectBackgroundSpan.setCornerRadius(DisplayUtil.dip2px(13));
            roundRectBackgroundSpan.setPaddingLeft(3);
            roundRectBackgroundSpan.setTextColor(Color.parseColor("#333333"));
            roundRectBackgroundSpan.setTextSize(DisplayUtil.dip2px(13));

            // Two spaces separate the badge from the title, and the span covers only the level
            // characters. For example, level "VIP" and title "New" give "VIP  New", with the span
            // over indices 0 to 3. The span is exclusive at both ends, so text inserted at either
            // edge is not absorbed.
            SpannableString spannableString = new SpannableString(subffix+"  "+title);
            spannableString.setSpan(roundRectBackgroundSpan, 0, subffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }
}
