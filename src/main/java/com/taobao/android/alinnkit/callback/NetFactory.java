/*
 * Builds a net of type T from the given file.
 */
package com.taobao.android.alinnkit.callback;

import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

import java.io.File;

public interface NetFactory<T extends AliNNKitBaseNet> {

    T newAliNNKitNet(File file);

}
