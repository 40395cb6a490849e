/*
 * Wraps one script model as an editable layer handle. The constructor snapshots the model's
 * geometry, timing and source into fields, and takes its bound content from the data manager or
 * from the model itself. Content changes, listeners, clickability and touch extension are
 * forwarded to the LayerUpdater given at construction. That updater also supplies the live view
 * read by getCurrentTransform. Markers kept from construction drive getMarkerByComment and
 * getVisibleTime, and a per-object tag map lets callers attach extra values by key.
 */
package com.taobao.ugcvision.liteeffect.facade;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MarkerModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayerObject {
    protected Size mSize;
    protected Point mPosition;
    protected PointF mAnchorPoint;
    protected PointF mScale;
    protected float mRotation;
    protected float mOpacity;
    protected long mBeginTime;
    protected long mDuration;
    public float mTimeStretch;
    protected LiteEffectController.BindData mContent;
    protected String mBindDataName;
    protected int mBindDataIndex;
    protected List<MarkerModel> mMarkers;
    protected String mOriginKey;
    protected int mMaxTextLength;
    protected int mMinTextLength;
    protected LayerUpdater mLayerUpdater;
    /**
     * Caller-owned extra values. A later setTag with the same key replaces the earlier value, and
     * none of them appear in toString.
     */
    private final HashMap<String,Object> mTags=new HashMap<>();
    public LayerObject() {
    }

    /**
     * Non-visual models such as audio leave size, position, anchor and scale null, with rotation 0
     * and opacity 1. mLayerUpdater is assigned first because contentFromModel reads the data
     * manager through it.
     */
    public LayerObject(LayerUpdater layerUpdater, String bindDataName, int bindDataIndex, List<MarkerModel> mmarkers) {
        mLayerUpdater = layerUpdater;
        BaseModel model = layerUpdater.getModel();
        mSize = model instanceof VisualBaseModel ? new Size(((VisualBaseModel) model).width, ((VisualBaseModel) model).height) : null;
        // The position sums the layer margin and the content margin, e.g. marginLeft 10 plus
        // contentMarginLeft 5 gives x = 15.
        mPosition = model instanceof VisualBaseModel ? new Point(((VisualBaseModel) model).marginLeft + (((VisualBaseModel) model).contentMarginLeft), ((VisualBaseModel) model).marginTop + (((VisualBaseModel) model).contentMarginTop)) : null;
        mAnchorPoint = model instanceof VisualBaseModel ? ((VisualBaseModel) model).anchorPoint : null;
        // The scale multiplies the layer scale by the content scale per axis, e.g. scaleX 2 times
        // contentScaleX 0.5 gives 1.
        mScale = model instanceof VisualBaseModel ? new PointF(((VisualBaseModel) model).scaleX * ((VisualBaseModel) model).contentScaleX, ((VisualBaseModel) model).scaleY * ((VisualBaseModel) model).contentScaleY) : null;
        // Rotations add while opacities multiply, e.g. alpha 0.8 times contentAlpha 0.5 gives
        // opacity 0.4.
        mRotation = model instanceof VisualBaseModel ? ((VisualBaseModel) model).rotate+((VisualBaseModel) model).contentRotate : 0;
        mOpacity = model instanceof VisualBaseModel ? ((VisualBaseModel) model).alpha * ((VisualBaseModel) model).contentAlpha : 1f;
        mBeginTime = model.from;
        // The duration is the span of the model's time range, e.g. from 1000 to 3000 gives 2000.
        mDuration = model.to-model.from;
        mTimeStretch=model.timeStretch;
        mContent = contentFromModel(model);
        mBindDataName = bindDataName;
        mBindDataIndex = bindDataIndex;
        mMarkers=mmarkers;
        // The origin key is the source for video and image and the text itself for text. Only text
        // models set the length limits; the other types leave them at 0.
        if (model instanceof VideoModel) {
            mOriginKey=((VideoModel) model).src;
        } else if (model instanceof ImageModel) {
            mOriginKey=((ImageModel) model).src;
        } else if (model instanceof TextModel) {
            mOriginKey=((TextModel) model).content;
            mMaxTextLength=((TextModel) model).maxTextLength;
            mMinTextLength=((TextModel) model).minTextLength;
        }else {
            mOriginKey=null;
        }
    }

    /**
     * Stores the content locally for getContent and getType, then pushes it to the updater so the
     * rendered layer changes too.
     */
    public void setContent(final LiteEffectController.BindData content) {
        mContent = content;
        mLayerUpdater.setContent(mContent);
    }

    public LiteEffectController.BindDataType getType() {
        // Reports UNKNOWN when there is no content, e.g. when contentFromModel found no binding
        // and the element type matched none of its cases.
        return mContent != null ? mContent.mType : LiteEffectController.BindDataType.UNKNOWN;
    }

    public Size getSize() {
        return mSize;
    }

    public Point getPosition() {
        return mPosition;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public float getTimeStretch() {
        return mTimeStretch;
    }

    public long getDuration() {
        return mDuration;
    }

    public LiteEffectController.BindData getContent() {
        return mContent;
    }

    public String getBindDataName() {
        return mBindDataName;
    }

    public int getBindDataIndex() {
        return mBindDataIndex;
    }

    public BaseModel getBaseModel() {
        // Reads the model through the updater on each call rather than from a field of this
        // object.
        return mLayerUpdater.getModel();
    }

    /**
     * Reads the live GPUView, so this returns null until a view model is attached; the proxy may
     * attach it later through a creation listener. The translate is relative to the
     * construction-time position: view translateX 120 with mPosition.x 100 gives 20. Fractions are
     * dropped by the int cast.
     */
    public Transform getCurrentTransform() {
        if (mLayerUpdater.getViewModel() == null) {
            return null;
        }
        GPUView gpuView = mLayerUpdater.getViewModel().mTransformView;
        if (gpuView == null) {
            return null;
        }
        return new Transform(
                new Size(gpuView.getSize().width, gpuView.getSize().height),
                new PointF(gpuView.getPivotX(), gpuView.getPivotY()),
                new Point((int) gpuView.getTranslateX() - (mPosition != null ? mPosition.x : 0), (int) gpuView.getTranslateY() - (mPosition != null ? mPosition.y : 0)),
                new PointF(gpuView.getScaleX(), gpuView.getScaleY()),
                gpuView.getRotation(), gpuView.getAlpha());
    }

    /**
     * Returns null only when the layer has no marker list; otherwise it returns a new list,
     * possibly empty, of the markers whose comment equals the argument. Because TextUtils.equals
     * is used, a null argument matches markers with a null comment.
     */
    @Nullable
    public List<MarkerModel> getMarkerByComment(String comment){
        if(mMarkers==null){
            return null;
        }
        List<MarkerModel> filterMarkers=new ArrayList<>();
        for(MarkerModel marker:mMarkers){
            if(TextUtils.equals(comment,marker.comment)){
                filterMarkers.add(marker);
            }
        }
        return filterMarkers;
    }

    /**
     * Uses the start time of the first visible marker in list order. If there is none, it falls
     * back to the layer's begin time.
     */
    public long getVisibleTime() {
        List<MarkerModel> markers = getMarkerByComment(LayerObjectProxy.VISIBLE_MARKER);
        if (markers != null && !markers.isEmpty()) {
            return markers.get(0).startTime;
        } else {
            return getBeginTime();
        }
    }

    public String getOriginKey() {
        return mOriginKey;
    }

    public int getMaxTextLength(){
        return mMaxTextLength;
    }

    public int getMinTextLength(){
        return mMinTextLength;
    }

    /**
     * Warning: 直接使用GPUView的listener时要注意, 获取到的onClick()回调里的GPUView对象已经被替换了.
     */
    @Deprecated
    public void setOnClickListener(final GPUView.OnClickListener onClickListener) {
        mLayerUpdater.setOnClickListener(onClickListener);
    }

    /**
     * 设置onClickListener，参考setOnClickListener(GPUView.OnClickListener onClickListener)
     */
    public void setOnClickListener(final LayerObject.OnClickListener onClickListener) {
        // Wraps the listener so the callback receives this LayerObject instead of the GPUView. A
        // null listener still installs a wrapper, which then does nothing on click.
        mLayerUpdater.setOnClickListener(new GPUView.OnClickListener() {
            @Override
            public void onClick(GPUView view) {
                if (null != onClickListener) {
                    onClickListener.onClick(LayerObject.this);
                }
            }
        });
    }

    /**
     * 打开/关闭点击事件的监听
     */
    public void setClickable(boolean isClickable){
        mLayerUpdater.setClickable(isClickable);
    }

    /**
     * Warning: 直接使用GPUView的listener时要注意, 获取到的onTouch()回调里的GPUView对象已经被替换了.
     */
    @Deprecated
    public void setOnTouchListener(final GPUView.OnTouchListener onTouchListener) {
        mLayerUpdater.setOnTouchListener(onTouchListener);
    }

    /**
     * 设置onTouchListener，参考setOnClickListener(GPUView.OnClickListener onClickListener)
     */
    public void setOnTouchListener(final LayerObject.OnTouchListener onTouchListener) {
        mLayerUpdater.setOnTouchListener(new GPUView.OnTouchListener() {
            @Override
            public boolean onTouch(GPUView view, MotionEvent event) {
                // With no listener the event is reported as not consumed.
                return null != onTouchListener && onTouchListener.onTouch(LayerObject.this, event);
            }
        });
    }

    /**
     * 点击区域外扩（上下左右的外扩值）
     */
    public void setTouchExtension(Rect touchExtension){
        mLayerUpdater.setTouchExtension(touchExtension);
    }

    public Rect getTouchExtension(){
        return mLayerUpdater.getTouchExtension();
    }

    /**
     * 外部附加参数
     */
    public void setTag(String key, Object tag){
        mTags.put(key,tag);
    }

    /**
     * 获取外部附加参数
     */
    public Object getTag(String key){
        return mTags.get(key);
    }

    /**
     * A BindData stored in the data manager under the model's bindDataName takes precedence.
     * Otherwise the content is built from the model's own text or source according to its element
     * type, and any other type yields null. The casts rely on the element type matching the model
     * class.
     */
    protected LiteEffectController.BindData contentFromModel(com.taobao.ugcvision.core.script.models.BaseModel model) {
        if (mLayerUpdater != null && mLayerUpdater.getDataManager() != null) {
            Object result = mLayerUpdater.getDataManager().getBindData(model.bindDataName);
            if (result instanceof LiteEffectController.BindData) {
                return (LiteEffectController.BindData) result;
            }
        }

        switch (model.elementType) {
            case TEXT:
                return new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT, ((TextModel) model).content);
            case AUDIO:
                return new LiteEffectController.BindData(LiteEffectController.BindDataType.AUDIO, ((AudioModel) model).src);
            case IMAGE:
                return new LiteEffectController.BindData(LiteEffectController.BindDataType.IMAGE, ((ImageModel) model).src);
            case VIDEO:
                return new LiteEffectController.BindData(LiteEffectController.BindDataType.VIDEO, ((VideoModel) model).src);
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        // Leaves out markers, origin key, text limits, time stretch and tags.
        return "LayerObject{" +
                "mSize=" + mSize +
                ", mPosition=" + mPosition +
                ", mAnchorPoint=" + mAnchorPoint +
                ", mScale=" + mScale +
                ", mRotation=" + mRotation +
                ", mOpacity=" + mOpacity +
                ", mBeginTime=" + mBeginTime +
                ", mDuration=" + mDuration +
                ", mContent=" + mContent +
                ", mBindDataName='" + mBindDataName +
                ", mBindDataIndex=" + mBindDataIndex +
                '}';
    }

    /**
     * Immutable snapshot of a view's size, pivot, translate, scale, rotation and alpha, as
     * produced by getCurrentTransform.
     */
    public static class Transform {
        public final Size mSize;
        public final PointF mAnchorPoint;
        public final Point mTranslate;
        public final PointF mScale;
        public final float mRotation;
        public final float mOpacity;

        public Transform(Size size, PointF anchorPoint, Point translate, PointF scale, float rotation, float opacity) {
            mSize = size;
            mAnchorPoint = anchorPoint;
            mTranslate = translate;
            mScale = scale;
            mRotation = rotation;
            mOpacity = opacity;
        }

        @Override
        public String toString() {
            return "Transform{" +
                    "mSize=" + mSize +
                    ", mAnchorPoint=" + mAnchorPoint +
                    ", mTranslate=" + mTranslate +
                    ", mScale=" + mScale +
                    ", mRotation=" + mRotation +
                    ", mOpacity=" + mOpacity +
                    '}';
        }
    }

    public interface OnClickListener {
        void onClick(LayerObject layerObject);
    }

    public interface OnTouchListener {
        boolean onTouch(LayerObject layerObject, MotionEvent motionEvent);
    }
}
