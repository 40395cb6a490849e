package com.taobao.taopai.ffmpegcmd;

import java.util.ArrayList;

/**
 * The words of one ffmpeg command line, in order; numbers are added as their decimal text.
 * toString gives the line with the words joined by spaces.
 */
public class CmdList extends ArrayList<String> {

    public CmdList append(String word) {
        add(word);
        return this;
    }

    public CmdList append(long number) {
        add(String.valueOf(number));
        return this;
    }

    @Override
    public String toString() {
        return String.join(" ", this);
    }
}
