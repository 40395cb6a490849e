/*
 * Asks the system media scanner to index one file path and then tells a listener when it is done.
 * The calls run in a fixed order: the constructor builds a connection on the application context,
 * startScan connects, the connected callback scans the file, and the completion callback
 * disconnects and notifies. The listener and the context are held only weakly, so the scanner does
 * not keep either one alive.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.taobao.taopai.utils.TPSystemUtil;

import java.lang.ref.WeakReference;

public class SingleMediaScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {
    public final String TAG = "TaoPai";
	private WeakReference<ScanListener> listener;
	private MediaScannerConnection mMs;
	private String mFile;
	private WeakReference<Context> mContext;

	public SingleMediaScanner(Context context, String path, ScanListener l) {
		listener = new WeakReference<ScanListener>(l);
		mContext = new WeakReference<Context>(context);
		mFile = path;
		// The context must still be reachable here, because the weak reference is read straight
		// after it is built; only the application context is kept by the connection.
		mMs = new MediaScannerConnection(mContext.get().getApplicationContext(), this);
	}

    public void startScan() {
        if (mMs != null) {
            mMs.connect();
        }
    }

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		mMs.scanFile(mFile, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
		if(TPSystemUtil.isApkDebugable()){
		    Log.d(TAG, "Media scan completed");
		}
        // The listener is skipped without error if it has already been garbage collected.
        if (listener != null && listener.get() != null) {
            listener.get().onScanFinish();
        }
	}

	public interface ScanListener {
		void onScanFinish();
	}
}
