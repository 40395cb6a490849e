/*
 * Drives voice message playback in the message flow. Bubble click events on audio items start or
 * stop one clip at a time on mAudioPlayer. The playing item is marked both on its Audio content
 * and by message id in playingSet, and its row is redrawn. setProps wires the page-stop
 * subscription and the earphone mode, and the first start seeds the model and the AudioPlayList
 * from the parent component. Completion callbacks chain to the next play-list entry when auto play
 * is enabled, and the list insert, remove and change callbacks keep the play list and the download
 * cache in step.
 */
package com.taobao.message.chat.message.audio;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.MessageViewConfigManager;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.audio.AudioPlayer;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description : 语音Item Presenter,语音播放逻辑
 */
public class AudioMessagePresenter extends BaseReactPresenter<BaseState> implements IAudioMessagePresenter, OnAudioPlayListener {
    private static final String TAG = "AudioMessagePresenter";
    /**
     * The item currently playing and its adapter position, or null when nothing plays. playAudio
     * reads the position from here, not from its argument, so this must be set before playAudio
     * runs.
     */
    private Pair<MessageVO<Audio>, Integer> playingAudioVO;
    private IMessageViewModel audioMessageModel;
    private IMessageView audioMessageView;
    private Context context;
    private IMessageViewConfigService configService;
    private String identifierType = "";
    private String entityType;
    /**
     * Page lifecycle subscription from setProps. It is disposed on the first PAGE_STOP, so later
     * lifecycle events are not seen.
     */
    private Disposable disposable;
    /**
     * Created once and reused, so UIHandler.removeCallbacks can cancel an earlier pending
     * completion timer.
     */
    private Runnable runnable;
    /**
     * Makes start seed its lists only on the first call.
     */
    private boolean isFirst = true;
    /**
     * Models compared against Build.MODEL, ignoring case, and only on devices whose manufacturer
     * and brand are both vivo.
     */
    private final String[] specialDevice = new String[]{"vivo Xplay5A"};
    private AudioPlayList audioPlayList = new AudioPlayList();
    private String identifier;

    private AudioPlayer mAudioPlayer;

    /**
     * messageId set
     */
    private Set<String> playingSet;

    /**
     * Registering as the model's view event handler is what routes bubble events to handleEvent.
     */
    public AudioMessagePresenter(IMessageView audioMessageView,
                          IMessageViewModel audioMessageModel, SystemMediaPlayer audioPlayer) {
        this.audioMessageView = audioMessageView;
        this.audioMessageModel = audioMessageModel;
        this.audioMessageModel.setViewEventHandler(this);

        mAudioPlayer = audioPlayer;

        playingSet = new HashSet<>(1);
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only a bubble-click event whose MessageVO content is an Audio is consumed. Every other
        // event returns false and stays unhandled.
        if ("MPMMIEventBubbleClicked".equals(event.name)) {
            Object o = event.data.get("MPMMLMessageVO");
            int position = (Integer) event.data.get("MPMMLMessagePosition");
            if (o instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) o;
                if (messageVO.content instanceof Audio) {
                    return onContentClick(messageVO,position);
                }
            }
        }
        return false;
    }

    public void setProps(MessageFlowContract.Props props, OpenContext openContext) {
        this.context = openContext.getContext();
        identifier = openContext.getIdentifier();
        identifierType = ChatConstants.getDataSourceType(openContext.getParam());
        entityType = props.getEntityType();
        audioMessageModel.setDataSource(identifierType);
        audioMessageModel.setIdentifier(openContext.getIdentifier());

        // On PAGE_STOP, playback stops and this subscription is disposed. Stream errors are only
        // logged.
        disposable = openContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) {
                handlePageLifecycleEvent(pageLifecycle);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });

        // Play mode 1 turns the earphone on and any other value turns it off. With no config
        // service, the player keeps its current mode. The cast holds because the constructor only
        // accepts a SystemMediaPlayer.
        configService = MessageViewConfigManager.getInstance().getConfig(identifier, identifierType);
        if (null != configService){
            AudioPlayer audioPlayer = mAudioPlayer;
            if (configService.getAudioPlayMode() == 1) {//默认听筒模式
                ((SystemMediaPlayer)audioPlayer).setEarphoneOn(true);
            }else {
                ((SystemMediaPlayer)audioPlayer).setEarphoneOn(false);
            }
        }
    }

    private void handlePageLifecycleEvent(PageLifecycle pageLifecycle) {
        switch (pageLifecycle) {
            case PAGE_STOP:
                stopPlay();
                if (disposable != null) {
                    disposable.dispose();
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param messageVO
     * @param position
     * @return true:event已消费 false:事件未消费
     */
    private boolean onContentClick(MessageVO messageVO, int position) {
        // Set on every click, so that completion and cancel callbacks reach this presenter.
        mAudioPlayer.setOnAudioPlayListener(this);
        // The comparison is by reference, so tapping the item that is already playing stops it and
        // starts nothing.
        if (playingAudioVO != null && messageVO == playingAudioVO.first){//点击item的播放音频
            stopPlay();
            return true;
        }

        if (playingAudioVO != null) {//停止上一音频
            stopPlay();
        }
        playingAudioVO = new Pair<>(messageVO, position);
        markPlaying(playingAudioVO.first);
        // A null payload asks for a full rebind of the row. playAudio then sends a second,
        // narrower update.
        notifyItemRangeChanged(playingAudioVO.second, 1, null);

        //播放
        playAudio(playingAudioVO.first);
        return true;
    }

    /**
     * The player is only stopped, and the row only redrawn, when the current content is flagged as
     * playing. The pair is cleared in every case.
     */
    public void stopPlay() {
        if (playingAudioVO != null && playingAudioVO.first != null && playingAudioVO.first.content.isPlaying) {
            mAudioPlayer.stop();
            markStopPlaying(playingAudioVO.first);
            notifyItemRangeChanged(playingAudioVO.second, 1, null);
        }
        playingAudioVO = null;
    }

    private void playAudio(MessageVO<Audio> audioVO) {
        if (audioVO == null) {
            return;
        }
        //消息已读上报
        audioMessageModel.markReadRemote(audioVO);
        // 音频播放优先使用本地缓存数据. 网络url为基础.
        String url = audioVO.content.url;
        String localFilePath = audioVO.content.localPath;
        // Sources are tried in order: content.localPath, then the resource cache keyed by
        // conversation code, "audio" and url, and then url itself when it is not a network url.
        // For example, an empty localPath, a cache miss and a network url leave localFilePath
        // null, so the url is streamed.
        if (TextUtils.isEmpty(localFilePath)) {
            localFilePath = ResourceCacheHelper.getInstance().get(((Message)audioVO.originMessage).getConversationCode(),
                    "audio", url);
        }
        if (TextUtils.isEmpty(localFilePath) && !URLUtil.isNetUrl(url)) {// 没有缓存路径并且url不是网络连接,就当成本地地址使用
            localFilePath = url;
        }
        if (Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "playAudio query cache[" + url + "]: " + localFilePath);
        }
        if (localFilePath != null) {
            File file = new File(localFilePath);
            if (!file.exists() || file.length() <= 0){// 本地文件不存在或没有东西,播放在线数据.
                mAudioPlayer.play(url);
            }else {
                mAudioPlayer.play(localFilePath);
            }
        }else {
            mAudioPlayer.play(url);
        }

        //更改语音播放状态
        List list = new ArrayList(1);
        //仅仅更新audio状态,尽可能减少刷新面积
        list.add(Integer.valueOf(2));
        notifyItemRangeChanged(playingAudioVO.second, 1, list);
        //不在可见范围内时滚动到播放位置
        if (playingAudioVO.second < audioMessageView.getParentComponent().getFirstVisiblePosition()
                || playingAudioVO.second > audioMessageView.getParentComponent().getLastVisiblePosition()) {
            audioMessageView.getParentComponent().smoothScrollToPosition(playingAudioVO.second);
        }

        // On the listed devices a timer calls onComplete after the clip's duration, alongside the
        // player's own callback.
        if (isSpecialDevice()) {
            startPlayMonitor(audioVO.content.duration);
        }
    }

    @Override
    public void start() {
        if (isFirst) {
            isFirst = false;
            audioMessageModel.setMessageVOList(audioMessageView.getParentComponent().getMessageVOList());
            List<MessageVO> messageVOList = audioMessageView.getParentComponent().getMessageVOList();
            downloadAudioFile(messageVOList);
            audioPlayList.addFirst(messageVOList);
        }
    }

    @Override
    public void onComplete() {
        // Called both by the player and by the special-device timer. It does nothing once playback
        // has been cleared.
        if (playingAudioVO == null) {
            return;
        }

        markStopPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second, 1, null);

        //如果配置项中无开启自动播放，也不播放下一条
        if (configService != null && !configService.enableAudioAutoPlay()) {
            playingAudioVO = null;
            return;
        }

        // next is looked up before the finished item leaves the play list, so it is found relative
        // to that item.
        MessageVO next = audioPlayList.next(playingAudioVO.first);
        //把它从P列表去掉
        audioPlayList.remove(playingAudioVO.first);

        if (next == null) {
            //已播放到底,更新状态结束
            playingAudioVO = null;
            return;
        }

        // In this case playingAudioVO keeps pointing at the finished item, whose isPlaying is
        // already false, so a later stopPlay only clears it.
        if (audioMessageView.getParentComponent().getMessageVOList().indexOf(next) == -1) {//不在消息列表中，不播放

            return;
        }

        // The position is looked up again here, because inserts or removals may have shifted the
        // items since playback began.
        playingAudioVO = Pair.create(next, audioMessageView.getParentComponent().getMessageVOList().indexOf(next));
        markPlaying(playingAudioVO.first);
        notifyItemRangeChanged(playingAudioVO.second, 1, null);
        playAudio(next);
    }

    @Override
    public void onSpeakerChanged(int sourceType) {

    }

    @Override
    public void onCancel() {
        stopPlay();
    }

    @Override
    public void onItemRangeInserted(List<MessageVO> messageVOList, int positionStart, int itemCount) {
        downloadAudioFile(messageVOList);
        //插入位置在P列表首条之前则加在前部，超过最后一条则加在后部。
        List<MessageVO> copyInertVOList = new ArrayList<>(messageVOList);
        MessageVO f = audioPlayList.getFirst();
        if (positionStart < audioMessageView.getParentComponent().getMessageVOList().indexOf(f)) {
            audioPlayList.addFirst(copyInertVOList);
        }
        MessageVO l =  audioPlayList.getLast();
        if (positionStart + itemCount > audioMessageView.getParentComponent().getMessageVOList().indexOf(l)) {
            audioPlayList.addLast(copyInertVOList);
        }
    }

    @Override
    public void onItemRangeRemoved(List<MessageVO> messageVOList, int positionStart, int itemCount) {
        // The removed items are copied before they are iterated and dropped from the play list.
        List<MessageVO> removeVOList = new ArrayList<>(messageVOList);
        for (MessageVO v : removeVOList) {
            audioPlayList.remove(v);
        }
    }

    @Override
    public void onItemRangeChanged(List<MessageVO> messageVOList, int positionStart, int itemCount) {
        downloadAudioFile(messageVOList);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payLoad) {
        audioMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payLoad);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        audioMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * The answer is by message id, so it holds for any MessageVO instance of the playing message.
     * A message without an id is never reported as playing.
     */
    public boolean checkAudioIsPlaying(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        if (message.getCode().getMessageId() == null){
            return false;
        }
        return playingSet.contains(message.getCode().getMessageId());
    }

    private void markPlaying(MessageVO<Audio> messageVO) {
        messageVO.content.isPlaying = true;
        playingSet.clear();
        playingSet.add(((Message) messageVO.originMessage).getCode().getMessageId());
    }

    private void markStopPlaying(MessageVO<Audio> messageVO) {
        messageVO.content.isPlaying = false;
        playingSet.remove(((Message) messageVO.originMessage).getCode().getMessageId());
    }

    private boolean isSpecialDevice() {
        boolean isSpecialDevice = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo") && Build.BRAND.equalsIgnoreCase("vivo")) {
            for (String model : specialDevice) {
                if (Build.MODEL.equalsIgnoreCase(model)) {
                    isSpecialDevice = true;
                    break;
                }
            }
        }
        return isSpecialDevice;
    }

    /**
     * Any pending timer is removed first, so at most one is queued. For example, a duration of 5
     * gives a delay of (5 + 1) * 1000 = 6000 ms.
     */
    private void startPlayMonitor(int duration) {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    //回调播放结束
                    onComplete();
                }
            };
        }
        UIHandler.removeCallbacks(runnable);
        UIHandler.postDelayed(runnable, (duration + 1) * 1000);//多接受一秒误差
    }

    /**
     * A null list is ignored. Only Audio contents with a network url are fetched. The callback
     * writes the cached path into the same Audio instance, so a later playAudio prefers that file,
     * and a null path leaves localPath unchanged.
     */
    private void downloadAudioFile(List<MessageVO> list) {
        if (list != null) {
            for (MessageVO messageVO : list) {
                if (messageVO.content instanceof Audio) {
                    final Audio content = (Audio) messageVO.content;
                    if (content.url != null && URLUtil.isNetUrl(content.url)){
                        ResourceCacheHelper.getInstance().asyncGetRemotePath(((Message)messageVO.originMessage).getConversationCode(), "audio", content.url, new ResourceCacheHelper.CacheListener() {
                            @Override
                            public void onGetFinished(@NonNull String key, @Nullable String localPath) {
                                if (localPath != null){
                                    MessageLog.e(TAG, "onGetFinished:" + key + "  ,localPath:" + localPath);
                                    content.localPath = localPath;
                                }
                            }
                        });
                    }
                }

            }
        }
    }
}
