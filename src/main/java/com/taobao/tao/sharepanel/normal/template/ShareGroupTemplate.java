/*
 * Builds a group-invitation share card from a share content's template parameters. createView
 * inflates the group layout, caches its views and sizes the cover image to a square from the
 * screen width. bindData then sets the cover, asks the base template for a QR code, and maps the
 * parameter keys onto the card: userNick becomes the group name, title the description, price the
 * tag text, description the inviter line and headImg the avatar. Theme colors and the tag icon are
 * applied last. Only the view with the share_live_layout id is exported as a bitmap, and there is
 * no separate description bitmap.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.ui.engine.config.ShareUIThemeConfig;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

public class ShareGroupTemplate extends ShareBaseTemplate {

    private TUrlImageView imageView;
    private TextView groupName;
    private TextView groupDesc;
    private TextView inviter;
    private TUrlImageView groupImage;
    private TextView groupFlag;
    private View rootView;
    /**
     * The view captured by getBitmapFromView. Its id reads share_live_layout even though this is
     * the group layout.
     */
    private View shareView;
    private LinearLayout qrCodeFrame;
    private ImageView qrCode;
    /**
     * Declared as ImageView but later cast to TUrlImageView in generateCallBack, so the layout's
     * qrcode_logo view must be that type.
     */
    private ImageView qrCodeLogo;
    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;
    private TUrlImageView groupFlagIcon;

    public ShareGroupTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(com.taobao.tao.contacts.R.layout.share_group_layout, null);
        imageView = (TUrlImageView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_group_image);
        shareView = rootView.findViewById(R.id.share_live_layout);
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)imageView.getLayoutParams();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        // The side is the screen width less 140/375 of it, using integer division after
        // multiplying. A 1080px width gives 1080 - 403 = 677. The params are changed in place
        // before the first layout.
        layoutParams.width = layoutParams.height = windowWidth - windowWidth * 140 / 375;
        groupName = (TextView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_group_name);
        groupDesc = (TextView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_group_desc);
        groupFlag = (TextView) rootView.findViewById(R.id.share_group_flag);
        groupFlagIcon = (TUrlImageView) rootView.findViewById(R.id.share_group_icon);
        inviter = (TextView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_group_inviter);
        groupImage = (TUrlImageView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_group_head);
        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);
        return rootView;
    }

    @Override
    public boolean bindData(BaseTemplateComponent component) {
        TBShareContent shareContent = component.getContent();
        Map<String, Object> params = shareContent.templateParams;
        // A null map and a missing or empty image list both leave the cover image as the layout
        // provides it.
        List<String> images = params != null ? (List<String>) params.get("images") : null;
        if (images != null && !images.isEmpty()) {
            // Only the first URL is shown; a null or empty list leaves the image unset.
            imageView.setImageUrl(images.get(0));
        }
        // The QR code is requested before the text is bound. A failure is logged and binding
        // continues.
        try {
            creatQRCode(shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            String userNick = (String) params.get("userNick");
            // Each text field below is written only when its value is non-empty, so a missing key
            // leaves the layout's own text in place instead of blanking it.
            if(!TextUtils.isEmpty(userNick))
                groupName.setText(userNick);
            String descStr = (String) params.get("title");
            if (!TextUtils.isEmpty(descStr)) {
                groupDesc.setText(descStr);
            }
            // The value under the price key is used as the group tag label, not as a price.
            String flagStr = (String)params.get("price");
            if (!TextUtils.isEmpty(flagStr)) {
                setShareGroupFlat(flagStr);
            }
            String inviterStr = (String)params.get("description");
            if(!TextUtils.isEmpty(inviterStr))
                inviter.setText(inviterStr);
            String headStr = (String) params.get("headImg");
            if(!TextUtils.isEmpty(headStr))
                groupImage.setImageUrl(headStr);
        }
        setGroupUIThemeColor();
        return false;
    }

    /**
     * Each color equal to -1 is skipped, which leaves that view's layout color. The description
     * uses the general panel title color, while the other colors come from the group-specific
     * getters.
     */
    private void setGroupUIThemeColor() {
        int inviterColor = ShareUIThemeConfig.SharePanelUI.getGroupInviterColor();
        if (inviter != null && inviterColor != -1) {
            inviter.setTextColor(inviterColor);
        }

        int nameColor = ShareUIThemeConfig.SharePanelUI.getGroupNameColor();
        if (groupName != null && nameColor != -1) {
            groupName.setTextColor(nameColor);
        }

        int descColor = ShareUIThemeConfig.getPanelTitleColor();
        if (groupDesc != null && descColor != -1) {
            groupDesc.setTextColor(descColor);
        }

        String groupTagIcon = ShareUIThemeConfig.SharePanelUI.getGroupTagIcon();
        int groupTagColor =  ShareUIThemeConfig.SharePanelUI.getGroupTagColor();
        if (groupFlag != null && groupTagColor != -1) {
            groupFlag.setTextColor(groupTagColor);
        }

        // An empty tag-icon URL falls back to the bundled drawable, set as the background.
        // Otherwise the URL is loaded as the image. Both branches are skipped if the icon view is
        // null.
        if (groupFlagIcon != null && TextUtils.isEmpty(groupTagIcon)) {
            groupFlagIcon.setBackgroundResource(R.drawable.share_group_icon);
        } else if (groupFlagIcon != null) {
            groupFlagIcon.setImageUrl(groupTagIcon);
        }

        /**share text ui theme*/
        setBaseTemplateUI(mAutoSaveTv,mSaveImgTv,mShareQRTipTv);
    }

    @Override
    public Bitmap getBitmapFromView() {
        return getBitmapFromView(shareView);
    }

    /**
     * Hides both the tag text and the icon for an empty type, otherwise shows both with the text.
     * bindData only calls it with a non-empty value, so from there it only ever shows the tag.
     */
    public void setShareGroupFlat(String type){
        if(TextUtils.isEmpty(type)){
            groupFlag.setVisibility(View.GONE);
            groupFlagIcon.setVisibility(View.GONE);
            return ;
        }
        groupFlagIcon.setVisibility(View.VISIBLE);
        groupFlag.setVisibility(View.VISIBLE);
        groupFlag.setText(type);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // Always null: this card has no separate description snapshot.
        return null;
    }

    @Override
    public void generateCallBack(int QRCodeType, Bitmap result, boolean isLocalGeneration,String qrDescription) {
        // Only the bitmap and the local flag are used. The QR type and description are ignored.
        setQRCode(qrCode, (TUrlImageView) qrCodeLogo, result, isLocalGeneration);

    }
}
