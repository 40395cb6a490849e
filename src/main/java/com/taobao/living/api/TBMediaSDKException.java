/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.taobao.living.api;

public class TBMediaSDKException extends RuntimeException {
}
