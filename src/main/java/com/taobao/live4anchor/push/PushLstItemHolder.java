/*
 * Binds one push list item to its row: the message text, image and link come from the JSON string
 * in the body's content, while time, read state and id come from the body's typeData. The click
 * listener set in the constructor reads pushId and actionUrl, which bind overwrites each time the
 * holder is reused for another item.
 */
package com.taobao.live4anchor.push;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class PushLstItemHolder extends BaseViewHolder {
    String pushId;
    TUrlImageView imageView;
    TextView timeView;
    TextView titleView;
    View redPoint;
    TextView tipView;
    String actionUrl;

    /**
     *  If time is today, returns the part after the space. eg. "2018-01-01 16:10:10" gives "16:10:10".
     *  Otherwise returns year/month/day. eg. "2018-01-01 16:10:10" gives "18/01/01".
     */
    private String formatTime(String time) {
        // Null or empty input gives null; a string that splits into too few parts gives "".
        if (TextUtils.isEmpty(time)) return null;
        String resFormat = "";
        if (!DisplayUtils.isToday(time)) {
            String[] splits = time.split("-");
            if (splits != null && splits.length >= 3) {

                // Splitting "2018-01-01 16:10:10" on "-" gives "2018", "01" and "01 16:10:10";
                // substring(2) drops the first two year digits and substring(0, 2) cuts the day
                // off before the time.
                resFormat += splits[0].substring(2) + "/";
                resFormat += splits[1] + "/";
                resFormat += splits[2].substring(0, 2);
            }
        } else {
            String[] splits = time.split(" ");
            if (splits != null && splits.length >= 2) {
                resFormat = splits[1];
            }
        }
        return resFormat;
    }

    public PushLstItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        redPoint = itemView.findViewById(R.id.taolive_push_red_point);
        titleView = (TextView) itemView.findViewById(R.id.taolive_push_msg_title);
        tipView = (TextView) itemView.findViewById(R.id.taolive_push_hint_txt);
        imageView = (TUrlImageView) itemView.findViewById(R.id.taolive_push_msg_img);
        timeView = (TextView) itemView.findViewById(R.id.taolive_push_time);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs every click with the current push id, but navigates and clears the red
                // point only when the item has an action URL; the dot is hidden on screen without
                // changing typeData.isRead.
                TBS.Adv.ctrlClickedOnPage("Page_TaobaoLive_Push", CT.Button, "Button-push", "push_id=" + pushId);
                if (!TextUtils.isEmpty(actionUrl)) {
                    Nav.a(activity).b(actionUrl);
                    if (redPoint != null) {
                        redPoint.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void bind(TypedObject object) {
        // Items that are not PushLstItem or have no body are skipped, so the row keeps whatever it
        // showed before.
        if (object instanceof PushLstItem && ((PushLstItem) object).body != null) {
            PushLstItem data = (PushLstItem) object;
            // content is a JSON string, parsed again on each bind.
            LiveAnchorPushMessage message = JSON.parseObject(data.body.content, LiveAnchorPushMessage.class);
            titleView.setText(message.title);
            tipView.setText(message.tipText);
            imageView.setImageUrl(message.imageUrl);
            actionUrl = message.actionUrl;
            timeView.setText(formatTime(data.body.typeData.time));

            // Only the exact value "y" counts as read; null or any other value shows the red
            // point.
            if("y".equals(data.body.typeData.isRead)){
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
            }

            pushId = data.body.typeData.id;
            Map<String, String> properties = new HashMap<>();
            // Reports the page name and the push_id property to UTAnalytics with this holder as
            // the page object, once per bind.
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_TaobaoLive_Push");
            properties.put("push_id", pushId);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
        }
    }
}
