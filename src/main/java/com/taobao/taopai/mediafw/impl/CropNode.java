/*
 * Extends the codec encoder node with three changes. Any nonzero crop values in the input format
 * are copied onto the output format it reports. Only input port 0 can be set. When input comes
 * from a surface, port 0 reports a capability that is always ready.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.ReadyCapable;
import com.taobao.tixel.android.media.MediaFormats;

public class CropNode extends CodecEncoderNode {
    /**
     * Returned by getConfig for port 0 only when surface input is in use; isReady is constantly
     * true and reset2 does nothing.
     */
    private ReadyCapable ready = new ReadyCapable() {
        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void reset2() {
        }
    };

    public CropNode(
            @NonNull NodeContext nodeContext,
            @NonNull Looper looper,
            @NonNull CodecHolder codecHolder) {
        this(nodeContext, looper, codecHolder, 0);
    }

    public CropNode(
            @NonNull NodeContext nodeContext,
            @NonNull Looper looper,
            @NonNull CodecHolder codecHolder,
            int bufferFlags) {
        super(nodeContext, looper, codecHolder, bufferFlags);
    }

    @Override
    protected MediaFormat convertOutputFormat(MediaFormat outputFormat) {
        final MediaFormat inputFormat = this.getInputFormat();

        // MediaFormats getters fall back to 0 when a crop key is absent, so a format without crop
        // info writes nothing below.
        final int cropLeft = MediaFormats.getCropLeft(inputFormat, 0);
        final int cropRight = MediaFormats.getCropRight(inputFormat, 0);
        final int cropTop = MediaFormats.getCropTop(inputFormat, 0);
        final int cropBottom = MediaFormats.getCropBottom(inputFormat, 0);
        // Only nonzero values are set, so a zero leaves outputFormat's own value for that key; for
        // example, left 0 and right 719 adds only crop-right=719.
        if (cropLeft != 0) {
            outputFormat.setInteger("crop-left", cropLeft);
        }
        if (cropTop != 0) {
            outputFormat.setInteger("crop-top", cropTop);
        }
        if (cropRight != 0) {
            outputFormat.setInteger("crop-right", cropRight);
        }
        if (cropBottom != 0) {
            outputFormat.setInteger("crop-bottom", cropBottom);
        }

        return outputFormat;
    }

    @Override
    public void setPort(int inputIndex, Port port) {
        // Any index other than 0 throws IndexOutOfBoundsException; for index 0 the port argument
        // is not kept by this method.
        if (inputIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public Capability getConfig(int index) {
        if (index == 0 && this.isSurfaceInput()) {
            return ready;
        }
        return super.getConfig(index);
    }
}
