// Stand-in for the MNN kit's model fetcher com.taobao.android.alinnkit.help.NetPrepareTask (downloads a
// model from the kit's model CDN, then builds the net through the factory). No model is served to this
// build, so the task reports the failure a missing model gives.
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.callback.NetCallback;
import com.taobao.android.alinnkit.callback.NetFactory;
import com.taobao.android.alinnkit.json.ModelConfig;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

import java.io.FileNotFoundException;

public class NetPrepareTask<T extends AliNNKitBaseNet> extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<T>> {

    /** The net that was built, or the error that stopped it. */
    public static class ResultEntry<T> {
        public T kitNet;
        public Throwable throwable;
    }

    private final NetCallback<T> callback;

    /** Where a downloaded model of a net is kept; nothing is downloaded here, so the file does not exist. */
    public static java.io.File getNetModelPath(Context context, String netId, String modelName) {
        return new java.io.File(new java.io.File(context.getFilesDir(), "alinnkit/" + netId), modelName);
    }

    public NetPrepareTask(Context context, NetCallback<T> callback, NetFactory<T> factory, ModelConfig config) {
        this.callback = callback;
    }

    @Override
    protected ResultEntry<T> doInBackground(String... serviceIds) {
        ResultEntry<T> result = new ResultEntry<>();
        result.throwable = new FileNotFoundException("model not available");
        return result;
    }

    @Override
    protected void onPostExecute(ResultEntry<T> result) {
        if (callback == null) {
            return;
        }
        if (result.kitNet != null) {
            callback.onSucceeded(result.kitNet);
        } else {
            callback.onFailed(result.throwable);
        }
    }
}
