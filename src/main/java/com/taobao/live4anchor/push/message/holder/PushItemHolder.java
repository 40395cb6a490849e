/*
 * Binds one push-notification row of the message list. The constructor looks up the row's views
 * once. bind fills them from a PushItemData: it drives the badge from unReadNum and remindType,
 * and shows the time only when there is both a time and real content. It also installs a click
 * listener that opens a fixed chat page and records a click event, but only for logged-in users on
 * a message-type row that has content. Models of any other type are ignored.
 */
package com.taobao.live4anchor.push.message.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.BaseViewHolder;
import com.taobao.live4anchor.push.message.badge.BadgeView;
import com.taobao.live4anchor.push.message.data.PushItemData;
import com.taobao.login4android.Login;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class PushItemHolder extends BaseViewHolder {
    private View rootView;
    private Activity activity;
    private ImageView headImage;
    private BadgeView redPoint;
    private TextView conversationName;
    private TextView lastMessageContent;
    private TextView modifyTime;

    public PushItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        this.rootView=itemView;
        this.activity=activity;
        headImage = (ImageView) rootView.findViewById(R.id.taolive_pushitem_head);
        redPoint = (BadgeView) rootView.findViewById(R.id.taolive_pushitem_red_point);
        conversationName = (TextView) rootView.findViewById(R.id.taolive_pushitem_conversationName);
        lastMessageContent = (TextView) rootView.findViewById(R.id.taolive_pushitem_lastMessageContent);
        modifyTime = (TextView) rootView.findViewById(R.id.taolive_pushitem_modifyTime);

        // The title view is optional in the layout; when it is present, it is made bold once here
        // rather than on every bind.
        TextView title=(TextView) rootView.findViewById(R.id.taolive_message_title);
        if(title!=null){
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void bind(final TypedObject model) {
        if(model instanceof PushItemData) {
            final PushItemData data = (PushItemData) model;

            // headUrl is used as a drawable resource id, not a URL, and becomes the image's
            // background.
            headImage.setBackgroundResource(data.headUrl);
            conversationName.setText(data.conversationName);
            lastMessageContent.setText(data.lastMessageContent);
            // INVISIBLE keeps the badge's space, so the row layout does not shift when there are
            // no unread items.
            redPoint.setVisibility(data.unReadNum > 0 ? View.VISIBLE : View.INVISIBLE);
            redPoint.setBadgeNum(data.unReadNum);
            // Bit 0 of remindType picks the badge style: when it is clear the count is shown, when
            // it is set the count is hidden. For example, remindType 2 shows the number and 3 does
            // not.
            if ((data.remindType & 1) == 0) {
                redPoint.setShowNum(true);
            } else {
                redPoint.setShowNum(false);
            }
            redPoint.redraw();

            // The placeholder is set on the view only; data.lastMessageContent stays empty, so the
            // time check and the click handler still see no content.
            if (TextUtils.isEmpty(data.lastMessageContent)) {
                lastMessageContent.setText("当前暂无系统通知~");
            }

            // Both conditions must hold. A modifyTime of 0 hides the time, and so does empty
            // content even when a time is present.
            if (data.modifyTime > 0 && !TextUtils.isEmpty(data.lastMessageContent)) {
                modifyTime.setVisibility(View.VISIBLE);
                modifyTime.setText(TimeUtil.formatTimeForMsgCenterCategory(data.modifyTime));
            } else {
                modifyTime.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind, so a recycled row always acts on the data it
            // currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no logged-in user id, the tap does nothing.
                    if (TextUtils.isEmpty(Login.getUserId())) {
                        return;
                    }
                    if (data.type == PushItemData.TYPE_MESSAGE) {
                        if (!TextUtils.isEmpty(data.lastMessageContent)) {
                            // Fixed ids sent unchanged as query parameters, along with targetType
                            // -1.
                            String targetId = "1512629677266";
                            String bizType = "25422";
                            Uri.Builder builder = Uri.parse("http://tb.cn/n/im/dynamic/chat.html")
                                    .buildUpon()
                                    .appendQueryParameter("targetType", "-1")
                                    .appendQueryParameter("targetId", targetId)
                                    .appendQueryParameter("bizType", bizType);

                            Nav.from(activity).toUri(builder.build());

                            UTTracker.sendButtonClickEvent("Page_message", "button_notify");

                        }
                    }
                }
            });

        }
    }
}
