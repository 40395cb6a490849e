/*
 * Turns live-room chat messages into display data and pushes it to the view contracts.
 * handlerChatTopMessage picks a background, fans-level icon, VIP icon, icon text and description
 * by message type code, then calls TopView.updateTopViewInfo once. handlerChatMessages builds
 * image spans for the fans level and VIP marks plus a nickname-coloured content span, stores them
 * on each message, and passes the list to ChatView.addItems. The static VIP drawables are fetched
 * from VipDrawableFactory while still null, so its creator should be registered before these
 * handlers run. Fan-level drawables are cached by render value for all later calls.
 */
package com.pelrerix.comments.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.pelrerix.comments.DensityUtil;
import com.pelrerix.comments.R;
import com.pelrerix.comments.factory.VipDrawableFactory;
import com.pelrerix.comments.presenter.ChatContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * MessageManager: 消息管理类
 *
 *
 */

public class MessageManager {

    private static Drawable mDrawableChatTopVip;//置顶消息VIP图标
    private static Drawable mDrawableChatVip;//普通消息VIP图标
    /**
     * Keyed by the raw fanLevel render string and filled only with non-null drawables. Both the
     * top-message path and the list path read it through getLevelDrawable4Chat.
     */
    private static HashMap<String, Drawable> mDrawable4Chat = new HashMap<>();//普通消息粉丝icon
    /**
     *  处理直播间上面的聊天消息的显示内容
     * @param topMessage 上面聊天内容的消息体
     * @param obtainView  View更新UI
     */
    public static void handlerChatTopMessage(Context context, ChatTopMessage topMessage, ChatContract.TopView obtainView) {
        if (topMessage == null || obtainView == null) {
            return;
        }
        int  type = topMessage.getType();
        Drawable drawable=null;
        Drawable drawableFansLevel=null;
        Drawable drawableDrawableVip=null;
        String iconText = "";
        String desc = "";
        // Fetched only while null, so if no creator was registered yet the factory is asked again
        // on the next call.
        if(mDrawableChatTopVip == null) {
            mDrawableChatTopVip = VipDrawableFactory.getVipDrawable();
        }
        // Types 1005 and 1040 share one branch: a user hint built from the nickname, a fans-level
        // background, and the fans-level and VIP drawables. Only this branch and 1051 set the VIP
        // drawable. A type matching no branch still calls the view with null drawables and empty
        // strings.
        if (1005 == type || 1040 == type) {
            topMessage.mContent = context.getString(R.string.tbc_taolive_user_update_hint, topMessage.mUserNick);
            drawable = context.getResources().getDrawable(getFansBg(topMessage));
            drawableFansLevel = getLevelDrawable4Chat(topMessage.renders);
            drawableDrawableVip = mDrawableChatTopVip;
            desc = " " + topMessage.mContent;
        } else if (1011 == type) {
            topMessage.mContent = context.getString(R.string.tbc_taolive_trade_hint,
                    getQueueString(topMessage, topMessage.getMsgCnt()));
            drawable = context.getResources().getDrawable(R.drawable.tbc_taolive_chat_msg_trade_bg);
            iconText = context.getString(R.string.tbc_uik_icon_cart);
            desc = topMessage.mContent;
        } else if (1049 == type) {
            topMessage.mContent = context.getString(R.string.tbc_taolive_follow_hint,
                    getQueueString(topMessage, topMessage.getMsgCnt()));
            drawable = context.getResources().getDrawable(R.drawable.tbc_taolive_chat_msg_follow_bg);
            iconText = context.getString(R.string.tbc_uik_icon_we);
            desc = topMessage.mContent;
        } else if (1034 == type) {
            topMessage.mContent = context.getString(R.string.tbc_taolive_vote_hint,
                    getQueueString(topMessage, topMessage.getMsgCnt()));
            drawable = context.getResources().getDrawable(R.drawable.tbc_taolive_chat_msg_trade_bg);
            iconText = context.getString(R.string.tbc_uik_icon_rank_fill);//ICON自己设置
            desc = topMessage.mContent;
        } else if (1044 == type) {

            drawable = context.getResources().getDrawable(R.drawable.tbc_taolive_room_said_msg_bg);
            iconText = context.getString(R.string.tbc_uik_icon_rank_fill);//ICON自己设置
            desc = topMessage.mUserNick + ": " + topMessage.mContent;
        } else if (1043 == type) {
            int[] taskDrawable = {R.drawable.tbc_taolive_chat_msg_taskreward_bg_01, R.drawable.tbc_taolive_chat_msg_taskreward_bg_02, R.drawable.tbc_taolive_chat_msg_taskreward_bg_03};
            // nextInt(3) yields 0, 1 or 2, so one of the three task reward backgrounds is picked
            // at random on each call.
            int index = new Random().nextInt(3);
            drawable = context.getResources().getDrawable(taskDrawable[index]);
            iconText = context.getString(R.string.tbc_uik_icon_present_fill);
            desc = topMessage.mContent;
        } else if (1051 == type) {
            drawable = context.getResources().getDrawable(getFansBg(topMessage));
            drawableFansLevel = getLevelDrawable4Chat(topMessage.renders);
            drawableDrawableVip = mDrawableChatTopVip;
            desc = topMessage.mContent;
        }
        // Even in branches that set it, the VIP icon is dropped unless the render value VIP_USER
        // is exactly "1".
        if (!TextUtils.equals(topMessage.renders.get("VIP_USER"), "1")) {
            drawableDrawableVip = null;
        }
        obtainView.updateTopViewInfo(drawable, drawableFansLevel,drawableDrawableVip, iconText, desc);
    }



    /**
     * Maps the fanLevel render to a background resource: "1" gives the iron background, "2" gives
     * the dia background, and anything else, including "0", null or "3", falls through to the
     * default.
     */
    private static int getFansBg(ChatTopMessage chatTopMessage){
        int mBgId = -1;
        String fanLevel = chatTopMessage.renders.get("fanLevel");
        if (!TextUtils.equals(fanLevel, "0")) {//未加粉
            if (TextUtils.equals(fanLevel, "1")) {//铁粉
                mBgId = R.drawable.tbc_taolive_chat_msg_iron_bg;
            }else if (TextUtils.equals(fanLevel, "2")){//钻粉
                mBgId = R.drawable.tbc_taolive_chat_msg_dia_bg;
            }
        }
        // Resource ids are positive, so a value of -1 or less means no level matched.
        if(mBgId <=0){
            mBgId = R.drawable.tbc_taolive_chat_msg_default_bg;
        }
        return mBgId;
    }


    /**
     * Builds the name shown in queued hints. For nick "A" with msgCnt 3 the result is "A等3人"; with
     * msgCnt 0 or 1 it is just the nickname.
     */
    private static String getQueueString(ChatTopMessage chatTopMessage, int msgCnt) {
        if (chatTopMessage == null) {
            return null;
        }
        String queueName = chatTopMessage.mUserNick;
        if (msgCnt > 1) {
            StringBuffer sb = new StringBuffer();
            sb.append(chatTopMessage.mUserNick);
            sb.append("等");
            sb.append(String.valueOf(msgCnt));
            sb.append("人");
            queueName = sb.toString();
        }
        return queueName;
    }

    /**
     * 处理直播间评论消息列表
     * @param topMessages 评论消息列表
     * @param obtainView 更新UI
     */
    public static void handlerChatMessages(Context context, List<ChatMessage> topMessages, ChatContract.ChatView obtainView) {
        if (topMessages == null || obtainView == null) {
            return;
        }
        if(mDrawableChatVip == null) {
            mDrawableChatVip = VipDrawableFactory.getVipDrawable();
        }
        // A new list holding the same message objects, which are changed in place below.
        List<ChatMessage> chatMessagesCopy = new ArrayList<>();
        for (ChatMessage chatMessage : topMessages) {

            SpannableString fansSpannableString = getFansLevelIcon(chatMessage.renders,context);
            // The spacing between the icons and the nickname depends on which icons exist: two
            // spaces when a fans span exists, one space when only the VIP span exists, and none
            // otherwise.
            String interval = "";
            if (fansSpannableString != null) {
                interval = "  ";
            }
            SpannableString vipSpannableString = getCommentEffectIcon(context,chatMessage.renders);
            if (vipSpannableString != null && TextUtils.isEmpty(interval)) {
                interval = " ";
            }
            // The nickname colour span covers the interval, the nick and the two trailing spaces.
            // For example, with a fans icon and nick "Bo", the nick is "  Bo  " (length 6), so the
            // colour span runs from 0 to 6 and the content starts at index 6.
            String nick = interval + chatMessage.mUserNick + "  ";
            String content = nick + chatMessage.mContent;
            SpannableString spannableStringContent = new SpannableString(content);
            // mNickColor is used as a colour resource id, not as a raw colour value.
            ForegroundColorSpan foregroundColorSpanSpan = new ForegroundColorSpan(context.getResources().getColor(chatMessage.mNickColor));//昵称颜色
            spannableStringContent.setSpan(foregroundColorSpanSpan, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //重新设置spannableString
            chatMessage.mSpannableStringFans = fansSpannableString;
            chatMessage.mSpannableStringVip = vipSpannableString;
            chatMessage.mSpannableStringContent = spannableStringContent;

            chatMessagesCopy.add(chatMessage);
        }
        obtainView.addItems(chatMessagesCopy);
    }

    /**
     * Returns a placeholder string fully covered by an ImageSpan, so the VIP drawable replaces the
     * text. Its bounds are set to 18dp square on the shared drawable each time.
     */
    private static SpannableString getCommentEffectIcon(Context context,HashMap<String, String> renders) {
        if (renders != null && TextUtils.equals(renders.get("VIP_USER"), "1") && mDrawableChatVip != null) {
            SpannableString spannableStringVip = new SpannableString("[userlevel]");
            mDrawableChatVip.setBounds(0, 0, DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 18));
            ImageSpan imageSpanVip = new ImageSpan(mDrawableChatVip);
            spannableStringVip.setSpan(imageSpanVip, 0, "[userlevel]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableStringVip;
        }
        return null;
    }


    /**
     * Asks the factory for the icon and caches it only if non-null, so a missing icon is requested
     * again on later calls.
     */
    private static Drawable getFansLevelDrawable(String fanLevelRender) {
        if (TextUtils.isEmpty(fanLevelRender)) {
            return null;
        }
        Drawable fanLevelDrawable = VipDrawableFactory.getFansLeveIconDrawable(fanLevelRender);

        if (null != fanLevelDrawable) {
            mDrawable4Chat.put(fanLevelRender, fanLevelDrawable);
        }
        return fanLevelDrawable;
    }

    /**
     * Reads fanLevel from the renders, returns the cached drawable for it, and otherwise falls
     * back to the factory. An empty or missing fanLevel gives null. Unlike isShowFanLevel, this
     * does not skip "0".
     */
    public static Drawable getLevelDrawable4Chat(HashMap<String, String> renders) {
        String fanLevelRender = null;
        Drawable drawable = null;
        if (renders != null && null != renders.get("fanLevel")) {
            fanLevelRender = renders.get("fanLevel");
        }
        if (!TextUtils.isEmpty(fanLevelRender)) {
            drawable = mDrawable4Chat.get(fanLevelRender);
            if (drawable == null) {
                drawable = getFansLevelDrawable(fanLevelRender);
            }
        }
        return drawable;
    }


    private static SpannableString getFansLevelIcon(HashMap<String, String> renders, Context context) {
        if (isShowFanLevel(renders)) {
            Drawable drawable = getLevelDrawable4Chat(renders);
            if (drawable != null) {
                SpannableString spannableStringVip = new SpannableString("[fanslevel]");
                // Sets the fans icon to 40dp by 18dp. The drawable is the cached instance shared
                // by every message with the same level, so all of them get these bounds.
                drawable.setBounds(0, 0, DensityUtil.dip2px(context, 40), DensityUtil.dip2px(context, 18));
                ImageSpan imageSpanVip = new ImageSpan(drawable);
                spannableStringVip.setSpan(imageSpanVip, 0, "[fanslevel]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableStringVip;
            }
        }
        return null;

    }

    /**
     * True only when fanLevel is present and not "0". An empty value passes here, but
     * getLevelDrawable4Chat then returns null, so no span is built.
     */
    private static boolean isShowFanLevel(HashMap<String, String> renders) {
        return renders != null && renders.get("fanLevel") != null &&
                !TextUtils.equals(renders.get("fanLevel"), "0");
    }


}
