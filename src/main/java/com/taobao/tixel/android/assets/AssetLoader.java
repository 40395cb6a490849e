/*
 * Loads an app asset as text, as a byte array or as a direct ByteBuffer. Each reader opens the
 * asset, hands the stream to IoUtils and closes it in a finally block, so the stream is released
 * even when reading throws. readDirectBuffer builds on readBytes.
 */
package com.taobao.tixel.android.assets;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.taobao.tixel.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AssetLoader {

    @NonNull
    public static String readText(AssetManager assetManager, String fileName) throws IOException {
        InputStream inputStream = assetManager.open(fileName);
        try {
            return IoUtils.readStreamText(inputStream);
        } finally {
            inputStream.close();
        }
    }

    @NonNull
    public static byte[] readBytes(AssetManager assetManager, String fileName) throws IOException {
        InputStream inputStream = assetManager.open(fileName);
        try {
            return IoUtils.readStreamBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    @NonNull
    public static ByteBuffer readDirectBuffer(AssetManager assetManager, String fileName) throws IOException {
        // The whole asset is read into heap memory first and then copied into a direct buffer of
        // exactly that length, so its limit equals its capacity.
        byte bytes[] = readBytes(assetManager, fileName);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes.length);
        byteBuffer.put(bytes);
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }
}
