/*
 * Builds and drives the video-effect editing panel, a process-wide singleton that must get init()
 * before use and finish() when the panel closes. Filter effects are recorded as start and end
 * points in TPEffectPartManager while an effect button is held, and are drawn as coloured spans on
 * a TPProgressBar laid over the seek bar. Time effects (backward, repeat, slow) are rendered into
 * new MP4 files by MediaEncoder on AsyncTask threads. Each finished render posts a Handler message
 * whose handleMessage swaps the preview player to that file. During playback, progressChanged maps
 * the processed file's position back to the source timeline with getRealProgressByPos and picks
 * the filter to draw there.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.media.MediaEncoder;
import com.taobao.media.MediaEncoderMgr;
import com.taobao.taopai.TPEditVideoInfo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.edit.cut.TPEditPreview;
import com.taobao.taopai.business.edit.view.TPVideoEffectDragSeekBar;
import com.taobao.taopai.business.opengl.TPGLSurfaceView;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.CircleImageView;
import com.taobao.taopai.effect.TPEffectPartManager;
import com.taobao.taopai.effect.TPEffectPoint;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TPEffectViewManager implements Handler.Callback,TPVideoEffectDragSeekBar.IVideoDragSeekBarListener {
    private  LinearLayout effectRootLayout = null;
    private  LinearLayout videEffectLayout = null;
    private TPVideoEffectDragSeekBar tpVideoDragSeekBar = null;
    private TPProgressBar progressBar = null;
    /**
     * Seek position from the last onSeekTo, kept in the seek bar's thousandth units; -1 means no
     * seek is pending, so onSeekEnd ignores it.
     */
    private long mSeekProgress = -1;
    /**
     * Last raw playback position handled; progressChanged skips repeated values and onSeekEnd and
     * playEnd overwrite it.
     */
    private long mCurrentProgress = 0;
    /**
     * Centre of the current repeat or slow segment, in seek-bar duration units; written by the
     * background task in makeMp4FileAndPlay and read on the UI thread by getRealProgressByPos.
     */
    private long mTimeEffectPos = 0;
    private BaseActivity mContext = null;
    private SurfaceTexture mTexture = null;
    private TPEditPreview editPreview;
    private MediaEncoder encoder = null;
    private Handler mHandler = null;
    private ImageView timeDragImg = null;
    /**
     * volatile makes the double-checked locking in getInstance see a fully built object; the lock
     * is taken only while no instance exists yet.
     */
    private volatile static TPEffectViewManager instance=null;
    public static TPEffectViewManager getInstance() {
        if (null == instance) {
            synchronized (TPEffectViewManager.class) {
                if (null == instance) {
                    instance = new TPEffectViewManager();
                }
            }
        }
        return instance;
    }
    /**
     * Effect id now drawn or held: 0 means none, otherwise one of the ids passed to
     * effectTouchStart.
     */
    private int mEffectFilterType = 0;
    public interface IFilterChangedListener{
        void changed(int filterType);
        void commit(int filterType, String filterName);
    }
    private IFilterChangedListener mFilterChangedListener = null;
    /**
     * True while a filter-effect button is held down; it freezes getEffectFilterTypeByPos and
     * changes what playEnd does.
     */
    private boolean isTouched = false;
    private TPGLSurfaceView mGLSurfaceView = null;
    /**
     * Length of the repeated section returned by OverAgainFilter; its half sets the band limits in
     * getRealProgressByPos, and setTotalDuration trims twice its thousandth from the duration.
     */
    private long repeatRange = 0;
    /**
     * Guard set when a time-effect render starts and cleared in handleMessage; while it is true,
     * every time-effect button shows a toast and does nothing else.
     */
    public boolean isTimeEffectWorking = false;
    public void init(LinearLayout root, final TPEditVideoInfo videoInfo, SurfaceTexture texture, TPGLSurfaceView glSurfaceView, final TPEditPreview editPreview, BaseActivity context) {
        effectRootLayout = root;
        mContext = context;
        this.mTexture = texture;
        this.editPreview = editPreview;
        // Handler(Callback) binds to the Looper of the thread that calls init, so messages sent
        // from the render threads run handleMessage on that thread.
        mHandler = new Handler(this);
        mGLSurfaceView = glSurfaceView;
        encoder = MediaEncoderMgr.getInstance();
        final LinearLayout effectLayout = (LinearLayout) View.inflate(mContext, R.layout.tp_edit_video_effect, null);
        effectLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        effectRootLayout.addView(effectLayout);
        timeDragImg = effectLayout.findViewById(R.id.effect_time_drag_view);
        ((ViewGroup)timeDragImg.getParent()).removeView(timeDragImg);
        tpVideoDragSeekBar = effectLayout.findViewById(R.id.taopai_edit_effectSeekBar);
        tpVideoDragSeekBar.fromEffect = true;
        tpVideoDragSeekBar.setIVideoDragSeekBarListener(this);
        tpVideoDragSeekBar.setClips(videoInfo);
        tpVideoDragSeekBar.unselect();
        effectRootLayout.setVisibility(View.VISIBLE);

        progressBar = new TPProgressBar(mContext);
        // The overlay's maximum is the seek bar duration divided by 1000, the same unit
        // progressChanged uses when it sets progress.
        progressBar.setMax((int) tpVideoDragSeekBar.getTotalDuration()/1000);
        progressBar.setAlpha(150);
        progressBar.updateDrawRectList();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);

        tpVideoDragSeekBar.addContainerView(progressBar,layoutParams);
        tpVideoDragSeekBar.addContainerView(timeDragImg,new FrameLayout.LayoutParams(TPViewUtil.dip2px(mContext,18),ViewGroup.LayoutParams.MATCH_PARENT));

        effectLayout.findViewById(R.id.tp_edit_video_effect_filter_1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes ACTION_DOWN, which Android needs before it delivers the
                // matching ACTION_UP; a touch that is cancelled without ACTION_UP never calls
                // effectTouchEnd.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("magic", "404");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangmagic", args);
                    effectTouchStart((CircleImageView) v, Color.parseColor("#FFC700"),401);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    effectTouchEnd((CircleImageView) v, Color.parseColor("#FFC700"),401);
                }
                return true;
            }
        });
        effectLayout.findViewById(R.id.tp_edit_video_effect_filter_2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("magic", "Heartbeat");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangmagic", args);

                    effectTouchStart((CircleImageView) v, Color.parseColor("#00FFA3"),402);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    effectTouchEnd((CircleImageView) v, Color.parseColor("#00FFA3"),402);
                }
                return true;
            }
        });
        effectLayout.findViewById(R.id.tp_edit_video_effect_filter_3).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("magic", "Doodle");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangmagic", args);

                    effectTouchStart((CircleImageView) v, Color.parseColor("#FF3B3B"),403);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    effectTouchEnd((CircleImageView) v, Color.parseColor("#FF3B3B"),403);
                }
                return true;
            }
        });
        effectLayout.findViewById(R.id.tp_edit_video_effect_filter_0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("revoke", "撤销");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangmagic", args);

                    // Undo drops the most recent effect span; the overlay must rebuild its
                    // rectangles and redraw, or the removed span stays on screen.
                    TPEffectPartManager.getInstance().removeLastEffect();
                    progressBar.updateDrawRectList();
                    progressBar.invalidate();
                }
                return true;
            }
        });

        final View filter0StatusView = effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_00);
        final View filter1StatusView = effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_11);
        final View filter2StatusView = effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_22);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("delete", "不使用");
                TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangtime", args);
                // Clearing the time effect is refused while a render is running, because the
                // finishing message would switch the player back to the effect file.
                if(isTimeEffectWorking){
                    ToastUtil.toastShowOnce(mContext,"前一个特效处理中请稍等");
                    TPLogUtils.w("timeEffect Working :"+isTimeEffectWorking);
                }else {
                    filter0StatusView.setVisibility(View.GONE);
                    filter1StatusView.setVisibility(View.GONE);
                    filter2StatusView.setVisibility(View.GONE);
                    timeDragImg.setVisibility(View.GONE);
                    // The player switches back to the source file only when a time effect was
                    // active; type 0 already plays the source.
                    if (TPEffectPartManager.getInstance().timeEffects.type != 0) {
                        editPreview.pause();
                        editPreview.changeMediaPlayer(TPEffectPartManager.getInstance().timeEffects.mediaFilePath, texture, mGLSurfaceView);
                    }
                    TPEffectPartManager.getInstance().timeEffects.type = 0;
                    if (TPEffectPartManager.getInstance().timeEffects.isBackProcess) {
                        TPEffectPartManager.getInstance().timeEffects.isBackProcess = false;
                    }
                }
            }
        };
        effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_delete).setOnClickListener(onClickListener);
        // Backward effect: the first press renders the backward file, and later presses reuse the
        // cached path until init sees a different source video.
        effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TPLogUtils.info("timeEffect back start");
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("time", "回溯");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangtime", args);
                    if(isTimeEffectWorking){
                        ToastUtil.toastShowOnce(mContext,"前一个特效处理中请稍等");
                        TPLogUtils.w("timeEffect Working :"+isTimeEffectWorking);
                    }else{
                        // When the backward effect is already on, a second press does nothing; no
                        // render starts and the busy flag stays off.
                        if(TPEffectPartManager.getInstance().timeEffects.isBackProcess){
                            TPLogUtils.w("not need");
                        }else {
                            editPreview.pause();
                            // The busy flag, the type and isBackProcess are all set before the
                            // render starts, so a second tap and seek mapping already see the new
                            // state.
                            isTimeEffectWorking = true;
                            filter0StatusView.setVisibility(View.VISIBLE);
                            filter1StatusView.setVisibility(View.GONE);
                            filter2StatusView.setVisibility(View.GONE);
                            timeDragImg.setVisibility(View.GONE);
                            TPEffectPartManager.getInstance().timeEffects.type = 1;
                            TPEffectPartManager.getInstance().timeEffects.isBackProcess = true;
                            if (!TextUtils.isEmpty(TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath)) {
                                if (mHandler != null) {
                                    // The cached file is reused: message 0 is sent right away with
                                    // no encoding, and handleMessage clears the busy flag.
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                final AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        TPLogUtils.info("timeEffect back thread start");
                                        long timestamp = System.currentTimeMillis();
                                        // A timestamp in the file name keeps each render from
                                        // overwriting an earlier output in the default directory.
                                        String backProcessMediaFile = TPFileUtils.getDefaultFileDir(mContext) + File.separator + timestamp + "111-v1.mp4";
                                        // The encoder's return code is only logged; the path is
                                        // stored and message 0 is sent even if encoding failed.
                                        int code = encoder.TimeBackFilter(TPEffectPartManager.getInstance().timeEffects.mediaFilePath, backProcessMediaFile);
                                        TPLogUtils.info("backProcessMediaFile code : " + code);
                                        TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath = backProcessMediaFile;
                                        // After finish has set mHandler to null, no message is
                                        // sent, so a render that ends late leaves the player
                                        // unchanged.
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(0);
                                        }
                                        return null;
                                    }
                                };
                                asyncTask.execute();

                            }
                        }
                    }
                }
                // Returning false ends delivery of this gesture to the listener, so only
                // ACTION_DOWN ever reaches these time-effect handlers.
                return false;
            }
        });
        effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("time", "鬼畜");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangtime", args);
                    if(isTimeEffectWorking){
                        ToastUtil.toastShowOnce(mContext,"前一个特效处理中请稍等");
                        TPLogUtils.w("timeEffect Working :"+isTimeEffectWorking);
                    }else {
                        filter0StatusView.setVisibility(View.GONE);
                        filter1StatusView.setVisibility(View.VISIBLE);
                        filter2StatusView.setVisibility(View.GONE);
                        showTimeDrag();
                        // Repeat effect: the handle is shown, and the section around its current
                        // position is rendered and played.
                        TPEffectPartManager.getInstance().timeEffects.type = 2;
                        if (TPEffectPartManager.getInstance().timeEffects.isBackProcess) {
                            TPEffectPartManager.getInstance().timeEffects.isBackProcess = false;
                        }
                        makeMp4FileAndPlay();
                    }
                }
                return false;
            }
        });
        effectLayout.findViewById(R.id.tp_edit_video_time_effect_filter_2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("time", "慢动作");
                    TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangtime", args);
                    if(isTimeEffectWorking){
                        ToastUtil.toastShowOnce(mContext,"前一个特效处理中请稍等");
                        TPLogUtils.w("timeEffect Working :"+isTimeEffectWorking);
                    }else {
                        filter0StatusView.setVisibility(View.GONE);
                        filter1StatusView.setVisibility(View.GONE);
                        filter2StatusView.setVisibility(View.VISIBLE);
                        // Slow effect: isBackProcess is cleared so seek and progress mapping stop
                        // mirroring the timeline.
                        TPEffectPartManager.getInstance().timeEffects.isBackProcess = false;
                        showTimeDrag();
                        TPEffectPartManager.getInstance().timeEffects.type = 3;
                        if (TPEffectPartManager.getInstance().timeEffects.isBackProcess) {
                            TPEffectPartManager.getInstance().timeEffects.isBackProcess = false;
                        }
                        makeMp4FileAndPlay();
                    }
                }
                return false;
            }
        });
        final ImageView filterEffectImg = (ImageView) effectLayout.findViewById(R.id.tp_template_tab_filter_img);
        final ImageView timeEffectImg = (ImageView) effectLayout.findViewById(R.id.tp_template_tab_time_img);
        final LinearLayout filterEffectLayout = (LinearLayout) effectLayout.findViewById(R.id.edit_video_effect_main_contoller);
        final LinearLayout timeEffectLayout = (LinearLayout)effectLayout.findViewById(R.id.edit_video_time_effect_contoller);
        final TextView tipTextView = (TextView)effectLayout.findViewById(R.id.tp_template_tab_tip);
        final Button filterEffectButton = (Button) effectLayout.findViewById(R.id.tp_template_tab_button_filter_effect);
        final Button timeEffectButton = (Button) effectLayout.findViewById(R.id.tp_template_tab_button_time_effect);
        filterEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Switches to the filter tab: filter controls and the span overlay are shown,
                    // and the time handle is hidden.
                    filterEffectButton.setTextColor(Color.parseColor("#FFC700"));
                    timeEffectButton.setTextColor(Color.parseColor("#999999"));
                    filterEffectImg.setVisibility(View.VISIBLE);
                    filterEffectLayout.setVisibility(View.VISIBLE);
                    timeEffectImg.setVisibility(View.INVISIBLE);
                    timeEffectLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    timeDragImg.setVisibility(View.GONE);
                    tipTextView.setText("选择位置后，按住使用效果");
                Map<String, String> args = new HashMap<String, String>();
                TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangmagic", args);
            }
        });
        timeEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeEffectButton.setTextColor(Color.parseColor("#FFC700"));
                filterEffectButton.setTextColor(Color.parseColor("#999999"));
                timeEffectImg.setVisibility(View.VISIBLE);
                timeEffectLayout.setVisibility( View.VISIBLE);
                filterEffectImg.setVisibility(View.INVISIBLE);
                filterEffectLayout.setVisibility( View.GONE);
                // Hides the filter span overlay on the time tab and restores the status mark for
                // the time effect already chosen.
                progressBar.setVisibility(View.GONE);
                tipTextView.setText("点击使用效果");
                Map<String, String> args = new HashMap<String, String>();
                TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Duangtime", args);

                switch (TPEffectPartManager.getInstance().timeEffects.type){
                    case 1:
                        filter0StatusView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        showTimeDrag();
                        filter1StatusView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        showTimeDrag();
                        filter2StatusView.setVisibility(View.VISIBLE);
                        break;
                }
                // Type 2 already showed the handle in the switch above, so this second
                // showTimeDrag call repeats that step without changing anything.
                if(TPEffectPartManager.getInstance().timeEffects.type == 2){
                    showTimeDrag();
                }
            }
        });
        // Dragging the handle moves its start margin; lifting the finger renders the effect again
        // at the new spot.
        timeDragImg.setOnTouchListener(new View.OnTouchListener() {
            float startX = 0;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeDragImg.getLayoutParams();
            int maxWidth = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        // The handle can move at most its parent's width less its own 18dp, so it
                        // never goes past the right edge.
                        maxWidth = ((ViewGroup)timeDragImg.getParent()).getWidth() - TPViewUtil.dip2px(mContext,18);
                        // The seek bar stops intercepting touches while dragging, so the gesture
                        // moves the handle and not the timeline; ACTION_UP turns interception back
                        // on.
                        tpVideoDragSeekBar.disableInterceptTouchEvent();
                        break;
                    case MotionEvent.ACTION_UP:
                        makeMp4FileAndPlay();
                        tpVideoDragSeekBar.enableInterceptTouchEvent();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new margin is the old margin plus the finger's travel since
                        // ACTION_DOWN, clamped to 0..maxWidth; e.g. margin 100, down at x 10, move
                        // to x 40 gives 130.
                        int curX = (int) (params.getMarginStart()+event.getX()-startX);
                        if(curX<0){
                            curX = 0;
                        }else if(curX>maxWidth){
                            curX = maxWidth;
                        }
                        params.setMarginStart((int) curX);
                        v.setLayoutParams(params);
                        break;
                }
                return true;
            }
        });
        videEffectLayout = effectLayout;

        // The backward file belongs to one source video, so a new source deletes it and clears its
        // path to force a new render.
        if(!TextUtils.equals(TPEffectPartManager.getInstance().timeEffects.mediaFilePath, videoInfo.videoPath)){
            TPEffectPartManager.getInstance().timeEffects.mediaFilePath = videoInfo.videoPath;
            if(!TextUtils.isEmpty(TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath)) {
                File file = new File(TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath);
                file.delete();
            }
            TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath = "";
        }
    }

    /**
     * Pauses playback, sets the busy flag and renders the repeat or slow effect around the handle
     * on a background thread, then sends message 1 (slow) or 2 (repeat) with the new file.
     */
    private void makeMp4FileAndPlay() {
        TPLogUtils.info("try makeMp4FileAndPlay");
        editPreview.pause();
        isTimeEffectWorking = true;
        // Fields are copied into finals so the background task keeps the same views and handler
        // even if finish nulls the fields.
        final ImageView dragImg = timeDragImg;
        final BaseActivity context = mContext;
        final Handler handler = mHandler;
        final TPVideoEffectDragSeekBar seekBar = tpVideoDragSeekBar;
        final AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                int maxWidth = ((ViewGroup)dragImg.getParent()).getWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragImg.getLayoutParams();
                // Adding 9dp, half the 18dp handle, measures from the handle's centre instead of
                // its left edge.
                int curX = (params.getMarginStart())+TPViewUtil.dip2px(context,9);
                // The position is the same fraction of the total duration as the centre is of the
                // parent width; e.g. total 10,000,000 and curX 500 of 1,000 gives 5,000,000.
                mTimeEffectPos = (long) (seekBar.getTotalDuration()* (curX*1.0f/maxWidth));

                // Clamped to at least 1,000,000 so the segment start at centre minus 1,000,000 is
                // never negative.
                if(mTimeEffectPos<1*1000*1000){
                    mTimeEffectPos = 1*1000*1000;
                }

                String filePath = TPFileUtils.getDefaultFileDir(context) + File.separator + System.currentTimeMillis() + "effect.mp4";
                // The segment spans 1,000,000 units on each side of the centre; e.g. centre
                // 5,000,000 gives 4,000,000 to 6,000,000.
                long[] startPos = new long[]{mTimeEffectPos - 1 * 1000 * 1000};
                long[] endPos = new long[]{mTimeEffectPos + 1 * 1000 * 1000};
                long timestamp = System.currentTimeMillis();
                // With any type other than 2 or 3, no file is written and no message is sent, so
                // the busy flag set above stays true.
                if (TPEffectPartManager.getInstance().timeEffects.type == 3) {
                    //Mp4UpdateVideoSpeed
                    float[] speedArray = {0.5f};
                    long range = encoder.Mp4UpdateVideoSpeed(TPEffectPartManager.getInstance().timeEffects.mediaFilePath, filePath, startPos, endPos, speedArray);
                    // The previous slow file is deleted before the new path replaces it, so only
                    // one slow render is kept on disk.
                    if(!TextUtils.isEmpty(TPEffectPartManager.getInstance().timeEffects.speedSlowMediaFilePath)){
                        File file = new File(TPEffectPartManager.getInstance().timeEffects.speedSlowMediaFilePath);
                        file.delete();
                    }
                    TPEffectPartManager.getInstance().timeEffects.speedSlowMediaFilePath = filePath;
                    handler.sendEmptyMessage(1);
                } else if (TPEffectPartManager.getInstance().timeEffects.type == 2) {
                    // The returned range is kept in repeatRange for the later position mapping and
                    // duration trim.
                    repeatRange = encoder.OverAgainFilter(TPFileUtils.getDefaultFileDir(context), TPEffectPartManager.getInstance().timeEffects.mediaFilePath, filePath, startPos, endPos);
                    if(!TextUtils.isEmpty(TPEffectPartManager.getInstance().timeEffects.repeatMediaFilePath)){
                        File file = new File(TPEffectPartManager.getInstance().timeEffects.repeatMediaFilePath);
                        file.delete();
                    }
                    TPEffectPartManager.getInstance().timeEffects.repeatMediaFilePath = filePath;
                    handler.sendEmptyMessage(2);
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    private void showTimeDrag() {
        timeDragImg.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a held filter effect: records a start point at the current overlay progress, colours
     * the button and overlay, and plays with looping off.
     */
    private void effectTouchStart(CircleImageView v, int borderColor, int startEffect) {
        TPEffectPoint point = new TPEffectPoint();
        point.pointX = progressBar.getProgress();
        point.startEffect = startEffect;

        TPEffectPartManager.getInstance().addEffect(point,true);
        v.setBorderWidth(4);
        v.setBorderColor(borderColor);
        progressBar.setColor(borderColor);
        TPLogUtils.info("startProcess 11 : " + progressBar.getProgress() );
        progressBar.setStartProcess(progressBar.getProgress());
        editPreview.setLoop(false);
        // Any effect still in the adapter is removed first, so only one effect is active at a
        // time.
        if(mEffectFilterType!=0){
            mContext.mFilterAdapter.removeEffect(mEffectFilterType);
        }
        isTouched = true;
        mEffectFilterType = point.startEffect;
        mContext.mFilterAdapter.addEffect(mEffectFilterType);
        editPreview.play();
    }

    /**
     * Ends a held filter effect: records the end point, clears the button border and
     * span-in-progress, rebuilds the overlay rectangles, and pauses with looping back on.
     */
    private void effectTouchEnd(CircleImageView v, int borderColor, int endEffect) {
        TPEffectPoint point = new TPEffectPoint();
        point.pointX = progressBar.getProgress();
        point.endEffect = endEffect;
        boolean isSuccess = TPEffectPartManager.getInstance().addEffect(point, false);
        // A rejected end point is only logged; the UI is still reset below.
        if (!isSuccess) {
            TPLogUtils.e("effectTouchEnd find an error point");
        }
        v.setBorderWidth(0);
        v.setBorderColor(0);
        progressBar.setStartProcess(-1);
        progressBar.updateDrawRectList();
        editPreview.setLoop(true);
        if(mEffectFilterType!=0&&mContext instanceof BaseActivity){
            mContext.mFilterAdapter.removeEffect(mEffectFilterType);
        }
        isTouched = false;
        mEffectFilterType = 0;
        editPreview.pause();
        progressBar.invalidate();
    }
    /**
     * Tears the panel down; with needSave false it also reverts a backward effect, clears the GL
     * filter and drops all recorded effects.
     */
    public void finish(boolean needSave){
        // mContext is cleared first, so nothing later in this method may use the activity.
        mContext = null;
        if(!needSave){
            // Unsaved backward effect: the cached path is cleared and the player switches back to
            // the source file.
            if (TPEffectPartManager.getInstance().timeEffects.isBackProcess) {
                TPEffectPartManager.getInstance().timeEffects.isBackProcess = false;
                TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath = "";
                if(editPreview!=null){
                    editPreview.changeMediaPlayer(TPEffectPartManager.getInstance().timeEffects.mediaFilePath, mTexture,mGLSurfaceView);
                }
            }
            if(mGLSurfaceView!=null){
                mGLSurfaceView.updateEffectFilter(0);
            }
            progressBar = null;
            mGLSurfaceView = null;
            timeDragImg = null;
            TPEffectPartManager.getInstance().clearAll();
        }

        // The seek bar's listener is detached so it makes no more calls into this singleton after
        // teardown.
        if(tpVideoDragSeekBar!=null){
            tpVideoDragSeekBar.destroy();
            tpVideoDragSeekBar.setIVideoDragSeekBarListener(null);
            tpVideoDragSeekBar = null;
        }
        if(effectRootLayout!=null){
            effectRootLayout.removeView(videEffectLayout);
            videEffectLayout = null;
            effectRootLayout.setVisibility(View.GONE);
            effectRootLayout = null;
        }
        editPreview = null;
        mTexture = null;
        // With mHandler null, the backward render skips its message; a repeat or slow render still
        // posts through its own copy, and handleMessage then only clears the busy flag.
        mHandler = null;
        mFilterChangedListener = null;
        isTimeEffectWorking = false;
    }
    @Override
    public void onVideoClipSelected() {
    }

    @Override
    public void onSeekTo(boolean isSelected, int selectedSeekTime, int playingSeekTime) {
        // Seek input is recorded only while the effect panel is on screen.
        if(effectRootLayout!=null&&effectRootLayout.isShown()){
            mSeekProgress = selectedSeekTime;
        }
    }

    @Override
    public void onSeekEnd() {
        if(mSeekProgress>=0){
            if(TPEffectPartManager.getInstance().timeEffects.isBackProcess){
                // With the backward effect on, the seek is mirrored; e.g. a duration of 10,000,000
                // gives 10,000, so a seek to 3,000 plays from 7,000.
                long realPos = tpVideoDragSeekBar.getTotalDuration()/1000-mSeekProgress;
                editPreview.seekTo((int)realPos);
                progressBar.setProgress((int)realPos);
            }else{
                editPreview.seekTo((int)mSeekProgress);
                progressBar.setProgress((int)mSeekProgress);
            }
            mCurrentProgress = mSeekProgress;
            TPLogUtils.info("onSeekEnd : "+mSeekProgress);
        }
        // Reset after each end, so a second onSeekEnd without a new onSeekTo does nothing.
        mSeekProgress = -1;
    }

    @Override
    public void onVideoClipTouched() {
        if(editPreview!=null&&editPreview.isPlaying()){
            editPreview.pause();
            // Pausing from a clip touch also clears the effect filter drawn on the GL surface.
            if(mGLSurfaceView!=null){
                mGLSurfaceView.updateEffectFilter(0);
            }
        }
    }

    // Maps a playback position of the processed video back onto the source video timeline.
    public long getRealProgressByPos(long progressPos){
        long realPos = progressPos;
        // With the backward effect on, positions count down from the end of the seek bar's
        // duration.
        if(TPEffectPartManager.getInstance().timeEffects.isBackProcess){
            realPos = tpVideoDragSeekBar.getTotalDuration()-realPos;
        }
        // Repeat: with half range h, positions past centre+h fold back toward centre, and
        // positions past centre+3h move back by 4h; e.g. centre 5,000,000, repeatRange 2,000,000:
        // 6,500,000 gives 5,500,000 and 9,000,000 gives 5,000,000.
        if(TPEffectPartManager.getInstance().timeEffects.type==2){
            long halfRange = repeatRange/2;
            if(realPos>mTimeEffectPos+3*halfRange){
                realPos -= 4*halfRange;
            }else if(realPos>mTimeEffectPos+halfRange){
                int tempRange = (int) (realPos - mTimeEffectPos);
                realPos = mTimeEffectPos + 2 * halfRange - tempRange;
            }
        }else if(TPEffectPartManager.getInstance().timeEffects.type==3) {
            // Slow: past centre minus 1,000,000 the offset is halved, and past centre plus
            // 3,000,000 the position moves back by 2,000,000; e.g. centre 5,000,000: 5,000,000
            // gives 4,500,000 and 9,000,000 gives 7,000,000.
            int speedRange = (int) (mTimeEffectPos - 1 * 1000 * 1000);
            if (realPos > speedRange) {
                if (realPos > mTimeEffectPos + 1 * 1000 * 1000 * 3) {
                    realPos -= 1 * 1000 * 1000 * 2;
                } else if (realPos > speedRange) {
                    int tempPos = (int) (realPos - speedRange);
                    tempPos = tempPos / 2;
                    realPos = tempPos + speedRange;
                }
            }
        }
        // Negative results are logged and clamped to 0.
        if(realPos<0){
            TPLogUtils.e("getRealProgressByPos BAD POS : "+realPos);
            realPos = 0;
        }
        return realPos;
    }
    public void setTotalDuration(long totalDuration){
        // Removes the length the time effect added; e.g. slow with 12,000 gives 10,000, since
        // 2,000 is 2,000,000 divided by 1000.
        long realDuration = totalDuration;
        if(TPEffectPartManager.getInstance().timeEffects.type == 2){
            realDuration -= 2*repeatRange/1000;
        }else if(TPEffectPartManager.getInstance().timeEffects.type == 3){
            realDuration -= 2*1000;
        }
        if(tpVideoDragSeekBar!=null){
            tpVideoDragSeekBar.setTotalDuration(realDuration);
        }
        if(progressBar!=null){
            // The overlay maximum follows the trimmed duration so spans stay in step with
            // playback.
            progressBar.setMax((int) realDuration);
        }
        TPLogUtils.info("setTotalDuration : "+realDuration);
    }
    public int getEffectFilterTypeByPos(long progressPos){
        TPLogUtils.info("updateEffectFilterType Pos : "+progressPos);
        // While a button is held, the held effect is returned as is; lookups happen only when
        // nothing is pressed.
        if(!isTouched){
            // The point index is looked up at position/1000, the overlay's unit; an index of 0 or
            // below counts as no effect.
            int startIndex = TPEffectPartManager.getInstance().getIndexByX((int) (progressPos/1000));
            if(startIndex>0){
                TPEffectPoint point = (TPEffectPoint) TPEffectPartManager.getInstance().getValidPoints().get(startIndex);
                // The effect is the found point's end-effect id, or 0 when that point has none.
                if(point.endEffect!=0){
                    if(mEffectFilterType!=point.endEffect){
                        mEffectFilterType = point.endEffect;
                    }
                }else {
                    if(mEffectFilterType!=0&&mEffectFilterType!=point.endEffect){
                        mEffectFilterType = 0;
                    }
                }
            }else {

                if(mEffectFilterType!=0){
                    mEffectFilterType = 0;
                }
            }

        }
        return mEffectFilterType;
    }

    /**
     * At the end of playback a held effect only pauses, so its span stops at the end; otherwise
     * playback and the overlay return to 0.
     */
    public void playEnd() {
        if(editPreview!=null){
            if(isTouched){
                editPreview.pause();
            }else{
                editPreview.seekTo(0);
                if(progressBar!=null){
                    progressBar.setProgress(0);
                }
                mCurrentProgress = 0;
                TPLogUtils.w("progress out fo range, force seek to 0");
            }
        }

    }

    public void progressChanged(long progress) {
        // Skips repeated positions and any call after the seek bar or overlay is gone.
        if(mCurrentProgress!=progress&&tpVideoDragSeekBar!=null&&progressBar!=null){

            // The raw position is mapped to source time, the filter is chosen there, and both the
            // seek bar and the overlay (as position/1000) get the mapped value.
            long realPos = getRealProgressByPos(progress);
            int filterType = getEffectFilterTypeByPos(realPos);
            if(mGLSurfaceView!=null){
                mGLSurfaceView.updateEffectFilter(filterType);
            }
            tpVideoDragSeekBar.progressChanged(realPos);
            mCurrentProgress = progress;
            progressBar.setProgress((int) (realPos/1000));
            TPLogUtils.info("progressChanged : "+progress+" calulate pos : "+realPos);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The busy flag clears on every message, even when editPreview is already null after
        // finish.
        isTimeEffectWorking = false;
        if(editPreview!=null){
            TPLogUtils.info("timeEffect finish : "+msg.what);
            // 0 plays the backward file, 1 the slow file, 2 the repeat file; any other code
            // changes nothing.
            switch (msg.what){
                case 0:
                    // The texture passed is mTexture unless mTimeEffectPos equals Long.MIN_VALUE,
                    // in which case null is passed.
                    editPreview.changeMediaPlayer(TPEffectPartManager.getInstance().timeEffects.backProcessMediaFilePath, mTimeEffectPos == Long.MIN_VALUE ? null : mTexture,mGLSurfaceView);
                    break;
                case 1:
                    editPreview.changeMediaPlayer(TPEffectPartManager.getInstance().timeEffects.speedSlowMediaFilePath, mTexture,mGLSurfaceView);
                    break;
                case 2:
                    editPreview.changeMediaPlayer(TPEffectPartManager.getInstance().timeEffects.repeatMediaFilePath, mTexture,mGLSurfaceView);
                    break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
