package com.taobao.message.chat.message.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.message.uikit.util.DisplayUtil;

@ExportComponent(
        name = AudioMessageView.NAME,
        register = true,
        preload = true
)
public class AudioMessageView extends BizMessageView<Audio, AudioMessageView.AudioViewHolder> {
    private static final String TAG = "AudioMessageView";

    public static final String NAME = "component.message.flowItem.audio";

    private MessageViewHelper helper;
    private final int maxWidth; //当前最大气泡宽度

    private final int LAYOUT_FULLSCREEN_WIDTH;
    private AudioMessagePresenter audioMessagePresenter;
    private AudioMessageViewModel audioMessageModel;
    private SystemMediaPlayer mediaPlayer;

    public AudioMessageView() {
        super();
        setMarkReadAuto(false);
        LAYOUT_FULLSCREEN_WIDTH = Env.getApplication().getResources().getDisplayMetrics().widthPixels;
        maxWidth = (int)( LAYOUT_FULLSCREEN_WIDTH * 1f / 750 * 546) ;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        if(audioMessageModel == null) {
            MessageFlowContract.Interface messageFlow = (MessageFlowContract.Interface)getParent();
            audioMessageModel = new AudioMessageViewModel(messageFlow);
        }
        if(audioMessagePresenter == null) {
            mediaPlayer = new SystemMediaPlayer(getRuntimeContext().getContext());
            audioMessagePresenter = new AudioMessagePresenter(this, audioMessageModel, mediaPlayer);
            audioMessagePresenter.setProps(props, getRuntimeContext());
        }

        if(helper== null){
            helper = new MessageViewHelper(this);
        }
        super.componentWillMount(props);
    }

    @Override
    protected AudioViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        ViewGroup rootView;
        if(viewType == mLeftLayoutType){
            rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_audio_left, parent, false);
        }else{
            rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_audio_right, parent, false);
        }
        return new AudioViewHolder(rootView);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onBindContentHolder(AudioViewHolder holder, MessageVO<Audio> msg, int position) {

        holder.itemView.setTag(msg);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);

        inflateAudioText(holder, msg);

        String text = String.format(holder.itemView.getResources().getString(R.string.mp_chat_audio_duration), msg.content.duration);
        holder.playTime.setText(text);

        if(holder.animationView != null){
            if((msg.content.isPlaying && msg.content.duration > 0) || audioMessagePresenter.checkAudioIsPlaying(msg)){
                holder.animationIv.setVisibility(View.GONE);
                holder.animationView.setVisibility(View.VISIBLE);
                holder.animationView.startFlipping();
            }else{
                holder.animationIv.setVisibility(View.VISIBLE);
                holder.animationView.setVisibility(View.GONE);
                holder.animationView.stopFlipping();
            }
        }

        handleBubbleWidth(holder, msg);

        helper.initEventListener(holder.itemView);
    }

    @Override
    public void componentWillUnmount(){
        super.componentWillUnmount();
        if(ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "audioMessageDestory", 10000L)) {
            mediaPlayer.destory();
        }
    }

    private void handleBubbleWidth(AudioViewHolder holder, MessageVO<Audio> msg) {
        View bubble = holder.itemView.findViewById(R.id.rl_content_audio);

        ViewGroup.LayoutParams layoutParams = bubble.getLayoutParams();
        Context context = holder.itemView.getContext();
        int defaultWidth = DisplayUtil.dip2px(context, 83f);

        // bubble grows 10dp per second beyond the first, truncated to whole dp
        float r = (int) (83 + (msg.content.duration  - 1) * 10d);
        int realWidth = defaultWidth;
        if (DisplayUtil.dip2px(context,r) > realWidth) {
            realWidth = DisplayUtil.dip2px(context, r);
        }
        if(realWidth > maxWidth){
            realWidth = maxWidth;
        }

        layoutParams.width = realWidth;
        bubble.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    static class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView playTime;
        ViewFlipper animationView;
        View animationIv;
        TextView audioTextTv;
        View audioTextStub;
        View itemView;


        AudioViewHolder(View root) {
            super(root);
            itemView = root;
            animationIv = root.findViewById(R.id.audio_animation_ic);
            animationView = (ViewFlipper) root.findViewById(R.id.chat_audio_animation);
            playTime = (TextView)root.findViewById(R.id.tv_playtime);
            audioTextStub = root.findViewById(R.id.audio_text_stub);
        }
    }

    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return audioMessagePresenter;
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return messageVO == null ? false : messageVO.content instanceof  Audio;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    protected BizMessageViewModel getModelImpl() {
        return audioMessageModel;
    }

    private void inflateAudioText(AudioViewHolder holder, MessageVO<Audio> msg) {
        if(holder.audioTextStub != null) {

            if(msg.content.showText && !TextUtils.isEmpty(msg.content.audioText)) {
                if(holder.audioTextStub.getParent() != null) {
                    holder.audioTextTv = (TextView) ((ViewStub)holder.audioTextStub).inflate().findViewById(R.id.audio_text);
                }
                holder.audioTextTv.setText(msg.content.audioText);
                holder.audioTextStub.setVisibility(View.VISIBLE);
            } else {
                holder.audioTextStub.setVisibility(View.GONE);
            }
        }
    }
}
