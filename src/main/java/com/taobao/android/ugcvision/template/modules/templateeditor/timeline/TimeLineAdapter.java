/*
 * Feeds the video timeline RecyclerView. Position 0 and the last position are blank spacers half a
 * screen wide, and the right one is widened by the presenter's ends offset. Each position in
 * between shows the frame bitmap stored at index position-1. On attachment the adapter registers
 * an ordered list of decorations that draw over the frames, plus a touch listener that calls back
 * into this adapter. Touch lookups and selection changes are then forwarded to the decorations in
 * registration order.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.AbstractBaseDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.BottomBgDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.CantEditedDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.CenterLineDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.DragSwapDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.FlowerTextDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.GoodsEditDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.GoodsTipsDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.SubtitleDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.VideoTimeDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter implements
        AbstractBaseDecoration.DecorationEventListener {
    private Context mContext;
    private SparseArray<VideoFrame> mVideoFrameSparseArray;
    private int mLeftMarginSpace;
    private int mRightMarginSpace;
    private int mItemHeight;
    private TimeLinePresenter mTimeLinePresenter;
    private RecyclerView mRecyclerView;
    /**
     * Order matters here. RecyclerView draws decorations in the order they were added, so later
     * ones draw on top, and the click and drag lookups return the first decoration in this order
     * that reports a hit.
     */
    private List<AbstractBaseDecoration> mItemDecorations;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The list is rebuilt on each attach, and the recycler view receives the new decorations.
        mItemDecorations = new ArrayList<>();

        addItemDecoration(new VideoTimeDecoration(mTimeLinePresenter));
        addItemDecoration(new BottomBgDecoration(mTimeLinePresenter));
        addItemDecoration(new GoodsTipsDecoration(mTimeLinePresenter));
        addItemDecoration(new GoodsEditDecoration(mTimeLinePresenter));
        addItemDecoration(new FlowerTextDecoration(mTimeLinePresenter));
        addItemDecoration(new SubtitleDecoration(mTimeLinePresenter));
        //添加禁止编辑波纹动画背景
        addItemDecoration(new CantEditedDecoration(mTimeLinePresenter));
        addItemDecoration(new DragSwapDecoration(mTimeLinePresenter));
        addItemDecoration(new CenterLineDecoration(mTimeLinePresenter));

        //添加事件监听
        AbstractBaseDecoration.DecorationTouchListener decorationTouchListener =
                new AbstractBaseDecoration.DecorationTouchListener(mContext,this);
        mRecyclerView.addOnItemTouchListener(decorationTouchListener);
    }

    private void addItemDecoration(AbstractBaseDecoration itemDecoration){
        mItemDecorations.add(itemDecoration);
        mRecyclerView.addItemDecoration(itemDecoration);

    }

    public TimeLineAdapter(Context context, TimeLinePresenter presenter,
                           SparseArray<VideoFrame> videoFrameSparseArray) {
        mContext = context;
        mVideoFrameSparseArray = videoFrameSparseArray;
        mTimeLinePresenter = presenter;
        int screenWidth = DeviceUtil.getScreenWidth(context);
        mLeftMarginSpace = screenWidth / 2;
        // For a 1080px screen, the left spacer is 540, the right spacer is 540 plus the ends
        // offset, and the item height is 1080/9 = 120.
        mRightMarginSpace = mLeftMarginSpace + mTimeLinePresenter.getEndsOffset();
        mItemHeight = mLeftMarginSpace * 2 / 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 2 are the left and right spacers, and type 1 is a frame, as returned by
        // getItemViewType.
        if (viewType == 0) {
            Space space = new Space(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLeftMarginSpace, mItemHeight);
            space.setLayoutParams(params);
            return new VideoFrameVH(space);
        } else if (viewType == 2) {
            Space space = new Space(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mRightMarginSpace, mItemHeight);
            space.setLayoutParams(params);
            return new VideoFrameVH(space);
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Frame cells use the presenter's frame width. FIT_XY stretches each bitmap to fill
            // the cell exactly.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mTimeLinePresenter.getFrameWidth(),
                    mItemHeight);
            imageView.setLayoutParams(params);
            return new VideoFrameVH(imageView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoFrameVH frameVH = (VideoFrameVH) holder;
        if (frameVH.itemView instanceof ImageView) {
            // The shift by one skips the left spacer. If a frame is not in the array yet, the view
            // is left unchanged.
            VideoFrame videoFrame = mVideoFrameSparseArray.get(position - 1);
            if (videoFrame != null) {
                ImageView view = (ImageView) frameVH.itemView;
                view.setImageBitmap(videoFrame.frameBitmap);
            }
        }
    }

    @Override
    public RectF findClickRectF(float x,float y) {
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            RectF rectF = baseDecoration.findClickRectF(x,y);
            if (rectF != null){
                mRecyclerView.invalidate();
                return rectF;
            }
        }
        return null;
    }

    @Override
    public RectF findDragRectF(float x, float y) {
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            RectF rectF = baseDecoration.findDragRectF(x,y);
            if (rectF != null){
                return rectF;
            }
        }
        return null;
    }

    @Override
    public void onDragEvent(RecyclerView rv, MotionEvent e) {
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            baseDecoration.onDragEvent(rv, e);
        }
    }

    @Override
    public void findLongPressRectF(float x, float y) {
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            RectF rectF = baseDecoration.findLongPressRectF(x,y);
            if (rectF != null){
                mRecyclerView.invalidate();
            }
        }
    }

    /**
     * Every decoration receives the same flag and index and decides for itself whether they apply.
     */
    public void setSelectIndex(int flag,int index){
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            baseDecoration.setSelectIndex(flag, index);
        }
    }

    public void clearSelectIndex(){
        for (AbstractBaseDecoration baseDecoration: mItemDecorations){
            baseDecoration.clearSelectIndex();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;// left
        } else if (position == getItemCount() - 1) {
            return 2;// right
        } else {
            return 1;// video_frame
        }
    }

    @Override
    public int getItemCount() {
        // Adds the two spacers to the frame count. Because size() counts entries and not the
        // highest key, frames must be keyed 0..n-1 without gaps. For example, 10 frames give 12
        // items: positions 1..10 show keys 0..9, and position 11 is the right spacer.
        return mVideoFrameSparseArray.size() + 2;
    }

    /**
     * Holds no extra state, because the item view alone tells a spacer from a frame.
     */
    class VideoFrameVH extends RecyclerView.ViewHolder {

        VideoFrameVH(View itemView) {
            super(itemView);
        }
    }
}
