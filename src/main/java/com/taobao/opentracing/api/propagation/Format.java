package com.taobao.opentracing.api.propagation;

import java.nio.ByteBuffer;

/**
 * The form a span context takes when it is injected into, or extracted from, a carrier of type C.
 */
public interface Format<C> {

    /**
     * The formats every tracer knows: a string map, a string map fit for HTTP headers (values
     * URL-encoded), and a byte buffer.
     */
    final class Builtin<C> implements Format<C> {
        public static final Format<TextMapAdapter> TEXT_MAP = new Builtin<>("TEXT_MAP");
        public static final Format<TextMapAdapter> HTTP_HEADERS = new Builtin<>("HTTP_HEADERS");
        public static final Format<ByteBuffer> BINARY = new Builtin<>("BINARY");

        private final String name;

        private Builtin(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return Builtin.class.getSimpleName() + "." + name;
        }
    }
}
