/*
 * Builds a live-stream share card from a share content's template parameters. createView inflates
 * the live layout, caches its views, and gives the cover image, the media layout and an overlay
 * view the same square side derived from the screen width. bindData sets the cover from the first
 * image, asks the base template for a QR code, and then binds each optional key only when it is
 * present: userNick, headImg, title, statusIcon, price and brandIcon. It finishes by applying
 * theme colors to the title and the viewer-count text. The whole share_live_layout view is
 * exported as a bitmap; there is no description bitmap, and generateCallBack forwards the QR
 * result to the cached QR views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.ui.engine.config.ShareUIThemeConfig;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;
import java.util.Map;

public class ShareLiveTemplate extends ShareBaseTemplate {

    private TUrlImageView liveImage;
    private TextView livePeople;
    private TextView mediaName;
    private TUrlImageView mediaLogo;
    private TUrlImageView liveState;
    private TextView liveTitle;
    private TUrlImageView bizLogo;
    private View rootView;
    private View shareView;
    private LinearLayout qrCodeFrame;
    private ImageView qrCode;
    /**
     * Declared as ImageView but cast to TUrlImageView in generateCallBack, so the layout must use
     * that type for qrcode_logo.
     */
    private ImageView qrCodeLogo;
    private RelativeLayout liveMediaLayout;
    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;

    public ShareLiveTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.share_live_layout, null);
        shareView = rootView.findViewById(R.id.share_live_layout);
        liveMediaLayout = (RelativeLayout) rootView.findViewById(R.id.share_live_media_layout);
        bizLogo = (TUrlImageView)rootView.findViewById(R.id.share_biz_logo);
        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mediaName = (TextView)rootView.findViewById(R.id.share_live_media_name);
        mediaLogo = (TUrlImageView)rootView.findViewById(R.id.share_live_media_logo);
        liveState = (TUrlImageView) rootView.findViewById(R.id.share_live_state);
        liveTitle = (TextView)rootView.findViewById(R.id.share_live_title);
        livePeople = (TextView)rootView.findViewById(R.id.share_live_people);
        liveImage = (TUrlImageView)rootView.findViewById(R.id.share_live_image);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)liveImage.getLayoutParams();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        // Side = width - width * 140 / 375, with integer division. For example, 375 gives 235 and
        // 1080 gives 677.
        layoutParams.height = layoutParams.width = windowWidth - windowWidth * 140 / 375;
        // The media layout gets the same square size as the cover image so the two line up. Unlike
        // the image params, it is reassigned through setLayoutParams.
        ViewGroup.LayoutParams liveMediaLayoutParams = liveMediaLayout.getLayoutParams();
        liveMediaLayoutParams.width = windowWidth - windowWidth * 140 / 375;
        liveMediaLayoutParams.height = windowWidth - windowWidth * 140 / 375;
        liveMediaLayout.setLayoutParams(liveMediaLayoutParams);

        // Sized to the same square as the cover so that it spans the same area.
        View mengcen = rootView.findViewById(R.id.share_live_mengcen);
        ViewGroup.LayoutParams mengLayout = mengcen.getLayoutParams();
        mengLayout.width = windowWidth - windowWidth * 140 / 375;
        mengLayout.height = windowWidth - windowWidth * 140 / 375;
        mengcen.setLayoutParams(mengLayout);
        return rootView;
    }

    @Override
    public boolean bindData(BaseTemplateComponent component) {
        TBShareContent shareContent = component.getContent();
        // Assumes templateParams is non-null, since map methods are called on it with no null
        // check.
        Map<String, Object> params = shareContent.templateParams;
        List<String> images = (List<String>) params.get("images");
        if (images != null && !images.isEmpty()) {
            // Only the first URL is shown; a null or empty list leaves the cover unset.
            liveImage.setImageUrl(images.get(0));
        }

        // Exceptions from building the QR code are swallowed, so the text and image binding below
        // still runs.
        try {
            creatQRCode(shareContent);
        } catch (Exception e){

        }

        // If the userNick key is present, a null or empty value clears the name to an empty
        // string. If the key is absent, the name is left as the layout provides it.
        if(params.containsKey("userNick")) {
            String userNick = (String) params.get("userNick");
            mediaName.setText(TextUtils.isEmpty(userNick) ? "" : userNick);
        }
        // For the remaining keys, a present but empty value is ignored, so the layout's default
        // image or text stays.
        if (params.containsKey("headImg")) {
            String headImgUrl = (String) params.get("headImg");
            if (!TextUtils.isEmpty(headImgUrl)) {
                mediaLogo.setImageUrl(headImgUrl);
            }
        }
        if (params.containsKey("title")) {
            String titleStr = (String) params.get("title");
            if (!TextUtils.isEmpty(titleStr)) {
                liveTitle.setText(titleStr);
            }
        }
        if (params.containsKey("statusIcon")) {
            String statusIconUrl = (String) params.get("statusIcon");
            if (!TextUtils.isEmpty(statusIconUrl)) {
                liveState.setImageUrl(statusIconUrl);
            }
        }
        // The value under the price key is shown in the viewer-count text view, not as a price.
        if (params.containsKey("price")) {
            String priceStr = (String) params.get("price");
            if (!TextUtils.isEmpty(priceStr)) {
                livePeople.setText(priceStr);
            }
        }
        if (params.containsKey("brandIcon")) {
            String brandIcon = (String) params.get("brandIcon");
            if (!TextUtils.isEmpty(brandIcon)) {
                bizLogo.setImageUrl(brandIcon);
            }
        }
        setLiveUIThemeColor();
        return false;
    }

    /**
     * Colors equal to -1 are skipped, which leaves the layout's color. The title uses the live
     * description color, and the viewer count uses the watch color.
     */
    private void setLiveUIThemeColor() {
        int titleColor =  ShareUIThemeConfig.SharePanelUI.getLiveDescriptionColor();
        int watchColor = ShareUIThemeConfig.SharePanelUI.getLiveWatchColor();
        if (liveTitle != null && titleColor != -1) {
            liveTitle.setTextColor(titleColor);
        }
        if (livePeople != null && watchColor != -1) {
            livePeople.setTextColor(watchColor);
        }

        /**share text ui theme*/
        setBaseTemplateUI(mAutoSaveTv,  mSaveImgTv,  mShareQRTipTv);
    }
    @Override
    public Bitmap getBitmapFromView() {
        // Captures the whole card container, including the QR frame inside the root layout.
        return getBitmapFromView(shareView);
    }

    @Override
    public void generateCallBack(int QRCodeType, Bitmap result, boolean isLocalGeneration,String qrDescription) {
        // Forwards only the bitmap and the local-generation flag. The QR type and description are
        // not used.
        setQRCode(qrCode, (TUrlImageView) qrCodeLogo, result, isLocalGeneration);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // Always null, as this card has no separate description snapshot.
        return null;
    }

}
