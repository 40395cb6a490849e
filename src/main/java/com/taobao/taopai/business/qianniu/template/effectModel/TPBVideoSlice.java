/*
 * Video slice of a template, holding its duration, nested sub-slices, optional audio, filter and
 * transition effects, and a custom-video flag.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

import java.util.ArrayList;

public class TPBVideoSlice extends TPBMediaSlice{
  public String duration="5";
  public ArrayList<TPBVideoEffectModel> subSlices;
  public TPBAudioEffect audioEffect;
  public TPBFilterEffect filterEffect;
  public TPBTransitionEffect transitionEffect;

  public boolean customVideo;


}
