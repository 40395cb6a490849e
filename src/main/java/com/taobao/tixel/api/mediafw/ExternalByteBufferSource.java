/*
 * A source that pushes ByteBuffers to consumer ports; stopping returns a Future that completes
 * without a value.
 */
package com.taobao.tixel.api.mediafw;

import android.support.annotation.NonNull;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public interface ExternalByteBufferSource {

    boolean isEnableInput();

    void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver);

    Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver);
}
