/*
 * Moves a content tag along a track of anchor points in step with video playback. Anchor points
 * from the interactive object are split into groups of five, and each group becomes a PathMeasure
 * segment with a keyframe time. A ValueAnimator is rebuilt from the current playback time whenever
 * playback resumes, seeks, or the screen type changes, and it feeds a time value into
 * progressChanged. progressChanged picks the segment for that time, finds the point partway along
 * it, and positions the container view through update and updateLayout. renderView builds the tag
 * once with its title and click action, and animation runs only while this component's screen type
 * is the context's current one.
 */
package com.taobao.avplayer.component.client;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.component.client.track.DWTrackInterpolator;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.view.DWContentTagView;
import com.taobao.avplayer.utils.DWViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWNativeTrackComponent extends DWComponent implements IDWVideoLifecycleListener2 {

    private DWContentTagView mDWContentTagView;
    private ValueAnimator animator;
    /**
     * Last time value, in ms on the playback timeline, passed to progressChanged or set by a seek;
     * resumeAnimation restarts the animator from it.
     */
    private float mCurrentProgress;
    /**
     * One PathMeasure per track segment; entry i runs from mKeyFrames[i] to mKeyFrames[i+1], so
     * when anchors exist mKeyFrames holds one more entry than this list.
     */
    private List<PathMeasure> mPathMeasureData;
    /**
     * Set by video pause and cleared by play; while true startAnchorAnimation does nothing, and
     * seeks or screen changes only draw a single position.
     */
    private boolean mAnimationPaused;
    /** 每一个关键帧的时间点，从startTime开始，相邻两个关键帧之间对应一段Path */
    private List<Long> mKeyFrames;
    /** 起始时间，单位ms */
    private float mStartTime;
    /** 结束时间，单位ms */
    private float mEndTime;

    public DWNativeTrackComponent(DWContext dwContext, DWInteractiveObject dwInteractiveObject, DWVideoScreenType dwVideoScreenType) {
        super(dwContext, dwInteractiveObject, dwVideoScreenType);
        // Registering here lets the play, pause, seek and screen-change callbacks below drive the
        // animator.
        mDWContext.getVideo().registerIVideoLifecycleListener(this);
    }

    @Override
    protected void init() {
        super.init();
        mDWComponentInstance = new DWNativeInstance(mDWContext);
        ((DWNativeInstance)mDWComponentInstance).mComponent = this;
        mPathMeasureData = new ArrayList<>();
        mKeyFrames = new ArrayList<>();
        // initData fills both lists, so it must run after they are created.
        initData();
    }

    /**
     * Turns the anchor array into path segments and keyframe times: each full group of five points
     * is a 200 ms segment, and leftover points form a final segment of 40 ms per point. Example
     * with 12 anchors and start time s: segments cover points 0–5, 5–10 and 10–11, and the
     * keyframes are s, s+200, s+400, s+480.
     */
    private void initData() {
        mStartTime = mDWInteractiveObject.getStartTime();
        mEndTime = mDWInteractiveObject.getEndTime();

        JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
        if (jsonArray == null) {
            return;
        }
        int length = jsonArray.length();
        if (length == 0) {
            return;
        }
        // The first keyframe is the object's start time, so all keyframes are absolute playback
        // times.
        mKeyFrames.add(mDWInteractiveObject.getStartTime());
        int fiveSize = length / 5;
        int laterSize = length % 5;
        int i = 0, j = 0;
         for (; j < fiveSize; ++ j ) {
            //5个点构建一个Path
            Path path = new Path();
            path.moveTo((float) jsonArray.optJSONObject(i).optDouble("x"), (float) jsonArray.optJSONObject(i).optDouble("y"));
             path.lineTo((float) jsonArray.optJSONObject(i + 1).optDouble("x"), (float) jsonArray.optJSONObject(i + 1).optDouble("y"));
             path.lineTo((float) jsonArray.optJSONObject(i + 2).optDouble("x"), (float) jsonArray.optJSONObject(i + 2).optDouble("y"));
             path.lineTo((float) jsonArray.optJSONObject(i + 3).optDouble("x"), (float) jsonArray.optJSONObject(i + 3).optDouble("y"));
             path.lineTo((float) jsonArray.optJSONObject(i + 4).optDouble("x"), (float) jsonArray.optJSONObject(i + 4).optDouble("y"));
             // Joining to the next group's first point closes the gap between consecutive
             // segments; the last full group has no such point when the count is a multiple of
             // five.
             if (i + 5 < length) {
                 path.lineTo((float) jsonArray.optJSONObject(i + 5).optDouble("x"), (float) jsonArray.optJSONObject(i + 5).optDouble("y"));
             }
             i = i + 5;
            //依靠Path构建一帧
            PathMeasure pathMeasure = new PathMeasure(path, false);
            //保存构建好的帧
            mPathMeasureData.add(pathMeasure);
            mKeyFrames.add(mKeyFrames.get(j) + 200); // 每个锚点40ms，每5个锚点为200ms
        }
        // Leftover points after the last full group; with a single leftover the path is only a
        // moveTo, so its measured length is zero.
        if (laterSize > 0) {
            Path path = new Path();
            path.moveTo((float) jsonArray.optJSONObject(i).optDouble("x"), (float) jsonArray.optJSONObject(i).optDouble("y"));
            while (++i < length) {
                path.lineTo((float) jsonArray.optJSONObject(i).optDouble("x"), (float) jsonArray.optJSONObject(i).optDouble("y"));
            }
            //依靠Path构建一帧
            PathMeasure pathMeasure = new PathMeasure(path, false);
            //保存构建好的帧
            mPathMeasureData.add(pathMeasure);
            // j equals fiveSize here, the index of the last keyframe the loop added.
            mKeyFrames.add(mKeyFrames.get(j) + 40 * laterSize);
        }
    }

    /**
     * Builds, but does not start, an animator covering the time from startTime to the object's
     * end; mStartTime moves to startTime so getDuration gives only the remaining time. Example:
     * object 1000–5000 ms, called at 3000, gives a duration of 2000 ms. A startTime at or before
     * the object's start, or after its end, creates no animator, so after stopAnimation the field
     * stays null and startAnchorAnimation does nothing.
     */
    private void initAnimation(float startTime) {
        if (startTime > mDWInteractiveObject.getEndTime() || startTime <= mDWInteractiveObject.getStartTime()) {
            return;
        }
        mStartTime = startTime;
        //属性动画初始化
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DWTrackInterpolator(getStartTime(), getEndTime()));
        animator.setDuration(getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // progressChanged treats this value as a playback time in ms and compares it with
                // mKeyFrames; the value is the output of DWTrackInterpolator, which is built from
                // the start and end times.
                progressChanged(animation.getAnimatedFraction());
            }
        });
    }

    /**
     * Maps a playback time to a point on the track and moves the view there. Example: object start
     * 1000 and progress 1250 give segment 1 (keyframes 1200 and 1400) and a ratio of 0.25, so the
     * point a quarter of the way along that segment's path is used. Called by the animator, and
     * directly while paused.
     */
    private void progressChanged(float progress) {
        mCurrentProgress = progress;
        float[] pos = new float[2];
        float[] tan = new float[2];
        int currentFrameIndex = getFrameIndex(mCurrentProgress);
        // Times past the last segment, or an empty track, leave the view where it is.
        if (currentFrameIndex < 0 || currentFrameIndex >= mPathMeasureData.size()) {
            return;
        }
        float currentMaxMeasurePieces = mPathMeasureData.get(currentFrameIndex).getLength();
        Long startTime = mKeyFrames.get(currentFrameIndex);
        Long endTime = mKeyFrames.get(currentFrameIndex + 1);
        float ratio = (mCurrentProgress - startTime) / (endTime - startTime);
        // Clamping keeps the distance on the path; a short final segment still gets its index from
        // 200 ms steps, so its ratio can exceed 1 (80 ms segment from 1400, time 1500, ratio
        // 1.25).
        ratio = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
        //pos会根据我们传进去的距离返回对应的坐标
        mPathMeasureData.get(currentFrameIndex).getPosTan(currentMaxMeasurePieces * ratio, pos, tan);
        // A position of exactly (0,0) is treated as no result, and the first anchor of the
        // segment's group is used instead, clamped to the last anchor.
        if (pos[0] == 0 && pos[1] == 0) {
            JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
            int index = currentFrameIndex * 5;
            if (index >= jsonArray.length()) {
                index = jsonArray.length() -1;
            }
            pos[0] = (float) jsonArray.optJSONObject(index).optDouble("x");
            pos[1] = (float) jsonArray.optJSONObject(index).optDouble("y");
        }
        update(pos[0], pos[1]);
    }

    /**
     * Clamps the time to the object's range and counts whole 200 ms steps from its start; a time
     * at the very end can give an index one past the last segment, which progressChanged rejects.
     */
    private int getFrameIndex(float progress) {
        if (progress <= mDWInteractiveObject.getStartTime()) {
            progress = mDWInteractiveObject.getStartTime();
        }
        if (progress > mDWInteractiveObject.getEndTime()) {
            progress = mDWInteractiveObject.getEndTime();
        }
        return (int)Math.floor((progress - mDWInteractiveObject.getStartTime()) / 200f);
    }

    private float getStartTime() {
        return mStartTime;
    }

    private float getEndTime() {
        return mEndTime;
    }

    private long getDuration() {
        return (long)(getEndTime() - getStartTime());
    }

    /**
     * Cancelling and dropping the reference means any later start needs a fresh initAnimation.
     */
    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void pauseAnimation() {
        // The flag is set even when no animator exists, so a later seek or screen change will not
        // start one.
        mAnimationPaused = true;
        if (animator == null) {
            return;
        }
        stopAnimation();
    }

    private void resumeAnimation() {
        mAnimationPaused = false;
        // Only the component whose screen type is showing resumes, restarting from
        // mCurrentProgress, the last drawn or seeked time.
        if (mDWContext.screenType() == mScreenType) {
            initAnimation(mCurrentProgress);
            startAnchorAnimation();
        }
    }

    @Override
    protected void initView() {
        // The container stays hidden until shown; renderView adds the tag into it and update moves
        // it.
        mComView = new FrameLayout(mContext);
        mComView.setVisibility(View.GONE);
    }

    @Override
    protected void initAnimation(View view) {

    }

    private void startAnchorAnimation() {
        if (animator != null && !mAnimationPaused) {
            animator.start();
        }
    }

    @Override
    public void renderView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        JSONArray jsonArray = mDWInteractiveObject.getAnchorArray();
        if (jsonArray == null || jsonArray.length() == 0) {
            mRenderFinished = true;
            return;
        }
        String orientation = mDWInteractiveObject.getRenderOrientation();
        // -1 marks an unknown position when the first anchor is not a JSON object.
        float top = -1f, left = -1f;
        if (jsonArray.optJSONObject(0) != null) {
            left = (float) jsonArray.optJSONObject(0).optDouble("x");
            top = (float) jsonArray.optJSONObject(0).optDouble("y");
        }
        DWInteractiveObject.assignLayoutParams(mDWContext, layoutParams, mScreenType,  left, top, orientation, false);

        // Tags anchored on the left side (LT, LB) point right; every other orientation points
        // left.
        DWContentTagView.TagOrientation tagOrientation = "LT".equals(orientation) || "LB".equals(orientation) ? DWContentTagView.TagOrientation.RIGHT : DWContentTagView.TagOrientation.LEFT;

        mDWContentTagView = new DWContentTagView(mContext, tagOrientation);
        mComView.addView(mDWContentTagView);

        String contentStr = mDWInteractiveObject.getJsData();
        // An empty payload parses as an empty object, so title and URL come back empty.
        if (TextUtils.isEmpty(contentStr)) contentStr = "{}";
        JSONObject jsData = null;
        try {
            jsData = new JSONObject(contentStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsData == null) {
            return;
        }
        final String contentTitle = jsData.optString("contentTitle") != null ? jsData.optString("contentTitle") : " ";
        final String contentUrl = jsData.optString("contentUrl") != null ? jsData.optString("contentUrl") : " ";

        if (!TextUtils.isEmpty(contentTitle)) {
            mDWContentTagView.setText(contentTitle);
        }

        mDWContentTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL opens only when an event adapter exists and a URL is set; analytics are
                // committed only after that.
                if (mDWContext.getDWEventAdapter() != null && !TextUtils.isEmpty(contentUrl)) {
                    mDWContext.getDWEventAdapter().openUrl(contentUrl);
                    if (mDWContext.mUTAdapter != null) {
                        try {
                                HashMap<String, String> args = new HashMap<>();
                                args.put("actionResult","1");
                                // Args carry actionResult=1 plus each key of the utParams JSON
                                // string, with values converted by toString; empty utParams skips
                                // the commit, and malformed JSON is ignored.
                                String data = mDWInteractiveObject.getJsData();
                                if(TextUtils.isEmpty(data)) {
                                    data = "{}";
                                }
                                JSONObject object = new JSONObject(data);
                                String ut = object.optString("utParams");
                                if(TextUtils.isEmpty(ut))
                                    return;
                                JSONObject extra = new JSONObject(ut);
                                for(Iterator<String> iterator = extra.keys(); iterator.hasNext();) {
                                    String key = iterator.next();
                                    if(null != key) {
                                        Object value = extra.get(key);
                                        if (value != null) {
                                            args.put(key.toString(), value.toString());
                                        }
                                    }
                                }
                                mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoInteract", mDWContext.getUTParams(), args);

                            } catch (JSONException jsonException) {

                            }
                    }
                }
            }
        });

        // UNSPECIFIED lets the tag report its natural width for its text, which becomes the
        // container width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mDWContentTagView.measure(widthMeasureSpec, heightMeasureSpec);
        layoutParams.width = mDWContentTagView.getMeasuredWidth();
        layoutParams.height = DWViewUtil.dip2px(mDWContext.getActivity(), 25);

        mComView.setLayoutParams(layoutParams);
        mRenderFinished = true;
    }

    @Override
    public void showComponentView(DWVideoScreenType dwVideoScreenType) {
        super.showComponentView(dwVideoScreenType);
        if (dwVideoScreenType == mScreenType) {
            if (mDWContentTagView != null) {
                mDWContentTagView.setVisibility(View.VISIBLE);
            }
            initAnimation(mDWContext.getVideo().getCurrentPosition());
            startAnchorAnimation();
        } else {
            stopAnimation();
            if (mDWContentTagView != null) {
                mDWContentTagView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideComponentView() {
        super.hideComponentView();
        if (mDWContentTagView != null) {
            mDWContentTagView.setVisibility(View.GONE);
        }
        stopAnimation();
    }

    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Coordinates are fractions of the video area; -1 in either one hides the container instead.
     * Orientation defaults to RB when unset.
     */
    private void update(float relativeX, float relativeY) {
        FrameLayout.LayoutParams layoutParams = null;
        if (mComView.getLayoutParams() != null) {
            layoutParams = (FrameLayout.LayoutParams) mComView.getLayoutParams();
        }
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (relativeX != -1f && relativeY != -1f) {
            String orientation = mDWInteractiveObject.getRenderOrientation();
            if (TextUtils.isEmpty(orientation)) {
                orientation = "RB";
            }
            updateLayout(mDWContext, mComView, layoutParams,  mScreenType, relativeX, relativeY, orientation);
        } else {
            mComView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isHandleForceShowOrHideForView() {
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mDWContentTagView != null) {
            mDWContentTagView.destroy();
        }
    }

    /**
     * Converts relative coordinates to margins inside the area the video occupies, then lays the
     * view out directly. The parameter mScreenType hides the field of the same name. Area size
     * comes from the screen type; when the context shows a different screen type, the video is
     * fitted into the area by aspect ratio. Example: a 1920×1080 video in a 1080×1920 area gives
     * 1.78 > 0.56, so the video becomes 1080×607.
     */
    private void updateLayout(@NonNull DWContext context, View child, @NonNull FrameLayout.LayoutParams layoutParams, @NonNull DWVideoScreenType mScreenType, float relativeX, float relativeY, String orientation) {
        if (context == null || layoutParams == null) {
            return;
        }
        int innerScreenWidth, innerScreenHeight;
        if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            innerScreenWidth = DWViewUtil.getVideoWidthInLandscape(context.getActivity());
            innerScreenHeight =  DWViewUtil.getRealWithInPx(context.getActivity());
        } else if (mScreenType == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            innerScreenWidth = DWViewUtil.getRealWithInPx(context.getActivity());
            innerScreenHeight =  DWViewUtil.getVideoWidthInLandscape(context.getActivity());;
        } else {
            innerScreenWidth = context.mWidth;
            innerScreenHeight = context.mHeight;
        }

        int videoWidth = context.getVideo().getSurfaceWidth(),
                videoHeight = context.getVideo().getSurfaceHeight();
        float videoRatio = videoWidth / (float) videoHeight,
                screenRatio = innerScreenWidth / (float) innerScreenHeight;
        if (context.screenType() != mScreenType) {
            if (videoRatio > screenRatio) {
                videoHeight = (int) (innerScreenWidth / videoRatio);
                videoWidth = innerScreenWidth;
            } else {
                videoWidth = (int) (innerScreenHeight * videoRatio);
                videoHeight = innerScreenHeight;
            }
        }
        int left = 0, top = 0;
        // Orientation names which margins hold the view: RB uses left and top, RT left and bottom,
        // LB right and top, LT right and bottom; left and top also track the view's resulting
        // top-left corner.
        if (orientation.equals("RB")) {
            left = (int) (videoWidth * relativeX);
            layoutParams.leftMargin = left;
            top = (int) (videoHeight * relativeY);
            layoutParams.topMargin = top;
        } else if (orientation.equals("RT")) {
            left = (int) (videoWidth * relativeX);
            layoutParams.leftMargin = left;
            layoutParams.bottomMargin = (int) (videoHeight * (1 - relativeY));
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            top = innerScreenHeight - layoutParams.bottomMargin - mComView.getMeasuredHeight();
        } else if (orientation.equals("LB")) {
            layoutParams.rightMargin = (int) (videoWidth * (1 - relativeX));
            top = layoutParams.topMargin = (int) (videoHeight * relativeY);
            left = innerScreenWidth - layoutParams.rightMargin - mComView.getMeasuredWidth();
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (orientation.equals("LT")) {
            layoutParams.rightMargin = (int) (videoWidth * (1 - relativeX));
            layoutParams.bottomMargin = (int) (videoHeight * (1 - relativeY));
            left = innerScreenWidth - layoutParams.rightMargin - mComView.getMeasuredWidth();
            top = innerScreenHeight - layoutParams.bottomMargin - mComView.getMeasuredHeight();
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        // Adds the letterbox offset on the anchored side. A video narrower than the area shifts
        // horizontally by half the spare width; otherwise diff is half of video height minus area
        // height, usually negative, so subtracting it moves the view down. Example: heights 607
        // and 1920 give diff -656, adding 656 to topMargin.
        if (videoRatio < screenRatio) {
            int diff = (innerScreenWidth - videoWidth) / 2;
            if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
                layoutParams.leftMargin += diff;
                left += diff;
            } else if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                layoutParams.rightMargin += diff;
                left -= diff;
            }
        } else {
            int diff = (videoHeight - innerScreenHeight) / 2;
            if ((layoutParams.gravity & Gravity.TOP) == Gravity.TOP) {
                layoutParams.topMargin -= diff;
                top -= diff;
            } else if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                layoutParams.bottomMargin -= diff;
                top += diff;
            }
        }
        // layout places the view at the computed corner at once for this frame; the margins
        // written above take effect at the parent's next full layout.
        child.layout(left, top, left + mComView.getMeasuredWidth(), top + mComView.getMeasuredHeight());
    }

    @Override
    public void onVideoPrepared(Object mp) {

    }

    @Override
    public void onVideoInfo(Object mp, long what, long extra, long progress, Object duration) {

    }

    @Override
    public void onVideoProgressChanged(int position, int bufferPosition, int duration) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPlay() {
        // Play rebuilds the track from the last time, and pause drops the animator.
        resumeAnimation();
    }

    @Override
    public void onVideoPause(boolean fromUser) {
        pauseAnimation();
    }

    @Override
    public void onVideoSeekTo(int seekTime) {
        // The seek time becomes the restart point. While paused, the position is drawn once from
        // the player's current position; otherwise a new animator runs from the seek time.
        mCurrentProgress = seekTime;
        if (mScreenType == mDWContext.screenType()) {
            stopAnimation();
            initAnimation(mCurrentProgress);
            if (mAnimationPaused) {
                progressChanged(mDWContext.getVideo().getCurrentPosition());
            } else {
                startAnchorAnimation();
            }
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(Object p, int what, int extra) {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {
        // Only the component for the new screen type rebuilds its track from the player's current
        // position, drawing a single position if paused.
        if (mScreenType == screenType) {
            stopAnimation();
            initAnimation(mDWContext.getVideo().getCurrentPosition());
            if (mAnimationPaused) {
                progressChanged(mDWContext.getVideo().getCurrentPosition());
            } else {
                startAnchorAnimation();
            }
        }
    }
}
