/*
 * Fetches a UI template over the network and delivers its text on the main thread. The request is
 * sent asynchronously, the response stream is read fully into memory on a private single-thread
 * executor, and the text is posted to the callback. Only a completed read reaches the callback; if
 * reading throws, the error is printed and the callback is never called.
 */
package com.taobao.ugc.mini.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description :远程获取页面UI接口
 */
public class RemoteAcquireUiModel implements AcquireUiModel {
    private Context mContext;
    private Handler mHandler;
    private ExecutorService mExecutorService;

    public RemoteAcquireUiModel(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void acquireUi(String url, final AcquireUiCallback callback) {
        // Only onInputStreamGet is implemented, so the listener reacts solely to the response
        // stream becoming available.
        new HttpNetwork(mContext).asyncSend(new RequestImpl(url), null, null, new NetworkCallBack.InputStreamListener() {
            @Override
            public void onInputStreamGet(final ParcelableInputStream parcelableInputStream, Object o) {
                // Reading is moved onto the executor so the blocking read loop does not run on
                // whatever thread delivered the stream.
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        ByteArrayOutputStream bos = null;
                        try {
                            bos = new ByteArrayOutputStream();
                            // Copies in 2048-byte chunks until read returns -1; a 5000-byte body
                            // takes three reads of 2048, 2048 and 904 bytes.
                            byte[] buf = new byte[2048];
                            int c;
                            while ((c = parcelableInputStream.read(buf)) != -1) {
                                bos.write(buf, 0, c);
                            }
                            bos.flush();
                            // A final copy is needed because bos is assigned twice, and the
                            // anonymous Runnable can only capture effectively final locals.
                            final ByteArrayOutputStream finalBos = bos;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // toString decodes the collected bytes with the platform
                                    // default charset.
                                    callback.onAcquireUiSuccess(finalBos.toString());
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }finally {
                            // bos is null only if creating it failed; the input stream is closed
                            // in its own try, so an IOException on bos.close does not stop the
                            // input stream from being closed.
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                parcelableInputStream.close();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

    }
}
