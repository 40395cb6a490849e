/*
 * Shows a popup asking the user to turn on app notifications. Its content view has a button that
 * opens the system settings. The click first tries the per-app notification settings screen,
 * passing the package and uid under both the standard extra keys and the "app_package"/"app_uid"
 * keys. If starting that activity throws, the same intent is turned into the app-details settings
 * screen for this package. The hint text is chosen by ExtendsCompat.isNotAnchor(), and the two
 * variants differ only in the highlighted settings path.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

/**
 * 消息通知开启提示框
 */
public class NoticeTipPopupWindow extends LiveBasePopupWindow {

    private FrameLayout mContentView;

    public NoticeTipPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // The content is inflated without a parent. The base popup class is handed the view
        // returned here.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.kb_create_notice_frame, null);
        mContentView.findViewById(R.id.notice_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                try {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);

                    intent.putExtra("app_package", mContext.getPackageName());
                    intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    mContext.startActivity(intent);
                }
            }
        });
        // Both branches render HTML so the settings path shows in the highlight colour given by
        // the font tag.
        if (ExtendsCompat.isNotAnchor()) {
            TextView detail = (TextView) mContentView.findViewById(R.id.notice_tip_detail);
            detail.setText(Html
                    .fromHtml(  "去 <font color=\"#FF0040\">设置-通知-点淘</font> 打开允许通知，第一时间获取你关注的内容"));
        } else {
            TextView detail = (TextView) mContentView.findViewById(R.id.notice_tip_detail);
            detail.setText(Html
                    .fromHtml(  "去 <font color=\"#FF0040\">设置-通知-淘宝直播</font> 打开允许通知，第一时间获取你关注的内容"));
        }
        return mContentView;
    }
}
