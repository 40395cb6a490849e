/*
 * Empty subclass of GPUFrameLayout; it adds no fields or behavior.
 */
package com.taobao.gpuviewx.view.mask;

import com.taobao.gpuviewx.view.GPUFrameLayout;

public class MaskFrameLayout extends GPUFrameLayout {

}
