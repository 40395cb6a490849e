/*
 * Renders one bitmap through a stage with optional filter, beauty, face shape, sticker and drawing
 * layers, and hands the rendered bitmap to a callback. The Builder collects the inputs. The
 * constructor keeps only the effects that pass its checks and then calls initialize, which creates
 * and starts the stage, draws the source bitmap and writes each effect into the session project
 * with an update mask. Callers then set a callback, call refresh to capture at the target size,
 * and call release, which also recycles the source bitmap.
 */
package com.taobao.taopai.business.image.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.stage.BitmapOutputRenderer;
import com.taobao.taopai.stage.BitmapRenderer;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * 给定一个Bitmap，导出Bitmap
 */
public class ImageExporter {

    /**
     * Name of the project track group that holds the drawing track; an existing group with this
     * name is reused.
     */
    public static final String WATER_TRACK_GROUP_NAME = "water-exporter-group";

    public static class Builder {
        FilterRes1 filter;
        StickerTrack stickerTrack;
        BeautyData beauty;
        ShapeData shape;
        Bitmap bitmap;

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        Rect cropRect;
        int width;
        int height;
        int targetWidth;
        int targetHeight;
        /**
         * Passed unchanged to renderer.setLayer unless setFlags replaces it.
         */
        int renderFlags = -131073;
        DrawingTrack drawing;
        /**
         * Defaults to 0.0f and is passed as-is to BitmapRenderer.render.
         */
        float opacity = 0.0f;

        public Builder setFilter(FilterRes1 filter) {
            this.filter = filter;
            return this;
        }

        public Builder setSticker(StickerTrack stickerTrack) {
            this.stickerTrack = stickerTrack;
            return this;
        }

        public Builder setOpacity(float opacity){
            this.opacity = opacity;
            return this;
        }

        public Builder setBeauty(BeautyData beauty) {
            this.beauty = beauty;
            return this;
        }

        public Builder setShape(ShapeData shape) {
            this.shape = shape;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setRotation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        String cacheKey;
        public Builder setCacheKey(String cache) {
            cacheKey = cache;
            return this;
        }

        public Builder setFlags(int flags) {
            this.renderFlags = flags;
            return this;
        }

        /**
         * Render size. Leaving both values at zero makes renderFrame use the bitmap's own size.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Capture size. Leaving both values at zero makes it follow the render size.
         */
        public Builder setTargetSize(int width, int height) {
            this.targetWidth = width;
            this.targetHeight = height;
            return this;
        }

        /**
         * No session objects are supplied, so initialize looks them up through this context, which
         * must then implement ObjectLocator.
         */
        public ImageExporter build(Context context) {
            return new ImageExporter(
                    context,
                    null,
                    null,
                    filter,
                    stickerTrack,
                    beauty, shape,
                    drawing,
                    bitmap,
                    orientation,
                    cropRect,
                    width,
                    height,
                    targetWidth,
                    targetHeight,
                    cacheKey,
                    renderFlags,
                    opacity);
        }

        /**
         * Supplies the session objects directly with a null context, so as long as they are not
         * both null, initialize never casts the context.
         */
        public ImageExporter buildWithSession(SessionComponents sessionComponents, Session session) {
            return new ImageExporter(
                    null,
                    sessionComponents,
                    session,
                    filter,
                    stickerTrack,
                    beauty, shape,
                    drawing,
                    bitmap,
                    orientation,
                    cropRect,
                    width,
                    height,
                    targetWidth,
                    targetHeight,
                    cacheKey,
                    renderFlags,
                    opacity);
        }
    }

    private Context context;
    private SessionComponents session;
    private Session sessionContext;

    /**
     * Each flag is set only in the constructor, when its effect passes the checks there, and
     * initialize applies only the effects whose flag is set.
     */
    private boolean hasBeauty = false;
    private boolean hasShape = false;
    private boolean hasSticker = false;
    private boolean hasFilter = false;
    private boolean hasDrawing = false;

    private float opacity = 0.0f;

    /**
     * Output effect of the renderer. refresh resizes it to the target size and captures, and its
     * consumer forwards each result to the callback.
     */
    private BitmapOutputRenderer stage;

    /**
     * Stage created by the session. It stays null if initialize returned early because the bitmap
     * was missing or recycled.
     */
    private StageOutput2 renderer;

    private FilterRes1 filter;
    private BeautyData beauty;
    private ShapeData shape;
    private StickerTrack stickerTrack;
    private DrawingTrack drawing;
    private Bitmap bitmap;
    private String cacheKey;
    private int renderFlags;

    private int orientation;
    private Rect cropRect;
    int width;
    int height;
    int targetWidth;
    int targetHeight;

    private BitmapCallback callback;

    public interface BitmapCallback {

        void onResult(Bitmap bitmap);
    }

    public ImageExporter(
            Context context,
            SessionComponents session,
            Session sessionContext,
            FilterRes1 filterRes,
            StickerTrack stickerTrack,
            BeautyData beautyRes, ShapeData shape,
            DrawingTrack drawing,
            Bitmap bitmap,
            int orientation,
            Rect cropRect,
            int width,
            int height,
            int targetWidth,
            int targetHeight,
            String cacheKey,
            int flags,
            float opacity
    ) {
        this.context = context;
        this.session = session;
        this.sessionContext = sessionContext;
        this.cacheKey = cacheKey;
        this.renderFlags = flags;

        // A filter without dir is dropped. Beauty is dropped when disabled or when skinBeauty,
        // skinType and whitenTeeth are all zero or below. Shape only needs isEnabled.
        if(filterRes != null && filterRes.dir != null) {
            this.hasFilter = true;
            this.filter = filterRes;
        }

        if(stickerTrack != null) {
            this.hasSticker = true;
            this.stickerTrack = stickerTrack;
        }

        if(beautyRes != null && beautyRes.isEnabled && (beautyRes.skinBeauty > 0 || beautyRes.skinType > 0 || beautyRes.whitenTeeth > 0)){
            this.hasBeauty = true;
            this.beauty = beautyRes;
        }

        if(shape != null && shape.isEnabled) {
            this.hasShape = true;
            this.shape = shape;
        }

        if(drawing != null) {
            this.hasDrawing = true;
            this.drawing = drawing;
        }

        this.bitmap = bitmap;
        this.orientation = orientation;
        this.cropRect = cropRect;
        this.width = width;
        this.height = height;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.opacity = opacity;

        // All setup up to the first render happens here, so constructing an exporter already
        // starts the stage.
        initialize();
    }


    /**
     * 初始化ImageExporter,创建各种可能性的节点
     */
    public void initialize() {

        // Without a usable bitmap nothing is created, so renderer and stage stay null; refresh and
        // release guard on the same conditions.
        if(bitmap == null || bitmap.isRecycled())
            return;

        // The context is consulted only when both session objects are null, which is the case
        // build creates.
        if (session == null && sessionContext == null) {
            ObjectLocator objectLocator = (ObjectLocator) context;
            session = (SessionComponents) objectLocator.locate(null, SessionComponents.class);
            sessionContext = (Session) objectLocator.locate(null, Session.class);
        }


        //用于缓存Bitmap的对象
        if(cacheKey != null && !"".equals(cacheKey)) {
            // A non-empty cacheKey selects the createStage overload that takes the key. Both calls
            // size the stage to the source bitmap's pixel size.
            renderer = session.createStage(sessionContext, bitmap.getWidth(), bitmap.getHeight(), cacheKey);
        } else {
            renderer = session.createStage(sessionContext, bitmap.getWidth(), bitmap.getHeight());
        }

        // Layer flags are set before start, and the source frame is drawn before any effect is
        // written to the project.
        renderer.setLayer(renderFlags);
        renderer.start();

        renderFrame();

        Project project = session.getProject();

        //第二个参数为通知渲染器的更新掩码
        if(hasFilter && filter != null) {
            // The second argument to onProjectChanged is the update mask telling the renderer what
            // changed; below it is 1 for filter, 8 for stickers, 2 for beauty, 4 for shape and
            // 1024 for drawing.
            ProjectEditUtils.setEditorFilter(project, filter);
            renderer.getContentTypes().onProjectChanged(project, 1);
        }

        if(hasSticker) {
            TrackGroup root = project.getDocument().getDocumentElement();
            // The sticker group is looked up by name and created only when absent, so repeated
            // runs on the same project append into one group. Its float property 15 is set to
            // positive infinity, as for the drawing group.
            TrackGroup group = (TrackGroup)ProjectEditUtils.findChildByName(root, "sticker-group");
            if(group == null) {
                group = project.getDocument().createNode(TrackGroup.class);
                group.setName("sticker-group");
                group.setFloatProperty(15, Float.POSITIVE_INFINITY);
                root.appendChild(group);
            }
            group.appendChild(stickerTrack);
            renderer.getContentTypes().onProjectChanged(project, 8);
        }

        if(hasBeauty && beauty != null) {
            ProjectEditUtils.setBeauty(project, beauty);
            ProjectEditUtils.setBeautyEnabled(project, true);
            renderer.getContentTypes().onProjectChanged(project, 2);
        }

        if(hasShape && shape != null) {
            ProjectEditUtils.setFaceShapeEnabled(project, true);
            ProjectEditUtils.setFaceShape(project, shape);
            renderer.getContentTypes().onProjectChanged(project, 4);
        }

        if(hasDrawing && drawing != null) {
            TrackGroup root = project.getDocument().getDocumentElement();
            TrackGroup group = (TrackGroup)ProjectEditUtils.findChildByName(root, WATER_TRACK_GROUP_NAME);
            if(group == null) {
                group = project.getDocument().createNode(TrackGroup.class);
                group.setName(WATER_TRACK_GROUP_NAME);
                group.setFloatProperty(15, Float.POSITIVE_INFINITY);
                root.appendChild(group);
            }
            group.appendChild(drawing);
            renderer.getContentTypes().onProjectChanged(project, 1024);
        }


        // The consumer reads this.callback when each result arrives, so setCallback may come after
        // construction. A result that arrives while no callback is set is dropped.
        stage = renderer.getEffect(BitmapOutputRenderer.class);
        stage.setConsumer(result -> {
            BitmapCallback callback = this.callback;
            if(callback != null) {
                callback.onResult(result);
            }
        });
    }


    private void renderFrame() {
        try {
            if(bitmap == null || bitmap.isRecycled())
                return;
            // Defaults apply only when both values are zero. A 1200x800 bitmap with no sizes set
            // renders and captures at 1200x800, while setTargetSize(600, 400) alone keeps the
            // render at 1200x800 and captures at 600x400. If only one value is zero, it is passed
            // on as zero.
            if(width == 0 && height == 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if(targetWidth == 0 && targetHeight == 0) {
                targetWidth = width;
                targetHeight = height;
            }
            renderer.resize(width, height);
            renderer.getEffect(BitmapRenderer.class).render(bitmap, orientation, cropRect, opacity);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        if(bitmap == null || bitmap.isRecycled())
            return;

        // The output effect is resized to the target size before capturing, and the captured
        // bitmap reaches the callback through the consumer set in initialize.
        stage.resize(targetWidth, targetHeight);
        stage.capture();
    }

    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    /**
     * Recycles the source bitmap the caller handed in, so the caller must not use it afterwards.
     * It then stops and closes the stage if one was created.
     */
    public void release() {
        if(bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if(renderer != null) {
            renderer.stop();
            renderer.close();
        }
    }


}
