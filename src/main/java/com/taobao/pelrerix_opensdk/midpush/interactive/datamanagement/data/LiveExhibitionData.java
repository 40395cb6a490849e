/*
 * Serializable exhibition payload: a jump url, an int poll interval, the live's title, cover image
 * and time, and a list of named statistics whose number is kept as a String.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

/**
 * Live exhibition data
 * live展台数据
 */

public class LiveExhibitionData implements Serializable{

    public String url;//直播展台跳转url
    public int pollInterval;
    public ExhibitionLive live;

    public List<Statistic> statistics;

    public static class Statistic implements Serializable{

        public String number;//数字
        public String name;
    }

    public static class ExhibitionLive implements  Serializable{
        public String title;
        public String coverImage;
        public String time;

    }
}
