/*
 * A bottom sheet for sharing a title and URL. After the layout is inflated, checkPackages adds one
 * ShareItemView for each of five fixed apps that is installed, and each of these launches a shared
 * plain-text ACTION_SEND intent at its app. The fixed entries copy the text to the clipboard, open
 * a QrCodeDialog for the URL, or close the sheet. Every action dismisses this dialog, and show
 * stretches the window across the full width at the bottom of the screen.
 */
package com.taobao.live4anchor.widget;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.taobao.live4anchor.R;

public class ShareDialog extends Dialog {

    private String title;
    private String url;
    /**
     * The text given to the clipboard and to share apps is the title and URL joined by one space:
     * title "Live" and url "u" give "Live u", and a null title gives "null u".
     */
    private String shareContent;

    /**
     * Optional allow-list of target names such as "qq"; while it is null, every installed app is
     * offered.
     */
    private JSONArray targetList;

    private LinearLayout mTargetLayout;
    private ShareItemView copyView;
    private ShareItemView qrcodeView;
    private TextView cancelView;

    /**
     * One intent, built in checkPackages and shared by all app entries; each click points it at
     * its own app before starting it.
     */
    private Intent sendIntent;


    public ShareDialog(Context context,String title,String url) {
        super(context, R.style.share_dialog);
        this.title = title;
        this.url = url;
        this.shareContent = title+" "+ url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tb_live_share_layout);
        mTargetLayout = (LinearLayout) findViewById(R.id.target_layout);

        copyView = (ShareItemView) findViewById(R.id.share_dialog_copy);
        qrcodeView = (ShareItemView) findViewById(R.id.share_dialog_qrcode);
        cancelView = (TextView) findViewById(R.id.share_dialog_cancel);

        // Must run after setContentView, because it adds entries to mTargetLayout.
        checkPackages();

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareContent);
                Toast.makeText(getContext(),"复制成功，可以发给朋友们了。",Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL is encoded, not the title.
                QrCodeDialog qrDialog = new QrCodeDialog(getContext(),url);
                qrDialog.show();
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 检查各种包
    private void checkPackages() {
        // Built before the per-app checks, so the click listeners they attach can use it.
        sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");

        // wxfriend
        checkPackage("com.tencent.mm", "wxfriend", "com.tencent.mm.ui.tools.ShareImgUI");
        // qq
        checkPackage("com.tencent.mobileqq", "qq", "com.tencent.mobileqq.activity.JumpActivity");
        // sinaweibo
        checkPackage("com.sina.weibo", "sinaweibo");
        // alipay
        checkPackage("com.eg.android.AlipayGphone", "alipay");
        // dingtalk
        checkPackage("com.alibaba.android.rimet", "dingtalk");
    }

    /**
     * Adds an entry whose clicks send to one named activity of the app through setClassName. An
     * app that is not installed, or is absent from a non-null targetList, gets no entry.
     */
    private void checkPackage(String packageName, String targetName, String shareClass) {
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            if (targetList == null || (targetList.indexOf(targetName) >= 0)) {
                ShareItemView shareItemView = new ShareItemView(getContext());
                // Concatenating with an empty string turns the label CharSequence into a String.
                String title = "" + getContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                Drawable icon = getContext().getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                shareItemView.setText(title);
                shareItemView.setIcon(icon);
                mTargetLayout.addView(shareItemView);
                shareItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Names the exact component, so that activity receives the text.
                        sendIntent.setClassName(packageName, shareClass);
                        getContext().startActivity(sendIntent);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Same as the three-argument version, except that clicks only restrict the intent to the
     * package and leave the choice of receiving activity to that app.
     */
    private void checkPackage(String packageName, String targetName) {
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            if (targetList == null || (targetList.indexOf(targetName) >= 0)) {
                ShareItemView shareItemView = new ShareItemView(getContext());
                String title = "" + getContext().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                Drawable icon = getContext().getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                shareItemView.setText(title);
                shareItemView.setIcon(icon);
                mTargetLayout.addView(shareItemView);
                shareItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendIntent.setPackage(packageName);
                        getContext().startActivity(sendIntent);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Returns null when the package is not installed; the NameNotFoundException is caught and only
     * printed.
     */
    private PackageInfo getPackageInfo(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Changes the window attributes after super.show so they take effect over the dialog style:
     * bottom gravity, full width, height wrapping content, and zero decor padding so the sheet
     * reaches both screen edges.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
