/*
 * Error result of a stream, holding only the shared response fields.
 */
package com.taobao.tao.stream;

public class StreamError extends StreamResponseBase {
}
