/*
 * Builds the shop share card, a poster with up to three product images, the shop's logo, title,
 * grade icon and up to two tags, plus a QR code area. createView must run first: it inflates the
 * layout, keeps its views in fields and sizes the product images from the screen width. bindData
 * then reads content.templateParams, starts QR creation, fills the views and finally applies theme
 * colors. generateCallBack later passes the QR bitmap to setQRCode. getBitmapFromView captures
 * shareView, not the whole root.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareShopTemplate extends ShareBaseTemplate {

    /**
     * Root of the inflated layout; shareView below is the sub-tree that getBitmapFromView
     * captures.
     */
    private View rootView;
    private View shareView;

    private LinearLayout qrCodeFrame;
    private ImageView qrCode;
    private ImageView qrCodeLogo;

    private RelativeLayout shopItemsView;
    private TUrlImageView shopItemView1;
    private TUrlImageView shopItemView2;
    private TUrlImageView shopItemView3;

    private TUrlImageView shopLogoView;
    private TextView shopTitleView;
    private TUrlImageView shopGadeView;
    private TextView shopTagView1;
    private TextView shopTagView2;


    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;

    public ShareShopTemplate(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {

        rootView = LayoutInflater.from(context).inflate(R.layout.share_shop_layout, null);
        shareView = rootView.findViewById(R.id.share_live_layout);

        qrCodeFrame = (LinearLayout) rootView.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);

        shopItemsView = (RelativeLayout) rootView.findViewById(R.id.share_shop_items);
        shopItemView1 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item1);
        shopItemView2 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item2);
        shopItemView3 = (TUrlImageView) rootView.findViewById(R.id.share_shop_item3);

        // the first item takes a 2x2 cell, the other two take one cell each
        ViewGroup.LayoutParams params0 = shopItemView1.getLayoutParams();
        WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Multiplying before dividing keeps precision in integer arithmetic; the result scales the
        // 140 px margin of a 375-wide design to the actual width.
        int itemSize = (width - 140 * width / 375) / 3;
        params0.width = itemSize * 2 - 1;
        params0.height = params0.width;
        shopItemView1.setLayoutParams(params0);

        ViewGroup.LayoutParams params1 = shopItemView2.getLayoutParams();
        params1.width = itemSize-1;
        params1.height = itemSize-1;
        shopItemView2.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = shopItemView3.getLayoutParams();
        params2.width = itemSize-1;
        params2.height = itemSize-1;
        shopItemView3.setLayoutParams(params2);


        shopLogoView = (TUrlImageView) rootView.findViewById(R.id.share_shop_logo);
        shopTitleView = (TextView) rootView.findViewById(R.id.share_shop_title);
        shopGadeView = (TUrlImageView) rootView.findViewById(R.id.share_shop_grade);
        shopTagView1 = (TextView) rootView.findViewById(R.id.share_shop_tag1);
        shopTagView2 = (TextView) rootView.findViewById(R.id.share_shop_tag2);

        // These three text views sit inside the QR frame and are passed to setBaseTemplateUI at
        // the end of setShopUIThemeColor.
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);


        return rootView;
    }

    @Override
    public boolean bindData(BaseTemplateComponent component) {

        // Fields set in createView are used here, so createView must already have run. The QR
        // request is wrapped in try/catch, so a failure there does not stop the rest of the
        // binding.
        TBShareContent content = component.getContent();
        Map<String,Object> userInfo = content.templateParams;
        try{
            creatQRCode(content);
        } catch (Exception e){
        }
        if (userInfo != null) {

            // "images" must be a List of Strings; a value of another type throws
            // ClassCastException, which nothing here catches.
            List<String> shopItems = (List<String>) userInfo.get("images");
            if (shopItems != null) {
                int itemSize = shopItems.size();
                if (itemSize > 0) {
                    String url1   = shopItems.get(0);
                    shopItemView1.setImageUrl(url1);
                    // The two small slots are filled only when at least three URLs exist and the
                    // second and third are non-empty. Otherwise both are hidden and the first
                    // item's width grows by a small item's width; with the 375 px example that is
                    // 155 + 77 = 232. Its height is not changed.
                    if(itemSize>=3 && !TextUtils.isEmpty(shopItems.get(1)) && !TextUtils.isEmpty(shopItems.get(2))) {
                        String url2 = shopItems.get(1);
                        String url3 = shopItems.get(2);
                        shopItemView2.setImageUrl(url2);
                        shopItemView3.setImageUrl(url3);
                    }else{
                        ViewGroup.LayoutParams params0 = shopItemView1.getLayoutParams();
                        ViewGroup.LayoutParams params1 = shopItemView2.getLayoutParams();
                        params0.width += params1.width;
                        shopItemView2.setVisibility(View.GONE);
                        shopItemView3.setVisibility(View.GONE);
                    }
                }
            }

            String brandIcon = "";
            // Each key is optional; a missing key leaves that view as the layout defines it.
            if( userInfo.containsKey("brandIcon")) {
                brandIcon = (String) userInfo.get("brandIcon");
                shopLogoView.setImageUrl(brandIcon);
            }
            if( userInfo.containsKey("title")) {
                String title = (String) userInfo.get("title");
                shopTitleView.setText(title);
            }
            if(userInfo.containsKey("levelIcon")) {
                String socre = (String) userInfo.get("levelIcon");
                shopGadeView.setImageUrl(socre);
            }
            // The tag views are only ever switched to VISIBLE here, never hidden. A wrong type for
            // "tags" throws a cast exception, which the catch swallows.
            if( userInfo.containsKey("tags")) {
                try{
                    ArrayList<String> tags = (ArrayList<String>) userInfo.get("tags");
                    int tagSize = 0;
                    if(tags!=null){tagSize = tags.size();}

                    // More than two tags still shows only the first two.
                    if(tagSize>1){
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(tags.get(0));
                        shopTagView2.setVisibility(View.VISIBLE);
                        shopTagView2.setText(tags.get(1));
                    } else if(tagSize == 1){
                        shopTagView1.setVisibility(View.VISIBLE);
                        shopTagView1.setText(tags.get(0));
                    }
                }catch (Exception e){

                }
            }
        }


        // Runs after binding because the tag colors are applied only to tag views that are visible
        // by now.
        setShopUIThemeColor();

        return false;
    }


    /**
     * Applies optional theme colors. A value of -1 from ShareUIThemeConfig means no override, so
     * the layout's own color stays.
     */
    private void setShopUIThemeColor() {
        int themeColor = ShareUIThemeConfig.getPanelTitleColor();
        if (shopTitleView != null && themeColor != -1) {
            shopTitleView.setTextColor(themeColor);
        }

        int tagColor = ShareUIThemeConfig.SharePanelUI.getShopTagColor();
        int tagBackgroundColor = ShareUIThemeConfig.SharePanelUI.getShopTagBackgroundColor();
        if (shopTagView1 != null && shopTagView1.getVisibility() == View.VISIBLE) {
            if (tagColor != -1) {
                shopTagView1.setTextColor(tagColor);
            }
            if (tagBackgroundColor != -1) {
                // The tag background drawable is tinted in place with SRC_IN, so its shape is kept
                // and its color replaced. A view without a background is left alone.
                Drawable drawable = shopTagView1.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(tagBackgroundColor, PorterDuff.Mode.SRC_IN);
                    shopTagView1.setBackground(drawable);
                }
            }
        }
        if (shopTagView2 != null && shopTagView2.getVisibility() == View.VISIBLE) {
            if (tagColor != -1) {
                shopTagView2.setTextColor(tagColor);
            }
            if (tagBackgroundColor != -1) {
                Drawable drawable = shopTagView2.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(tagBackgroundColor, PorterDuff.Mode.SRC_IN);
                    shopTagView2.setBackground(drawable);
                }
            }
        }
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
    }


    @Override
    public Bitmap getBitmapFromView() {
        return super.getBitmapFromView(shareView);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        // No description bitmap is produced for this template.
        return null;
    }



    @Override
    public void generateCallBack(int errorCode, Bitmap bitmap, boolean cancelled, String qrString) {
        // Only the bitmap and the cancelled flag are forwarded; errorCode and the QR string are
        // ignored here. The cast requires the layout's logo view to be a TUrlImageView.
        setQRCode(qrCode,(TUrlImageView)qrCodeLogo, bitmap,cancelled);
    }
}
