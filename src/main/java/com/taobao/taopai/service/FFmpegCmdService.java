/*
 * Runs an FFmpeg trim of a media file on request from a bound client and reports back whether an
 * output file was produced. onBind hands every client the same binder; each ffmpegCmdExe call
 * queues a task on AsyncTask's shared thread pool, which deletes any old output, trims by encoding
 * or copying between startMs and endMs, reports through the callback and then ends the whole
 * process.
 */
package com.taobao.taopai.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;
import com.taobao.taopai.ffmpegcmd.FFmpegCmd;

import java.io.File;

public class FFmpegCmdService extends Service {
    private FFmpegCmdImpl cmdBinder = new FFmpegCmdImpl();

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return cmdBinder;
    }

    private class FFmpegCmdImpl extends IFFmpegCmd.Stub{
        @Override
        public void ffmpegCmdExe(final String inputPath, final String outputPath, final boolean encode, final long startMs, final long endMs, final IResultCallback callback) throws RemoteException {
            // A null callback returns at once and no trim starts, since the result would have
            // nowhere to go.
            if(callback == null){
                return;
            }
            // The binder call returns right away; the trim and the report run later on a pool
            // thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String message = "begin execute cmd transcode:"+encode;
                        new File(outputPath).delete();
                        // The flag only chooses which FFmpegCmd trim runs; both get the same paths
                        // and the same time window in milliseconds.
                        if(encode){
                            FFmpegCmd.trimAndEncode(inputPath, outputPath, startMs, endMs);
                        }else{
                            FFmpegCmd.trimAndCopy(inputPath, outputPath, startMs, endMs);
                        }
                        // Success is judged only by whether the output file exists afterwards; any
                        // file left from an earlier run is removed before the trim starts.
                        callback.onResultRemote(new File(outputPath).exists());
                    } catch (RemoteException ignored) {
                        // If the callback cannot be reached, for example because the client's
                        // process has died, the error is dropped and the process is still ended
                        // below.
                        ;
                    }
                    // The command runs in its own process, which is ended once the work is done
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells Android not to recreate the service after its process is killed
        // unless a new start request arrives.
        return START_NOT_STICKY;
    }
}
