/*
 * Builds a product-detail share card and fills it from a share content's template parameters.
 * createView inflates the layout, caches its child views in fields and sizes the main image to a
 * square based on the screen width; bindData must run after it, because it writes into those
 * cached views. bindData sets the first image, the title and the price, asks the base template to
 * build a QR code, and then applies theme colors. The two bitmap getters snapshot the product
 * image and the text block separately, and generateCallBack passes a finished QR bitmap to the
 * cached QR views.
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

public class ShareDetailTemplate extends ShareBaseTemplate {
    /**
     * Public key that callers can use to select this template; nothing in this class reads it.
     */
    public final static String SHARE_DETAIL_TEMPLATE = "share_detail_template";
    private TUrlImageView imageView;
    private TextView title;
    private TextView price;
    private TextView priceUnit;
    private View rootView;
    private View infoView;
    private LinearLayout qrCodeFrame;
    private ImageView qrCode;
    private TUrlImageView qrCodeLogo;
    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;

    public ShareDetailTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the view is not attached here; the caller decides where it
        // goes.
        rootView = LayoutInflater.from(context).inflate(com.taobao.tao.contacts.R.layout.share_detail_layout, null);
        infoView = rootView.findViewById(R.id.share_detail_desc_layout);
        imageView = (TUrlImageView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_detail_image);
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams)imageView.getLayoutParams();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        // Sets the side to the screen width less 140/375 of it. The multiplication happens before
        // the integer division, so on a 375px screen the side is 375 - 140 = 235. On a 1080px
        // screen it is 1080 - 151200/375 = 1080 - 403 = 677. The params object is changed in
        // place, before the view is first laid out.
        layoutParams.width = layoutParams.height = windowWidth - windowWidth * 140 / 375;
        title = (TextView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_detail_title);
        price = (TextView)rootView.findViewById(com.taobao.tao.contacts.R.id.share_detail_price);
        priceUnit = (TextView) rootView.findViewById(R.id.share_detail_price_unit);
        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        // The QR-code views are looked up inside the QR frame rather than the root, so these ids
        // only need to be unique within that frame.
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (TUrlImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);
        return rootView;
    }

    @Override
    public boolean bindData(BaseTemplateComponent component) {
        TBShareContent shareContent = component.getContent();
        // A null parameter map skips all text and image binding, but the QR code and theme colors
        // are still applied below. A value stored under these keys that is not a String or List
        // throws ClassCastException.
        Map<String, Object> params = shareContent.templateParams;
        if (params != null) {
            List<String> images = (List<String>) params.get("images");
            if (images != null && !images.isEmpty()) {
                // Only the first URL is shown; a null or empty list leaves the image unset.
                imageView.setImageUrl(images.get(0));
            }
            // A missing title gives a null String, so the title view shows no text.
            title.setText((String) params.get("title"));
            String priceStr = (String) params.get("price");
            if (!TextUtils.isEmpty(priceStr)) {
                price.setText(priceStr);
            } else {
                // With no price, the whole price row is hidden instead of leaving an empty price
                // next to its unit.
                rootView.findViewById(R.id.share_detail_price_layout).setVisibility(View.GONE);
            }
        }

        // Any exception from building the QR code is discarded, so theme colors are still applied
        // and bindData still returns false.
        try {
            creatQRCode(shareContent);
        } catch (Exception e) {

        }
        setTitlePriceColor();
        return false;
    }

    /**
     * A color of -1 from the theme config is skipped, which leaves the color set in the layout.
     */
    private void setTitlePriceColor() {
        int titleColor = ShareUIThemeConfig.getPanelTitleColor();
        int priceColor = ShareUIThemeConfig.getPanelPriceColor();
        if (title != null && titleColor != -1) {
            title.setTextColor(titleColor);
        }
        // Price and unit are colored together, and only when both views exist, so they always
        // match.
        if (priceUnit != null && price != null && priceColor != -1) {
            price.setTextColor(priceColor);
            priceUnit.setTextColor(priceColor);
        }

        /**share text ui theme*/
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
    }


    @Override
    public Bitmap getBitmapFromView() {
        // Captures only the product image; the title and price block is captured separately by
        // getBitmapFromDesc.
        return getBitmapFromView(imageView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        return getBitmapFromView(infoView);
    }

    @Override
    public void generateCallBack(int QRCodeType, Bitmap result, boolean isLocalGeneration,String qrDescription) {
        // The QR type and description are ignored; only the bitmap and the local-generation flag
        // are passed on.
        setQRCode(qrCode, qrCodeLogo, result, isLocalGeneration);
    }
}
