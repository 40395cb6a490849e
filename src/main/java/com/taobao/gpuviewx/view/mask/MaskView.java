/*
 * Empty subclass of GPUView; it adds no fields, overrides or behavior.
 */
package com.taobao.gpuviewx.view.mask;

import com.taobao.gpuviewx.view.GPUView;

public class MaskView extends GPUView {

}
