package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * The {@code ByteBufferCallback} class is a callback receiving data in a {@link ByteBuffer}
 * through {@code onCall(ByteBuffer data)}.
 */
@Keep public interface ByteBufferCallback {
  /**
   * Deal with the data.
   */
  boolean onCall(ByteBuffer data);
}
