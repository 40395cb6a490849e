/*
 * Rewrites an HLS playlist into a trimmed local copy and collects the segment downloads it needs.
 * parse sums #EXTINF durations into a running end time and drops segments that end at or before
 * the start offset. For each later segment it resolves the URI against the playlist URL, queues a
 * SingleFileTask writing dirName/N.tmp and writes N.ts in its place. Reading stops after the first
 * segment ending past start plus duration, and #EXT-X-ENDLIST is appended. writeLines saves the
 * copy, and the returned M3u8Info holds the offset into the first kept segment.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class M3u8Parser {
    /**
     * Returns null when path or localListPath is empty, segments is null, or reading or parsing
     * throws, for example on a non-numeric duration; segments is only appended to.
     */
    public static M3u8Info parse(String dirName, String path, float startOffsetSec, float duringSec, String
            localListPath, String url, List<SingleFileTask> segments) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(localListPath) || segments == null) {
            return null;
        }

        FileInputStream fis = null;
        BufferedReader br = null;
        List<String> list = new ArrayList<>();

        try {
            fis = new FileInputStream(path);
            br = new BufferedReader(new InputStreamReader(fis));
            String spliceLine;
            String segmentNote = "#EXTINF:";  // 文件切片的描述
            String sliceName;

            float tt = 0; // 当前时长
            float st = 0; // 初始时长
            float indexTime = 0.0f; // 当前切片可用时长
            float index = 0.0f; // 当前切片编号
            float firstIndex = 0.0f; // 第一个保留切片的编号
            float firstTime = 0.0f; // 第一个保留切片的时长
            // j counts kept segments from 1, so files are named 1.tmp, 2.tmp and so on in playlist
            // order.
            int j = 0; // 下载文件index


            while ((sliceName = br.readLine()) != null) {
                System.out.println(sliceName);
                if (sliceName.startsWith("#")) {
                    if (sliceName.startsWith(segmentNote)) {
                        String durStr = sliceName.substring(segmentNote.length());// 取出时间长度
                        if (durStr.indexOf(',') >= 0) {
                            durStr = durStr.substring(0, durStr.indexOf(','));
                        }
                        // The comma and any title after it are removed first, so "#EXTINF:9.5,"
                        // gives 9.5.
                        indexTime = Float.parseFloat(durStr); // 这个indexTime表示每个切片可用时长
                        tt += indexTime;// 累计播放时长！
                        index++;// 表示第几个切片
                        // Tags of segments ending at or before the start offset are skipped, along
                        // with the tag line itself.
                        if (tt <= startOffsetSec) {
                            continue;
                        }
                        // st and firstTime take the end time and duration of the first segment
                        // ending after the offset, and firstIndex takes its 1-based position.
                        if(st==0){
                            st=tt;
                            firstTime=indexTime;
                        }
                        if(firstIndex==0){
                            firstIndex=index;
                        }
                    }
                    list.add(sliceName);
                    continue;
                }
                // A URI belongs to the #EXTINF just read, so it is kept exactly when that
                // segment's end passes the offset.
                if (tt > startOffsetSec) {
                    // 判断出是从哪个文件开始下载

                    j++;
                    String localFileName = j + ".tmp";
                    String serialName = j + ".ts";
                    spliceLine = sliceName;
                    if (!spliceLine.startsWith("http")) {
                        spliceLine = resolveUrl(url, sliceName); // 真实URL拿进来
                    }

                    segments.add(new SingleFileTask(spliceLine, dirName + "/" + localFileName));
                    list.add(serialName);

                }
                // Tested after the URI is kept, so the segment crossing the window's end is still
                // included.
                if (tt > startOffsetSec + duringSec) {
                    break;
                }
            }
            list.add("#EXT-X-ENDLIST");

            fis.close();
            br.close();
            writeLines(list, localListPath);

            float newSTime;
            // Example with 10 s segments and offset 22: the third segment (20 to 30 s) is the
            // first kept, so st is 30; 30 - 22 = 8 lies in (0, 10], so the result is 10 - 8 = 2 s
            // into it. A kept first segment starts at 0, so the offset is used as is. If no
            // segment passes the offset, st stays 0 and the result is the negated offset.
            if (firstIndex != 1) {
                newSTime = st - startOffsetSec;
                if (newSTime <= firstTime && newSTime > 0) {
                    newSTime = firstTime - newSTime;
                }
            } else {
                newSTime = startOffsetSec;
            }

            return new M3u8Info(newSTime, duringSec);
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static void writeLines(List<String> lines, String localListPath) {
        File lfile = new File(localListPath);

        BufferedWriter foutput = null;
        try {
            if (!lfile.isFile()) {
                lfile.createNewFile();
            }
            foutput = new BufferedWriter(new FileWriter(localListPath));
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                foutput.write(((String) it.next()) + "\r\n");

            }

        } catch (Exception e) {
            // can't handle it here
        } finally {
            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static String resolveUrl(String baseUrl, String spliceUrl) {
        try {
            URL base = new URL(baseUrl);
            // A bare name replaces the last path part of the playlist URL; a malformed base gives
            // an empty string.
            URL resolved = new URL(base, spliceUrl);
            return resolved.toString();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
