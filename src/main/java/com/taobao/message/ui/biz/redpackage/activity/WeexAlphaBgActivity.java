/*
 * Shows a Weex page in a sized box over a tappable backdrop, configured entirely by query
 * parameters of the launching intent's data URI. onCreate checks that Weex is available, reads
 * url, size, color, type and hide through getParamsFromUrl, and closes when that returns false; a
 * type of "service" forwards the same URI to MessageWeexService. The box size, given in design
 * units, is scaled to the screen before a WeexPageFragment loads the url into the container view.
 * Taps outside the box, a later intent with hide=true and any Weex exception close the activity,
 * and transitions are disabled on create and pause.
 */
package com.taobao.message.ui.biz.redpackage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.redpackage.service.MessageWeexService;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.redpackage.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.unit.center.util.DXJSUtil;
import com.taobao.weex.WXSDKInstance;

public class WeexAlphaBgActivity extends MessageBaseActivity {

    /**
     * Query parameter names read from the intent's data URI.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_WIDTH = "cWidth";
    private static final String KEY_HEIGHT = "cHeight";
    private static final String KEY_BG_COLOR = "bgColor";
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_TYPE = "type";
    private static final String KEY_HIDE = "hide";

    /**
     * Raw query strings filled by getParamsFromUrl; each is null when its parameter is absent.
     */
    private String mUrl;
    private String mWidth;
    private String mHeight;
    private String mColor;
    private String mType;

    private WeexPageFragment mWeexPageFragment;
    private View mWeexRoot;
    private View mRoot;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animations are set before super.onCreate so the page appears without a transition;
        // onPause does the same for the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        MessageLog.w("cbq@weex", "start alphaActivity");

        setContentView(R.layout.activity_weex_alpha_bg);

        if (null != getSupportActionBar()) {
            getSupportActionBar().hide();
        }

        // Without Weex support it shows a toast and finishes before reading any parameter.
        if (!DXJSUtil.INSTANCE.hasWeex()) {
            Toast.makeText(Env.getApplication(), "暂不支持", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Intent intent = getIntent();

        // A false result means either hide=true or a parsing exception, and in both cases the page
        // closes at once.
        if (!getParamsFromUrl(intent)) {
            finish();
            return;
        }



        // For type "service" the original data URI is handed to MessageWeexService and finish is
        // called.
        if ("service".equals(mType)) {
            Intent serviceIntent = new Intent(this, MessageWeexService.class);
            serviceIntent.setData(intent.getData());
            startService(serviceIntent);

            MessageLog.w("cbq@weex", "start MessageWeexService, alphaActivity finish");
            finish();
        }

        mWeexRoot = findViewById(R.id.container);
        mRoot = findViewById(R.id.root);

        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // swallow clicks on the content so they don't close the page
        mWeexRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Width and height stay 0 when missing or not integers. If only the height fails, the
        // parsed width is kept, but both must be positive for a resize.
        int width = 0;
        int height = 0;

        try {
            width = !TextUtils.isEmpty(mWidth) ? Integer.parseInt(mWidth) : 0;
            height = !TextUtils.isEmpty(mHeight) ? Integer.parseInt(mHeight) : 0;
        } catch (Throwable e) {

        }

        // Scaled by screenWidth/750: on a 1080-pixel-wide screen, cWidth 600 becomes
        // (int)(600*1080/750) = 864 pixels and cHeight 400 becomes 576.
        if (width > 0 && height > 0) {
            // sizes are given for a 750-unit wide design
            double screenWidth = DisplayUtil.getScreenWidth();
            width = (int) (width * 1.0 * screenWidth / 750);
            height = (int) (height * 1.0 * screenWidth / 750);

            ViewGroup.LayoutParams layoutParams = mWeexRoot.getLayoutParams();

            FrameLayout.LayoutParams params = null;

            // The cast requires the container's existing params to be FrameLayout params; they are
            // resized in place, and new params are built only when none exist.
            if (null != layoutParams) {

                params = (FrameLayout.LayoutParams) layoutParams;

                params.height = height;
                params.width = width;
            } else {
                params = new FrameLayout.LayoutParams(width, height);
            }

            mWeexRoot.setLayoutParams(params);
        }

        // Loads mUrl into the container view, passing the same url for both URL arguments.
        mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl
                (this, WeexPageFragment.class, mUrl, mUrl, R.id.container);

        // Each callback calls the parent behaviour and adds logging; the two exception callbacks
        // also post a toast and finish on the UI thread.
        mWeexPageFragment.setRenderListener(new WeexPageFragment.a_2() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                super.onViewCreated(wxsdkInstance, view);
                MessageLog.e("msg@weex","onViewCreated");
            }

            @Override
            public View onCreateView(WXSDKInstance instance, View view) {
                MessageLog.e("msg@weex","onCreateView");
                return super.onCreateView(instance, view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                MessageLog.e("msg@weex","onRenderSuccess");
                super.onRenderSuccess(instance, width, height);
            }

            @Override
            public void onException(WXSDKInstance instance, final String errCode, final String msg) {
                MessageLog.e("msg@weex", "errcode:" + errCode + ", msg:" + msg);
                super.onException(instance, errCode, msg);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WeexAlphaBgActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }

            // Both onException overloads react the same way, so an error reported through either
            // one closes the page.
            @Override
            public void onException(WXSDKInstance instance, boolean isLocalInstance, final String errCode, final String msg) {
                super.onException(instance, isLocalInstance, errCode, msg);
                MessageLog.e("msg@weex", "errcode:" + errCode + ", msg:" + msg);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(WeexAlphaBgActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });

            }
        });

    }

    @Override
    protected void onReady() {

    }

    /**
     * Returns true when there is no intent or no data URI, which leaves every field null.
     */
    private boolean getParamsFromUrl(Intent intent) {
        boolean ret = true;
        if (null == intent || null == intent.getData()) {
            return ret;
        }

        try {
            Uri uri = Uri.parse(intent.getData().toString());
            mUrl = uri.getQueryParameter(KEY_URL);
            mWidth = uri.getQueryParameter(KEY_WIDTH);
            mHeight = uri.getQueryParameter(KEY_HEIGHT);
            mColor = uri.getQueryParameter(KEY_BG_COLOR);
            mType = uri.getQueryParameter(KEY_TYPE);

            if (!TextUtils.isEmpty(mColor)) {
                String alpha = uri.getQueryParameter(KEY_ALPHA);
                if (!TextUtils.isEmpty(alpha)) {
                    double v = 255 * Double.parseDouble(alpha);
                    int a = (int) v;
                    mColor = "#" + a / 16 + a % 16 + mColor;
                } else {
                    mColor = "#" + mColor;
                }
            }



            String hide = uri.getQueryParameter(KEY_HIDE);

            // Only the exact string "true" hides; the page is then never shown.
            if (!TextUtils.isEmpty(hide) && "true".equals(hide)) {
                ret = false;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }


    @Override
    protected void onNewIntent(Intent intent) {

        if (null == intent || null == intent.getData()) {
            return;
        }

        try {
            Uri uri = Uri.parse(intent.getData().toString());

            String hide = uri.getQueryParameter(KEY_HIDE);

            if (!TextUtils.isEmpty(hide) && "true".equals(hide)) {
                finish();
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        // Disables the exit animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
