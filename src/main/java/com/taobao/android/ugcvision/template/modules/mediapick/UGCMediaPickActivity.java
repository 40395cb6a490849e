/*
 * Media picker screen: on create it asks for storage permission, and only once granted builds
 * shared GlobalData, reads tracking and clip parameters from the intent, registers a video
 * thumbnail scheme with Phenix and wires a presenter to the chosen UI. Clip durations and
 * descriptions come from comma-separated "restrict" and "segment_desc" values, extras taking
 * precedence over the data URI. Back, resume and activity results are forwarded to the UI, which
 * stays null if setup never finished; onDestroy releases GlobalData and the thumbnail scheme.
 */
package com.taobao.android.ugcvision.template.modules.mediapick;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.ThumbnailScheme;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UGCMediaPickUI;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UGCMutiMediaPickUI;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UGCSingleMediaPickUI;
import com.taobao.android.ugcvision.template.modules.mediapick.util.PermissionHelper;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.HashMap;

public class UGCMediaPickActivity extends BaseControllerActivity {
    
    public static final int RQ_RECORD = 1001;
    
    /**
     * Holds the pending permission callbacks; onRequestPermissionsResult must forward to it for
     * init or the denial path to run.
     */
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * Set only by parseIntent(mode, ...), so it stays null when permission is denied or parameters
     * are missing.
     */
    private UGCMediaPickUI mUI;
    private UGCMediaPickPresenter mPresenter;

    private ThumbnailScheme mThumbnailScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_template_mediapick);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

        //申请存储权限
        mPermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> init(),
                () -> {
                    // Without storage access the picker cannot list media, so the screen is closed
                    // instead of shown empty.
                    Toast.makeText(UGCMediaPickActivity.this, getString(R.string.str_mediapick_storage_permission_denied), Toast.LENGTH_LONG).show();
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData.destrory(this);
        // Null when init never reached registration, e.g. permission denied or parameters missing.
        if(mThumbnailScheme != null) {
            Phenix.instance().unregisterLocalSchemeHandler(mThumbnailScheme);
        }
    }

    private void init() {
        // GlobalData must exist before initUTData and parseIntent, which both write into it.
        GlobalData.create(this);
        initUTData();

        // Parameters are checked before any Phenix registration, so an early finish leaves nothing
        // to unregister.
        if(!parseIntent()) {
            Toast.makeText(UGCMediaPickActivity.this, getString(R.string.str_mediapick_missing_params), Toast.LENGTH_LONG).show();;
            finish();
            return;
        }

        //注册视频缩略图
        mThumbnailScheme = new ThumbnailScheme(this);
        // Lets Phenix resolve this scheme's local thumbnail URLs for videos.
        Phenix.instance().registerLocalSchemeHandler(mThumbnailScheme);

        // mUI was assigned by parseIntent above, so the presenter and UI are bound in both
        // directions before loading starts.
        mPresenter = new UGCMediaPickPresenter(this, mUI);
        mUI.bindPresenter(mPresenter);
        mPresenter.init();
    }

    private void initUTData() {
        // Returns before checking the extra when there is no data URI, so a "tid" passed only as
        // an extra is recorded only if some data URI is present.
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }

        String tid = uri.getQueryParameter("tid");
        if (TextUtils.isEmpty(tid)) {
            tid = getIntent().getStringExtra("tid");
        }

        if (TextUtils.isEmpty(tid)) {
            return;
        }

        // Stored in the shared tracking map that onResume copies into page properties.
        GlobalData.get(this).globalUTData.put("tid", tid);
    }

    /**
     * Returns true only if one source supplies both a non-empty mode and restrict; segment_desc is
     * optional.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            return false;
        }
        String mode = intent.getStringExtra("mode");
        String restrict = intent.getStringExtra("restrict");
        String segmentDesc = intent.getStringExtra("segment_desc");

        // 解析 intent extra 中的参数
        if(!TextUtils.isEmpty(mode) && !TextUtils.isEmpty(restrict)) {
            // Extras win: if both are set the URI is not read at all.
            parseIntent(mode, restrict, segmentDesc);
            return true;
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            return false;
        }

        // All three are re-read from the URI, so a partial set of extras (e.g. mode only) is
        // ignored entirely.
        mode = uri.getQueryParameter("mode");
        restrict = uri.getQueryParameter("restrict");
        segmentDesc = uri.getQueryParameter("segment_desc");

        // 解析 uri 中的参数
        if(!TextUtils.isEmpty(mode) && !TextUtils.isEmpty(restrict)) {
            parseIntent(mode, restrict, segmentDesc);
            return true;
        }

        return false;
    }

    private void parseIntent(String mode, String restrict, String description) {
        GlobalData.Clip clip;
        // One clip per comma-separated duration, indexed by position; "3000,5000" gives clip 0 of
        // 3000 and clip 1 of 5000. A non-numeric entry makes Long.parseLong throw
        // NumberFormatException.
        String[] restricts = restrict.split(",");
        for(int i = 0; i < restricts.length; i++) {
            clip = new GlobalData.Clip();
            clip.index = i;
            clip.duration =Long.parseLong(restricts[i]);
            GlobalData.get(this).clipList.add(clip);
        }

        if(!TextUtils.isEmpty(description)) {
            parseDesc(description);
        }

        // Only mode "1" selects the multi-pick UI; any other value gives the single-pick UI.
        mUI = TextUtils.equals(mode, "1") ? new UGCMutiMediaPickUI(this) : new UGCSingleMediaPickUI(this);
    }

    private void parseDesc(String desc) {
        String[] descriptions = desc.split(",");
        // Bounded by both arrays, so extra descriptions are dropped and missing ones leave desc
        // unset; with two clips, "a,,b" gives clip 0 "a", clip 1 "" and "b" is ignored.
        for(int i = 0; i < descriptions.length && i < GlobalData.get(this).clipList.size(); i++) {
            if(GlobalData.get(this).clipList.get(i) != null){
                GlobalData.get(this).clipList.get(i).desc = TextUtils.isEmpty(descriptions[i]) ? "" : descriptions[i];
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs the granted or denied callback registered in onCreate.
        mPermissionHelper.onHandlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen by itself; the UI decides, and
        // nothing happens while mUI is null.
        if(mUI != null) {
            mUI.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mUI != null) {
            mUI.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mUI != null) {
            mUI.onResume();
        }

        UmiUTUtil.updatePageName(this, "Page_UmiMaterial");
        // A copy, so adding spm-cnt does not alter the shared GlobalData map.
        HashMap<String, String> utMap = new HashMap<>(GlobalData.get(this).globalUTData);
        utMap.put("spm-cnt", "a211fk.14633626");
        UmiUTUtil.updatePageProperties(this, utMap);
    }
}
