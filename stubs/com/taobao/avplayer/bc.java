// Stand-in for the video player instance under its short name (com.taobao.avplayer.bc, TBDWInstance)
// and its builder a_2: a plain player. There is no decoder here, so nothing ever plays: the state
// stays idle (0), the position 0 and no lifecycle step is told. Its view is a frame holding the front
// cover, if one was given.
package com.taobao.avplayer;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.r;

import java.util.HashMap;

public class bc {
    private final FrameLayout view;

    bc(a_2 builder) {
        view = new FrameLayout(builder.activity);
        if (builder.frontCover != null && builder.frontCover.a() != null) {
            view.addView(builder.frontCover.a());
        }
    }

    /** The lifecycle listener: nothing plays, so it is never told. */
    public void a(ao listener) {
    }

    /** The click hook of the player view: this player takes no clicks of its own. */
    public void a(r listener) {
    }

    /** Hides the close button: this player shows none. */
    public void k() {
    }

    public View w() {
        return view;
    }

    /** Mute: no sound plays. */
    public void g(boolean mute) {
    }

    /** Play: no decoder, so the video stays idle. */
    public void m() {
    }

    /** Destroys the player: nothing is held. */
    public void y() {
    }

    public int v() {
        return 0;
    }

    /** Seek: nothing is loaded, so there is nothing to move. */
    public void b(int position) {
    }

    public void a(int color) {
        view.setBackgroundColor(color);
    }

    /** The play state (1 playing, 2 paused): idle here. */
    public int u() {
        return 0;
    }

    /** Closes the player's video (c(true) also drops its view); nothing plays here. */
    public void c(boolean closeView) {
    }

    /** The track id of what the player plays: nothing plays here, so none. */
    public String z() {
        return null;
    }

    /** Whether the player is full screen: it never leaves its frame. */
    public boolean x() {
        return false;
    }

    /** The player's builder (TBBuilder). */
    public static class a_2 {
        private final Activity activity;
        private com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2 frontCover;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public a_2 c(int width) { return this; }

        public a_2 d(int height) { return this; }

        public a_2 a(String videoUrl) { return this; }

        public a_2 b(String videoId) { return this; }

        public a_2 c(String videoSource) { return this; }

        public a_2 d(String bizCode) { return this; }

        public a_2 a(long interactiveId) { return this; }

        public a_2 b(long userId) { return this; }

        public a_2 a(HashMap<String, String> utParams) { return this; }

        public a_2 a(DWAspectRatio aspectRatio) { return this; }

        public a_2 e(boolean mute) { return this; }

        public a_2 f(boolean showInteractive) { return this; }

        public a_2 h(boolean needFrontCover) { return this; }

        public a_2 i(boolean needBackCover) { return this; }

        public a_2 j(boolean needFirstPlayUT) { return this; }

        public a_2 k(boolean needScreenButton) { return this; }

        public a_2 l(boolean loop) { return this; }

        public a_2 p(boolean hideMiniProgressBar) { return this; }

        public a_2 a(com.taobao.avplayer.interactivelifecycle.frontcover.model.a_2 frontCover) {
            this.frontCover = frontCover;
            return this;
        }

        public bc b() {
            return new bc(this);
        }
    }
}
