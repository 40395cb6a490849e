/*
 * Hosts the web page named by the launching intent, uploads the cover image and video that the
 * page's record plugin returns, and replies to the page's JS call. The plugin stores a JS callback
 * here through setCallbackContext before the recording result reaches onActivityResult.
 * uploadCoverAndVideo then starts both uploads at once. Each listener's onFinish stores a server
 * path, and notifyUploadSuccess replies only when both are set. Progress and errors go to a
 * RecordUploadCallback dialog, while JS replies are posted through a main-thread Handler.
 */
package com.taobao.live4anchor.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.register.plugin.RecordUploadCallback;
import com.taobao.live4anchor.register.plugin.RecordUploadDialog;
import com.taobao.live4anchor.register.plugin.TaoLiveAnchorSettledRecordPlugin;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.uc.webview.export.WebSettings;

import java.io.File;

import mtopsdk.mtop.upload.FileUploadBaseListener;

/**
 * 录制页面
 */

public class TaoLiveAnchorRecordActivity extends PelreRixBaseActivity {
    private final String pageName = "TaoLiveAnchorRecord";

    private WVUCWebView webView;
    String pageUrl;
    /**
     * JS callback of the latest recordVideo call, supplied by the plugin; every reply to the page
     * goes through it and is skipped while it is null.
     */
    private WVCallBackContext callbackContext;
    private FrameLayout container;

    /**
     * Kept so that cancelUploads can pass the same objects to the upload helper again; both stay
     * null until the first upload starts.
     */
    private mtopsdk.mtop.upload.domain.b_2 videoUploadParam;
    private mtopsdk.mtop.upload.domain.b_2 coverUploadParam;

    private String videoPath;
    private String coverImagePath;

    /**
     * Server-side paths set by the two onFinish callbacks; both are reset to null at each upload
     * start, and success is reported only when both are non-empty.
     */
    private String serverVideoPath;
    private String serverCoverPath;
    private RecordUploadCallback uploadCallback = null;
    /**
     * Created in initState on the thread running onCreate, so every Runnable posted to reach JS
     * runs on the main thread.
     */
    private Handler handler;
    private boolean uploading;
    private Activity activity;

    /**
     * Set once by cancelUploads; notifyUploadSuccess checks it so that a result arriving after
     * onDestroy is neither shown nor sent.
     */
    private boolean destroyed;

    static {
        // Registers the plugin class under this name when the activity class loads, before any
        // page shown here can call its recordVideo action.
        WVPluginManager.registerPlugin("TaoLiveAnchorSettledRecordPlugin", TaoLiveAnchorSettledRecordPlugin.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("主播入驻");
        // The layout must be set before initWebView, which looks up the container view in it.
        setContentView(R.layout.taolive_anchor_video_record);
        initWebView();
        initState();
    }

    private void initState(){
        activity = this;
        uploadCallback = new RecordUploadDialog(activity);
        // handleMessage is empty; the handler is used only to post Runnables to the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.taolive_anchor_container);
        webView = new WVUCWebView(this) {
            @Override
            public void addJavascriptInterface(Object object, String name) {
                // the accessibility bridges are never exposed to the page
                if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
                    super.addJavascriptInterface(object, name);
                }
            }
        };
        webView.clearCache();
        webView.setBackgroundColor(getResources().getColor(R.color.C_white_70));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WVUCWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Must run before loadUrl below, which reads the pageUrl that this call sets.
        parseIntentUrl();

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.loadUrl(pageUrl);
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The launching intent must carry a data Uri; its full string becomes the URL loaded into the
     * WebView.
     */
    private void parseIntentUrl() {
        Intent intent = getIntent();
        Uri uri=intent.getData();
        pageUrl = uri.toString();
    }

    /**
     * Results with the plugin's REQUEST_CODE are handled here; results with any other request code
     * are forwarded to the WebView instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TaoLiveAnchorSettledRecordPlugin.REQUEST_CODE) {
            // With no result data, the JS call gets an error and nothing is uploaded.
            if (data == null) {
                // 回调给js
                if (handler != null && callbackContext != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error();
                        }
                    });
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // Both extras must be non-empty, because the two files are uploaded together; if
            // either is missing, JS also gets an error.
            coverImagePath = data.getStringExtra("coverImage");
            videoPath = data.getStringExtra("videoURL");
            if (TextUtils.isEmpty(coverImagePath) || TextUtils.isEmpty(videoPath)) {
                // 回调给js
                if (handler != null && callbackContext != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error();
                        }
                    });
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            //上传
            uploadCoverAndVideo();
            return;
        } else {
            if (webView != null) {
                webView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Called from both onFinish callbacks, so whichever upload finishes first sees the other path
     * still null and does nothing. For example, if the cover finishes first, only serverCoverPath
     * is set and the call returns; when the video then finishes, both paths are set, so the dialog
     * shows success and JS receives both server paths.
     */
    private void notifyUploadSuccess() {
        if (!TextUtils.isEmpty(serverCoverPath) && !TextUtils.isEmpty(serverVideoPath)) {
            // Checked only after both paths are set, so nothing reaches the dialog or the page
            // once onDestroy has run.
            if (destroyed) {
                return;
            }
            if (uploadCallback != null) {
                uploadCallback.onUploadSuccess();
            }
            //回调给js
            uploading = false;
            final WVResult result = new WVResult();
            result.addData("serverVideoPath", serverVideoPath);
            result.addData("serverCoverPath", serverCoverPath);
            if (handler != null && callbackContext != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbackContext.success(result);
                    }
                });
            }
        }

    }

    /**
     * Type codes for createUploadParam; only these two values select a second setting, and any
     * other type leaves that setting unset.
     */
    private final int UPLOAD_BIZ_TYPE_COVER = 1;
    private final int UPLOAD_BIZ_TYPE_VIDEO = 0;

    public mtopsdk.mtop.upload.domain.b_2 createUploadParam(int type, String path) {
        mtopsdk.mtop.upload.domain.b_2 uploadParam = new mtopsdk.mtop.upload.domain.b_2();
        uploadParam.a(path);
        if (type == UPLOAD_BIZ_TYPE_COVER) {
            uploadParam.b("pelrerix");
        } else if (type == UPLOAD_BIZ_TYPE_VIDEO) {
            uploadParam.b("wantu_livevideo");
        }
        return uploadParam;
    }

    /**
     * Both uploads start back to back without waiting for each other, so their callbacks can
     * arrive in either order. Clearing the server paths first keeps a path from an earlier run
     * from completing the new one too early.
     */
    private void uploadCoverAndVideo() {
        serverCoverPath = null;
        serverVideoPath = null;
        coverUploadParam = createUploadParam(UPLOAD_BIZ_TYPE_COVER, coverImagePath);
        startUpload(coverUploadParam, new FileUploadBaseListener() {

            @Override
            public void onError(String errCode, String errMsg, String data) {
                //上传失败回调
                if (uploadCallback != null) {
                    uploadCallback.onCoverUploadError(errCode, errMsg, data);
                }
                if (handler != null && callbackContext != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error();
                        }
                    });
                }
                uploading = false;
            }

            @Override
            public void onError(String errCode, String errMsg) {
            }

            @Override
            public void onFinish(mtopsdk.mtop.upload.domain.b_2 uploadParam, String filePath) {
                serverCoverPath = filePath;
                if (uploadCallback != null) {
                }
                notifyUploadSuccess();
            }

            @Override
            public void onFinish(String url) {
            }

            @Override
            public void onProgress(int progress) {
                if (uploadCallback != null) {
                }
            }

            // Only the cover listener opens the dialog, and only the video listener reports
            // progress, so the percentage shown follows the video file.
            @Override
            public void onStart() {
                if (uploadCallback != null) {
                    uploadCallback.onUploadStart();
                }
            }
        });

        videoUploadParam = createUploadParam(UPLOAD_BIZ_TYPE_VIDEO, videoPath);
        startUpload(videoUploadParam, new FileUploadBaseListener() {

            @Override
            public void onError(String errCode, String errMsg, String data) {
                //上传失败回调
                if (uploadCallback != null) {
                    uploadCallback.onVideoUploadError(errCode, errMsg, data);
                }
                if (handler != null && callbackContext != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.error();
                        }
                    });
                }
                //上传失败，删除视频文件
                deleteLocalFile(videoPath);
                uploading = false;
            }

            @Override
            public void onError(String errCode, String errMsg) {
            }

            @Override
            public void onFinish(mtopsdk.mtop.upload.domain.b_2 uploadParam, String filePath) {
                serverVideoPath = filePath;
                if (uploadCallback != null) {
                }
                notifyUploadSuccess();
                //上传成功，删除视频文件
                deleteLocalFile(videoPath);
            }

            @Override
            public void onFinish(String url) {
            }

            @Override
            public void onProgress(int progress) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadProgress(progress);
                }
            }

            @Override
            public void onStart() {
                if (uploadCallback != null) {
                }
            }
        });
    }

    /**
     * Called by the plugin before it opens the recorder; a later recordVideo call replaces the
     * stored callback, so only the latest call is answered.
     */
    public void setCallbackContext(WVCallBackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /**
     * Marks an upload as in progress and passes the parameter and the listener to the upload
     * helper; the listener's callbacks drive the rest of the flow.
     */
    private void startUpload(final mtopsdk.mtop.upload.domain.b_2 upload, FileUploadBaseListener listener) {
        uploading = true;
        mtopsdk.mtop.upload.b_2.a().a(upload, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploading = false;
        cancelUploads();
        activity = null;
        uploadCallback = null;
    }
    /**
     * Either stored parameter may still be null here if no upload was ever started.
     */
    private void cancelUploads(){
        destroyed = true;
        mtopsdk.mtop.upload.b_2.a().a(videoUploadParam);
        mtopsdk.mtop.upload.b_2.a().a(coverUploadParam);
    }

    /**
     * Deletes the file only if it exists, and ignores the result of delete.
     */
    public void deleteLocalFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }
}
