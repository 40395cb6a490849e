/*
 * Renders official-account card messages in the message flow. It picks the title, icon, body text
 * and a secondary line from the card content, and uses a separate branch for logistics cards that
 * carry a waybill number. Views come from a MessageViewRenderPool set up in the constructor, with
 * a fallback to inflating the same layout when the pool returns nothing. componentWillMount must
 * run before binding, because it creates the message service, the presenter that receives it and
 * the helper that binding uses. onCreateContentHolder records the parent's context, which binding
 * later reads for the title colour.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.def;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardPresenter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * 官方消息卡片消息view
 */
@ExportComponent(name = OfficialCompatDefCardMessageView.NAME, preload = true, register = true)
public class OfficialCompatDefCardMessageView extends BizMessageView<OfficialCompatCardContent, OfficialCompatMessageViewHolder> {
    /**
     * Used as the exported component name and as the key under which the layout is registered in
     * and acquired from the render pool.
     */
    public static final String NAME = "component.message.official.compat.def.card";//标识

    private MessageViewHelper helper;

    private static final String TAG = "OfficialCompatDefCardMessageView";

    private OfficialCompatCardPresenter presenter;

    private IMessageServiceFacade messageService;//服务接口

    /**
     * Each instance owns its pool, so the registration and pre-render in the constructor apply
     * only to this view component.
     */
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    private static final String KEY_DATASOURCE_TYPE = "datasourceType";

    /**
     * Set in onCreateContentHolder and read in onBindContentHolder for the title colour, so a
     * holder must be created before any bind reaches the non-logistics branch.
     */
    private Context mParentContext;

    public OfficialCompatDefCardMessageView() {
        // Registration under NAME with the NONE render type comes first, so the preRender call and
        // later acquire calls refer to the same key and the same layout.
        renderPool.register(NAME, MessageViewRenderType.NONE, R.layout.official_msg_item);
        renderPool.preRender(NAME, MessageViewRenderType.NONE, 4);
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Each dependency is created only once, even if mount is called again. The message service
        // is resolved first because the presenter constructor takes it.
        if (messageService == null) {
            // Looks up the data SDK facade for this runtime's identifier and the data source type
            // derived from the runtime parameters, then takes its message service.
            messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam())).getMessageService();
        }
        if (presenter == null) {
            presenter = new OfficialCompatCardPresenter(this, getRuntimeContext().getContext(), messageService);
        }
        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }


    @Override
    protected OfficialCompatMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        mParentContext = parent.getContext();
        MessageLog.e("official", " start OfficialCompatMessageViewHolder");
        // A pooled view has no layout params from this parent, so the else branch gives it full
        // width, wrap-content height and 15dp side margins. A freshly inflated view instead gets
        // its params from the parent through inflate with attachToRoot false.
        View view = renderPool.acquire(NAME, MessageViewRenderType.NONE);
        if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item, parent, false);
        }else{
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // dip2px converts 15dp to pixels for this screen, for example 45px at density 3.0, and
            // the right margin copies the same value.
            layoutParams.leftMargin = DensityUtil.dip2px(parent.getContext(),15);
            layoutParams.rightMargin = layoutParams.leftMargin;
            view.setLayoutParams(layoutParams);
        }
        OfficialCompatMessageViewHolder msgViewHolder = new OfficialCompatMessageViewHolder(view);
        MessageLog.e("official", " end OfficialCompatMessageViewHolder");
        return msgViewHolder;
    }

    /**
     * 把消息数据绑定到ViewHolder
     */
    @Override
    protected void onBindContentHolder(OfficialCompatMessageViewHolder viewHolder, MessageVO<OfficialCompatCardContent> messageVO, int position) {
        // Attaches the helper's event listeners and stores the MessageVO as the item view's tag.
        helper.initEventListener(viewHolder.itemView);
        viewHolder.itemView.setTag(messageVO);

        if (viewHolder == null || messageVO == null) {
            return;
        }
        //显示数据
        if (viewHolder.mNewTimeTextView != null) {

            // When the formatter returns an empty string, the time view is hidden instead of being
            // shown blank.
            String time = TimeUtil.formatTimeForMsgCenterCategory(messageVO.sendTime);
            if (!TextUtils.isEmpty(time)) {
                viewHolder.mNewTimeTextView.setVisibility(View.VISIBLE);
                viewHolder.mNewTimeTextView.setText(time);
            } else {
                viewHolder.mNewTimeTextView.setVisibility(View.GONE);
            }
        }

        // Defaults to CONSIGN and is only reassigned when a logistics card has an actionCode but
        // no actionTitle.
        OfficialCompatDefStateEnum ocdse = OfficialCompatDefStateEnum.CONSIGN;
        OfficialCompatCardContent card_content = messageVO.content;

        // An unread message shows the new-message dot further down.
        boolean isNewMessage = messageVO.readStatus == MessageVO.READ_STATUS_UNREAD;
        boolean isLogist = false;//是否是物流消息
        if (card_content != null) {
            String title = null;//标题
            String mailDesc = null;//物流描述，包括裹单号，商品名称等...
            String content = card_content.text;//内容
            String iconUrl = card_content.picUrl;//图标地址
            String sourceName = card_content.source;//item数字源
            title = card_content.title;

            // Each special field replaces its generic counterpart only when it is non-empty. For
            // example, name replaces title, while an empty name keeps the card title.
            if (!TextUtils.isEmpty(card_content.name)) {//官保消息，特殊消息
                title = card_content.name;
            }
            if (!TextUtils.isEmpty(card_content.logo)) {//官保消息，特殊消息
                iconUrl = card_content.logo;
            }
            if (!TextUtils.isEmpty(card_content.content)) {//官保消息，特殊消息
                content = card_content.content;
            }

            // A non-empty mailNo overrides the choices above: the title becomes actionTitle, the
            // body becomes the card title and the icon becomes picUrl, each only when non-empty.
            if (!TextUtils.isEmpty(card_content.mailNo)) {//物流消息，优先级最高
                isLogist = true;
                mailDesc = card_content.mailNo;
                //title设置为actionTitle，为空时用actionCode对应的文字
                title = card_content.actionTitle;
                if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(card_content.actionCode)){
                    try{
                        // valueOf throws IllegalArgumentException when actionCode matches no
                        // constant. In debug builds the exception is rethrown. In release builds
                        // it is swallowed and the title stays as the empty actionTitle.
                        ocdse = OfficialCompatDefStateEnum.valueOf(card_content.actionCode);
                        title = ocdse.getText();
                    }catch (Throwable e){
                        if(Env.isDebug()){
                            throw e;
                        }
                    }
                }
                if (!TextUtils.isEmpty(card_content.title)) {// 物流消息，特殊消息
                    content = card_content.title;
                }

                if (!TextUtils.isEmpty(card_content.picUrl)) {// 物流消息，特殊消息
                    iconUrl = card_content.picUrl;
                }
            }
            // The placeholder foreground shows while the icon loads, and the error resource is
            // used if the load fails.
            viewHolder.mIconView.setPlaceHoldForeground(viewHolder.mIconView.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            viewHolder.mIconView.setErrorImageResId(R.drawable.defalut_tao);
            viewHolder.mIconView.setImageUrl(iconUrl);
            viewHolder.mIconView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // The success listener only logs URL, memory-cache hit and bitmap size in
                    // debug builds.
                    if (Env.isDebug()) {
                        MessageLog.e(TAG, "消息上屏图片预加载成功！url=" + succPhenixEvent.getUrl() + ", 是否从内存缓存加载=" + succPhenixEvent.isImmediate() + ", 宽=" + succPhenixEvent.getDrawable().getBitmap().getWidth() + ", 高=" + succPhenixEvent.getDrawable().getBitmap().getHeight());
                    }
                    return false;
                }
            });
            viewHolder.mNewMsgDot.setVisibility(isNewMessage?View.VISIBLE:View.GONE);
            viewHolder.mTitleView.setText(title);
            viewHolder.mContentView.setText(content);
            // The secondary line shows "运单编号: " plus the waybill number for logistics cards, or
            // the source name otherwise. The content gets 3 lines when that line is hidden and 2
            // when it is shown.
            if (isLogist) {
                if (TextUtils.isEmpty(mailDesc)) {
                    viewHolder.mMailNum.setVisibility(View.GONE);
                    viewHolder.mContentView.setMaxLines(3);
                } else {
                    viewHolder.mMailNum.setVisibility(View.VISIBLE);
                    viewHolder.mMailNum.setText("运单编号: " + mailDesc);
                    viewHolder.mContentView.setMaxLines(2);
                }
            } else {
                if (TextUtils.isEmpty(sourceName)) {
                    viewHolder.mMailNum.setVisibility(View.GONE);
                    viewHolder.mContentView.setMaxLines(3);
                } else {
                    viewHolder.mMailNum.setVisibility(View.VISIBLE);
                    viewHolder.mMailNum.setText(sourceName);
                    viewHolder.mContentView.setMaxLines(2);
                }
                // Only non-logistics cards have their title colour set here, from the context
                // saved when the holder was created.
                viewHolder.mTitleView.setTextColor(mParentContext.getResources().getColor(R.color.chat_text));
            }
        }
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation is supplied; only the presenter created in
        // componentWillMount is returned below.
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        // messageFlow is the inherited parent reference returned to callers as the owning message
        // flow.
        return messageFlow;
    }

}
