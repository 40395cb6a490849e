package com.taobao.taopai.social.bean;

import android.graphics.Bitmap;

import com.taobao.taopai.clip.TPVideoBean;

import java.util.List;

/**
 * Holds the segments together with the path of their merged video.
 */
public class TemplateSegment{
   public List<TPVideoBean> segments;
   public String videoMergePath;
   /** The segment's picture that the template's segment list shows once it is recorded. */
   public Bitmap thumbnail;
}
