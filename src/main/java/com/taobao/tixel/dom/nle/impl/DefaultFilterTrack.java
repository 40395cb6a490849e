/*
 * Filter track holding a color palette path, a blend weight and the material format, serialized
 * with type name "filter". setContentDir loads the filter directory as a material and derives the
 * palette path from its format; isEmpty then reports whether any path was found.
 */
package com.taobao.tixel.dom.nle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.tixel.api.content.Material;
import com.taobao.tixel.api.content.MaterialLoader;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.log.TixelLog;

import java.io.File;

@JSONType(
        typeName = DefaultFilterTrack.TYPE_NAME,
        serialzeFeatures = {
                SerializerFeature.WriteClassName
        }
)
public class DefaultFilterTrack extends AbstractTrack implements FilterTrack {
	static final String TYPE_NAME = "filter";
	private String colorPalettePath;

	// Starts at 1.0 until setWeight changes it.
	private float weight = 1.0f;
	private int mMaterialFormat = 0;

	@Override
    public void setColorPalettePath(String colorPalettePath) {
        this.colorPalettePath = colorPalettePath;
    }

    @Override
    public String getColorPalettePath() {
        return colorPalettePath;
    }

    @Override
    public void setWeight(float newWeight) {
        this.weight = newWeight;
    }

	// Records the format before choosing the path. Format 2 uses the directory itself, and format
	// 1 uses the table file the material names inside the directory; any other format leaves the
	// previous path in place. With no material, the directory path is still stored and an error is
	// logged. Any exception is logged and clears the path.
	@Override
	public void setContentDir(File filterDir) {
		try {
            Material material = MaterialLoader.loadMaterial(filterDir);

            if (material != null) {
                mMaterialFormat = material.getMaterialFormat();
                switch (material.getMaterialFormat()) {
                    case 2:
                        setMaiFormatFilePath( filterDir);
                        break;
                    case 1:
						setZipFormatFilePath(filterDir, (FilterObject)material);
                        break;
                }
            } else {
                String filterDirPath = (filterDir != null ? filterDir.getAbsolutePath(): null);
                setColorPalettePath(filterDirPath);
                TixelLog.error("FilterTrack", "parse Filter fail");
            }

        } catch (Exception e) {
            TixelLog.errorWithThrowable("FilterTrack","invalid filter dir ", e);
            setColorPalettePath(null);
        }
    }

    private void setMaiFormatFilePath(File filterDir) {
        if (filterDir != null) {
        	setColorPalettePath(filterDir.getAbsolutePath());
        }
    }

    // The caller casts a format 1 material to FilterObject; its table name is resolved against the
    // directory.
    private void setZipFormatFilePath(File filterDir, FilterObject fo) {
		final String filterTablePath = new File(filterDir, fo.table).getAbsolutePath();
		setColorPalettePath(filterTablePath);
    }

    @Override
    public float getWeight() {
        return weight;
    }

    // True for a null or empty path, including after a failed load.
    public boolean isEmpty() {
        return TextUtils.isEmpty(colorPalettePath);
    }

	@Override
	public int getMaterialFormat() {
		return mMaterialFormat;
	}

    private static final String TAG = "FilterTrack";
}
