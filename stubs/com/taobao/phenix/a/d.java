// Stand-in for the image loader's bitmap supplier under its short name (com.taobao.phenix.a.d, as the
// callers name it): what a BitmapProcessor step may take a bitmap to draw into; callers only pass it.
package com.taobao.phenix.a;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class d implements BitmapProcessor.BitmapSupplier {
}
