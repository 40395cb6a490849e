/*
 * Renders an ad card message in the message flow. componentWillMount lazily creates a presenter
 * and a MessageViewHelper once. onCreateContentHolder inflates the ad layout into an
 * OfficialMessageViewHolder, and onBindContentHolder fills its type label, title, content text and
 * icon from the OfficialAdCardContent. The presenter is exposed through getPresenterImpl, while
 * getViewImpl returns null. getParentComponent hands back the message flow, and the presenter
 * forwards item range notifications to it.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 公众号广告卡片消息
 */
@ExportComponent(name = OfficialAdCardMessageView.NAME,
        preload = true, register = true)
public class OfficialAdCardMessageView extends BizMessageView<OfficialAdCardContent, OfficialMessageViewHolder>{

    /**
     * Component name registered through ExportComponent and returned by getName.
     */
    public final static String NAME = "component.message.official.ad.card";

    private static final String TAG = "OfficialAdCardMessageView";

    private OfficialAdCardPresenter presenter;
    private MessageViewHelper helper;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The null checks keep one presenter and one helper across repeated mounts. Both must
        // exist before any bind, because onBindContentHolder uses helper without a check.
        if(presenter == null){
            presenter = new OfficialAdCardPresenter(this, getRuntimeContext().getContext());
        }
        if(helper == null){
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    protected OfficialMessageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_msg_item_ad, parent, false);
        return new OfficialMessageViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(final OfficialMessageViewHolder viewHolder, MessageVO<OfficialAdCardContent> messageVO, int position) {
        // A message with no content leaves the holder as it was, with no listeners, tags or text
        // set.
        if(messageVO.content == null){
            return;
        }
        //事件监听注册
        helper.initEventListener(viewHolder.itemView);
        // The bound message is stored on the item view, and the position is stored under a keyed
        // tag, so code holding only the view can recover both.
        viewHolder.itemView.setTag(messageVO);
        viewHolder.view.setTag(R.id.msgcenter_position_id,position);

        TextView tvType = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_ad_type);
        TextView tvTitle = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_title);
        viewHolder.view.findViewById(R.id.official_msg_item_more);
        TextView tvContent = (TextView)viewHolder.view.findViewById(R.id.official_msg_item_content);
        TUrlImageView ivIcon = (TUrlImageView)viewHolder.view.findViewById(R.id.official_msg_item_icon);
        ivIcon.enableSizeInLayoutParams(true);
        ivIcon.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Only debug builds log the loaded URL, the cache flag and the bitmap size; in
                // release builds the listener does nothing but return false.
                if(Env.isDebug()){
                    MessageLog.e(TAG, "消息上屏图片预加载成功！url="+succPhenixEvent.getUrl()+", 是否从内存缓存加载="+succPhenixEvent.isImmediate()
                            +", 宽="+succPhenixEvent.getDrawable().getBitmap().getWidth()+", 高="+succPhenixEvent.getDrawable().getBitmap().getHeight());
                }

                return false;
            }
        });


        // The fields map across as follows: summary goes to the content view, content goes to the
        // title view, and title goes to the type label.
        tvContent.setText(messageVO.content.summary);
        tvTitle.setText(messageVO.content.content);
        tvType.setText(messageVO.content.title);
        // The placeholder and error drawables are set before setImageUrl starts the icon load.
        ivIcon.setPlaceHoldForeground( ivIcon.getContext().getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        ivIcon.setErrorImageResId(R.drawable.alimp_default_avatar);
        ivIcon.setImageUrl(messageVO.content.iconUrl);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // There is no separate view implementation; rendering happens through the content holder
        // methods above.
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
        return 1;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        // Returns the inherited messageFlow field, which the presenter's notifyItemRange calls
        // reach through getParentComponent.
        return messageFlow;
    }
}
