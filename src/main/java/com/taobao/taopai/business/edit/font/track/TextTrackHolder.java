package com.taobao.taopai.business.edit.font.track;

import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.tixel.dom.v1.TextTrack;

/**
 * One text label of the label panels: its track in the project and the view that shows it over the
 * preview.
 */
public class TextTrackHolder {
    public TextTrack textTrack;
    public TPSingleTouchView touchView;
}
