/*
 * Holds the stage scene tree: a root group holding the background, an extra group and a track
 * overlay, followed by the text and image elements. setTextTracks and setImageTracks each remove
 * their own earlier elements before adding new ones, so repeated calls replace the elements rather
 * than stacking them. Text bounds are fractions scaled by the size current at the call, so resize
 * must come before setTextTracks for them to fit.
 */
package com.taobao.taopai.stage;

import android.text.TextUtils;

import com.taobao.taopai.stage.text.TextBitmapRenderer;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;

class StageComposition {
    final TextBitmapRenderer textRenderer = new TextBitmapRenderer();

    final ArrayList<TextElement> textElements = new ArrayList<>();
    final ArrayList<TextureElement> imageElements = new ArrayList<>();

    final TextElementHolder textHolder = new TextElementHolder();

    final BeautifierParams beautifier = new BeautifierParams();

    final FaceShaperParams faceShaper = new FaceShaperParams();

    /**
     * Starts at 1x1, so text tracks set before resize get bounds equal to their raw fractions.
     */
    private int width = 1;
    private int height = 1;

    final SceneElement scene = new SceneElement();
    final GroupElement group = new GroupElement();
    final TextureElement background;
    final GroupElement extraGroup;
    final TrackOverlay overlay;

    StageComposition() {
        scene.addChild(group);

        background = new TextureElement();
        background.setAlpha(Float.NaN);
        group.addChild(background);

        extraGroup = new GroupElement();
        group.addChild(extraGroup);

        overlay = new TrackOverlay();
        group.addChild(overlay);

        this.background.setAlpha(Float.NaN);
    }

    /**
     * Only the overlay follows a resize; text elements that already exist keep their old bounds.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.overlay.setSize(width, height);
    }

    public void setTextTracks(TextTrack[] tracks, int typeMask) {
        for (TextElement element : this.textElements) {
            this.group.removeChild(element);
        }
        this.textElements.clear();

        // Null removes all text elements and adds none.
        if (null == tracks) {
            return;
        }

        for (TextTrack track : tracks) {
            // A track is kept only if its mask shares a bit with typeMask. For example, 0b10 &
            // 0b01 = 0, so that track is skipped.
            if ((track.getShardMask() & typeMask) == 0) {
                TixelLog.verboseFormat("Composition", "ignored masked TextElement: %s", track.getName());
                continue;
            }
            TextElement element = new TextElement(this.textRenderer);
            element.setText(track.getText());
            element.setStyle(track.getFontSize(),
                    track.getTypeface(),
                    track.getTextColor());

            this.group.addChild(element);

            element.setInPoint(track.getInPoint());
            element.setOutPoint(track.getOutPoint());

            // Fractional edges are scaled to pixels. For example, a left value of 0.1 at width 720
            // gives 72.
            final float fullW = width;
            final float fullH = height;
            element.setBounds(
                    track.getLeftValue() * fullW,
                    track.getTopValue() * fullH,
                    track.getRightValue() * fullW,
                    track.getBottomValue() * fullH);

            this.textElements.add(element);
        }
    }

    public void setImageTracks(ImageTrack[] imageTracks) {
        for (TextureElement element : this.imageElements) {
            this.group.removeChild(element);
        }
        this.imageElements.clear();

        if (null == imageTracks) {
            return;
        }

        for (ImageTrack track : imageTracks) {
            String path = track.getPath();
            // Tracks with a null or empty path are skipped and create no element.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            TextureElement element = new TextureElement();
            this.group.addChild(element);

            element.setBitmapPath(path);
            element.setSize(track.getWidth(), track.getHeight());
            element.setPosition(track.getPositionX(), track.getPositionY());

            this.imageElements.add(element);
        }
    }

    public void setDrawingTrack(Track data) {
        this.overlay.setTrack(data);
        // The overlay is shown only while a track is set.
        this.overlay.setVisible(null != data);
    }

    public void dispose() {
        scene.dispose();
    }
}
