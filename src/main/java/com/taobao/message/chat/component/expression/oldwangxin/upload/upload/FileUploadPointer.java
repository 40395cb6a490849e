/*
 * Reports upload metrics through AppMonitorWrapper under the "FileUpload" module from one shared
 * instance. Each failure-reason method commits a six-value row in which one position is "1". That
 * position follows the order of measureName, so it names the reason. Some of these methods commit
 * only when a path, message or exception text contains a marker substring; the others commit
 * unconditionally. The remaining methods count uploads, record a success, and record total and
 * per-segment timings.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;

import java.io.File;

public class FileUploadPointer {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static FileUploadPointer instance = new FileUploadPointer();

    public static FileUploadPointer getInstance(){
        return instance;
    }

    private String[] dimensionName = {"UploadFail"};
    private String[] dimensionValue = {"UploadFail"};
    /**
     * The position in this array decides which reason a "1" in a totalTimes row counts. Reordering
     * it changes the meaning of every row below.
     */
    private String[] measureName = {"ENOSPC", "DNS", "token", "devNull", "ENOTDIR", "handshake"};


    private FileUploadPointer(){};


    public void pointDevNull(File file){
        // Commits only when the absolute path contains "dev/null/". A null file is ignored.
        if(file != null &&!TextUtils.isEmpty(file.getAbsolutePath()) && file.getAbsolutePath().contains("dev/null/")){
            String[] totalTimes = {"0","0","0","1","0","0"};
            AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
        }
    }

    /**
     * Same row as the file overload, but with no path check.
     */
    public void pointDevNull(){
        String[] totalTimes = {"0","0","0","1","0","0"};
        AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
    }

    public void pointToken(){
        String[] totalTimes = {"0","0","1","0","0","0"};
        AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
    }

    public void pointSSL(String msg){
        // Only a message containing "Connection reset by peer" is counted, in the last (handshake)
        // position.
        if(!TextUtils.isEmpty(msg) && msg.contains("Connection reset by peer")){
            String[] totalTimes = {"0","0","0","0","0","1"};
            AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
        }
    }

    public void pointDNS(String msg){
        // The matched text ends with a space, so the message must contain that space after
        // "hostname" to be counted.
        if(!TextUtils.isEmpty(msg) && msg.contains("No address associated with hostname ")) {
            String[] totalTimes = {"0","1","0","0","0","0"};
            AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
        }
    }

    public void pointENOSPC(Exception e){
        // Only exceptions whose message contains "ENOSPC" count, in the first position.
        if(e != null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
            String[] totalTimes = {"1","0","0","0","0","0"};
            AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
        }
    }

    public void pointENOTDIR(){
        String[] totalTimes = {"0","0","0","0","1","0"};
        AppMonitorWrapper.statCommit("FileUpload","uploadFailReason",dimensionName,dimensionValue,measureName,totalTimes);
    }

    public void pointUploadCount(){
        AppMonitorWrapper.counterCommit("FileUpload","uploadTime", 1);
    }

    public void pointUploadSuccess(){
        AppMonitorWrapper.alarmCommitSuccess("FileUpload", "uploadSuccessRatio");
    }

    public void pointUploadTotaltime(long fileSize,long time){
        String[] dimensionNameError = {"UploadTotal"};
        String[] dimensionValueError = {"UploadTotal"};
        String[] measureNameError = {"fileSize", "totalTime"};
        // Both numbers are turned into strings in the same order as measureNameError: size first,
        // then time.
        String[] stackErrorMsg = {fileSize + "",time +""};

        AppMonitorWrapper.statCommit("FileUpload","uploadTotalTime",dimensionNameError,dimensionValueError,measureNameError,stackErrorMsg);
    }


    public void pointUploadSegmentTime(long uploadTime, long segmentSize, String isLast, String tag){
        String[] dimensionNameError = {"Upload"};
        String[] dimensionValueError = {"upload"};
        String[] measureNameError = {"uploadCostTime", "segmentSize", "isLast","fileId"};
        // isLast and tag are passed as given, so a null value goes into the row as null.
        String[] stackErrorMsg = {uploadTime + "",segmentSize +"",isLast,tag};
        AppMonitorWrapper.statCommit("FileUpload","uploadCostTime",dimensionNameError,dimensionValueError,measureNameError,stackErrorMsg);

    }

}
