/*
 * Effect model extended with the path of a media file, shared by audio and video slices.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

public class TPBMediaSlice extends TPBVideoEffectModel {
  public String filePath;
}
