/*
 * Builds a GL processing pipeline for camera or texture frames and implements both the composition
 * and the compositor interfaces. The constructor decodes the option flags and chains the
 * processors: an optional external-texture conversion, skin beautify, face shaping, then the
 * filter processor. Callers configure it through the layers returned by getLayer, which write into
 * shared fields that renderTo reads on each frame. The expected order is construct,
 * initialize(width, height), set the input texture and size, call renderTo for each frame, then
 * release. The face shaper model is copied from assets to a cache directory in the background if
 * it is not already there.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.alibeautyfilter.AliShapeBeautyGroupFilter;
import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.android.alimedia.util.DirectorySupport;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.taobao.tixel.api.stage.compat.ColorTableFilterLayer;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.FaceShaperLayer;
import com.taobao.tixel.api.stage.compat.Layer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.Objects;

public class DefaultEngine implements ConfiguredComposition, ConfiguredCompositor {
  public static final String FACE3D_ASSET_MODEL_PATH = "taopai/face3d";
  public static final int CREATE_FLAG_DEBUG=1;
  public static final int CREATE_FLAG_EXTERNAL_TEXTURE=2;
  public static final int CREATE_FLAG_FILTER=4;

  /**
   * Reused for every frame: each render overwrites its fields, so a returned value stays
   * meaningful only until the next render call.
   */
  AMProcessImageData processData = new AMProcessImageData();
  /**
   * Copied into the frame data on each render as the face data for the processors.
   */
  float[] faces;

  private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> mAMProcessorChain;
  private final AMProcessorChainContext mChainContext;
  private final AMFilterProcessor mAMFilterProcessor;
  private final AMBeautyProcessor mAMAliBeautifyProcessor;
  private final AMBeautyProcessor mAMAliShapeBeautifyProcessor;
  private final AMOesProcessor mAMOESFilterProcessor;
  private final AMOutputFilter outputFilter;

  private final ALiBeautyGroupFilter aLiBeautyGroupFilter;
  private final AliShapeBeautyGroupFilter aliShapeBeautyGroupFilter;
  /**
   * Null unless CREATE_FLAG_FILTER was given; in that case getLayer returns null for
   * ColorTableFilterLayer.
   */
  @Nullable
  private final AMColorTableGroupFilter mColorTableFilter;
  private final FloatBuffer dataBuffer;

  /**
   * Uses only the external-texture flag (2), so debug and the color-table filter are both off.
   */
  public DefaultEngine(Context context) {
    this(context, CREATE_FLAG_EXTERNAL_TEXTURE);
  }

  public DefaultEngine(Context context, int options) {
    this(
      new Builder()
      .setContext(context)
      .setOptions(options)
    );
  }

  /**
   * Options are a bit mask of the CREATE_FLAG_* values; unset builder fields leave options at 0
   * and the context null.
   */
  public DefaultEngine(Builder builder) {
    int options = builder.options;
    Context context = builder.context;

    File faceShaperModelPath = builder.faceShaperModelPath;
    // The returned directory may still be empty while the background copy runs; the shaper filter
    // is handed the path either way.
    if (faceShaperModelPath == null) {
      faceShaperModelPath = copyFaceShaperModelAsync(context);
    }

    // For example, options 5 (DEBUG | FILTER) gives debug on, OES input off and the color-table
    // filter on.
    final boolean debug = (options & CREATE_FLAG_DEBUG) != 0;
    final boolean useOesTexture = (options & CREATE_FLAG_EXTERNAL_TEXTURE) != 0;
    final boolean useColorFilter = (options & CREATE_FLAG_FILTER) != 0;

    mChainContext = new AMProcessorChainContext(debug);

    mAMAliBeautifyProcessor = new AMBeautyProcessor(context);
    mAMAliShapeBeautifyProcessor = new AMBeautyProcessor(context);
    mAMFilterProcessor = new AMFilterProcessor(context);
    mAMOESFilterProcessor = new AMOesProcessor(context);

    mAMOESFilterProcessor.addFilter(new CaptureOESFilter());

    aLiBeautyGroupFilter = new ALiBeautyGroupFilter(context);
    mAMAliBeautifyProcessor.addFilter(aLiBeautyGroupFilter);
    aliShapeBeautyGroupFilter = new AliShapeBeautyGroupFilter(faceShaperModelPath);
    mAMAliShapeBeautifyProcessor.addFilter(aliShapeBeautyGroupFilter);

    outputFilter = new AMOutputFilter();
    // external (OES) input needs a conversion stage ahead of the beauty processors
    mAMProcessorChain = (useOesTexture
      ? AMImageProcessorChain.head(mAMOESFilterProcessor).next(mAMAliBeautifyProcessor).next(mAMAliShapeBeautifyProcessor)
      : AMImageProcessorChain.head(mAMAliBeautifyProcessor).next(mAMAliShapeBeautifyProcessor)
      )
      .next(mAMFilterProcessor)
      .build();

    // The same square vertex buffer is passed to the processor chain and to the output filter.
    dataBuffer = GlCoordinateUtil.createSquareVtx();
    mColorTableFilter = useColorFilter ? new AMColorTableGroupFilter(context) : null;
    if (useColorFilter) {
      mAMFilterProcessor.addFilter(mColorTableFilter);
    }
  }

  /**
   * Returns the cache directory at once. If it is missing, the assets are copied into a sibling
   * ".tmp" directory, which is then renamed, so the final directory appears only after a full
   * copy. If the copy fails, the directory stays absent and the next construction tries again.
   */
  private static File copyFaceShaperModelAsync(Context context) {
    File downloadDir = DirectorySupport.findCachePath(context, FACE3D_ASSET_MODEL_PATH);
    if (!downloadDir.exists()) {
      final AssetManager assets = context.getAssets();
      File downloadTmpdir = new File(downloadDir.getParentFile(), ".tmp");
      InitializeFaceModelDir task = new InitializeFaceModelDir(assets, FACE3D_ASSET_MODEL_PATH, downloadDir, downloadTmpdir);
      AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
    return downloadDir;
  }

  /**
   * Input state written by backgroundTextureLayer and read by renderTo on each frame.
   */
  private int inputTextureName;
  private int inputTextureTarget;
  private float[] inputTextureMatrix;
  private int inputWidth;
  private int inputHeight;

  private final TextureLayer backgroundTextureLayer = new TextureLayer() {
    @Override
    public void setTexture(int textureName, int textureTarget, @Nullable float[] mtx) {
      DefaultEngine.this.inputTextureName = textureName;
      DefaultEngine.this.inputTextureTarget = textureTarget;
      DefaultEngine.this.inputTextureMatrix = mtx;
    }

    @Override
    public void setSize(int inputWidth, int inputHeight) {
      DefaultEngine.this.inputWidth = inputWidth;
      DefaultEngine.this.inputHeight = inputHeight;
    }

    @Override
    public void setEnabled(boolean enabled) {
      // Enabling or disabling the background layer has no effect.
      ;
    }
  };

  private final ColorTableFilterLayer filterLayer = new ColorTableFilterLayer() {

    // Last path applied, so a repeated path skips reloading the lookup table; Objects.equals also
    // treats two nulls as equal.
    private String colorTablePath;

    @Override
    public void setColorTablePath(String inputPath) {
      if (Objects.equals(this.colorTablePath, inputPath)) {
        return;
      }

      this.colorTablePath = inputPath;
      if (mColorTableFilter != null) {
        mColorTableFilter.setLookupResPath(inputPath);
      }
    }

    @Override
    public void setEnabled(boolean enabled) {
      if (mAMFilterProcessor != null) {
        mAMFilterProcessor.enableFilter(enabled);
      }
    }
  };

  private final SkinBeautifierLayer skinBeautifierLayer = new SkinBeautifierLayer() {
    @Override
    public void setBeautifierParameterSet(float[] param) {
      if (aLiBeautyGroupFilter != null) {
        aLiBeautyGroupFilter.updateBeautyData(param);
      }
    }

    @Override
    public void setEnabled(boolean enabled) {
      if (mAMAliBeautifyProcessor != null) {
        mAMAliBeautifyProcessor.enableBeauty(enabled);
      }
    }
  };

  private final FaceShaperLayer faceShaperLayer = new FaceShaperLayer() {
    @Override
    public void setEnabled(boolean enabled) {
      if (mAMAliShapeBeautifyProcessor != null) {
        mAMAliShapeBeautifyProcessor.enable(enabled);
      }
    }
  };

  @Override
  public void renderTo(int textureName, int textureTarget) {
    // Renders the texture last set through the TextureLayer, using the size last set there.
    renderTexture(inputTextureName, inputTextureTarget, textureName, textureTarget, this.dataBuffer, inputWidth, inputHeight, inputTextureMatrix);
  }

  private AMProcessImageData renderTexture(int inputTexture, int inputTextureTarget, int outputTexture, int outputTextureTarget, FloatBuffer vtxBuffer, int heightPixels, int widthPixels, float[] matrix) {
    AMProcessImageData d = this.processData;
    d.previewImgW = widthPixels;
    d.previewImgH = heightPixels;
    d.floatBuffer = vtxBuffer;
    d.textureId = inputTexture;
    d.cameraMatrix = matrix;
    d.faces = faces;

    // Any other input target leaves display as it was on the previous frame, because processData
    // is reused.
    switch (inputTextureTarget) {
      case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
        d.display = false;
        break;

      case GLES20.GL_TEXTURE_2D:
        d.display = true;
        break;
    }

    // The chain's result carries the final processed texture in textureId.
    AMProcessImageData data = mAMProcessorChain.process(mChainContext, d);

    AMOutputFilter out = this.outputFilter;
    // Nothing is drawn to the output while the size argument is still 0, for example before
    // setSize has been called.
    if (out != null && heightPixels > 0) {
      switch (outputTextureTarget) {
        // The processed texture is drawn into outputTexture used as a color buffer, and the
        // returned data then points at outputTexture.
        case GLES20.GL_TEXTURE_2D: {
          out.setColorBuffer(heightPixels, widthPixels, outputTexture);
          out.onDraw(data.textureId, vtxBuffer);
          data.textureId = outputTexture;
          break;
        }
        // Here outputTexture is used as a framebuffer name, and the returned textureId still
        // refers to the chain's own output.
        case GLES20.GL_FRAMEBUFFER: {
          out.activeFramebuffer(heightPixels, widthPixels, outputTexture);
          out.onDraw(data.textureId, vtxBuffer);
          break;
        }
      }
    }
    return data;
  }

  /**
   * Initializes every processor, including the OES one even when it is not in the chain, then the
   * output filter, each followed by its size.
   */
  @Override
  public void initialize(int widthPixels, int heightPixels) {
    mAMFilterProcessor.init();
    mAMFilterProcessor.onSizeChange(widthPixels, heightPixels);

    mAMOESFilterProcessor.init();
    mAMOESFilterProcessor.onSizeChange(widthPixels, heightPixels);

    mAMAliBeautifyProcessor.init();
    mAMAliBeautifyProcessor.onSizeChange(widthPixels, heightPixels);
    mAMAliShapeBeautifyProcessor.init();
    mAMAliShapeBeautifyProcessor.onSizeChange(widthPixels, heightPixels);

    outputFilter.init();
    outputFilter.onSizeChange(widthPixels, heightPixels);
  }

  @Override
  public void release() {
    // The output filter is not part of the chain, so it is destroyed on its own.
    mAMProcessorChain.release();
    outputFilter.destroy();
  }

  @Override
  public <T extends Layer> T getLayer(Class<T> type) {
    // Matches exact class identity, so subtypes or any other layer type get null; the casts are
    // unchecked.
    if (TextureLayer.class == type) {
      return (T) this.backgroundTextureLayer;
    }
    else if (FaceShaperLayer.class == type) {
      return (T) this.faceShaperLayer;
    }
    else if (SkinBeautifierLayer.class == type) {
      return (T) this.skinBeautifierLayer;
    }
    else if (ColorTableFilterLayer.class == type && mColorTableFilter != null) {
      return (T) this.filterLayer;
    }
    return null;
  }

  @Override
  public ConfiguredComposition getComposition() {
    // The engine serves as its own composition.
    return this;
  }

  public static class Builder {
    private Context context;
    private int options;
    private File faceShaperModelPath;

    public Builder setContext(Context context) {
      this.context = context;
      return this;
    }

    public Builder setOptions(int options) {
      this.options = options;
      return this;
    }
  }
}
