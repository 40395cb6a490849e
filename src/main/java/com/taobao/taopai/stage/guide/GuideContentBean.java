/*
 * Target for fastjson parsing of one guide message: clear hides the views, text is shown before an
 * image, and the position and scale strings are parsed as floats with defaults.
 */
package com.taobao.taopai.stage.guide;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class GuideContentBean implements Serializable {

	public boolean clear;

	public String textContent;
	public int fontSize;
	public String fontColor;//#FFFFFF
	public int stayTime;
	public String showPositionX;
	public String showPositionY;
	public String fontStyle;//bold
	//show image if not text
	public String imagePath;
	public String imageScale;
	public String imageWidthScaleOfPortrait;
}
