/*
 * Empty interface in the stage package that declares no methods at all.
 */
package com.taobao.taopai.stage;

public interface ContentCallback {
}
