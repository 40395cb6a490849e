/*
 * Builds a LivenessFullNet from a model file named lv_00003_1 inside the given directory, the same
 * name prepareNet copies into app storage. It returns null when the file is missing or when the
 * instance or session cannot be created.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;

import java.io.File;

final class LivenessNetFactory implements AliNNKitNetFactory<LivenessFullNet> {
    /**
     * Both fields must be set before newAliNNKitNet is called, since they are passed to
     * createFromFile.
     */
    Context context;
    String code;

    @Override
    public LivenessFullNet newAliNNKitNet(final File modelDir) {
        LivenessFullNet livenessFullNet = null;
        File modelFile = new File(modelDir, "lv_00003_1");
        String modelPath = modelFile.getPath();
        final File file = new File(modelPath);
        if (file.exists()) {
            AliNNNetInstance netInstance = AliNNNetInstance.createFromFile(context, modelPath, code);
            AliNNNetInstance.Session session = netInstance != null ? netInstance.createSession(null) : null;
            if (netInstance != null && session != null) {
                livenessFullNet = new LivenessFullNet(netInstance, session);
            }
        }
        return livenessFullNet;
    }
}
