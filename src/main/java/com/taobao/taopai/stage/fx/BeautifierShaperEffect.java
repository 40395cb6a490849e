/*
 * A shader effect whose doCreate decodes a fixed texture and four shader sources from assets,
 * passes them to a native constructor and returns the handle it gives back. Shader paths are
 * resolved under a prefix that defaults to tixel/fx/beautifier/. setBeautifierParameterSet pushes
 * two floats to the owning element, so it only has an effect after the effect is attached.
 */
package com.taobao.taopai.stage.fx;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.taobao.taopai.stage.ShaderEffect;
import com.taobao.taopai.stage.ShaderEffectElement;
import com.taobao.tixel.android.res.AssetUtil;

import java.io.IOException;
import java.io.InputStream;

public class BeautifierShaperEffect
    extends ShaderEffect
{
    private final String prefix;

    private final AssetManager assets;

    public BeautifierShaperEffect(AssetManager am) {
        this(am, "tixel/fx/beautifier/");
    }

    public BeautifierShaperEffect(AssetManager am, String prefix) {
        this.assets = am;
        this.prefix = prefix;
    }

    @Override
    public long doCreate()
        throws Exception
    {
        Bitmap bitmap;
        try (final InputStream in = assets.open("taopai/alimedia/texture/ali_white.png")) {
            bitmap = BitmapFactory.decodeStream(in);

            // decodeStream returns null rather than throwing on undecodable data, so null is
            // turned into an IOException here while the stream is still closed by the try.
            if (null == bitmap) {
                throw new IOException("image not loaded: taopai/alimedia/texture/ali_white.png");
            }
        }

        // The finally recycles the bitmap whether shader loading or native creation succeeds or
        // throws. The decode sits outside this try, so a failed decode never reaches recycle.
        try {
            final byte[] vertexShader = AssetUtil.getByteArray(assets, prefix + "external_copy.glsl");
            final byte[] sampleShaderVH = AssetUtil.getByteArray(assets, prefix + "mean_blur.glsl");
            final byte[] sampleShaderVV = AssetUtil.getByteArray(assets, prefix + "mean_blur_variance.glsl");
            final byte[] blendShader = AssetUtil.getByteArray(assets, prefix + "blend_sharpen_lighten.glsl");

            return NativeShaderEffects.nCreateBeautifierShaper(bitmap, vertexShader, sampleShaderVH, sampleShaderVV, blendShader);
        }
        finally {
            bitmap.recycle();
        }
    }

    /**
     * @param parameters [0] for lighten strength, [1] for smooth strength
     */
    public void setBeautifierParameterSet(@Nullable float[] parameters) {
        ShaderEffectElement el = getOwner();
        // With no owner the call does nothing, and the values are not kept for later.
        if (null != el) {
            // Array index 0 goes to parameter slot 0 and index 1 to slot 1. A null array sets both
            // slots to 0, and an array shorter than two throws.
            final float ls = null != parameters ? parameters[1] : 0;
            final float ss = null != parameters ? parameters[0] : 0;

            el.setParameter1f(1, ls);
            el.setParameter1f(0, ss);
        }
    }

    /**
     * TODO - place holder
     *
     * @param parameters not effective, passed in just as a place holder.
     */
    public void setShaperParameterSet(@Nullable float[] parameters) {
    }
}
