/*
 * Loads a liveness model from app assets on a background thread and runs it on camera frames.
 * prepareNet checks its arguments and starts LocalPrepareTask, which copies the asset into app
 * file storage, creates a net instance and session, and hands the wrapped LivenessFullNet or the
 * error to the listener. inference converts an NV21 frame into the cached input tensor as BGR,
 * runs the session, and records a success or failure code with the monitor before returning the
 * raw output floats.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.alinn.AliNNImageProcess;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.help.Utility;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.IOException;

public class LivenessFullNet extends AliNNKitBaseNet {
    public static final String BIZ_NAME = "Liveness";

    private AliNNNetInstance mNetInstance;
    private AliNNNetInstance.Session mSession;
    private AliNNNetInstance.Session.Tensor mInputTensor;

    /**
     * Package-private, so instances are built by the prepare task or by the factory in this
     * package.
     */
    LivenessFullNet(final AliNNNetInstance netInstance, final AliNNNetInstance.Session session) {
        mNetInstance = netInstance;
        mSession = session;
    }

    public static void prepareNet(final Context context, final NetPreparedListener<LivenessFullNet> listener,
                                  final String code) throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        if (checkIfNativeUnavailable(listener)) {
            return;
        }

        LocalPrepareTask task = new LocalPrepareTask(context, listener);
        // params[0] is the asset path to copy and params[1] is the code passed to model creation.
        task.execute("lv/lv_00003_1", code);
    }

    /**
     * Synchronized because every call shares one session and one cached input tensor; returns null
     * if the net was never built.
     */
    public synchronized float[] inference(byte[] frame, int width, int height) {
        if (mNetInstance == null || mSession == null) {
            return null;
        }

        // Fetched on the first call and reused afterwards.
        if (mInputTensor == null) {
            mInputTensor = mSession.getInput(null);
        }

        AliNNImageProcess.Config config = new AliNNImageProcess.Config();
        config.mean = new float[]{127.5f, 127.5f, 127.5f};
        config.normal = new float[]{0.0078125f, 0.0078125f, 0.0078125f};
        config.source = AliNNImageProcess.Format.YUV_NV21;
        config.dest = AliNNImageProcess.Format.BGR;

        Matrix matrix = new Matrix();
        // Integer division happens before the float conversion: a 640x480 frame gives an offset of
        // (248, 168), half the excess over 144 on each axis, and a frame smaller than 144 gives a
        // negative offset.
        matrix.postTranslate((width-144)/2, (height - 144)/2);

        AliNNImageProcess.convertBuffer(frame, width, height, mInputTensor, config, matrix);

        AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();

        mSession.run();

        AliNNNetInstance.Session.Tensor outputTensor = mSession.getOutput(null);

        float[] result = outputTensor.getFloatData();

        // -998.999 stays in whichever of the two values the check below does not set.
        float praise = -998.999f;
        float fail = -998.999f;
        String code;
        // Output counts as failed when missing, shorter than three values, or when the first three
        // sum to more than 1 by over 1e-6; for example 0.6, 0.5 and 0.1 sum to 1.2 and fail, while
        // a sum below 1 still passes.
        if (result == null || result.length < 3 || (result[0] + result[1] + result[2] - 1) > 1e-06) {
            fail = 1.0f;
            code = "10001";
        } else {
            praise = 1.0f;
            code = "0";
        }

        records.commit(BIZ_NAME, mModelId, mModelFiles, code, praise, fail, false);

        return result;
    }

    public static class LocalPrepareTask extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<LivenessFullNet>> {

        private final NetPreparedListener<LivenessFullNet> mListener;
        private final Context mContext;

        public LocalPrepareTask(final Context context, final NetPreparedListener<LivenessFullNet> listener) {
            mListener = listener;
            mContext = context;
        }

        @Override
        protected NetPrepareTask.ResultEntry doInBackground(final String... params) {
            String resource = params[0];
            String code = params[1];
            // Keeps everything from the first '/', so "lv/lv_00003_1" becomes the files directory
            // followed by "/lv_00003_1".
            String outputFile = mContext.getFilesDir() + resource.substring(resource.indexOf('/'));

            NetPrepareTask.ResultEntry<LivenessFullNet> result = new NetPrepareTask.ResultEntry<LivenessFullNet>();

            try {
                publishProgress(0);
                Utility.copyAssetResource2File(mContext, resource, outputFile);
                publishProgress(10);
                AliNNNetInstance netInstance = AliNNNetInstance.createFromFile(mContext, outputFile, code);
                if (netInstance == null) {
                    // Returning here leaves both kitNet and throwable null, so onFailed receives a
                    // null throwable.
                    return result;
                }

                AliNNNetInstance.Session session = netInstance.createSession(null);
                if (session == null) {
                    return result;
                }
                publishProgress(100);
                result.kitNet = new LivenessFullNet(netInstance, session);
            } catch (IOException e) {
                result.throwable = e;
            }

            KLog.i("AliNNJava", "init net model result=%s, error=%s", result.kitNet, result.throwable);
            return result;
        }

        @Override
        protected void onPostExecute(final NetPrepareTask.ResultEntry ret) {
            if (ret.kitNet != null) {
                mListener.onSucceeded((LivenessFullNet) ret.kitNet);
            } else {
                mListener.onFailed(ret.throwable);
            }

        }
    }
}
