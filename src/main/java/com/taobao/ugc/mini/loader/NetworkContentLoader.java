/*
 * ContentLoader that fetches a url over HTTP and hands the body text to the callback on the main
 * thread. The request is sent asynchronously; when the response stream arrives, a single
 * background thread copies it into memory and posts the decoded string to the main looper. A
 * failure while reading is only logged, and in that case the callback is never called. Both the
 * buffer and the network stream are closed after each read, whether or not it succeeded.
 */
package com.taobao.ugc.mini.loader;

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

public class NetworkContentLoader implements ContentLoader {
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public NetworkContentLoader(Context context) {
        this.context = context;
    }
    
    @Override
    public void load(String url, final LoadCallback callback) {
        // Each call creates a new HttpNetwork from the context given to the constructor.
        HttpNetwork restContext = new HttpNetwork(context);
        RequestImpl request = new RequestImpl(url);
        restContext.asyncSend(request, null, null, new NetworkCallBack.InputStreamListener() {
            @Override
            public void onInputStreamGet(final ParcelableInputStream ips, Object context) {
                // Reading moves off the network callback onto the executor, so streams are
                // consumed one at a time in the order they were submitted.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        ByteArrayOutputStream bos = null;
                        try {
                            bos = new ByteArrayOutputStream();
                            // Reads up to 2048 bytes at a time until read returns -1; for example,
                            // a 5000-byte body could take reads of 2048, 2048 and 904.
                            byte[] b = new byte[2048];
                            int len = 0;
                            while ((len = ips.read(b)) != -1) {
                                bos.write(b, 0, len);
                            }
                            bos.flush();
                            // This final alias lets the posted Runnable capture the buffer.
                            // Closing a ByteArrayOutputStream has no effect, so the posted task
                            // can still read it after the finally block runs.
                            final ByteArrayOutputStream result = bos;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // toString decodes the bytes with the platform's default
                                    // charset.
                                    callback.onAcquireUiSuccess(result.toString());
                                }
                            });

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                ips.close();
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
