// Stand-in for the video player's front cover under its short name
// (com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2): the view shown before the video plays.
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

import android.view.View;

public class a_2 {
    private View frontCoverView;

    public void a(View frontCoverView) {
        this.frontCoverView = frontCoverView;
    }

    public View a() {
        return frontCoverView;
    }
}
