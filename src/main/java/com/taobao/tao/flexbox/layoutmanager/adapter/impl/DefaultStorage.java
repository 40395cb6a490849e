/*
 * Stores arbitrary objects as files using Java serialization, one file per key inside a
 * TNODE_STORAGE folder under the cache directory. Each key passes through MD5Utils.encrypt to form
 * the file name, so write and read of the same key reach the same file. Writes and reads both run
 * as AsyncTask background work. A read hands its result to a listener in onPostExecute, which
 * AsyncTask runs on the main thread. The synchronous read throws instead.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.os.AsyncTask;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.util.MD5Utils;
import com.taobao.tao.flexbox.layoutmanager.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DefaultStorage implements IStorage {
    private File mCacheDir;

    public DefaultStorage() {
        // The folder is created once when the storage object is built; mkdirs failures are not
        // checked here.
        mCacheDir = new File(StorageUtils.getCacheDirectory(TNodeEngine.getApplication()), "TNODE_STORAGE");
        if(!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }
    @Override
    public boolean putCache(final String key, final Object value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File file = new File(mCacheDir, MD5Utils.encrypt(key));
                ObjectOutputStream outputStream = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    outputStream = new ObjectOutputStream(new FileOutputStream(file));
                    outputStream.writeObject(value);
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(outputStream!=null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.execute();
        // Returns false immediately after queuing the write, before it has run, so the result says
        // nothing about success.
        return false;
    }

    @Override
    public Object getCache(String key) {
        // Only the listener-based overload below can read; callers of this one always get an
        // exception.
        throw new UnsupportedOperationException("not support sync getcache, use async version");
    }


    @Override
    public void getCache(final String key, final OnGetListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                File file = new File(mCacheDir, MD5Utils.encrypt(key));
                if (file.exists()) {
                    ObjectInputStream inputStream = null;
                    try {
                        inputStream = new ObjectInputStream(new FileInputStream(file));
                        // The finally block still closes the stream after this return value is
                        // computed.
                        return inputStream.readObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(inputStream!=null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object data) {
                super.onPostExecute(data);
                // The listener must not be null; it is called once on the main thread with the
                // stored object or null.
                listener.onGet(data);
            }
        }.execute();
    }
}
