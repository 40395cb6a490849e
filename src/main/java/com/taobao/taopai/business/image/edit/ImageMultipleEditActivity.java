/*
 * Hosts the multi-image edit screen. onCreate builds a session from the launch state, makes sure
 * the intent carries a TaopaiParams extra plus a "PREVIEW_CHECKED" list of MediaImage entries,
 * builds a FilterComponent from the activity, params and session, and then attaches one
 * ImageMultipleEditFragment under a fixed tag. The fragment is created from the intent extras, so
 * isParamsAvailable must rewrite the intent before the fragment exists. Key presses and resume are
 * passed on to the fragment. The session, bootstrap and component are handed to other code through
 * locate, and the session is closed in onDestroy.
 */
package com.taobao.taopai.business.image.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.DaggerFilterComponent;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.R;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.image.ImageLauncher;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.PageTracker;
import com.taobao.taopai.file.IntentUtils;
import com.taobao.taopai.log.Logger;
import com.taobao.tixel.api.session.SessionUsage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;

public class ImageMultipleEditActivity extends AppCompatActivity implements ObjectLocator<Activity> {
    private ImageMultipleEditFragment mFragment;

    private Session session;
    private SessionComponents bootstrap;
    private TaopaiParams taopaiParams;
    private FilterComponent component;
    private DraftHelper mDraftHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("Taopai", "ImageMultipleEditActivity");

        // Session setup runs before super.onCreate, so the session already exists when
        // super.onCreate restores fragments from savedInstanceState.
        bootstrap = SessionFactory2.createSession(this, savedInstanceState);
        session = bootstrap.createSession();
        session.setSubmission(SubMission.IMAGEEDIT);
        session.setUsage(SessionUsage.IMAGE_EDIT);

        // Returns the insets unchanged and consumes nothing, which replaces any other inset
        // handling on the decor view with a pass-through.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                return  insets;
            }
        });

        // The base theme and the fullscreen flag are applied before super.onCreate. The theme
        // chosen by the params is applied after parsing, further down.
        setTheme(R.style.Theme_AppBase_Light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // On invalid input the activity finishes before the component or fragment is made. The
        // session already exists, so onDestroy still closes it.
        if(!isParamsAvailable(getIntent())){
            finish();
            return;
        }

        // After isParamsAvailable returns true, this extra is present on the intent, either as
        // delivered or as written there from the data URI.
        taopaiParams = IntentUtils.getSerializable(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        component = DaggerFilterComponent.builder()
                .withActivity(this)
                .withParams(taopaiParams)
                .withSession(session)
                .build();

        Logger.debug("Taopai", "taopai params: " + JSON.toJSONString(taopaiParams));
        setTheme(taopaiParams.theme);

        // On recreation the fragment manager has already restored the fragment under this tag, so
        // looking it up first stops a second copy from being added.
        mFragment = (ImageMultipleEditFragment) getSupportFragmentManager().findFragmentByTag("image_multiple_edit");
        if (mFragment == null) {
            mFragment = ImageMultipleEditFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment, "image_multiple_edit").commitAllowingStateLoss();
        }

        // The DraftHelper is created and passed to the fragment only when draft auto-save is on;
        // otherwise the fragment gets none.
        if(taopaiParams.isOpenDraftAutoSave()){
            mDraftHelper = new DraftHelper(session.getProject());
            mFragment.setDraftHelper(mDraftHelper);
        }
        UTHitBuilders.UTCustomHitBuilder ut = new UTHitBuilders.UTCustomHitBuilder("imageedit-old");
        ut.setEventPage("taopai");
        UTAnalytics.getInstance().getDefaultTracker().send(ut.build());
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy tears down the fragment first, so the session is still open while the
        // fragment is destroyed.
        super.onDestroy();
        session.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the fragment exists, its answer is final, and the activity's default key handling,
        // including back, is never reached.
        if(mFragment != null){
            return mFragment.onKeyDownChild(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.TRACKER.trackPageEnter(this, taopaiParams);
        if(mFragment != null)
            mFragment.onResume();
    }

    @Override
    protected void onPause() {
        PageTracker.TRACKER.trackNextPage(this);
        super.onPause();
    }

    /**
     * Has side effects as well as checking: it writes extras onto the activity's own intent. With
     * no params extra, it parses params from the intent data URI, rejects a null result or empty
     * elements, and stores both params and image list. With an extra present, empty elements still
     * returns true, and no list is written.
     */
    public boolean isParamsAvailable(Intent intent) {
        if(intent == null)
            return false;

        if(getIntent().getSerializableExtra("pissaro_taopai_param") == null){
            TaopaiParams taopaiParams = TaopaiParams.from(intent.getData());

            if(taopaiParams == null)
                return false;

            List<MediaImage> pathList = new ArrayList<>();

            String data = taopaiParams.elements;
            // A null or empty elements string on the URI path means there is nothing to edit, so
            // the launch is rejected.
            if(data == null || data.equals(""))
                return false;

            // Elements is a JSON array. Each entry becomes one MediaImage whose path is fileUrl,
            // or cdnUrl when fileUrl is empty: an entry with an empty fileUrl and cdnUrl C gets
            // path C.
            List<Elements> elementsList = JSONObject.parseArray(data, Elements.class);
            for (Elements elements : elementsList) {
                MediaImage mediaEntity = new MediaImage();
                String path = elements.getFileUrl();
                //优先使用本地图片
                if(TextUtils.isEmpty(path)){
                    path = elements.getCdnUrl();
                }
                mediaEntity.setPath(path);
                // Images from the URI path are marked non-local, so MultipleEditAdapter shows its
                // loading and retry overlay for them.
                mediaEntity.setLocal(false);
                mediaEntity.setDraftId(elements.getDraftId());
                pathList.add(mediaEntity);
            }

            ImageLauncher.launch(taopaiParams,0);
            getIntent().putExtra("pissaro_taopai_param", taopaiParams);
            getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList)pathList);
        }else{
            String data;
            TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            data = params.elements;
            // Params that arrive as an extra with no elements are accepted as is; PREVIEW_CHECKED
            // is left as the caller sent it.
            if(data == null || data.equals(""))
                return true;

            List<MediaImage> pathList = new ArrayList<>();

            List<Elements> elementsList = JSONObject.parseArray(data, Elements.class);
            for (Elements elements : elementsList) {
                MediaImage mediaEntity = new MediaImage();
                String path = elements.getFileUrl();
                if(TextUtils.isEmpty(path)){
                    path = elements.getCdnUrl();
                }
                mediaEntity.setPath(path);
                mediaEntity.setDraftId(elements.getDraftId());
                pathList.add(mediaEntity);
            }

            getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList)pathList);
        }

        return true;
    }

    @Override
    public <T> T locate(Activity activity, Class<T> tClass) {
        if (Session.class == tClass) {
            return tClass.cast(session);
        }
        if (SessionComponents.class == tClass) {
            return tClass.cast(bootstrap);
        }
        if (FilterComponent.class == tClass) {
            return tClass.cast(component);
        }

        return null;
    }

}
