/*
 * Root of a parsed template. It holds the top-level producers in mlt, a frame rate that defaults
 * to 25, an optional config with canvas size and recording settings, and a baseDir used to turn
 * relative resource paths into absolute ones. The nested setting classes map JSON objects, and
 * each extends BaseAttr, so each carries a featureOff flag.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.taopai.business.bean.record.VideoRatio;

import java.io.File;
import java.util.ArrayList;

@JSONType
public class MLTDocumentElement
{
    /**
     * resolvePath builds on this directory; with a null baseDir the File constructor treats the
     * path as relative to the process working directory.
     */
    public File baseDir;

    public static final int VERSION = 2;

    public int version;

    @NonNull
    public MLTProducer[] mlt = MLTProducer.EMPTY_ARRAY;

    public float frameRate = 25;

    public Config config;

    public RecordAttr getRecordAttr()
    {
        return this.config != null ? this.config.attr : null;
    }

    /**
     * Searches the top-level producers from last to first, and each producer may descend into its
     * children, so a later producer wins over an earlier one with the same uid. The id must be
     * non-null because producers call equals on it; returns null when nothing matches.
     */
    public MLTProducer getElementByID(String id)
    {
        for (int i = this.mlt.length - 1; i >= 0; i--) {
            MLTProducer element = this.mlt[i].getElementByID(id);
            if (null != element) {
                return element;
            }
        }
        return null;
    }

    //将资源路径解析为相对于baseDir的绝对路径
    public String resolvePath(String path)
    {
        // A null path gives null; otherwise the path is joined to baseDir and made absolute.
        return path != null
                ? (new File(this.baseDir, path).getAbsolutePath())
                : null;
    }

    @JSONType
    public static class BaseAttr
    {
        public boolean featureOff;
    }

    @JSONType
    public static class RecordAttr
    {
        /**
         * A front camera and a missing camera setting both give 0; only an explicit non-front
         * setting gives 1.
         */
        public int getLensFacing() {
            return this.camera == null ? 0 : (this.camera.front ? 0 : 1);
        }

        /**
         * Without a rate setting the speed level is 0.
         */
        public int getSpeedLevel() {
            return this.rate != null ? this.rate.defaultValue: 0;
        }

        /**
         * True only when a countdown setting exists and its defaultValue is nonzero.
         */
        public boolean countDownOpen () {
            return this.countdown != null && this.countdown.defaultValue != 0;
        }

        public RatioSetting ratio;
        public RateSetting rate;
        public AudioSetting audio;
        public CountDownSetting countdown;
        public CameraSetting camera;
        public FilterSetting filter;
        public PasterSetting paster;
    }

    @JSONType
    public static class Config
    {
        public int height;

        public int width;

        public int frames;

        public RecordAttr attr;
    }

    @JSONType
    public static class RatioSetting extends BaseAttr {
        /**
         * Here the JSON key enableSwitch holds a list of raw ratio values, unlike the boolean
         * enableSwitch in CountDownSetting and CameraSetting.
         */
        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;
        public int defaultValue;
        public int getDefaultScope() {
            return VideoRatio.getRealScope(defaultValue);
        }

        /**
         * Builds a new list and passes each raw value through VideoRatio.getRealScope, keeping the
         * order. switchScope must have been parsed, because size is called on it.
         */
        public ArrayList<Integer> getSwitchScope() {
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < switchScope.size(); i++) {
                list.add(VideoRatio.getRealScope(switchScope.get(i)));
            }
            return list;
        }
    }
    @JSONType
    public static class RateSetting extends BaseAttr {
        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;
        public int defaultValue;
    }
    @JSONType
    public static class AudioSetting extends  BaseAttr {

    }
    @JSONType
    public static class CountDownSetting extends BaseAttr {
        public boolean enableSwitch;
        public int defaultValue;
    }

    @JSONType
    public static class CameraSetting extends BaseAttr {
        public boolean enableSwitch;
        public boolean front;
    }
    @JSONType
    public static class FilterSetting extends BaseAttr {

    }
    @JSONType
    public static class PasterSetting extends BaseAttr {

    }
}
