/*
 * Shows one picked or recorded video looping in a VideoView, makes a cover frame from it in the
 * background, and on confirm hands the video path and cover back to the calling activity. The
 * video list comes from the "VIDEO_PATH" argument when it is set, otherwise from the activity
 * intent, and only its first entry is used. CoverGenerateTask fills mCoverImagePath, and the
 * confirm button does nothing until it is set. On confirm, content-URI videos are first copied to
 * a workspace file by VideoCopyTask, then onNext may upload the cover before sendResult sets the
 * activity result and pops the controller flow.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.DebouncedClickListener;
import com.taobao.taopai.business.util.ThumbnailUtil;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.workspace.WorkspaceDirs;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeVideoEditFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * Read from the "taopai_enter_param" argument in onCreateView; onNext reads
     * syncUploadVideoCover from it, and a successful upload writes the CDN URL back into
     * coverImageCdnUrl for sendResult.
     */
    public TaopaiParams mTaopaiParams;

    private VideoView mVideoView;

    /**
     * Set on the main thread by CoverGenerateTask.onPostExecute; while it is empty, confirm clicks
     * return early.
     */
    private String mCoverImagePath;

    /**
     * Only element 0 is played, used for the cover or returned; if neither source gives a
     * non-empty list, no video plays and no cover task starts.
     */
    private List<VideoInfo> mVideoInfos;

    private Toolbar mToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        mTaopaiParams = (TaopaiParams) bundle.getSerializable("taopai_enter_param");
        return inflater.inflate(R.layout.taopai_degrade_video_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intent fallback in initVideoView and the toolbar's close action need the activity,
        // so setup is skipped without one.
        if(getActivity() == null) {
            return;
        }

        setupToolbar(view);
        initVideoView(view);
        // Must run after initVideoView, which fills mVideoInfos; called earlier, the list is still
        // null and no cover task starts.
        generateVideoCover();
    }


    private void generateVideoCover() {
        if(mVideoInfos != null && !mVideoInfos.isEmpty()) {
            new CoverGenerateTask(this).execute();
        }
    }

    private void setupToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(0xFFFFFFFF);
        mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
        // Closes the host activity without setting a result.
        mToolbar.setNavigationOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);
    }

    private void initVideoView(View view) {
        String videoPath = getArguments().getString("VIDEO_PATH");
        if(!TextUtils.isEmpty(videoPath)) {
            mVideoInfos = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo(videoPath);
            mVideoInfos.add(videoInfo);
        } else {
            // Unchecked cast of the intent extra; if the extra is absent this is null, and the
            // player below is not set up.
            mVideoInfos = (List<VideoInfo>) getActivity().getIntent().getSerializableExtra("taopai_clip_local_video_info");
        }
        if(mVideoInfos != null && !mVideoInfos.isEmpty()) {
            mVideoView = view.findViewById(R.id.video_view);
            // A content URI is preferred over the file path; the confirm click and both background
            // tasks make the same choice.
            Uri videoUri = mVideoInfos.get(0).getContentUri();
            if(videoUri!=null){
                mVideoView.setVideoURI(videoUri);
            }else{
                mVideoView.setVideoPath(mVideoInfos.get(0).getPath());
            }
            // onCompletion restarts playback, so the video loops until the page closes.
            mVideoView.setOnCompletionListener(this);
            mVideoView.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mVideoView.start();
    }

    private void onNext(String videoPath) {
        // When set, the result waits for the cover upload; both the success and the error callback
        // end in sendResult, so a failed upload still returns the video, only without a coverUrl
        // extra.
        if(mTaopaiParams.syncUploadVideoCover) {
            DataService.newInstance()
                    .sendImage(mCoverImagePath, null)
                    .subscribe(
                            new Consumer<com.uploader.a.e>() {
                                @Override
                                public void accept(com.uploader.a.e result) throws Exception {
                                    String coverCdnUrl = result.b();
                                    // An empty value leaves any coverImageCdnUrl already on the
                                    // params unchanged.
                                    if(!TextUtils.isEmpty(coverCdnUrl)) {
                                        mTaopaiParams.coverImageCdnUrl = coverCdnUrl;
                                    }
                                    sendResult(videoPath);
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger.error("TaoPai", "error upload cover:" + throwable.toString());
                                    sendResult(videoPath);
                                }
                            }
                    );
        } else {
            sendResult(videoPath);
        }
    }

    private void sendResult(String videoPath) {
        final Activity activity = getActivity();
        // The upload callback or the copy task can finish after the fragment has left its
        // activity; then no result is set.
        if(activity == null) {
            return;
        }
        final Intent data = new Intent();
        data.putExtra("videoURL", videoPath);
        data.putExtra("coverImage", mCoverImagePath);
        // "coverUrl" is added only when a CDN URL is known, either from the upload or already
        // present on the params.
        if(!TextUtils.isEmpty(mTaopaiParams.coverImageCdnUrl)) {
            data.putExtra("coverUrl", mTaopaiParams.coverImageCdnUrl);
        }
        activity.setResult(Activity.RESULT_OK, data);

        // The flow hands the result back and closes its pages; the activity result is already
        // set either way.
        ITPControllerAdapter controllerManager = TPControllerInstance.getInstance(activity);
        if (null != controllerManager) {
            // The controller receives the same intent that was set as the activity result.
            controllerManager.popAll(data);
        }
    }

    private final DebouncedClickListener nextClickListener = new DebouncedClickListener(){
        @Override
        protected void onDebouncedClick() {
            // A tap before the cover task has delivered its path is ignored, so the user must tap
            // again once the cover is ready.
            if(TextUtils.isEmpty(mCoverImagePath)) {
                return ;
            }
            // For content-URI videos the returned path is that of a copy in the workspace "video"
            // directory, not the source.
            if(mVideoInfos.get(0).getContentUri()!=null){
                new VideoCopyTask(DegradeVideoEditFragment.this).execute();
            }else{
                onNext(mVideoInfos.get(0).getPath());
            }
        }
    };

    /**
     * Copies the first video from its content URI to a workspace file off the main thread, then
     * passes the copy's path to onNext.
     */
    private static class VideoCopyTask extends AsyncTask<Void, Void, String> {

        /**
         * Held weakly so the running task does not keep the fragment alive; each callback fetches
         * and re-checks it.
         */
        private final WeakReference<DegradeVideoEditFragment> fragmentRef;

        File outputDir;

        VideoCopyTask(DegradeVideoEditFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
            // Resolved in the constructor, on the calling thread, while the fragment's context is
            // known to be available.
            outputDir = WorkspaceDirs.getSubDir(fragment.getContext(),
                    "video");
        }

        @Override
        protected String doInBackground(Void... voids) {
            DegradeVideoEditFragment context = fragmentRef.get();
            Context appContext = context == null ? null : context.getContext();
            // Returning null makes onPostExecute drop the result, so nothing is sent for a
            // fragment that is gone.
            if(context == null || context.isDetached() || appContext == null) {
                return null;
            }
            outputDir.mkdirs();
            // The name comes from the VideoInfo's hashCode, so entries with equal hash codes map
            // to the same target file.
            File file = new File(outputDir, "video" + context.mVideoInfos.get(0).hashCode() + ".mp4");
            String videoPath = file.getAbsolutePath();
            Uri uri=context.mVideoInfos.get(0).getContentUri();
            TaopaiFiles.copyUriToFile(appContext,uri,file);
            return videoPath;
        }

        @Override
        protected void onPostExecute(String videoPath) {
            super.onPostExecute(videoPath);
            DegradeVideoEditFragment context = fragmentRef.get();
            if(context == null || context.isDetached() || videoPath == null) {
                return;
            }

            // A null path from an early return in doInBackground never reaches here, because it
            // is checked for first.
            context.onNext(videoPath);
        }
    }

    /**
     * Extracts a frame from the first video, saves it as a JPEG in the workspace "poster"
     * directory, and hands the file path to the fragment.
     */
    private static class CoverGenerateTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<DegradeVideoEditFragment> fragmentRef;

        File outputDir;

        CoverGenerateTask(DegradeVideoEditFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            outputDir = WorkspaceDirs.getSubDir(fragment.getContext(),
                    "poster");
        }

        @Override
        protected String doInBackground(Void... voids) {
            DegradeVideoEditFragment fragment = fragmentRef.get();
            Context appContext = fragment == null ? null : fragment.getContext();
            if(fragment == null || fragment.isDetached() || appContext == null) {
                return null;
            }
            outputDir.mkdirs();
            // Same naming scheme as VideoCopyTask, in a separate directory and with a .jpg
            // extension.
            File coverFile = new File(outputDir, "cover" + fragment.mVideoInfos.get(0).hashCode() + ".jpg");
            String coverPath = coverFile.getAbsolutePath();
            Bitmap bitmap = null;
            Uri uri=fragment.mVideoInfos.get(0).getContentUri();
             if(uri!=null){
                // Both sources take the key frame of any time, so covers match whichever source
                // is used.
                bitmap = ThumbnailUtil.extractFrame(appContext,uri,-1L);
             }else{
                bitmap = ThumbnailUtil.extractFrame(fragment.mVideoInfos.get(0).getPath(), -1L, -1);
            }
            try {
                // Only RuntimeException is caught here; any other exception thrown by the save
                // ends the task.
                ThumbnailUtil.saveBitmap(coverFile, bitmap);
            } catch (RuntimeException e) {
                // The path is returned even when the cover was not written.
            }
            return coverPath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            DegradeVideoEditFragment fragment = fragmentRef.get();
            if(fragment == null || fragment.isDetached()) {
                return;
            }
            // Setting the path makes the confirm button act on later taps.
            fragment.mCoverImagePath = path;
        }
    }
}
