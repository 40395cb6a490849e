/*
 * Builds a share card whose body is a Weex page, with a QR code area below it. createView inflates
 * the layout and sizes the Weex container from the screen width, then fits the QR image to that
 * width. bindData needs a "weexURL" template parameter. It renders that URL with the template
 * parameters, which now include the container size, requests the QR code and logs how long binding
 * took. generateCallBack passes the QR bitmap to setQRCode, and getBitmapFromView captures mRoot.
 */
package com.taobao.tao.sharepanel.normal.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.share.core.tools.DensityUtil;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.ui.engine.weex.WeexBizView;
import com.taobao.statistic.TBS;
import com.taobao.tao.config.ShareGlobals;
import com.taobao.tao.contacts.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ShareWeexTemplate extends ShareBaseTemplate {

    /**
     * The Weex container view itself; bindData reads the size that createView set on it.
     */
    private WeexBizView mWeexView;
    private ImageView qrCode;
    private ImageView qrCodeLogo;
    private TextView mAutoSaveTv;
    private TextView mSaveImgTv;
    private TextView mShareQRTipTv;
    private View mRoot;

    public ShareWeexTemplate(Context context) {
        super(context);

    }

    @Override
    public View createView(Context context) {
        Context taoApplicationContext = com.taobao.tao.config.ShareGlobals.getApplication();
        // Inflation uses the application context from ShareGlobals, while the display width comes
        // from the context passed in.
        View v = LayoutInflater.from(taoApplicationContext).inflate(R.layout.share_weex_layout, null);
        View weexContainer = v.findViewById(R.id.share_week_container);
        ViewGroup.LayoutParams params = weexContainer.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // At 1080 px: 1080 - 403 = 677 px wide. The height adds 85 dp, for example 677 + 255 = 932
        // if dip2px returns 255.
        params.width = width - 140 * width / 375;
        params.height = params.width + DensityUtil.dip2px(context,85);
        mWeexView = (WeexBizView) weexContainer;
        mRoot = v.findViewById(R.id.share_weex_root);
        LinearLayout qrCodeFrame = (LinearLayout) v.findViewById(R.id.share_qrcode);
        qrCode = (ImageView) qrCodeFrame.findViewById(R.id.view_qrcode);
        qrCodeLogo = (ImageView) qrCodeFrame.findViewById(R.id.qrcode_logo);
        mAutoSaveTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_auto_save);
        mSaveImgTv = (TextView) qrCodeFrame.findViewById(R.id.tv_save_img);
        mShareQRTipTv = (TextView) qrCodeFrame.findViewById(R.id.share_str_qr_tips);

        fitQrView(params.width);
        return v;
    }

    private void fitQrView(int width){
        try {
            RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
            // With width 677 and 12 dp = 36 px: 677 / 3.0 - 36 = 189.67, truncated to 189 wide and
            // 189 + 36 = 225 high. The cast needs a RelativeLayout parent, and any exception is
            // only printed.
            qrParams.width = (int) (width / 3.0f - DensityUtil.dip2px(context, 12));
            qrParams.height = qrParams.width + DensityUtil.dip2px(context, 12);
            qrCode.setLayoutParams(qrParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean bindData(BaseTemplateComponent component){
        long time = System.currentTimeMillis();
        TBShareContent content = component.getContent();
        // Without a URL nothing is set up and false is returned; otherwise the method always
        // returns true, even if rendering throws.
        if(content.templateParams == null || content.templateParams.get("weexURL") == null){
            return false;
        }
        setBaseTemplateUI(mAutoSaveTv, mSaveImgTv, mShareQRTipTv);
        mWeexView.init(new WeexBizView.ViewActionListener() {
            @Override
            public void onViewReady(WeexBizView cardView, View view) {
                // nothing to do
            }

            @Override
            public void onRenderError(WeexBizView cardView) {
                // nothing to do
            }

            @Override
            public void onClose(String closeKey, Map<String, String> closeData) {
                // A close request from the Weex page clears the view.
                mWeexView.clear();
            }
        });
        try {
            String url = (String) content.templateParams.get("weexURL");
            ViewGroup.LayoutParams layoutParams = mWeexView.getLayoutParams();
            // Adds the container size under "weexCardSize" to the content's own parameter map
            // before rendering, so the page receives it and the map keeps it afterwards.
            Map<String,Object> sizeParam = new HashMap<>();
            sizeParam.put("width",layoutParams.width);
            sizeParam.put("height",layoutParams.height);
            content.templateParams.put("weexCardSize",sizeParam);
            mWeexView.render(url, (Map) content.templateParams);
            creatQRCode(content);
        } catch (Exception e){

        }
        // The elapsed time covers setup, the render call and the QR request. It is reported as
        // "businessId,milliseconds" in a UT custom event with code 19999.
        long shareActivityEnterTime = System.currentTimeMillis() - time;
        String msgCode = content.businessId + "," + shareActivityEnterTime;
        TBS.Ext.commitEvent("UT", 19999, "Page_Share-WeexCardLoad", content != null ? content.businessId : "", null, new String[]{msgCode});
        return true;
    }

    @Override
    public Bitmap getBitmapFromView(){
        return super.getBitmapFromView(mRoot);
    }

    @Override
    public void generateCallBack(int errorCode, Bitmap bitmap, boolean cancelled, String msg) {
        // Only the bitmap and the cancelled flag are forwarded to setQRCode.
        setQRCode(qrCode,(TUrlImageView)qrCodeLogo, bitmap,cancelled);
    }

    @Override
    public Bitmap getBitmapFromDesc() {
        return null;
    }

}
