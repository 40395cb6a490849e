/*
 * Parses an SRT subtitle file into a list of Subtitle entries with times in milliseconds. Only
 * lines that match the timing pattern start an entry; the single line after each one becomes its
 * text, and every other line is ignored. A missing file gives an empty list, and a read error ends
 * parsing and returns what was collected so far.
 */
package com.taobao.ugcvision.liteeffect.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SrtUtil {
    /**
     * Pattern.matches needs the whole line to match, so extra characters around a timing line stop
     * it from being recognised.
     */
    private final static String REGULAR = "\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d";

    public static List<Subtitle> readSrtFile(String uri){
        FileInputStream is = null;
        File subtitlesFile = new File(uri);
        List<Subtitle> subtitles= new ArrayList<>();
        if(!subtitlesFile.exists() || !subtitlesFile.isFile()){
            Log.d("SrtUtil","open subtitle file fail");
            return subtitles;
        }

        try {
            is = new FileInputStream(subtitlesFile);
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String lineText;
            int lastLineEndTime = 0;
            while ((lineText = in.readLine()) != null) {
                Subtitle subtitle = new Subtitle();
                if (Pattern.matches(REGULAR, lineText)) {
                    subtitle.start = getTime(lineText.substring(0, 12));
                    // Keeps entries from overlapping: if the previous end was 5000 and this start
                    // is 4800, the start becomes 5001.
                    if (lastLineEndTime > 0 && lastLineEndTime >= subtitle.start) {
                        subtitle.start = lastLineEndTime + 1;
                    }
                    // Offset 17 skips the 12-character start time and the " --> " separator.
                    subtitle.end = getTime(lineText.substring(17, 29));
                    subtitle.context = in.readLine();
                    // Numbers the entries from 1 in the order they are kept, ignoring the index
                    // written in the file.
                    subtitle.node = subtitles.size() + 1;
                    lastLineEndTime = subtitle.end;
                    subtitles.add(subtitle);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if (is != null){
                try{
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return subtitles;
    }

    /**
     * Converts "01:02:03,456" to 3600000 + 120000 + 3000 + 456 = 3723456 ms, and returns -1 if a
     * field is not numeric.
     */
    private static int getTime(String time){
        int ret = -1;
        try{
            int total;
            total = Integer.parseInt(time.substring(0,2)) * 60 * 60 *1000;
            total += Integer.parseInt(time.substring(3,5)) * 60 * 1000;
            total += Integer.parseInt(time.substring(6,8)) * 1000;
            total += Integer.parseInt(time.substring(9,time.length()));
            ret = total;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return ret;
    }

    public static class Subtitle{
        public int node;
        //start time unit: ms
        public int start;
        public int end;
        public String context;
    }
}
