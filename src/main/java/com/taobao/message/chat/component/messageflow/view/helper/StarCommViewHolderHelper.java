/*
 * Renders and drives the like control on a message bubble from flags in the message's ext map.
 * render() checks needShowStarComm, then bindStarCommView() reads the remaining flags and config.
 * renderStarArea() then dispatches an expose event, seeds the liked state, sets the star image,
 * installs the click listener and fills the count text. Liked state lives in a static map keyed by
 * message code and shared by every instance; setHasLikedMap() must seed it before
 * getHasLikedStatus() reads it. Clicking an unliked message dispatches click and trace events and
 * marks it liked, while clicking a liked one only replays an animation.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uikit.listener.CustomClickListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * read data from ext : <br/>
 * 1. boolean needShowStarComm : yes or no <br/>
 * 2. boolean needShowStar
 * 3. boolean needShowStarCommNum
 * 4. boolean likeStatus
 * 5. int likeTotal

 */

public class StarCommViewHolderHelper extends EventProcessor {
    public static final String EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE                = "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK                 = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK";
    public static final String EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE           = "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE";
    public static final String EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK        = "EVENT_MESSAGE_STAR_COMM_COMM_CLICK";
    private static final  String KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN = "canNotCancelStar";
    private static final String TAG = ">>>>>StarCommViewHolderHelper";
    private boolean canNotCancelStar = true; //by default, user can not cancel their Like operation

    private static final String STAR_GIF_URL = "https://gw.alicdn.com/mt/TB1tfypa8Gw3KVjSZFwXXbQ2FXa-96-81.gif";


    /**
     * Shared across all helper instances; each entry is replaced rather than updated, and
     * renderStarArea() re-seeds it from ext on every render.
     */
    private static ConcurrentHashMap<MsgCode, AtomicBoolean> concurrentHashMapHasLiked = new ConcurrentHashMap<>();

    //once like, can not cancel
    private synchronized void setHasLikedMap(MessageVO model, boolean isFromExt, boolean hasLiked) {
        if(model == null) {return;}
        Map<String, Object> ext = model.ext;
        if(ext == null) {return;}
        Message message = (Message) model.originMessage;
        AtomicBoolean atomicHasLiked = new AtomicBoolean(false);
        if(isFromExt){
            atomicHasLiked.set(ValueUtil.getBoolean(ext, "likeStatus"));
        }else {
            atomicHasLiked.set(hasLiked);
        }
        concurrentHashMapHasLiked.put(message.getCode(), atomicHasLiked);
    }
    /**
     * Reads the entry that setHasLikedMap() stored; renderStarArea() seeds it before any read.
     */
    private synchronized boolean getHasLikedStatus(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        return concurrentHashMapHasLiked.get(message.getCode()).get();
    }

    public void hide(MessageViewHolder messageViewHolder) {
        if (messageViewHolder != null && messageViewHolder.vgStar != null) {
            messageViewHolder.vgStar.setVisibility(View.GONE);
        }
    }

    /**
     * Binding happens only when checkIfRender() accepts the model; otherwise the star group has
     * already been hidden.
     */
    public void render(MessageVO messageModel, MessageViewHolder viewHolder) {
        boolean canRender = checkIfRender(messageModel, viewHolder);
        if(!canRender) {
            return;
        } else {
            bindStarCommView(messageModel, viewHolder);
        }
    }

    /**
     *
     * @param model
     * @return true -- go on render(and bind data), false -- stop rendering head, 'hide it '
     */
    private boolean checkIfRender(final MessageVO model, final MessageViewHolder viewHolder) {
        // A null model, empty ext or false needShowStarComm hides the star group; a true flag
        // makes it visible and lets rendering continue.
        if (model == null || model.ext == null || model.ext.isEmpty()) {
            if (viewHolder != null && viewHolder.vgStar != null) {
                viewHolder.vgStar.setVisibility(View.GONE);
            }
            return false;
        }
        final Map<String, Object> ext = model.ext;
        boolean needShowStarComm = ValueUtil.getBoolean(ext, "needShowStarComm");
        if (needShowStarComm) {
            if (viewHolder != null && viewHolder.vgStar != null) {
                viewHolder.vgStar.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder != null && viewHolder.vgStar != null) {
                viewHolder.vgStar.setVisibility(View.GONE);
            }
            return false;
        }
        return true;
    }

    /**
     * 赞 与 点赞数 整个View绑定数据
     * @param model
     * @param viewHolder
     */
    @SuppressWarnings("unchecked")
    protected void bindStarCommView(final MessageVO model, final MessageViewHolder viewHolder) {
        if(viewHolder == null || model == null || model.ext == null || model.ext.isEmpty()) {
            return;
        }
        final Map<String, Object> ext = model.ext;
        boolean needShowStarComm = ValueUtil.getBoolean(ext, "needShowStarComm");
        if(!needShowStarComm) {
            viewHolder.vgStar.setVisibility(View.GONE);
            return;
        }
        boolean needShowStar = ValueUtil.getBoolean(ext, "needShowStar");
        // INVISIBLE rather than GONE keeps the star group's space in the layout, and binding
        // continues below.
        if (!needShowStar) {
            viewHolder.vgStar.setVisibility(View.INVISIBLE);
        }
        // The config flag is reloaded on every bind and defaults to false when the key is absent,
        // replacing the field's initial true.
        canNotCancelStar = "true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_ORANGE_CAN_NOT_CANCEL_STAR_OPEN, "false"));
        MessageLog.d(TAG, "needShowStarCommis true");
        renderStarArea(model, viewHolder);
    }

    private void renderStarArea(final MessageVO messageVO, final MessageViewHolder viewHolder) {
        // The expose event is dispatched on every render, not only the first.
        BubbleEvent event = new BubbleEvent<>(EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE);
        event.object = messageVO;
        dispatch(event);

         //进行点赞 状态管理，创建系数 + true_false值
        setHasLikedMap(messageVO, true, ValueUtil.getBoolean(messageVO.ext, "likeStatus"));

        // A liked message shows the static liked frame; an unliked one shows the initial frame.
        if(getHasLikedStatus(messageVO)){
            handleHasLiked(true, viewHolder);
        }else {
            viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01));
        }
        //点赞按钮监听

        viewHolder.vgStar.setOnClickListener(new CustomClickListener(300) {
            @Override
            protected void onSingleClick() {
                MessageLog.d(TAG, "vgStar click interval is 300");
                // Once a message is liked, further clicks only replay the repeat-like animation
                // and dispatch nothing.
                if (getHasLikedStatus(messageVO)) {
                    MessageLog.d(TAG, ">>>>>>>>点过赞不能再点赞");
                    justRenderLikeAnima(viewHolder, false);
                    return;
                } else {
                    BubbleEvent event = new BubbleEvent<>(EVENT_MESSAGE_STAR_COMM_STAR_CLICK);
                    event.object = messageVO;
                    dispatch(event);

                    BubbleEvent eventTrace = new BubbleEvent<>(EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE);
                    eventTrace.object = messageVO;
                    dispatch(eventTrace);

                    //tap 2 again will have not any sense
                    setHasLikedMap(messageVO,false,true);
                    // The state is set to liked before the animation, so a later click takes the
                    // replay branch; the count text is not changed here.
                    handleHasLiked(false, viewHolder);
                }
            }

            @Override
            protected void onFastClick() {
                // The listener was built with an interval of 300; clicks inside it land here and
                // are only logged.
                MessageLog.d(TAG, ">>>>>onFastClick limit interval is 300");
            }
        });
        // 点赞数区域赋值
        renderStarNumView(messageVO, viewHolder);
    }

    /**
     * plays the first-like or the repeated-like animation
     * @param viewHolder
     * @param isFirst
     */
    private void justRenderLikeAnima(MessageViewHolder viewHolder, boolean isFirst) {
        // isFirst selects the first-like animation list; otherwise the repeat-like one is used.
        if(isFirst) {
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_liked);
        } else {
            viewHolder.imageViewStar.setImageResource(R.drawable.chat_animation_list_second_liked);
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.imageViewStar.getDrawable();
        // A running animation is stopped first, so the following check sees it stopped and runs
        // it.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.run();
        }
    }

    //true, already liked the message
    private void handleHasLiked(boolean hasLiked, final MessageViewHolder viewHolder) {
        // true sets the static liked image without animation, for a stored state; false plays the
        // first-like animation after a click.
        if(hasLiked) {
            viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_02));
        } else {
            justRenderLikeAnima(viewHolder, true);
        }
    }

    //set to init state
    private void handleCancelLike(final MessageViewHolder viewHolder) {
        // Returns the star to the initial frame and takes one off the displayed count.
        viewHolder.imageViewStar.clearFeatures();
        viewHolder.imageViewStar.setSkipAutoSize(false);
        viewHolder.imageViewStar.setImageDrawable(Env.getApplication().getResources().getDrawable(R.drawable.chat_anima_liked_01));
        updateLikeText(false, viewHolder);
    }

    private void updateLikeText(boolean isAdd, final MessageViewHolder viewHolder) {
        int currentLikeNum = 0;
        // Text that does not parse as an integer, such as "赞" or empty text, aborts without
        // changing anything.
        if(viewHolder.textViewStarNum != null && viewHolder.textViewStarNum.getText() != null) {
           try {
            currentLikeNum = Integer.parseInt(viewHolder.textViewStarNum.getText().toString());
           }catch (Exception e) {
               MessageLog.e(TAG, ">>>>> currentLikeNum err"+ MessageLog.getStackTrace(e));
               return;
           }
            // Decrement stops at 0; for example, "3" with isAdd false becomes 2, and "1" becomes
            // 0.
            if(!isAdd) {
                if(currentLikeNum > 0) {currentLikeNum -=1;}
            } else {
                if(currentLikeNum >= 0) {currentLikeNum+=1;}
            }
        }

        final int finalCurrentLikeNum = currentLikeNum;
        // The text is set on the UI thread through UIHandler.
        UIHandler.post(new BaseRunnable() {
            @Override
            public void execute() {
                // A zero count is shown as empty text rather than "0".
                if(finalCurrentLikeNum>0) {
                    viewHolder.textViewStarNum.setText(String.valueOf(finalCurrentLikeNum));
                } else {
                    viewHolder.textViewStarNum.setText("");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void renderStarNumView(MessageVO model, final MessageViewHolder viewHolder) {
        Map<String, Object> ext = model.ext;
        boolean needShowStart    = ValueUtil.getBoolean(ext, "needShowStarCommNum");
        if(needShowStart) {
            viewHolder.textViewStarNum.setVisibility(View.VISIBLE);
            // A missing likeTotal counts as 0. At 0 or below, the text is empty for a liked
            // message and "赞" for an unliked one, which relies on the entry seeded earlier in
            // renderStarArea().
            int likeNum = ValueUtil.getInteger(ext, "likeTotal", 0);
            if(likeNum<=0) {
                String content = getHasLikedStatus(model) ? "" :"赞";
                viewHolder.textViewStarNum.setText(content);
            }else {
                viewHolder.textViewStarNum.setText(String.valueOf(likeNum));
            }
        }else {
           // INVISIBLE keeps the count's space in the layout.
           viewHolder.textViewStarNum.setVisibility(View.INVISIBLE);
        }
    }
}
