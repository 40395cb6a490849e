/*
 * Composites a local camera texture and a remote I420 picture into one mixed texture through a
 * Race render engine, and applies beauty, filter, makeup, face-shape, sticker-bitmap and material
 * settings. preProcess is the per-frame entry: it applies pending settings, feeds the newest
 * preview frame, builds or tears down the mix nodes, places them from the layout given to
 * setVideoLayout, renders, and then adopts any new surface size. Setters only store values and
 * raise mbDirty or a flag, which the next preProcess consumes. takeSnapshot blocks until
 * checkSnapShot has read the local texture into a Bitmap. initRaceEngineV2 must succeed before
 * anything renders, and release frees the engine and any held frame.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.video.ArtcRect;
import com.taobao.living.api.RenderEngine;
import com.taobao.living.api.RenderNode;
import com.taobao.living.api.RenderTexture;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.PelreRixMediaPlugin;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.living.internal.Lego.MixConfig;
import com.taobao.living.internal.compat.RaceRenderEngine;
import com.taobao.living.internal.compat.RaceRenderTexture;
import com.taobao.taopai.media.TimedImage;
import com.taobao.tixel.graphics.OrientationSupport;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

//双路拼图  channel 0为本地数据， channel 1为远端数据
public class PelreRixMediaFrame2Process implements PelreRixMediaFrameInterface {

    private final String TAG = "AliMediaFrameProcess";
    /**
     * Null until initRaceEngineV2 succeeds and again after release; most methods return early or
     * log when it is null.
     */
    private RaceRenderEngine mEngine;
    /**
     * The three texture ids are -1 while the matching texture does not exist; getOutputTexture
     * hands these values out unchanged.
     */
    int mLocalTextureId;
    int mMixedTextureId;
    int mLocalScaledTextureId;
    private Context mContext;
    /**
     * Set only by setSurfaceSize. preProcess applies it to the viewport and crop after the next
     * render, and it is passed to an external processor when that processor is attached.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private int initWidth;
    private int initHeight;
    /**
     * Target size of the mixed texture. It defaults to 720x1280 and is replaced by setVideoLayout,
     * but an existing mixed texture keeps the size it was created with until mixing is turned off
     * and on again.
     */
    private int mixedWidth;
    private int mixedHeight;
    /**
     * Size of the downscaled copy of the local texture, read only when enableConfluir(true)
     * creates that texture.
     */
    private int scaleWidth;
    private int scaleHeight;
    /**
     * Size of the last remote I420 frame fed to node B, used to crop the remote input in
     * doConfluirLayout.
     */
    private int remoteWidth;
    private int remoteHeight;

    private PelreRixMediaPlugin.IExternalVideoProcessor mExternalVideoProcessor;
    /**
     * Sticker bitmaps by caller key. A second setBitmap with the same key replaces the first, and
     * applyRaceSetting redraws the whole map.
     */
    private ConcurrentHashMap<String,PositionBitmap> mBitmapMap;
    /**
     * Material paths queued by setMaterial and drained in order by applyRaceSetting.
     */
    private ConcurrentLinkedQueue<String> mMaterialList;

    /**
     * Raised by every setter and cleared atomically by applyRaceSetting, so one apply covers any
     * number of changes made since the last frame.
     */
    private AtomicBoolean mbDirty;

    /**
     * Layout rects for the local (index 0) and remote (index 1) entries; they keep their previous
     * values when a layout with fewer than two entries arrives.
     */
    private ArtcVideoLayout.ArtcVideoRect priRect = null;
    private ArtcVideoLayout.ArtcVideoRect subRect = null;

    /**
     * mConfluir tells whether the mix and scale nodes exist in the scene; mConfluirLayoutDirty
     * asks doConfluirLayout to place them again.
     */
    private boolean mConfluir = false;
    private boolean mConfluirLayoutDirty = false;

    /**
     * mSetFlip makes the remote flip happen once per mix node; mSetInputTexture makes
     * engine.setInputTexture run once until the external processor is cleared.
     */
    private boolean mSetFlip = false;
    private boolean mSetInputTexture = false;

    /**
     * Ids given to the local and remote children of the mix node, which getConfluirA and
     * getConfluirB look up.
     */
    private int localNodeId                  = 1001;
    private int remoteNodeId                 = 1002;

    /**
     * Guards timedImage and isPreviewFrameDirty, which onPreviewFrame writes and updateCameraData
     * and release read.
     */
    private final Object previewFrameLock    = new Object();
    private TimedImage<?> timedImage         = null;
    private boolean isPreviewFrameDirty      = false;
    /**
     * Guards the snapshot handshake: takeSnapshot sets bTakeSnapshot and waits, and checkSnapShot
     * fills bmSnapshot and notifies.
     */
    private final Object snapshotLock        = new Object();
    private boolean bTakeSnapshot;
    private Bitmap bmSnapshot;

    /**
     * Background colour channels of the mix output, unpacked by setVideoLayout and used when the
     * mix node is created.
     */
    private byte bgColorR;
    private byte bgColorG;
    private byte bgColorB;
    private boolean mMirror = false;
    private boolean faceBeautifierActive;
    private boolean mbSkinBuffEnable;
    private boolean mbSkinWhitenEnable;
    private boolean mbSkinSharpenEnable;
    private boolean mbSkinResolutionEnable;
    private boolean mbSkinBrightenEnable;
    private boolean mbSharpeEnable;
    private boolean mbFilterEnable;
    private boolean mbMakeUpEnable;
    private float mSkinBuffValue;
    private float mSkinWhitenValue;
    private float mSkinSharpenValue;
    private float mSkinResolutionValue;
    private float mSkinBrightenValue;
    private Map<TBConstants.ShapeType, Float> mShapeValues;

    /**
     * Material currently added to the engine, so the next queued one can remove it first.
     */
    private String mMaterialPath;
    private String mFilterPath;
    private float mFilterValue;
    private String mMakeUpPath;
    private float mLutValue;
    private float mMakeupValue;


    /**
     * Sets only default sizes and empty containers; the engine is created later by
     * initRaceEngineV2.
     */
    public  PelreRixMediaFrame2Process(Context context, int width, int height)
    {
        ArtcLog.w("AliMediaFrameProcess", "create AMProcessingEngine");
        mContext = context;
        initWidth = width;
        initHeight = height;
        mSetFlip = false;
        mixedWidth = 720;
        mixedHeight = 1280;
        scaleWidth = 360;
        scaleHeight = 640;
        remoteWidth = 360;
        remoteHeight = 640;

        // -1 marks each texture id as not yet created.
        mLocalScaledTextureId = -1;
        mMixedTextureId = -1;
        mLocalTextureId = -1;
        surfaceWidth = 0;
        surfaceHeight = 0;

        mBitmapMap = new ConcurrentHashMap<>();
        mMaterialList = new ConcurrentLinkedQueue<>();
        mbDirty = new AtomicBoolean(false);

    }

    //初始化
    @Override
    public boolean initRaceEngineV2(Context context) {
        // Builds the MediaChainEngine and wraps it in RaceRenderEngine. An InitializationException
        // is printed and swallowed, so the boolean result is the only sign of failure. The engine
        // is built from mContext, the constructor's context.
        ArtcLog.e(TAG,"initRaceEngine and new MediaChainEngine");
        try {
            RaceInitParam initParam = new RaceInitParam();
            initParam.bizLine = "live";
            initParam.bizScene = "pelrerix_anchor";
            initParam.withContext = false;
            initParam.toScreen = true;

            MediaChainEngine mRaceEngine = new MediaChainEngine(mContext, initParam);
            mEngine = new RaceRenderEngine(mRaceEngine);
        }catch (InitializationException e)
        {
            e.printStackTrace();
        }

        // True only when the engine was built; a failed call keeps whatever engine the field held
        // before.
        return mEngine != null;
    }

    @Override
    public RenderEngine getRenderEngine() {
        return mEngine;
    }

    /**
     * Returns a centered crop of the input texture that has the aspect ratio of the visible area.
     * Example: visible 720x1280 and texture 1280x720 give a texture ratio of 0.5625, which is
     * below 1.78, so CW = 720*720/1280 = 405, CX = (1280-405)/2 = 437 and the rect is
     * (437,0,405,720). All four sizes must be nonzero, or the ratios and integer divisions break.
     */
    public ArtcRect getClipRect(int visiableWidth, int visiableHeight, int inputTextureWidth, int inputTextureHeight)
    {
        ArtcRect clipRect = new ArtcRect();

        float visiableRadio = (visiableHeight*1.0f)/(visiableWidth*1.0f);
        float textureRadio = (inputTextureHeight*1.0f)/(inputTextureWidth*1.0f);

        if (textureRadio > visiableRadio)
        {
            // The texture is taller than the visible area, so the full width is kept and the
            // height is cut. Example: visible 360x360 and texture 720x1280 give CH = 720, CY = 280
            // and the rect (0,280,720,720).
            int CH = (inputTextureWidth*visiableHeight)/visiableWidth;
            int CY = (inputTextureHeight-CH)/2;
            clipRect.setRect(0,CY,inputTextureWidth,CH);
        }
        else if (textureRadio < visiableRadio) {
            int CW = (inputTextureHeight*visiableWidth)/visiableHeight;
            int CX = (inputTextureWidth-CW)/2;
            clipRect.setRect(CX,0,CW,inputTextureHeight);
        }
        else {
            clipRect.setRect(0,0,inputTextureWidth,inputTextureHeight);
        }
        return  clipRect;
    }

    /**
     * Converts a rect in mixed-texture pixels, with a top-left origin and y pointing down, into
     * the normalized center-origin coordinates that setPosition expects, running from -1 to 1 with
     * y pointing up. Example on 720x1280: rect x=360, y=640, w=360, h=640 has its center at
     * (540,960), so dx=180 and dy=-320, which gives (0.5, -0.5).
     */
    public ArtcRect.ArtcPosition getPosition(ArtcVideoLayout.ArtcVideoRect videoRect)
    {
        //webrtc中的左上角是x轴正方向,y轴正方向

        //polyv中的中心是原点,x轴正方向,y轴正方向
        int inCenterX = videoRect.x + videoRect.width/2;
        int inCenterY = videoRect.y + videoRect.height/2;

        int outCenterX = mixedWidth/2;
        int outCenterY = mixedHeight/2;

        int dx = inCenterX - outCenterX;
        // The subtraction is reversed for y because the output y axis points up.
        int dy = outCenterY - inCenterY;

        // mixedWidth/2 is integer division, so an odd width loses half a pixel in the scale.
        float polyvx = dx*1.0f/(mixedWidth/2);
        float polyvy = dy*1.0f/(mixedHeight/2);

        ArtcRect artcRect = new ArtcRect();
        ArtcRect.ArtcPosition position = artcRect.new ArtcPosition(polyvx, polyvy);
        return position;
    }

    //设置合流参数
    @Override
    public void setVideoLayout(ArtcVideoLayout layout, int mixed_videoWidth, int mixed_videoHeight)
    {
        ArtcLog.e(TAG,"setVideoLayout mixW:" + mixed_videoWidth
                + " mixH:" + mixed_videoHeight
                + " subW:" + layout.sub_width
                + " subH:" + layout.sub_height
                + " bg_color:" + layout.bg_color);

        // A zero mixed size or sub size rejects the whole layout, leaving earlier sizes, colour
        // and rects in place.
        if (mixed_videoWidth == 0
                || mixed_videoHeight == 0
                || layout.sub_width == 0
                || layout.sub_height == 0)
        {
            ArtcLog.e(TAG,"setVideoLayout param is invalid");
            return;
        }
        mixedWidth = mixed_videoWidth;
        mixedHeight = mixed_videoHeight;
        scaleWidth = layout.sub_width;
        scaleHeight = layout.sub_height;

        int bg_color = layout.bg_color;
        // bg_color is read as 0xRRGGBB. Example: 0x336699 gives R=0x33, G=0x66, B=0x99; the byte
        // cast stores 0x99 as -103 with the same bits.
        bgColorR = (byte) ((bg_color>>16)&0xff);
        bgColorG = (byte) ((bg_color>>8)&0xff);
        bgColorB = (byte) (bg_color&0xff);

        ArtcLog.e(TAG,"bgColorR:" + ((bg_color>>16)&0xff)
                + " bgColorG:" + ((bg_color>>8)&0xff)
                + " bgColorB:" + (bg_color&0xff));

        // Without both a local and a remote rect, no placement is requested. The sizes and colour
        // above are still kept.
        if(layout.desc.size() < 2)
        {
            mConfluirLayoutDirty = false;
            return;
        }

        priRect = layout.desc.get(0); //索引0对应本地数据
        subRect = layout.desc.get(1); //索引1对应远端数据

        ArtcLog.e(TAG,"pri x:" + priRect.x + " y:" + priRect.y + " z:" + priRect.z + " w:" + priRect.width + " h:" + priRect.height);
        ArtcLog.e(TAG,"sub x:" + subRect.x + " y:" + subRect.y + " z:" + subRect.z + " w:" + subRect.width + " h:" + subRect.height);
        //标示合流layout变更  需要更新
        mConfluirLayoutDirty = true;
    }

    //开启合流
    public void enableConfluir(boolean enable)
    {
        // Engine calls here build GL resources, so nothing happens before initRaceEngineV2.
        if (mEngine == null)
        {
            return;
        }

        if (mConfluir != enable)
        {
            ArtcLog.e(TAG,"enableConfluir enable: " + enable);
            mConfluir = enable;

            // A new node B will be built or the old one removed, so the one-time remote flip must
            // be applied again.
            mSetFlip = false;
            RenderNode scene = mEngine.getScene();
            if (mConfluir)
            {
                // The mix node is added before the scale node, so the scale node is the scene's
                // last child; the disable branch depends on this order when it removes the last
                // child twice.
                RenderNode confluir = scene.createChild();
                ArtcLog.e(TAG,"create mix texture width:" + mixedWidth + " height:" + mixedHeight);
                // If texture creation returns null, the mix node gets no output texture and
                // mMixedTextureId stays -1.
                mMixedTexture = (RaceRenderTexture) mEngine.createTexture2D();
                if (mMixedTexture != null) {
                    mMixedTexture.initTexture(mixedWidth, mixedHeight, false);
                    mMixedTextureId = mMixedTexture.getTextureId();
                    confluir.setOutputTexture(mMixedTexture.getTextureId(), mMixedTexture.getSize().x, mMixedTexture.getSize().y);
                    ArtcLog.e(TAG, "mixed texture create success mMixedTextureId:" + mMixedTextureId);
                }
                ArtcLog.e(TAG,"set output bg color R:" + bgColorR + " G:" + bgColorG + " B:" + bgColorB);
                confluir.setOutputClearColor(bgColorR, bgColorG, bgColorB, (byte) 0);

                //本地数据
                RenderNode confluirA = confluir.createChild();
                confluirA.setId(localNodeId);
                // Both the local mix child and the scale child read mLocalTexture, so preProcess
                // must have created it before mixing is turned on.
                confluirA.setInputTexture(mLocalTexture);

                //远端数据
                RenderNode confluirB = confluir.createChild();
                confluirB.setId(remoteNodeId);

                //本地数据缩放输出节点
                RenderNode nodeScale = scene.createChild();
                RenderNode nodeScaleIn = nodeScale.createChild();
                nodeScaleIn.setInputTexture(mLocalTexture);
                ArtcLog.e(TAG,"create local scale texture width:" + scaleWidth + " height:" + scaleHeight);
                mLocalScaledTexture = (RaceRenderTexture) mEngine.createTexture2D();
                if (mLocalScaledTexture != null) {
                    mLocalScaledTexture.initTexture(scaleWidth, scaleHeight, false);
                    mLocalScaledTextureId = mLocalScaledTexture.getTextureId();
                    nodeScale.setOutputTexture(mLocalScaledTexture.getTextureId(), mLocalScaledTexture.getSize().x, mLocalScaledTexture.getSize().y);
                    ArtcLog.e(TAG, "local scale texture create success mLocalScaledTextureId:" + mLocalScaledTextureId);
                }

            }
            else
            {
                // Removes the scale node first and then the mix node, the reverse of their
                // creation order. This assumes nothing else was appended to the scene in between.
                mEngine.getScene().getLastChild().removeAndRelease(); //缩放节点
                mEngine.getScene().getLastChild().removeAndRelease(); //合流节点

                if (mLocalScaledTexture != null)
                {
                    mLocalScaledTexture.release();
                    mLocalScaledTexture = null;
                    mLocalScaledTextureId = -1;
                }
                if (mMixedTexture != null)
                {
                    mMixedTexture.release();
                    mMixedTexture = null;
                    mMixedTextureId = -1;
                }
            }
        }
    }

    /**
     * Applies priRect and subRect to nodes A and B: each is scaled to its rect's share of the
     * mixed texture, its input is cropped to the rect's aspect ratio, and it is moved and stacked
     * by z. Example: a 360-pixel-wide rect on a 720-wide texture gives a scale of 0.5.
     */
    public void doConfluirLayout()
    {
        // preProcess calls this each time a remote frame arrives, so the dirty flag keeps the work
        // to one pass per layout change.
        if (!mConfluirLayoutDirty ||
                !mConfluir)
        {
            return;
        }

        ArtcLog.e(TAG,"doConfluirLayout");
        RenderNode confluirA = getConfluirA();
        RenderNode confluirB = getConfluirB();

        if (confluirA == null
                ||confluirB == null)
        {
            ArtcLog.e(TAG,"confluirA or confluirB is null");
            return;
        }

        if (priRect != null)
        {
            if (!confluirParamValid(priRect))
            {
                ArtcLog.e(TAG,"priRect param invalid width:" + priRect.width + " height:" + priRect.height + " x:" + priRect.x + " y:" + priRect.y);
                // Returning here leaves mConfluirLayoutDirty set, so the same layout is tried
                // again with the next remote frame and node B is not updated.
                return;
            }
            float scaleWidth = priRect.width * 1.0f/mMixedTexture.getSize().x;
            float scaleHeight = priRect.height * 1.0f/mMixedTexture.getSize().y;
            ArtcLog.e(TAG,"confluirA setScale scaleW:" + scaleWidth + " scaleH:" + scaleHeight);
            confluirA.setScale(scaleWidth, scaleHeight);

            // The local crop treats the local input as mixedWidth x mixedHeight when it fits the
            // rect's aspect ratio.
            ArtcRect clipRect = getClipRect(priRect.width, priRect.height, mixedWidth, mixedHeight);
            ArtcLog.e(TAG,"confluirA setInputRect x:" + clipRect.x + " y:" + clipRect.y + " w:" + clipRect.width + " y:" + clipRect.height);
            confluirA.setInputRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            ArtcRect.ArtcPosition position = getPosition(priRect);
            ArtcLog.e(TAG,"confluirA setPosition x:" + position.x + " y:" + position.y);
            confluirA.setPosition(position.x, position.y);

            ArtcLog.e(TAG,"confluirA setZorder z:" + priRect.z);
            confluirA.setZorder(priRect.z);

        }
        else
        {
            ArtcLog.e(TAG,"priRect param is null");
        }

        if (subRect != null)
        {
            if (!confluirParamValid(subRect))
            {
                ArtcLog.e(TAG,"subRect param invalid width:" + subRect.width + " height:" + subRect.height + " x:" + subRect.x + " y:" + subRect.y);
                return;
            }
            float scaleWidth = subRect.width * 1.0f/mMixedTexture.getSize().x;
            float scaleHeight = subRect.height * 1.0f/mMixedTexture.getSize().y;
            ArtcLog.e(TAG,"confluirB setScale scaleW:" + scaleWidth + " scaleH:" + scaleHeight);
            confluirB.setScale(scaleWidth,scaleHeight);

            // The remote crop uses the size of the last I420 frame, which preProcess records just
            // before calling here.
            ArtcRect clipRect = getClipRect(subRect.width, subRect.height, remoteWidth, remoteHeight);
            ArtcLog.e(TAG,"confluirB setInputRect x:" + clipRect.x + " y:" + clipRect.y + " w:" + clipRect.width + " y:" + clipRect.height);
            confluirB.setInputRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

            ArtcRect.ArtcPosition position = getPosition(subRect);
            ArtcLog.e(TAG,"confluirB setPosition x:" + position.x + " y:" + position.y);
            confluirB.setPosition(position.x, position.y);

            ArtcLog.e(TAG,"confluirB setZorder z:" + subRect.z);
            confluirB.setZorder(subRect.z);

        }
        else
        {
            ArtcLog.e(TAG,"subRect param is null");
        }
        // Cleared only after both rects pass, or are null.
        mConfluirLayoutDirty = false;

    }

    /**
     * Finds the mix node by position. The scene must hold exactly three children: one existing
     * child, then the mix and scale nodes added by enableConfluir. With any other count it returns
     * null, so A and B are not found and no layout is applied.
     */
    public RenderNode getConfluirNode()
    {
        if (mEngine == null
                || !mConfluir) {
            return null;
        }

        RenderNode scene = mEngine.getScene();
        ArrayList<RenderNode> list = scene.getChildren();
        if (list.size() == 3)
        {
            return list.get(1);
        }
        return null;
    }

    //合流节点下的子节点
    public RenderNode getConfluirA()
    {
        RenderNode confluir = getConfluirNode();
        if (confluir != null) {
            return confluir.getChildById(localNodeId);
        }

        return null;
    }

    public RenderNode getConfluirB()
    {
        RenderNode confluir = getConfluirNode();
        if (confluir != null) {
            return confluir.getChildById(remoteNodeId);
        }

        return null;
    }

    /**
     * Rejects zero sizes, and origins or sizes larger than the mixed texture. It does not check
     * that x+width or y+height stays inside.
     */
    public boolean confluirParamValid(ArtcVideoLayout.ArtcVideoRect videoRect)
    {
        if (videoRect.width == 0
                || videoRect.height == 0
                || videoRect.x > mixedWidth
                || videoRect.y > mixedHeight
                || videoRect.width > mixedWidth
                || videoRect.height > mixedHeight)
        {
            //参数非法
            return false;
        }
        return true;
    }

    /**
     * Sends the newest preview frame to the engine at most once. The dirty flag stops the same
     * frame from being sent twice, and the image stays held until onPreviewFrame replaces it or
     * release frees it. buffer.array() needs an array-backed ByteBuffer, or it throws.
     */
    private void updateCameraData() {
        synchronized (previewFrameLock) {
            if (isPreviewFrameDirty) {
                isPreviewFrameDirty = false;
                ByteBuffer buffer;
                if (timedImage != null && (buffer = (ByteBuffer) timedImage.get()) != null) {
                    mEngine.observeYUVData(buffer.array(),
                            1,
                            timedImage.getWidth(),
                            timedImage.getHeight(),
                            0,
                            OrientationSupport.getRotationBeforeHorizontalFlip(timedImage.getOrientation()),
                            0,
                            2);
                }
            }
        }
    }

    //外部渲染总入口
    @Override
    public int preProcess(PelreRixMediaPlugin.IExternalVideoProcessor processor, int width, int height, int oesTextureId_in, float[] transformMatrix,
                          ByteBuffer[] planes, int[] strides, int i420Width, int i420Height, boolean afterEffect, IArtcExternalVideoCapturer.MixMode mixMode)
    {
        // The result is the wall-clock time of this call in milliseconds, including the time an
        // external processor takes.
        long beginProcess = System.currentTimeMillis() ;
        if (mEngine != null)
        {
            // Settings and camera data are sent before rendering so that this frame already uses
            // them.
            applyRaceSetting();

            updateCameraData();
            //设置镜像
            if (mMirror){
                // The mirror flag is applied on every frame to the scene child with id 2.
                mEngine.getScene().getChildById(2).setInputFlip(1);//本地数据是id为2的节点
            }else {
                mEngine.getScene().getChildById(2).setInputFlip(0);
            }
            // On a processor change, the old one is detached before the new one is attached with
            // the current surface size. Clearing the processor resets mSetInputTexture so the
            // built-in path sets the engine input again.
            if (processor != mExternalVideoProcessor) {
                if (mExternalVideoProcessor != null) {
                    mExternalVideoProcessor.onProcessorRemoved(mEngine);
                }

                if (processor != null) {

                    processor.onProcessorAdded(mEngine, surfaceWidth, surfaceHeight);
                } else {
                    mSetInputTexture = false;
                }
                mExternalVideoProcessor = processor;
            }

            // A processor that returns true has rendered the frame itself, and the whole built-in
            // path below is skipped for that frame.
            if (mExternalVideoProcessor != null
                    && mExternalVideoProcessor.processRenderData(mEngine, width, height, oesTextureId_in, transformMatrix)) {

            } else {
                if (!mSetInputTexture) {
                    mEngine.setInputTexture(oesTextureId_in, width, height, !MixConfig.mix);
                    mEngine.setScreenViewport(0, 0, width, height);
                    mSetInputTexture = true;
                }

                // The local output texture is created once and then kept for the life of the
                // engine; it is never released here.
                if (mLocalTexture == null)
                {
                    mLocalTexture = (RaceRenderTexture) mEngine.autoGenOutTexture();
                    if (mLocalTexture != null)
                    {
                        mLocalTextureId = mLocalTexture.getTextureId();
                        ArtcLog.e("AliMediaFrameProcess","local texu create success mLocalTextureId:" + mLocalTextureId);
                    }
                }

                // Mixing is on only while afterEffect is true and a mix mode other than NONE is
                // requested. Either condition failing turns it off.
                if (!mConfluir && afterEffect && mixMode != IArtcExternalVideoCapturer.MixMode.NONE) {
                    enableConfluir(true);
                } else if (mConfluir && (!afterEffect || mixMode == IArtcExternalVideoCapturer.MixMode.NONE)) {
                    enableConfluir(false);
                }

                if (mConfluir) {
                    RenderNode confluirB = getConfluirB();
                    // Node B only receives a frame when a complete I420 picture with a nonzero
                    // size is given. Otherwise it keeps its last input and the layout is not
                    // touched.
                    if (confluirB != null && planes != null && strides != null && i420Width != 0 && i420Height != 0) {
                        confluirB.setInputI420Buffer(planes, strides, i420Width, i420Height);
                        if (!mSetFlip) {
                            ArtcLog.e(TAG, "set input flip");
                            confluirB.setInputFlip(2);
                            mSetFlip = true;
                        }
                        // Recording the size before doConfluirLayout makes the remote crop match
                        // this frame.
                        remoteWidth = i420Width;
                        remoteHeight = i420Height;
                        doConfluirLayout();
                    }
                }
                mEngine.renderTexture(transformMatrix);

                // The viewport and crop are changed after this frame has rendered, so the new
                // surface size shows from the next frame on.
                if (surfaceSizeChanged)
                {
                    surfaceSizeChanged = false;
                    mEngine.setScreenViewport(0, 0, surfaceWidth, surfaceHeight);

                    // The local node (id 2) is cropped so the camera frame fills the surface
                    // without being stretched.
                    ArtcRect clipRect = getClipRect(surfaceWidth, surfaceHeight, width, height);
                    mEngine.getScene().getChildById(2).setInputRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
                }
            }

        } else {
            ArtcLog.e(TAG,"raceEngine is uninitialized");
        }
        int costTime = (int) (System.currentTimeMillis() - beginProcess);

        return costTime;
    }


    /**
     * Serves a pending takeSnapshot request: it draws the local texture through a temporary node
     * into a temporary texture of the same size, reads it into bmSnapshot, removes both, and wakes
     * the waiter. Without a local texture it only wakes the waiter, and bmSnapshot keeps its
     * previous value.
     */
    @Override
    public void checkSnapShot()
    {
        synchronized (snapshotLock)
        {
            if (bTakeSnapshot)
            {
                bTakeSnapshot = false;
                if (mLocalTexture != null)
                {
                    RenderTexture texture = mEngine.createTexture2D();
                    texture.initTexture(mLocalTexture.getSize().x, mLocalTexture.getSize().y, false);
                    RenderNode nodeShot = mEngine.getScene().createChild();
                    nodeShot.setOutputTexture(texture.getTextureId(), mLocalTexture.getSize().x, mLocalTexture.getSize().y);
                    RenderNode nodeDraw = nodeShot.createChild();
                    nodeDraw.setInputTexture(mLocalTexture);
                    // The flip value chosen depends on mMirror, so the snapshot follows the
                    // current mirror setting.
                    if(mMirror){
                        nodeDraw.setInputFlip(3);
                    }else{
                        nodeDraw.setInputFlip(2);
                    }
                    nodeShot.draw();
                    bmSnapshot = texture.readToBitmap();
                    nodeShot.removeAndRelease();
                    texture.release();
                }
                // Called even when no texture could be read, so takeSnapshot does not wait for the
                // full timeout.
                snapshotLock.notifyAll();
            }
        }
    }

    /**
     * Returns the id for the requested kind; any type other than ORI or MIX gives the scaled local
     * texture. The value is -1 while that texture does not exist.
     */
    @Override
    public int getOutputTexture(PelreRixMediaFrameInterface.TextureType type)
    {

        if (type == PelreRixMediaFrameInterface.TextureType.ORI_TEXTURE)
        {
            return mLocalTextureId;
        }
        else if (type == PelreRixMediaFrameInterface.TextureType.MIX_TEXTURE)
        {
            return mMixedTextureId;
        }
        else
        {
            return mLocalScaledTextureId;
        }
    }


    /**
     * The texture fields are not reset here. They keep ids from the released engine until the
     * object is dropped.
     */
    @Override
    public void release() {
        if (mEngine != null) {
            ArtcLog.w(TAG, "release mRaceEngine");
            mEngine.release();
            mEngine = null;
        }
        synchronized (previewFrameLock) {
            if (timedImage != null) {
                timedImage.release();
                timedImage = null;
            }
        }
    }

    @Override
    public void onPreviewFrame(TimedImage<?> timedImage) {
        synchronized (previewFrameLock) {
            // Frees the image that was never consumed before replacing it, so at most one pending
            // frame is held.
            if (this.timedImage != null) {
                this.timedImage.release();
            }
            this.timedImage = timedImage;
            isPreviewFrameDirty = true;
        }
    }


    //前置参数配置
    //每次设置，需要重新applysetting更新
    @Override
    public void setFaceBeautifierActive(boolean active) {
        // As with every setter below, the value is only stored; the engine sees it on the next
        // applyRaceSetting, which runs at the start of preProcess.
        faceBeautifierActive = active;
        mbDirty.set(true);
    }

    @Override
    public void setFaceBeautyParams(TBConstants.BeautyType type, boolean enable, float v)
    {
        switch (type)
        {

            case SKIN_BUFF:
                mbSkinBuffEnable = enable;
                mSkinBuffValue = v;
                mbDirty.set(true);
                break;
            case SKIN_WHITEN:
                mbSkinWhitenEnable = enable;
                mSkinWhitenValue = v;
                mbDirty.set(true);
                break;
            case SKIN_SHARPEN:
                mbSkinSharpenEnable = enable;
                mSkinSharpenValue = v;
                mbDirty.set(true);
                break;
            case SKIN_RESOLUTION:
                mbSkinResolutionEnable = enable;
                mSkinResolutionValue = v;
                mbDirty.set(true);
                break;
            case SKIN_BRIGHTEN:
                mbSkinBrightenEnable = enable;
                mSkinBrightenValue = v;
                mbDirty.set(true);
                break;
            default:
                break;

        }
    }


    /**
     * When shape editing is enabled, built-in resources are downloaded and the dirty flag is
     * raised again when the download finishes, whatever its result, so the shape settings are sent
     * once more. This also raises the flag at once.
     */
    @Override
    public void setShapeParams(Map<TBConstants.ShapeType, Float> shapes, boolean enable)
    {
        mbSharpeEnable = enable;
        if (mbSharpeEnable)
            RaceResourceManager.downLoadBuildInResource(mContext, new RaceResourceManager.RaceDownLoaderListener() {
                @Override
                public void onRaceDownLoaderFinish(boolean ret, String savePath) {
                    mbDirty.set(true);
                }
            });
        mShapeValues = shapes;
        mbDirty.set(true);
    }
    @Override
    public void setFilter(String filterPath, boolean enable, float factor) {
        mFilterPath = filterPath;
        mbFilterEnable = enable;
        mFilterValue = factor;
        mbDirty.set(true);
    }

    @Override
    public void setMaterialParam(String materialPath, boolean enable, float lutValue, float makeupValue) {
        mMakeUpPath = materialPath;
        mbMakeUpEnable = enable;
        mLutValue = lutValue;
        mMakeupValue = makeupValue;
        mbDirty.set(true);
    }

    @Override
    public void removeMaterial(String materialPath)
    {

    }

    @Override
    public void setBitmap(Bitmap bitmap, String key, float x, float y, float w, float h)
    {
        mBitmapMap.put(key, new PositionBitmap(bitmap, x, y, w, h));
        mbDirty.set(true);
    }

    @Override
    public void removeBitmap(String key)
    {
        mBitmapMap.remove(key);
        mbDirty.set(true);
    }

    @Override
    public void setMaterial(String path)
    {
        mMaterialList.add(path);
        mbDirty.set(true);
    }

    /**
     * Sends every stored setting to the engine. It runs only when the engine exists and mbDirty
     * was set, and clears the flag atomically. A setter that runs during the apply raises the flag
     * again, so the change is applied on the next frame.
     */
    public void applyRaceSetting()
    {
        if(mEngine==null) {
            return;
        }
        if (!mbDirty.compareAndSet(true,false))
            return;

        //for setBeauty
        {
            boolean actualEnable;
            // Every effect depends on faceBeautifierActive, so turning that off disables each
            // group here without losing the stored values.
            actualEnable = faceBeautifierActive && (mbSkinBuffEnable || mbSkinSharpenEnable || mbSkinBrightenEnable);
            mEngine.enableBeautyType(0,actualEnable);
            if (actualEnable) {
                mEngine.setBeautyParam(1,mSkinBuffValue);
                mEngine.setBeautyParam(2,mSkinSharpenValue);
                mEngine.setBeautyParam(7,mSkinBrightenValue);
            }
            actualEnable = faceBeautifierActive && mbSkinWhitenEnable;
            mEngine.enableBeautyType(4,actualEnable);
            if (actualEnable) {
                mEngine.setBeautyParam(3,mSkinWhitenValue);
            }
            actualEnable = faceBeautifierActive && mbSkinResolutionEnable;
            mEngine.enableBeautyType(9,actualEnable);
            if (actualEnable) {
                mEngine.setBeautyParam(8,mSkinResolutionValue);
            }
            actualEnable = faceBeautifierActive && mbFilterEnable;
            mEngine.enableBeautyType(6,actualEnable);
            if (actualEnable) {
                mEngine.setBeautyParam(6,mFilterValue);
                mEngine.setFilter(mFilterPath,true);
            }
            actualEnable = faceBeautifierActive && mbMakeUpEnable;
            if(actualEnable){
                mEngine.setMaterialParam(mMakeUpPath,"makeupFactor",String.valueOf(mMakeupValue));
                mEngine.setMaterialParam(mMakeUpPath,"lutFactor",String.valueOf(mLutValue));
            }

            actualEnable = faceBeautifierActive && mbSharpeEnable;
            mEngine.enableBeautyType(3,actualEnable);
            if (actualEnable) {
                // Each shape value comes from mShapeValues, so the map from setShapeParams must
                // hold every key used below.
                mEngine.updateFaceShape(0, mShapeValues.get(TBConstants.ShapeType.I_CUTCHEEK_FACTOR));
                mEngine.updateFaceShape(21, mShapeValues.get(TBConstants.ShapeType.I_PHILTRUM_FACTOR));
                mEngine.updateFaceShape(20, mShapeValues.get(TBConstants.ShapeType.I_MOUTHHEIGHT_FACTOR));
                mEngine.updateFaceShape(19, mShapeValues.get(TBConstants.ShapeType.I_MOUTHSIZE_FACTOR));
                mEngine.updateFaceShape(18, mShapeValues.get(TBConstants.ShapeType.I_MOUTHWIDTH_FACTOR));
                mEngine.updateFaceShape(17, mShapeValues.get(TBConstants.ShapeType.I_NOSETIPHEIGHT_FACTOR));
                mEngine.updateFaceShape(15, mShapeValues.get(TBConstants.ShapeType.I_NOSEWING_FACTOR));
                mEngine.updateFaceShape(14, mShapeValues.get(TBConstants.ShapeType.I_THINNOSE_FACTOR));
                mEngine.updateFaceShape(13, mShapeValues.get(TBConstants.ShapeType.I_EYETDANGLE_FACTOR));
                mEngine.updateFaceShape(12, mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE2_FACTOR));
                mEngine.updateFaceShape(11, mShapeValues.get(TBConstants.ShapeType.I_CANTHUS1_FACTOR));
                mEngine.updateFaceShape(10, mShapeValues.get(TBConstants.ShapeType.I_CANTHUS_FACTOR));
                mEngine.updateFaceShape(9,  mShapeValues.get(TBConstants.ShapeType.I_EYEANGLE1_FACTOR));
                mEngine.updateFaceShape(8, mShapeValues.get(TBConstants.ShapeType.I_BIGEYE_FACTOR));
                mEngine.updateFaceShape(7, mShapeValues.get(TBConstants.ShapeType.I_THINMANDIBLE_FACTOR));
                mEngine.updateFaceShape(1, mShapeValues.get(TBConstants.ShapeType.I_CUTFACE_FACTOR));
                mEngine.updateFaceShape(2, mShapeValues.get(TBConstants.ShapeType.I_THINFACE_FACTOR));
                mEngine.updateFaceShape(3, mShapeValues.get(TBConstants.ShapeType.I_LONGFACE_FACTOR));
                mEngine.updateFaceShape(4, mShapeValues.get(TBConstants.ShapeType.I_LOWERJAW_FACTOR));
                mEngine.updateFaceShape(5, mShapeValues.get(TBConstants.ShapeType.I_HIGHERJAW_FACTOR));
                mEngine.updateFaceShape(6, mShapeValues.get(TBConstants.ShapeType.I_THINJAW_FACTOR));
            }
        }

        mEngine.setBeautyParam(10,0.0f);

        //for setBitmap / removeBitmap
        {
            // All bitmaps are removed and the map is drawn again, so removeBitmap only needs to
            // delete from the map.
            mEngine.removeAllBitmap();
            for(Map.Entry<String,PositionBitmap> entry : mBitmapMap.entrySet()) {
                String key = entry.getKey();
                PositionBitmap positionBitmap = entry.getValue();
                // Turns the caller's top-left position into a center by adding half the size.
                // Example: x=0.1 with width 0.2 gives 0.2.
                mEngine.setBitmap(positionBitmap.bitmap, key,
                        positionBitmap.x+positionBitmap.width/2,
                        positionBitmap.y+positionBitmap.height/2,
                        positionBitmap.width,
                        positionBitmap.height);
            }
        }

        //for setMaterial
        {
            // Draining the queue means only the last queued path stays added. Example: queue [a,
            // b] adds a, removes a, then adds b, leaving mMaterialPath = b. An empty path removes
            // the current material without adding a new one.
            while(true) {//同时只有一个在使用所以需要remove
                String currentId = mMaterialList.poll();
                if (currentId==null) {//队列已取完
                    break;
                } else {
                    if (!TextUtils.isEmpty(mMaterialPath)) {
                        mEngine.removeMaterial(mMaterialPath);
                    }
                    if (!TextUtils.isEmpty(currentId)){
                        mEngine.addMaterial(currentId);
                    }
                    mMaterialPath = currentId;
                }
            }
        }
    }

    /**
     * Raises the request and waits up to one second for checkSnapShot, which must run on another
     * thread. wait releases the lock, so that thread can enter. On timeout it returns the previous
     * bmSnapshot. On interrupt it restores the interrupt flag and returns null.
     */
    @Override
    public Bitmap takeSnapshot() {
        synchronized (snapshotLock)
        {
            bTakeSnapshot = true;
            try {
                snapshotLock.wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            return bmSnapshot;
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /**
     * Only stores the size and raises surfaceSizeChanged for preProcess to apply after its next
     * render; an attached external processor is told at once.
     */
    @Override
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceSizeChanged = true;
        if (mExternalVideoProcessor != null) {
            mExternalVideoProcessor.onSurfaceSizeChanged(mEngine, width, height);
        }
    }

    private boolean surfaceSizeChanged;

    /**
     * Passes engine business callbacks on to the listener. It does nothing if called before
     * initRaceEngineV2, or after release, since the engine is then null.
     */
    @Override
    public void setOnRaceEventListener(final PelreRixMediaSDKEngine.OnRaceEventListener listener) {
        if(mEngine!=null&&listener!=null) {
            if (mEngine instanceof RaceRenderEngine) {
                RaceRenderEngine raceRenderEngine = (RaceRenderEngine)mEngine;
                raceRenderEngine.getEngine().setBizCallBack(new MediaChainEngine.BizCallBackListener() {
                    @Override
                    public void onBizCallBack(int i, String s) {
                        listener.onRaceBizCallback(i,s);
                    }
                });
            }
        }
    }

    //for RaceRenderEngine
    RaceRenderTexture mLocalScaledTexture;
    /**
     * Textures created from mEngine. The mix and scale textures are freed when mixing is turned
     * off, while the local texture stays until the engine goes away.
     */
    RaceRenderTexture mMixedTexture;
    RaceRenderTexture mLocalTexture;
}
