/*
 * Builds ffmpeg-style argument lists for trimming a video and runs them through the native
 * ffmpegExecute entry point. Each method fills a CmdList in command-line order and passes its size
 * and contents as a String array, ignoring the native return code.
 */
package com.taobao.taopai.ffmpegcmd;

import android.support.annotation.Keep;

import com.taobao.tixel.himalaya.business.common.util.TimeUtils;

public class FFmpegCmd {

    static {
        // Loading in the static initializer means a missing library makes the first use of this
        // class fail with UnsatisfiedLinkError.
        System.loadLibrary("ffmpeg-cmd-lib");
    }

    /**
     * ffmpeg -ss 10 -t 15 -i source.mp4 -vcodec libx264 output.mp4
     * 裁剪之后的视频编码成H.264
     */
    public static void trimAndEncode(String input, String output, long start, long end) {
        CmdList cmdList = new CmdList();
        // The list mirrors a command line, so the first entry is the program name.
        cmdList.append("./ffmpeg");
        cmdList.append("-ss");
        // start and end are appended as numbers unchanged, end going after -t, which ffmpeg reads
        // as a duration.
        cmdList.append(start);
        cmdList.append("-t");
        cmdList.append(end);
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-vcodec");
        cmdList.append("libx264");
        cmdList.append(output);
        cmdList.toString();
        // The callback receives a level and a log line from the native side.
        ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]), new OnFFmpegCmdCallback() {
            @Override
            public void onCmdCallback(int level, String logValue) {

                String msg = "level: " + level+ " , value = " + logValue;

            }
        });
    }

        /**
         * ffmpeg -i source.mp4 -ss &lt;start&gt; -t &lt;duration&gt; -c copy -bsf:a aac_adtstoasc -flags +global_header -y target.mp4
         * 裁剪之后视频不进行编码
         */
        public static void trimAndCopy(String input, String output, long start, long end) {
            CmdList cmdList = new CmdList();
            cmdList.append("./ffmpeg");
            cmdList.append("-i");
            cmdList.append(input);
            cmdList.append("-ss");
            // Here start is multiplied by 1000 and formatted, for example 2 becomes
            // formatDuration(2000), while end is still appended raw.
            cmdList.append(TimeUtils.formatDuration(start * 1000));
            cmdList.append("-t");
            cmdList.append(end);
            cmdList.append("-c");
            cmdList.append("copy");
            cmdList.append("-bsf:a");
            cmdList.append("aac_adtstoasc");
            cmdList.append("-flags");
            cmdList.append("+global_header");
            cmdList.append("-y");
            cmdList.append(output);
            cmdList.toString();
            // No callback is passed, so no log lines are delivered for this run.
            ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]), null);
        }

    public static native int ffmpegExecute(int commandSize, String[] commands, OnFFmpegCmdCallback callback);

    @Keep
    public interface OnFFmpegCmdCallback {
        void onCmdCallback(int level, String logValue);
    }
}
