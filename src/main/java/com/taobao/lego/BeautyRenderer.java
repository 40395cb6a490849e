/*
 * Wraps a RACE MediaChainEngine, through MediaProcessor, to apply beauty, makeup, LUT,
 * green-screen, sticker, tag and body-shape effects to a GL texture. Setters may be called from
 * any thread: each stores its value and raises the dirty flag, and applyParams, run from render,
 * pushes the whole state to the processor in one pass when that flag is set. initEngine posts
 * engine creation to the GL thread and moves the stage to 2, markReady moves it to 3, and render
 * only draws at stage 3 with a processor present. Render processes the input into a private output
 * texture, then copies that result back onto the input texture, which it returns.
 */
package com.taobao.lego;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.android.librace.AlgoInterface;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.Texture2D;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.OverlayItem;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.media.MediaProcessor;
import com.taobao.lego.utils.DeviceConfig;
import com.taobao.lego.utils.DeviceUtils2;
import com.taobao.lego.utils.GlobalContext;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于RACE 的美颜实现，整体流程如下：
 * 状态流程 1->2->3
 * 1 ：表示数据未准备好 ，render 直接返回。
 * 2 ：表示GL 资源准备好，但RACE 仍然不可用
 * 3 : 表示RACE 资源准备好可用。
 * 状态接口 setter 都是async 的，参数在render 时统一生效。
 */
public class BeautyRenderer {

    /**
     * Raised by every setter that changes effect state and cleared by applyParams with
     * compareAndSet, so many setter calls between two frames cost one apply pass; attachMediaView
     * also raises it so a new processor receives the full stored state.
     */
    private AtomicBoolean dirty;

    /**
     * Stickers keyed by tag; the whole map is sent to the processor again on every apply pass, so
     * putting an existing tag replaces its bitmap and rectangle.
     */
    private ConcurrentHashMap<String, OverlayItem> overlays;

    /**
     * 一级、二级tag api 异步用
     */
    private ConcurrentLinkedQueue<String> pendingFirstTags;
    private ConcurrentLinkedQueue<String> pendingSecondTags;
    /**
     * Removal queues are drained before the add queue of the same level in applyParams, so a
     * removal and an add queued for the same frame end with the added tag active.
     */
    private ConcurrentLinkedQueue<String> pendingFirstRemovals;
    private ConcurrentLinkedQueue<String> pendingSecondRemovals;
    /**
     * 三级标签api 异步用
     */
    private ConcurrentLinkedQueue<String> pendingThirdTags;
    private ConcurrentLinkedQueue<String> pendingThirdRemovals;

    private boolean beautyEnabled;
    /**
     * Filled from the media view's SurfaceTexture on each rendered frame and passed to
     * processor.process; it stays all zeros while no media view is attached.
     */
    private float[] transformMatrix = new float[16];
    MediaChainEngine.GreenScreenCallBackListener greenScreenListener;
    /**
     * Background color for green-screen unmask, stored by enableGreenScreen and sent as given,
     * without the 0–255 to 0–1 scaling used for the filter color.
     */
    int bgRed, bgGreen, bgBlue;

    private MediaProcessor processor;

    private IRMediaView mediaView;

    /**
     * Created on the first processed frame at that frame's size and reused afterwards; only
     * attachMediaView clears it, so a later size change keeps the first size.
     */
    private Texture2D outputTexture;

    private int outputTextureId;

    /**
     * Wraps outputTextureId with the first frame's size so the canvas can draw it back onto the
     * input.
     */
    private SizedTexture outputFrame;

    /**
     * skinBuff is shared: SKIN_BUFF and GAN_SKIN_BUFF both write it, and applyParams sends it as
     * param 1 whichever buffing path is on.
     */
    private float skinBuff;
    private float skinWhiten;
    private float skinSharpen;
    private float skinBrighten;
    private float skinResolution;
    private boolean skinBuffEnabled;
    private boolean skinWhitenEnabled;
    private boolean skinSharpenEnabled;
    private boolean skinBrightenEnabled;
    private boolean skinResolutionEnabled;

    private boolean ganSkinBuffEnabled;

    private boolean localBuffEnabled;
    private float localBuff;
    private boolean localSkinWhitenEnabled;
    private float localSkinWhiten;
    private boolean localSkinResolutionEnabled;
    private float localSkinResolution;
    private boolean localLutEnabled;
    private float localLut;
    private boolean pouchEnabled;
    private float pouch;
    private boolean nasolabialFoldsEnabled;
    private float nasolabialFolds;
    private boolean brightEyesEnabled;
    private float brightEyes;
    private boolean whitenTeethEnabled;
    private float whitenTeeth;

    private boolean makeupEnabled;
    private Map<Integer, Float> makeupParams;

    private boolean lutEnabled;
    private float lutFactor;
    private String lutPath;

    private String activeFirstTag;

    private String activeSecondTag;

    private String activeThirdTag;

    private boolean makeupStyleEnabled;
    private String makeupPath;
    private float styleLutFactor;
    private float styleMakeupFactor;

    private boolean bodyShapeEnabled = false;
    private float longLegAmount = 0;
    private float thinWaistAmount = 0;
    private float thinBodyAmount = 0;
    private float oneStepBodyAmount = 0;
    private float smallHeadAmount = 0;

    /**
     * Sent as the engine env var MorphMlsIntensity on an apply pass only when non-empty, so
     * setting it back to an empty string sends nothing and the engine keeps the last value it got.
     */
    public String morphMlsIntensity = "";

    private final Object lock = new Object();

    boolean flipMirror = true;
    int flipState = 0;

    /**
     * The filter fields reach the processor only while filterEnabled is set and filterPath is
     * non-empty; the defaults here hold until setFilterParam or setFilterColor changes them.
     */
    private boolean filterEnabled = false;
    private String filterPath;
    private float filterRed = 0;
    private float filterGreen = 1.0f;
    private float filterBlue = 0;
    private float filterIntensity = .4f;
    private float filterSoftness = .08f;
    private float filterParam32 = 0;
    private float filterParam33 = 0;
    private float filterParam35 = 1.0f;
    private float filterParam30 = 1.0f;
    private float filterParam31 = 0;
    private float filterParam36 = 0;
    private float filterParam38 = 0;
    boolean greenScreenEnabled = false;

    /**
     * 1,2,3
     */
    private int stage = 1;

    /**
     * Starts at stage 1 with an empty sticker map and empty tag queues; no processor exists until
     * initEngine's runnable has run on the GL thread.
     */
    public BeautyRenderer(IRMediaView view) {
        mediaView = view;

        dirty = new AtomicBoolean(false);

        overlays = new ConcurrentHashMap<>();
        pendingFirstTags = new ConcurrentLinkedQueue<>();
        pendingSecondTags = new ConcurrentLinkedQueue<>();
        pendingFirstRemovals = new ConcurrentLinkedQueue<>();
        pendingSecondRemovals = new ConcurrentLinkedQueue<>();
        pendingThirdTags = new ConcurrentLinkedQueue<>();
        pendingThirdRemovals = new ConcurrentLinkedQueue<>();
    }

    /**
     * Switches to a new media view and drops the references to the processor and output texture,
     * returning to stage 1 so initEngine builds a fresh engine; raising dirty makes the first
     * apply pass on the new processor push every stored setting.
     */
    public void attachMediaView(IRMediaView view) {
        this.mediaView = view;
        this.outputTexture = null;
        dirty.set(true);
        this.processor = null;
        stage = 1;
        transformMatrix = new float[16];
    }

    public MediaProcessor getProcessor() {
        return processor;
    }

    /**
     * Init RACE
     */
    public void initEngine(final String name, IRView decorView, final DimensionPair<Integer> size) {
        // Only stage 1 proceeds, so repeat calls at stage 2 or 3 do nothing; a zero width or
        // height returns without changing the stage, leaving initialization to a later call.
        if (stage != 1) {
            return;
        }
        if (size.width == 0 || size.height == 0) {
            return;
        }
        //init
        decorView.postGLRunable(new Runnable() {
            @Override
            public void run() {
                try {
                    RaceInitParam params = new RaceInitParam();
                    params.bizLine = "live";
                    params.bizScene = "pelrerix_anchor";
                    params.withContext = false;
                    params.toScreen = false;
                    MediaChainEngine engine = new MediaChainEngine(GlobalContext.getInstance().getContext(), params);
                    try {
                        // The rank is 3 minus the result of c_2.a(); it and c_2.b() go to global
                        // config ids 30 and 39 and into engine env vars, and any exception here is
                        // caught so engine creation goes on without them.
                        int deviceRank = 3 - com.ali.alihadeviceevaluator.c_2.a();
                        AlgoInterface.setGlobalConfig(30, deviceRank);
                        AlgoInterface.setGlobalConfig(39, (int) com.ali.alihadeviceevaluator.c_2.b());
                        engine.setEnvVar("mobile_device_rank", "" + deviceRank);
                        engine.setEnvVar("mobile_device_score", "" + com.ali.alihadeviceevaluator.c_2.b());
                    } catch (Exception e) {
                    }
                    // A device model found, ignoring case, in either block list sets global config
                    // 31 to 1.
                    if (DeviceUtils2.containsIgnoreCase(Build.MODEL, DeviceConfig.getMnnBlackList())
                            || DeviceUtils2.containsIgnoreCase(Build.MODEL, DeviceConfig.getDeviceBlackList())) {
                        AlgoInterface.setGlobalConfig(31, 1);
                    }

                    // Both branches set HighBuffing explicitly, to 1 or 0, so the engine always
                    // receives a value.
                    if (DeviceConfig.isNewSkinBufferEnabled()) {
                        engine.setEnvVar("HighBuffing", "1");
                    } else {
                        engine.setEnvVar("HighBuffing", "0");
                    }

                    // Single-face mode also sets global config 34 to 1.
                    if (DeviceConfig.isMultipleFaceEnabled()) {
                        engine.setEnvVar("GanSkinMaxFace", "2");
                    } else {
                        engine.setEnvVar("GanSkinMaxFace", "1");
                        AlgoInterface.setGlobalConfig(34, 1);
                    }

                    if (DeviceConfig.isRaceAlgAsyncEnabled()) {
                        engine.setEnvVar("enableMakeupFaceMask", "1");
                        engine.setEnvVar("enableRaceAlgAsync", "1");
                    }

                    // Assigned only after all the configuration above; if the engine constructor
                    // throws InitializationException, processor stays null and render keeps
                    // returning the input.
                    processor = new MediaProcessor(engine);
                } catch (InitializationException e) {
                    e.printStackTrace();
                }

            }
        });
        // The stage moves to 2 right after posting, before the runnable has run, so stage 2 does
        // not guarantee a processor; render checks processor on its own for that reason.
        stage = 2;
    }

    public void markReady(EffectConfig config, IRView decorView, DimensionPair<Integer> size) {
        // Needs initEngine to have posted creation and the effect config to be enabled; otherwise
        // the stage is left as is and markReady can be called again later.
        if (stage < 2) {
            return;
        }
        if (!config.isEnabled()) {
            return;
        }
        stage = 3;
    }

    /**
     * RACE 美颜渲染，结果绘制到输入纹理上
     */
    public SizedTexture render(EffectConfig config, ShaderProgram shader, IRView context, Canvas2 canvas, DimensionPair<Integer> size, SizedTexture input) {
        // Every early return hands back the input untouched, so the caller can always use the
        // result as the next stage's input.
        if (!config.isEnabled() || stage != 3) {
            return input;
        }
        if (mediaView != null) {
            // Read before the processor check, so the matrix stays current even while the engine
            // is still being created.
            mediaView.getSurfaceTexture().getTransformMatrix(transformMatrix);
        }
        if (processor == null) return input;
        if (size.width == 0 || size.height == 0) {
            return input;
        }

        processor.getEngine().setRenderAndFaceFlip(0, 0);
        processor.setViewport(0, 0, size.width, size.height);

        // Parameters are applied before the input is set, so changes made since the last frame
        // take effect in this frame.
        applyParams();
        processor.setInputTexture(input.getTextureId(), size.width, size.height, false);

        // Built lazily on the first processed frame: the engine creates the texture, is told to
        // write its output into it, and outputFrame wraps it for the copy below.
        if (outputTexture == null) {
            outputTexture = processor.getEngine().createTexture();
            outputTexture.createWithSize(size.width, size.height, false);
            if (outputTexture != null) {
                outputTextureId = outputTexture.getTextureId();
            }
            processor.getEngine().updateOutTexture(outputTextureId, size.width, size.height);
            outputFrame = new SizedTexture(size, outputTextureId);
        }
        // GL state is reset on both sides of process, so state left by the canvas and state left
        // by the engine do not carry across into each other.
        processor.getEngine().resetAllGLState();

        processor.process(transformMatrix);

        processor.getEngine().resetAllGLState();

        // Copies the engine output back onto the input texture: the target is cleared to
        // transparent black and blending is off so the output replaces the old pixels instead of
        // mixing with them, and blending is turned on again afterwards.
        canvas.save();
        canvas.setRenderTarget(input);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        canvas.begin();

        canvas.drawTexture(0, 0, size.width, size.height, outputFrame);
        canvas.end();
        canvas.restoreRenderTarget();
        canvas.restore();
        GLES20.glEnable(GLES20.GL_BLEND);
        return input;
    }

    /**
     * Frees only the processor and leaves the stage unchanged; render then returns its input
     * because processor is null.
     */
    public void release(IRView decorView, DimensionPair<Integer> size) {

        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    /**
     * Applies pending parameter changes to the processor.
     */
    public void applyParams() {
        // Without a processor the dirty flag stays set, so all changes made meanwhile are applied
        // on the first frame after the engine exists.
        if (processor == null) {
            return;
        }
        // compareAndSet clears the flag before the state is read, so a setter that runs during
        // this pass raises it again and its change is applied on the next frame.
        if (dirty.compareAndSet(true, false)) {
            // GAN buffing (id 12) and regular buffing (id 0) are exclusive: when both flags are
            // on, only id 12 is enabled.
            boolean ganSkinBuffOk = beautyEnabled && ganSkinBuffEnabled;
            processor.setEnabled(12, ganSkinBuffOk);
            //需要关闭磨皮
            if (ganSkinBuffOk) {
                processor.setEnabled(0, false);
            } else {
                boolean skinBuffOk = beautyEnabled && skinBuffEnabled;
                processor.setEnabled(0, skinBuffOk);
            }
            processor.setParam(1, skinBuff);
            processor.setParam(10, localBuff);
            boolean skinWhitenOk = beautyEnabled && (skinWhitenEnabled || localSkinWhitenEnabled);
            processor.setEnabled(4, skinWhitenOk);
            // Whitening keeps id 0 on: when beauty and whitening are on and neither buffing flag
            // is set, id 0 is enabled anyway. Example: only SKIN_WHITEN on gives ids 4 and 0
            // enabled, id 12 off.
            if (skinWhitenOk) {
                if (!ganSkinBuffEnabled && !skinBuffEnabled) {
                    processor.setEnabled(0, true);
                }
            }
            processor.setParam(3, skinWhiten);
            processor.setParam(14, localSkinWhiten);

            boolean skinResolutionOk = beautyEnabled && skinResolutionEnabled;
            // Skin resolution has no enable id of its own here; it only forces id 0 on under the
            // same rule as whitening, and its two values are sent either way.
            if (skinResolutionOk) {
                if (!ganSkinBuffEnabled && !skinBuffEnabled) {
                    processor.setEnabled(0, true);
                }
            }
            processor.setParam(8, skinResolution);
            processor.setParam(16, localSkinResolution);

            //处理美型Shape
            boolean faceOk = beautyEnabled && (pouchEnabled || nasolabialFoldsEnabled || brightEyesEnabled || whitenTeethEnabled);
            // Id 1 is on when any of the four face options is on; each option's value goes out as
            // 0 when its own flag or beautyEnabled is off, so turning one off clears it while the
            // others keep theirs.
            processor.setEnabled(1, faceOk);
            if (beautyEnabled && pouchEnabled) {
                processor.setParam(4, pouch);
            } else {
                processor.setParam(4, 0.0f);
            }
            if (beautyEnabled && nasolabialFoldsEnabled) {
                processor.setParam(5, nasolabialFolds);
            } else {
                processor.setParam(5, 0.0f);
            }
            if (beautyEnabled && brightEyesEnabled) {
                processor.setParam(7, brightEyes);
            } else {
                processor.setParam(7, 0.0f);
            }

            if (beautyEnabled && whitenTeethEnabled) {
                processor.setParam(9, whitenTeeth);
            } else {
                processor.setParam(9, 0.0f);
            }

            // This block does not depend on beautyEnabled; it needs the filter flag and a
            // non-empty path, which is also passed to setGreenScreenBackGround. filterParam35 is
            // sent as param 26.
            if (filterEnabled && !TextUtils.isEmpty(filterPath)) {
                processor.setEnabled(33, true);
                processor.getEngine().setGreenScreenBackGround(filterPath);
                processor.setParam(27, filterRed);
                processor.setParam(28, filterGreen);
                processor.setParam(29, filterBlue);
                processor.setParam(24, filterIntensity);
                processor.setParam(25, filterSoftness);
                processor.setParam(32, filterParam32);
                processor.setParam(33, filterParam33);
                processor.setParam(26, filterParam35);
                processor.setParam(30, filterParam30);
                processor.setParam(31, filterParam31);
                processor.setParam(36, filterParam36);
                processor.setParam(38, filterParam38);
                // Unmask gets bgRed, bgGreen and bgBlue as the integers given to
                // enableGreenScreen, followed by two zeros.
                if (greenScreenEnabled) {
                    processor.getEngine().setGreenScreenUnmask(bgRed, bgGreen, bgBlue, 0, 0);
                } else {
                    processor.getEngine().disableGreenScreenUnmask();
                }
                // Only a non-null listener is passed to the engine, and it is passed again on each
                // apply pass.
                if (greenScreenListener != null) {
                    processor.getEngine().setGreenScreenAutoRecommend(greenScreenListener);
                }
            } else {
                processor.setEnabled(33, false);
            }

            //lut启用
            boolean lutOk = beautyEnabled && lutEnabled;
            processor.setEnabled(6, lutOk);
            // The LUT path and factor are sent only while beauty and the LUT are on; localLut, as
            // param 11, also needs localLutEnabled.
            if (lutOk) {
                processor.setParam(6, lutFactor);
                processor.setLutPath(lutPath, true);
                if (localLutEnabled) {
                    processor.setParam(11, localLut);
                }
            }

            //美妆
            boolean makeupOk = beautyEnabled && makeupEnabled;
            processor.setEnabled(3, makeupOk);
            // Each map entry is sent as a makeup parameter id and value; with makeup on and a null
            // map, id 3 is enabled with no parameters sent.
            if (makeupOk && makeupParams != null) {
                for (int key : makeupParams.keySet()) {
                    processor.setMakeupParam(key, makeupParams.get(key));
                }
            }

            // applyEffects runs after all the enable flags and params above and before stickers,
            // tags and body shape are sent.
            processor.applyEffects();

            for (Map.Entry<String, OverlayItem> entry : overlays.entrySet()) {
                String tag = entry.getKey();
                OverlayItem item = entry.getValue();
                // Stickers are placed by their center: one at x 100 with width 50 and y 40 with
                // height 20 goes to center (125, 50).
                processor.addSticker(item.bitmap, tag, item.x + item.width / 2, item.y + item.height / 2, item.width, item.height);
            }
            //tag處理
            while (true) {
                String tag = pendingFirstRemovals.poll();
                if (!TextUtils.isEmpty(tag)) {
                    processor.removeTag(tag);
                    activeFirstTag = null;
                } else {
                    break;
                }
            }
            // Level-one adds: a new tag is added before the previous active one is removed, then
            // becomes active. Draining stops when the queue is empty or the polled tag equals the
            // active one; that tag is consumed and later ones wait for the next pass with dirty
            // set. Example: active "a", queue ["b","b","c"]: b is added, a removed, the second b
            // stops the loop and c stays queued.
            while (true) {
                String tag = pendingFirstTags.poll();
                if (tag != null && !tag.equals(activeFirstTag)) {
                    if (!TextUtils.isEmpty(tag)) {
                        processor.addTag(tag);
                    }
                    if (!TextUtils.isEmpty(activeFirstTag)) {
                        processor.removeTag(activeFirstTag);
                    }
                    activeFirstTag = tag;
                } else {
                    break;
                }
            }
            //---------------------------------------------------------------------------------
            while (true) {
                String tag = pendingSecondRemovals.poll();
                if (!TextUtils.isEmpty(tag)) {
                    processor.removeTag(tag);
                    activeSecondTag = null;
                } else {
                    break;
                }
            }
            while (true) {
                String tag = pendingSecondTags.poll();
                if (tag != null && !tag.equals(activeSecondTag)) {
                    if (!TextUtils.isEmpty(tag)) {
                        processor.addTag(tag);
                    }
                    if (!TextUtils.isEmpty(activeSecondTag)) {
                        processor.removeTag(activeSecondTag);
                    }
                    activeSecondTag = tag;
                } else {
                    break;
                }
            }
            if (!TextUtils.isEmpty(morphMlsIntensity)) {
                processor.getEngine().setEnvVar("MorphMlsIntensity", morphMlsIntensity);
            }
            //---------------------------------------------------------------------------------
            while (true) {
                String tag = pendingThirdRemovals.poll();
                if (!TextUtils.isEmpty(tag)) {
                    processor.removeTag(tag);
                    activeThirdTag = null;
                } else {
                    break;
                }
            }
            while (true) {
                String tag = pendingThirdTags.poll();
                if (tag != null && !tag.equals(activeThirdTag)) {
                    if (!TextUtils.isEmpty(tag)) {
                        processor.addTag(tag);
                    }
                    if (!TextUtils.isEmpty(activeThirdTag)) {
                        processor.removeTag(activeThirdTag);
                    }
                    activeThirdTag = tag;
                } else {
                    break;
                }
            }
            // Style factors are sent as strings to the style at makeupPath; when the style is off
            // nothing is sent, so the engine keeps the last factors it received.
            boolean dynamicMkOk = beautyEnabled && makeupStyleEnabled;
            if (dynamicMkOk) {
                processor.setMakeupStyleParam(makeupPath, "makeupFactor", String.valueOf(styleMakeupFactor));
                processor.setMakeupStyleParam(makeupPath, "lutFactor", String.valueOf(styleLutFactor));
            }
            if (bodyShapeEnabled) {
                // Body shaping (id 10) is on only when the switch is on and at least one amount is
                // 0.001 or more; with every amount at 0.0005 it is disabled, so tiny amounts act
                // as zero.
                if (smallHeadAmount >= 0.001f || longLegAmount >= 0.001f || thinWaistAmount >= 0.001f
                        || thinBodyAmount >= 0.001f || oneStepBodyAmount >= 0.001f) {
                    processor.setEnabled(10, true);
                    processor.setShapeParam(0, smallHeadAmount);
                    processor.setShapeParam(1, longLegAmount);
                    processor.setShapeParam(2, thinWaistAmount);
                    processor.setShapeParam(3, thinBodyAmount);
                    processor.setShapeParam(4, oneStepBodyAmount);
                } else {
                    processor.setEnabled(10, false);
                }
            } else {
                processor.setEnabled(10, false);
            }
        }
    }

    /**
     * Gates every beauty, LUT, makeup and style effect in applyParams; the filter and body shape
     * do not depend on it.
     */
    public void setBeautyEnabled(boolean enabled) {
        this.beautyEnabled = enabled;
        dirty.set(true);
    }

    public void setBodyShapeEnabled(boolean enabled) {
        bodyShapeEnabled = enabled;
        dirty.set(true);
    }

    /**
     * 美形调整
     */
    public void setBodyShapeAmount(RaceConstants.BodyShapeType type, float index) {
        // Only the five listed types store an amount and raise dirty; any other type is ignored.
        switch (type) {
            case THIN_WAIST:
                thinWaistAmount = index;
                dirty.set(true);
                break;
            case LONG_LEG:
                longLegAmount = index;
                dirty.set(true);
                break;
            case THIN_BODY:
                thinBodyAmount = index;
                dirty.set(true);
                break;
            case ONE_STEP_BODY:
                oneStepBodyAmount = index;
                dirty.set(true);
                break;
            case SMALL_HEAD:
                smallHeadAmount = index;
                dirty.set(true);
                break;
        }
    }

    public void setBeautyParam(RaceConstants.BeautyType type, boolean effect, float val) {
        // Each case stores both the switch and the value and raises dirty; GAN_SKIN_BUFF and
        // SKIN_BUFF write the same skinBuff, so the last call of either sets the strength for
        // both.
        switch (type) {
            case SKIN_BUFF:
                this.skinBuffEnabled = effect;
                this.skinBuff = val;
                dirty.set(true);
                break;
            case GAN_SKIN_BUFF:
                this.ganSkinBuffEnabled = effect;
                this.skinBuff = val;
                dirty.set(true);
                break;
            case SKIN_WHITEN:
                this.skinWhitenEnabled = effect;
                this.skinWhiten = val;
                dirty.set(true);
                break;
            case Pouch:
                this.pouchEnabled = effect;
                this.pouch = val;
                dirty.set(true);
                break;
            case NasolabialFolds:
                this.nasolabialFoldsEnabled = effect;
                this.nasolabialFolds = val;
                dirty.set(true);
                break;
            case BrightEyes:
                this.brightEyesEnabled = effect;
                this.brightEyes = val;
                dirty.set(true);
                break;
            case WhitenTeeth:
                this.whitenTeethEnabled = effect;
                this.whitenTeeth = val;
                dirty.set(true);
                break;
            case SKIN_SHARPEN:
                this.skinSharpenEnabled = effect;
                this.skinSharpen = val;
                dirty.set(true);
                break;
            case SKIN_RESOLUTION:
                this.skinResolutionEnabled = effect;
                this.skinResolution = val;
                dirty.set(true);
                break;
            case ENABLELOCALBUFFER:
                this.localBuffEnabled = effect;
                this.localBuff = val;
                dirty.set(true);
                break;
            case ENABLELOCALSKINWHITENING:
                this.localSkinWhitenEnabled = effect;
                this.localSkinWhiten = val;
                dirty.set(true);
                break;
            case ENABLELOCALSKINRESOLUTION:
                this.localSkinResolutionEnabled = effect;
                this.localSkinResolution = val;
                dirty.set(true);
                break;
            case ENABLELOCALLUT:
                this.localLutEnabled = effect;
                this.localLut = val;
                dirty.set(true);
                break;
            case SKIN_BRIGHTEN:
                this.skinBrightenEnabled = effect;
                this.skinBrighten = val;
                dirty.set(true);
                break;
        }
    }

    /**
     * When enabling, the map is stored and dirty is raised only from the built-in resource
     * download callback, whether or not the download succeeded; when disabling, dirty is raised at
     * once and the last map is kept.
     */
    public void setMakeupParams(Map<Integer, Float> makeupParams, boolean enabled) {
        this.makeupEnabled = enabled;
        if (this.makeupEnabled) {
            this.makeupParams = makeupParams;
            RaceResourceManager.downloadBuildInResource(GlobalContext.getInstance().getContext(),
                    new RaceResourceManager.RaceDownLoaderListener() {
                        @Override
                        public void onRaceDownLoaderFinish(boolean success, String message) {
                            dirty.set(true);
                        }
                    });
        } else {
            dirty.set(true);
        }
    }

    /**
     * Path, switch and strength are stored together; path and strength reach the processor only
     * while beauty and the LUT are both on.
     */
    public void setLut(String dir, boolean enabled, float strength) {
        this.lutPath = dir;
        lutEnabled = enabled;
        lutFactor = strength;
        dirty.set(true);
    }

    /**
     * Coordinates are the sticker's top-left corner and size; applyParams turns them into a
     * center.
     */
    public void addOverlay(Bitmap bmp, String tag, float startX,
                           float startY,
                           float stickerWidth,
                           float stickerHeight) {
        overlays.put(tag, new OverlayItem(bmp, startX, startY, stickerWidth, stickerHeight));
        dirty.set(true);
    }

    public void removeOverlay(String tag) {
        overlays.remove(tag);
        dirty.set(true);
    }

    public void setMorphIntensity(String val) {
        morphMlsIntensity = val;
        dirty.set(true);

    }

    /**
     * Queued rather than applied; applyParams handles it on the next rendered frame with a
     * processor present.
     */
    public void addFirstTag(String tag) {
        pendingFirstTags.add(tag);
        dirty.set(true);
    }

    public void addSecondTag(String tag) {
        pendingSecondTags.add(tag);
        dirty.set(true);
    }

    public void removeSecondTag(String tag) {
        pendingSecondRemovals.add(tag);
        dirty.set(true);
    }

    public void addThirdTag(String tag) {
        pendingThirdTags.add(tag);
        dirty.set(true);
    }

    public void removeThirdTag(String tag) {
        pendingThirdRemovals.add(tag);
        dirty.set(true);
    }

    public void removeFirstTag(String tag) {
        pendingFirstRemovals.add(tag);
        dirty.set(true);
    }

    public void setFlipState(int flipType, boolean mirror) {
        flipState = flipType;
        flipMirror = mirror;
    }

    /**
     * Path and both factors are sent together on each apply pass while beauty and the style are
     * both on.
     */
    public void setMakeupStyle(String path, boolean enabled, float lutFactor, float makeupFactor) {
        makeupPath = path;
        makeupStyleEnabled = enabled;
        styleLutFactor = lutFactor;
        styleMakeupFactor = makeupFactor;
        dirty.set(true);
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        dirty.set(true);
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * A null or empty path keeps the filter off even when filterEnabled is true.
     */
    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
        dirty.set(true);
    }

    public void setGreenScreenListener(MediaChainEngine.GreenScreenCallBackListener listener) {
        this.greenScreenListener = listener;
        dirty.set(true);
    }

    /**
     * The color is stored as given and used only while the filter is active.
     */
    public void enableGreenScreen(int r, int g, int b) {
        greenScreenEnabled = true;
        bgRed = r;
        bgGreen = g;
        bgBlue = b;
        dirty.set(true);
    }

    public void disableGreenScreen() {
        greenScreenEnabled = false;
        dirty.set(true);
    }

    public void setFilterParam(int paramId, float val) {
        // Id 35 is stored in filterParam35, which applyParams sends as param 26; any unlisted id
        // changes nothing but still raises dirty.
        switch (paramId) {
            case 24:
                filterIntensity = val;
                break;
            case 25:
                filterSoftness = val;
                break;
            case 30:
                filterParam30 = val;
                break;
            case 31:
                filterParam31 = val;
                break;
            case 35:
                filterParam35 = val;
                break;
            case 36:
                filterParam36 = val;
                break;
            case 38:
                filterParam38 = val;
                break;
            case 32:
                filterParam32 = val;
                break;
            case 33:
                filterParam33 = val;
                break;
        }
        dirty.set(true);
    }

    /**
     * Sets the effect color from 0-255 components.
     */
    public void setFilterColor(int R, int G, int B) {
        // Each 0–255 component is divided by 255, so 255 becomes 1.0 and 128 becomes about 0.502.
        filterRed = R / 255.0f;
        filterGreen = G / 255.0f;
        filterBlue = B / 255.0f;
        dirty.set(true);
    }
}
