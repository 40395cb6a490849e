/*
 * Serves fixed size lists through CameraMetadataReader as if they were read from a camera.
 * getIntArray checks primaryModes before secondaryModes, so a format listed in both gets the
 * primary sizes and an unlisted one gets null. getClassArray returns the alternate sizes only for
 * MediaRecorder and the primary sizes for any other class.
 */
package com.taobao.tixel.android.camera.size;

import android.media.MediaRecorder;

import com.taobao.taopai.util2.ArrayUtils;
import com.taobao.tixel.android.camera.CameraMetadataReader;

public class SizeTable extends CameraMetadataReader {
  private final int[][] primarySizes;
  private final int[] primaryModes;
  private final int[][] secondarySizes;
  private final int[] secondaryModes;
  private final int[][] alternateSizes;

  public SizeTable(
    int[][] primarySizes,
    int[] primaryModes,
    int[][] secondarySizes,
    int[] secondaryModes,
    int[][] alternateSizes,
    int[] zsl,
    int[][] zslSizes) {
    this.primarySizes = primarySizes;
    this.primaryModes = primaryModes;
    this.secondarySizes = secondarySizes;
    this.secondaryModes = secondaryModes;
    this.alternateSizes = alternateSizes;
  }

  @Override
  public int[][] getIntArray(int key) {
    if (ArrayUtils.contains(this.primaryModes, key)) {
      // clone copies only the outer array, so the inner size arrays stay shared with this table.
      return this.primarySizes.clone();
    } else if (ArrayUtils.contains(this.secondaryModes, key)) {
      return this.secondarySizes.clone();
    }
    return null;
  }

  @Override
  public int[][] getClassArray(Class<?> key) {
    if (MediaRecorder.class == key) {
      return this.alternateSizes;
    }
    return this.primarySizes;
  }

  @Override
  public int[][] getOptionalIntArray(int key) {
    return null;
  }
}
