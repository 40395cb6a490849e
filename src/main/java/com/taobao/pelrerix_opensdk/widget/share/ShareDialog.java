/*
 * A bottom-anchored dialog that offers ways to share a title and URL: copy the combined text, show
 * a QR code for the URL, or send plain text through installed apps. onCreate inflates the layout
 * and then calls checkPackages. That method builds one shared ACTION_SEND intent. For each known
 * package that is installed, it adds a ShareItemView with the app's label and icon. Tapping an
 * item points the intent at that app and starts it. Each action, including cancel, dismisses the
 * dialog. show() then resizes the window to full width at the bottom.
 */
package com.taobao.pelrerix_opensdk.widget.share;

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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.widget.QrCodeDialog;

public class ShareDialog extends Dialog {
    private LinearLayout mTargetLayout;

    private ShareItemView copyView;
    private ShareItemView qrcodeView;
    private TextView cancelView;

    /**
     * When non-null, only targets whose name it contains are listed; when null, every installed
     * target is listed.
     */
    private JSONArray targetList;
    private String title;
    private String url;
    private String shareContent;
    /**
     * A single intent shared by all app items; each tap sets its target just before starting it.
     */
    private Intent sendIntent;

    public ShareDialog(Context context, String title, String url) {
        super(context, R.style.share_dialog);
        this.title = title;
        this.url = url;
        // Example: title "Sale" and url "u" give "Sale u". String concatenation turns a null title
        // into "null".
        shareContent = title + " " + url;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tb_live_share_layout);

        mTargetLayout = (LinearLayout) findViewById(R.id.target_layout);
        copyView = (ShareItemView) findViewById(R.id.share_dialog_copy);
        qrcodeView = (ShareItemView) findViewById(R.id.share_dialog_qrcode);
        cancelView = (TextView) findViewById(R.id.share_dialog_cancel);
        // Must run after mTargetLayout is found, because it adds item views to that layout.
        checkPackages();
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager)getContext().getSystemService
                        (Context.CLIPBOARD_SERVICE);
                // Copies the combined title and URL, while the QR code uses only the URL.
                cm.setText(shareContent);
                Toast.makeText(getContext(), "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                dismiss();
            }
        });
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrCodeDialog qrCodeDialog = new QrCodeDialog(getContext(), url);
                qrCodeDialog.show();
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The intent is built before any item is created, because every click listener uses it. The
     * order of the calls below sets the order of the buttons.
     */
    private void checkPackages() {
        sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");

        checkPackage("com.tencent.mm", "wxfriend", "com.tencent.mm.ui.tools.ShareImgUI");
        checkPackage("com.tencent.mobileqq", "qq", "com.tencent.mobileqq.activity.JumpActivity");
        checkPackage("com.sina.weibo", "sinaweibo");
        checkPackage("com.eg.android.AlipayGphone", "alipay");
        checkPackage("com.alibaba.android.rimet", "dingtalk");
    }

    /**
     * Targets an explicit activity class in the package, so the send goes straight to that screen.
     */
    private void checkPackage(String packageName, String targetName, final String shareClass) {
        final String pkgName = packageName;
        PackageInfo pkgInfo = getPackageInfo(packageName);
        if (pkgInfo != null) {
            // indexOf on the JSONArray matches by equals, so the target names must match exactly.
            if (null == targetList || targetList.indexOf(targetName) >= 0) {
                ShareItemView shareItemView = new ShareItemView(getContext());
                // Prefixing with an empty string converts the CharSequence label to a String.
                String name = "" + getContext().getPackageManager().getApplicationLabel(pkgInfo.applicationInfo);
                Drawable icon = getContext().getPackageManager().getApplicationIcon(pkgInfo.applicationInfo);
                shareItemView.setText(name);
                shareItemView.setIcon(icon);
                mTargetLayout.addView(shareItemView);

                shareItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendIntent.setClassName(pkgName, shareClass);
                        getContext().startActivity(sendIntent);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Sets only the package, so the system resolves which ACTION_SEND activity inside that app
     * handles the text.
     */
    private void checkPackage(String packageName, String targetName) {
        final String pkgName = packageName;
        PackageInfo pkgInfo = getPackageInfo(packageName);
        if (pkgInfo != null) {
            if (null == targetList || targetList.indexOf(targetName) >= 0) {
                ShareItemView shareItemView = new ShareItemView(getContext());
                String name = "" + getContext().getPackageManager().getApplicationLabel(pkgInfo.applicationInfo);
                Drawable icon = getContext().getPackageManager().getApplicationIcon(pkgInfo.applicationInfo);
                shareItemView.setText(name);
                shareItemView.setIcon(icon);
                mTargetLayout.addView(shareItemView);

                shareItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendIntent.setPackage(pkgName);
                        getContext().startActivity(sendIntent);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Flags 0 request no extra package details. A missing package throws NameNotFoundException,
     * which is printed and swallowed, so null signals that the app is not installed.
     */
    private PackageInfo getPackageInfo(String pkgName){
        PackageInfo pi = null;
        try {
            pi = getContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show() so they apply to the window that is
        // now shown.
        super.show();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets the content reach the screen edges at MATCH_PARENT
        // width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
