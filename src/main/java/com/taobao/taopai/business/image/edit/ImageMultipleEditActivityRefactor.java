/*
 * Runs a full-screen editor for several images. It checks and fills in the launch parameters,
 * builds the image list from the intent and shows one pager fragment per image. It also connects
 * an editor plugin hub whose merge plugin starts the export. On merge it may first stop and show a
 * dialog listing images whose aspect ratio must be cut. Otherwise it saves pending drafts, merges
 * the images, optionally uploads them all, and returns a JSON list of results to the next
 * controller step or as the activity result. The session, bootstrap and filter component built in
 * onCreate are handed to other code through locate.
 */
package com.taobao.taopai.business.image.edit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.DaggerFilterComponent;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageLauncher;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.edit.view.ProgressDialog2;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.ResultListener;
import com.taobao.taopai.business.ut.PageTracker;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultImageSupply;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.ImageEditProvider;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEExtraMsgPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEMergePlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEModulePlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.IEViewPagerLockPlugin;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.file.IntentUtils;
import com.taobao.tixel.api.session.SessionUsage;
import com.uploader.a.e;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMultipleEditActivityRefactor extends AppCompatActivity implements ObjectLocator<Activity>,
    ICheckParamsAvailable, ResultListener {

    /**
     * Request code given to the ratio warning dialog when it is created for this activity.
     */
    public static final int REQUEST_CODE_NO_MORE = 2;
    private ProgressDialog2 mProgressDialog;
    private ImagePageAdapter mPageAdapter;
    private CompatViewPager mViewPager;

    /**
     * Holds one entry per pager page; the adapter count is taken from its size once in initView,
     * so entries added later get no page.
     */
    public List<MediaImage> mMediaImageList = new ArrayList<>();
    public ImageEditCompat mImageEditCompat;
    public EditorImageModuleManager mModuleManager;
    private EditorPluginHub mMediaEditorManager;
    private SessionClient session;
    private SessionBootstrap bootstrap;
    private TaopaiParams taopaiParams;
    private FilterComponent component;

    /**
     * Paths of the images sent for upload, in send order; filled in syncUpload and matched to
     * results by index.
     */
    private List<String> localImageList;
    /**
     * Strings taken from the upload results, in the order of the upload list, later set as each
     * image's CDN URL by position.
     */
    private List<String> uploadImageList;


    private IEExtraMsgPlugin mExtraMsgPlugin;
    private ImageMergeMananger mImageMergeMananger;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the window is full-screen before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Besides checking, isParamsAvailable may write the params and the image list back into
        // the intent, so it must run before the reads below.
        if (!isParamsAvailable(getIntent())) {
            finish();
            return;
        }

        // session client
        taopaiParams = IntentUtils.getSerializable(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        CustomizerManager.getInstance().updateParams(taopaiParams);

        bootstrap = (SessionBootstrap) SessionFactory2.createSession(this, savedInstanceState);
        session = (SessionClient) bootstrap.createSession();
        session.setSubmission(SubMission.IMAGEEDIT);
        session.setUsage(SessionUsage.IMAGE_EDIT);

        // The new session's mission id is copied into the params so components built from
        // taopaiParams share it.
        taopaiParams.missionId = session.getMissionId();

        // Each query parameter of the launch URI becomes a session extra; for a repeated key
        // getQueryParameter yields only its first value.
        if (!TextUtils.isEmpty(taopaiParams.uri)) {
            Uri originUri = Uri.parse(taopaiParams.uri);
            Map<String, String> bizInfo = new HashMap<>();
            for (String key : originUri.getQueryParameterNames()) {
                bizInfo.put(key, originUri.getQueryParameter(key));
            }
            session.setExtras(bizInfo);
        }

        // Built only after the session exists because the component takes it; other code retrieves
        // the result through locate.
        FilterComponent.Builder builder = DaggerFilterComponent.builder();
        builder.withActivity(this);
        builder.withParams(taopaiParams);
        builder.withSession(session);
        component = builder.build();

        // The theme must be applied before setContentView for the inflated layout to use it.
        setTheme(taopaiParams.theme);
        setContentView(R.layout.ly_image_edit_container);

        // init ui
        initData();
        // initView sizes the adapter from mMediaImageList, so initData must have filled it first;
        // ImageEditCompat below needs the adapter created here.
        initView();

        mImageEditCompat = new ImageEditCompat(mMediaImageList, mPageAdapter);
        mImageEditCompat.setCurrentImagePage(0);

        mModuleManager =
            new EditorImageModuleManager(getSupportFragmentManager(), mPageAdapter);
        DefaultImageSupply defaultImageSupply = new DefaultImageSupply(mImageEditCompat);
        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(defaultImageSupply);

        DelegatingProvider provider = new DelegatingProvider();
        provider.setDelegate(new ImageEditProvider(compositorContext));
        // The provider's image supply reads from mImageEditCompat, so the hub sees the images of
        // the current pages.
        mMediaEditorManager = new EditorPluginHub(session, session.getProject(), provider);
        mModuleManager.setMediaEditManager(mMediaEditorManager, taopaiParams);
        mModuleManager.initHub();

        // The merge plugin calls mergeImages, and the extra-message plugin's map is read later in
        // finishSession.
        IEModulePlugin mIEModulePlugin = new IEModulePlugin(mModuleManager);
        mMediaEditorManager.addPlugin(mIEModulePlugin);
        IEViewPagerLockPlugin mIEViewPagerLockPlugin = new IEViewPagerLockPlugin(mViewPager);
        mMediaEditorManager.addPlugin(mIEViewPagerLockPlugin);
        IEMergePlugin mIEMergePlugin = new IEMergePlugin(()->{
                mergeImages();
        });
        mMediaEditorManager.addPlugin(mIEMergePlugin);
        mExtraMsgPlugin = new IEExtraMsgPlugin();
        mMediaEditorManager.addPlugin(mExtraMsgPlugin);

        mImageMergeMananger = new ImageMergeMananger(this, taopaiParams, mModuleManager);

        mImageEditCompat.setMergeMananger(mImageMergeMananger);

        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("imageedit-new");
        hitBuilder.setEventPage("taopai");
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * Uses the single IMAGE_PATH extra when it is non-empty, otherwise the PREVIEW_CHECKED list;
     * with neither, the list stays empty and the pager gets zero pages.
     */
    private void initData() {
        String imagePath = getIntent().getStringExtra("IMAGE_PATH");
        if (!TextUtils.isEmpty(imagePath)) {
            MediaImage image = new MediaImage();
            image.setPath(imagePath);
            mMediaImageList.add(image);
        } else {
            List<MediaImage> list =
                getIntent().getParcelableArrayListExtra("PREVIEW_CHECKED");
            if (list == null) {
                return;
            }
            mMediaImageList.addAll(list);
        }
    }

    private void initView() {
        mViewPager = (CompatViewPager) findViewById(R.id.ly_image_edit_viewpager);
        // Keeps three pages on each side of the current one attached, so their fragments stay
        // alive while paging.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the editor's current image in step with the visible page.
                mImageEditCompat.setCurrentImagePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPageAdapter =
            new ImagePageAdapter(getSupportFragmentManager(), taopaiParams, mMediaImageList.size());
        mViewPager.setAdapter(mPageAdapter);

        mProgressDialog = new ProgressDialog2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PageTracker.TRACKER.trackPageEnter(this, taopaiParams);
    }

    @Override
    protected void onPause() {
        // Tracking runs before super.onPause.
        PageTracker.TRACKER.trackNextPage(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Null checks cover the early finish in onCreate, where neither the hub nor the module
        // manager was created.
        super.onDestroy();
        if (mMediaEditorManager != null) {
            mMediaEditorManager.release();
        }
        if (mModuleManager != null) {
            mModuleManager.destroy();
        }
        CustomizerManager.getInstance().release();
    }

    /**
     * With cut ratio enabled, a loaded image is flagged when checkRationValid gives anything but
     * -1, which includes -2 for an unreadable local file. If any image is flagged, the dialog
     * lists them and export stops there. Otherwise it shows progress, saves drafts, merges, then
     * uploads or finishes.
     */
    private void mergeImages() {
        // hideProgress clears mProgressDialog, so once it has run, later merge requests do
        // nothing.
        if (mProgressDialog == null) {
            return;
        }

        final ArrayList<Integer> indexes = new ArrayList<Integer>(16);
        // check list item ratio
        if (taopaiParams.enableCutRatio) {
            int i = 0;
            for (i = 0; i < mMediaImageList.size(); ++i) {
                MediaImage data = mMediaImageList.get(i);
                int ratio = checkRationValid(data);
                if (-1 != ratio && data.getState() == ImageEditCompat.STATE_LOADED) {
                    indexes.add(i);
                }
            }

            if (indexes.size() > 0) {
                showCheckRatioDialog(indexes);
                return;
            }
        }

        mProgressDialog.show();

        int i = 0;
        for (i = 0; i < mMediaImageList.size(); ++i) {
            MediaImage data = mMediaImageList.get(i);
            // Only images flagged for draft sync save; getItem creates and caches a fragment for
            // any page not yet made.
            if (data.isShouldSyncDraft()) {
                ((ImagePageFragment) mPageAdapter.getItem(i)).saveSyncDraft(mModuleManager,
                    mMediaImageList, true);
            }
        }

        long start = System.currentTimeMillis();
        // With syncUpload set, the merged images are uploaded before the session finishes; the
        // logged time covers the merge and the finish or upload start.
        mImageMergeMananger.mearge(mMediaImageList, finalImages -> {
            if (taopaiParams.syncUpload) {
                syncUpload(finalImages);
            } else {
                finishSession(finalImages);
            }

            Log.d("Taopai", "export cost:" + (System.currentTimeMillis() - start));
        });
    }

    /**
     * Uploads each merged image with a non-empty path and reports every success or failure per
     * path to UploadTracker.
     */
    private void syncUpload(List<Image> images) {
        localImageList = new ArrayList<>();
        uploadImageList = new ArrayList<>();
        ArrayList<Single<e>> singles = new ArrayList<>(8);
        final DataService ds = DataService.newInstance(null);

        for (final Image image : images) {
            if (image != null && image.getPath() != null && !"".equals(image.getPath())) {
                localImageList.add(image.getPath());
                final String path = image.getPath();
                Single<e> singlesItem = ds.sendImage(image.getPath(), null).doOnError(e -> {

                    UploadTracker.TRACKER.onImageUploadFailed(e, path);

                }).doOnSuccess(s -> {

                    UploadTracker.TRACKER.onImageUploadSucceed(path);
                });

                singles.add(singlesItem);
            }
        }

        // zip emits only after every upload succeeds, with results in the order of singles. Any
        // failure goes to the error handler, which dismisses the progress dialog without finishing
        // the session.
        Single.zip(singles, objects -> {
            e[] array = new e[objects.length];
            for (int i = 0; i < objects.length; i++) {
                array[i] = (e)objects[i];
            }

            return array;
        }).subscribe(taskResults -> {
            for (e taskResult : taskResults) {
                String url = taskResult.b();
                uploadImageList.add(url);
            }
            // Pairs results with images by position up to the shorter list; each image keeps its
            // local path and gains the uploaded URL.
            for (int i = 0; i < uploadImageList.size() && i < images.size(); i++) {
                images.get(i).setCdnURL(uploadImageList.get(i));
                images.get(i).setPath(localImageList.get(i));
            }
            finishSession(images);

        }, err -> {
            err.toString();
            Log.d("Taopai", "sync upload failed:" + err);
            if (mProgressDialog != null && !isFinishing() && !isDestroyed()) {
                mProgressDialog.dismiss();
            }

        });
    }

    /**
     * Returns early if the activity is already going away. Entry i of the JSON array gets the
     * draft id of mMediaImageList entry i when auto-save is on. It also gets every key of the
     * extra-message map stored for index i, overwriting any key of the same name.
     */
    private void finishSession(List<Image> images) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        hideProgress();
        // The round trip through a JSON string turns the images into editable JSONObjects.
        JSONArray array = JSON.parseArray(JSON.toJSONString(images));
        Map<Integer, Map<String,Object>> mExtraMsg = mExtraMsgPlugin.getExtaMap();
        for (int i = 0; i < array.size(); ++i) {
            JSONObject jo = array.getJSONObject(i);
            if (jo != null) {
                if (taopaiParams.isOpenDraftAutoSave()) {
                    jo.put("draftId", mMediaImageList.get(i).getDraftId());

                }

                if(mExtraMsg.get(i) != null){
                    Map<String, Object> mIndexMap = mExtraMsg.get(i);
                    for(String key : mIndexMap.keySet()){
                        jo.put(key,mIndexMap.get(key));
                    }
                }
            }
        }

        SessionResult.SessionResultBuilder rb = new SessionResult.SessionResultBuilder();
        rb.putParams(taopaiParams);
        // locate ignores its context argument, so null is passed.
        Session session = locate(null, Session.class);
        rb.putSession(session);
        // In the new workflow the result bundle plus the JSON string under IMAGE_PATH goes to the
        // controller's next step. Otherwise the same data is set as a RESULT_OK intent and passed
        // to popAll when a controller exists.
        if(BeautyValueConverter.useNewWorkflow(taopaiParams.bizScene,getApplicationContext())){
            Bundle bundle = new Bundle();
            bundle.putAll(rb.getBundle());
            bundle.putString("IMAGE_PATH",JSON.toJSONString(array));
            TPControllerInstance.getInstance(this).next(bundle,"");
        }else {
            Intent intent = new Intent();
            intent.putExtras(rb.getBundle());
            intent.putExtra("IMAGE_PATH", JSON.toJSONString(array));
            setResult(Activity.RESULT_OK,intent);

            ITPControllerAdapter controllerAdapter
                    = TPControllerInstance.getInstance(this);
            if(controllerAdapter != null){
                controllerAdapter.popAll(intent);
            }
        }


    }


    /**
     * The cast assumes the dialog's context is a ContextWrapper. It dismisses only when the base
     * context is an activity that is neither finishing nor destroyed, or is not an activity at
     * all. A non-null field is cleared in every case.
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                Context context = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()
                        && !((Activity) context).isDestroyed()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    mProgressDialog.dismiss();
                }
            }
            mProgressDialog = null;
        }
    }

    /**
     * Without a serialized param extra, params are parsed from the intent data URI and need
     * non-empty elements. Each element becomes a MediaImage with its file URL, or its CDN URL when
     * that is empty, marked non-local when it has no draft id. ImageLauncher.launch is called, and
     * the params and list are stored into the intent. With the extra present, non-empty elements
     * replace PREVIEW_CHECKED using file URLs only. The result is false only for a null intent,
     * unparseable URI params or empty elements in the URI path.
     */
    public boolean isParamsAvailable(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (getIntent().getSerializableExtra("pissaro_taopai_param") == null) {
            Uri uri = intent.getData();
            TaopaiParams mTaopaiParams = TaopaiParams.from(uri);
            if (mTaopaiParams == null) {
                return false;
            }
            List<MediaImage> mediaImages = new ArrayList<>();
            String elements = mTaopaiParams.elements;
            if (elements != null && !elements.equals("")) {
                List<Elements> elementsList = JSON.parseArray(mTaopaiParams.elements, Elements.class);
                for (Elements elements1 : elementsList) {
                    MediaImage mediaImage = new MediaImage();
                    String url = elements1.getFileUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = elements1.getCdnUrl();
                    }
                    mediaImage.setPath(url);
                    if (elements1.getDraftId() == null
                        || "".equals(elements1.getDraftId())) {
                        mediaImage.setLocal(false);
                    }
                    mediaImage.setDraftId(elements1.getDraftId());
                    mediaImages.add(mediaImage);
                }
                ImageLauncher.launch(mTaopaiParams, 0);
                getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED",
                    (ArrayList<? extends Parcelable>) mediaImages);
            } else {
                return false;
            }
        } else {
            TaopaiParams taopaiParams =
                (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            String elements = taopaiParams.elements;
            if (elements != null && !elements.equals("")) {
                List<MediaImage> mediaImages = new ArrayList<>();
                List<Elements> elementsList = JSON.parseArray(taopaiParams.elements, Elements.class);
                for (Elements elements1 : elementsList) {
                    MediaImage mediaImage = new MediaImage();
                    mediaImage.setDraftId(elements1.getDraftId());
                    mediaImage.setPath(elements1.getFileUrl());
                    mediaImages.add(mediaImage);
                }
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED",
                    (ArrayList<? extends Parcelable>) mediaImages);
            }
        }
        return true;
    }

    /**
     * Maps the three requested types to the objects built in onCreate; the context argument is
     * ignored and any other class yields null.
     */
    @Override
    public <T> T locate(Activity context, Class<T> clazz) {
        if (Session.class == clazz) {
            return clazz.cast(session);
        }
        if (SessionComponents.class == clazz) {
            return clazz.cast(bootstrap);
        }
        if (FilterComponent.class == clazz) {
            return clazz.cast(component);
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /* check ratio code start */
    public interface ActivityCallback {
        void mearge();
    }

    /**
     * Lists 1-based positions after the prefix, for example indexes 0 and 2 give "1、3", followed
     * by the ratio query string. It shows them in a titleless alert that closes on an outside
     * touch; showAllowingStateLoss lets it show even after state has been saved.
     */
    private void showCheckRatioDialog(final ArrayList<Integer> indexes) {
        StringBuilder builder = new StringBuilder();
        builder.append("第");
        boolean firstFlag = true;

        for (Integer integer : indexes) {
            int index = integer.intValue();
            if (firstFlag) {
                builder.append(index + 1);
                firstFlag = false;
            } else {
                builder.append("、").append(index + 1);
            }
        }
        builder.append(getResources().getString(R.string.taopai_ratio_not_valid_query));

        AlertDialogFragment.AlertDialogBuilder dialogBuilder = new AlertDialogFragment.AlertDialogBuilder();
        dialogBuilder.setMessage(builder.toString());

        dialogBuilder.setPositiveRes(R.string.taopai_confirm);
        dialogBuilder.setCanceledOnTouchOutside(true);

        dialogBuilder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);

        ((AlertDialogFragment) dialogBuilder.createForActivity(this, REQUEST_CODE_NO_MORE)).showAllowingStateLoss(getSupportFragmentManager(), null);
    }


    /**
     * Returns -1 when no cut is needed, -2 when a local image's size cannot be read, and otherwise
     * the allowed ratio code to cut to. When either stored side is zero, the size comes from
     * decoding only the bounds of the regular path file. A remote image of unknown size also
     * returns -1.
     */
    public int checkRationValid(MediaImage data) {
        int width = (int)data.getWidth();
        int height = (int)data.getHeight();

        if (width == 0 || height == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data.getRegularPath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }

        if (width == 0 || height == 0) {
            if (data.isLocal()) {
                return -2;
            } else {
                return -1;
            }
        }

        double ratio = width * 1.0 / height;
        // ratios that are already allowed need no cut
        if (Math.abs(ratio - 1) < 0.023 && taopaiParams.hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
            return -1;
        }

        if (Math.abs(ratio - 16 * 1.0 / 9) < 0.023
            && taopaiParams.hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
            return -1;
        }

        if (Math.abs(ratio - 9 * 1.0 / 16) < 0.023
            && taopaiParams.hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
            return -1;
        }

        if (Math.abs(ratio - 3 * 1.0 / 4) < 0.023
            && taopaiParams.hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
            return -1;
        }

        int src_ratio_code;

        // Buckets are above 1/0.72≈1.389 for 16:9, above 0.875 for 1:1, above 0.78125 for 3:4,
        // else 9:16. For example 1000x800 gives 1.25, matches no allowed check above, and falls in
        // the 1:1 bucket.
        if (ratio > 1 * 1.0 / 0.72) {
            src_ratio_code = VideoRatio.VIDEO_RATIO_16_9;
        } else if (ratio > 7 * 1.0 / 8) {
            src_ratio_code = VideoRatio.VIDEO_RATIO_1_1;
        } else if (ratio > 25 * 1.0 / 32) {
            src_ratio_code = VideoRatio.VIDEO_RATIO_3_4;
        } else {
            src_ratio_code = VideoRatio.VIDEO_RATIO_9_16;
        }

        int[] ratios = VideoRatio.getVideoRatioArray();
        int target_ratio_code = src_ratio_code;

        float target_size = -1f;

        // Picks the allowed ratio with the largest getTargetSize for the bucket; the strict
        // comparison keeps the earlier one on ties and never lets -1 win. If nothing is picked,
        // the bucket code itself is returned, allowed or not.
        for (int i = 0; i < ratios.length; i++) {
            float size = getTargetSize(src_ratio_code, ratios[i]);
            if (size > target_size && taopaiParams.hasAspectRatio(ratios[i])) {
                target_size = size;
                target_ratio_code = ratios[i];
            }
        }

        return target_ratio_code;
    }

    /**
     * Returns the area of the source ratio numbers after stretching one side to the target's
     * shape, or -1 when either code has no numbers; an identical code gives the plain product.
     * Portrait means the first number is smaller. For example, source 3 and 4 with target 9 and 16
     * are both portrait: 3*16/9≈5.33 times 4 gives ≈21.3.
     */
    private float getTargetSize(int src_code, int target) {
        int src[] = VideoRatio.getRatioNum(src_code);
        if (src == null) {
            return -1;
        }

        int target_ratio[] = VideoRatio.getRatioNum(target);
        if (target_ratio == null) {
            return -1;
        }

        float dst[] = new float[2];
        dst[0] = src[0];
        dst[1] = src[1];
        if (src_code == target) {
            return dst[0] * dst[1];
        }

        int src_type = src[0] < src[1] ? 0 : 1;
        int target_type = target_ratio[0] < target_ratio[1] ? 0 : 1;

        if (src_type == 0 && target_type == 0) {
            dst[0] = dst[0] * target_ratio[1] / target_ratio[0];
        } else if (src_type == 1 && target_type == 1) {
            dst[1] = dst[1] * target_ratio[0] / target_ratio[1];
        } else if (src_type == 0 && target_type == 1) {
            dst[1] = dst[0] * target_ratio[1] / target_ratio[0];
        } else if (src_type == 1 && target_type == 0) {
            dst[0] = dst[1] * target_ratio[0] / target_ratio[1];
        }

        return dst[0] * dst[1];
    }

    /* check ratio code end */


}
