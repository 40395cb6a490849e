// Stand-in for the marvel editing engine's MeEditor (the media-editing layer over Editor). The
// engine's native library is not part of this build: the editor holds no clips or tracks, so an
// edit answers the engine's error code (-1), a clip it would add has no id (null), lists stay
// empty and sizes, positions and colours read 0.
package com.alibaba.marvel;

import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.TextType;

import java.util.List;

/**
 * Every int-returning edit gives -1, the list getters leave the caller's list as it was, and the
 * void setters ignore their arguments; the wrapped Editor is used only to be handed back by
 * getCoreEditor. The one numeric getter that does not read 0 is getTrackScale, which reads 1.
 */
public class MeEditor {

    private static final int NO_ENGINE = -1;

    private final Editor editor;

    public MeEditor(Editor editor) {
        this.editor = editor;
    }

    public Editor getCoreEditor() {
        return editor;
    }

    public int transact() {
        return NO_ENGINE;
    }

    public int commit() {
        return NO_ENGINE;
    }

    public void forbidNotify(boolean forbid) {
    }

    public int setCanvasSize(int width, int height) {
        return NO_ENGINE;
    }

    public int getCanvasWidth() {
        return 0;
    }

    public int getCanvasHeight() {
        return 0;
    }

    public String addMainClip(String resPath, long srcBegin, long srcEnd) {
        return null;
    }

    public String addTextClip(String text, String bubblePath, long startUs, long endUs) {
        return null;
    }

    public String addWord(String trackId, String text, long startUs, long durationUs) {
        return null;
    }

    public int setWordStrongWeight(String wordId, float weight) {
        return NO_ENGINE;
    }

    public int setWordWeights(String wordId, float baseWeight, float softWeight) {
        return NO_ENGINE;
    }

    /**
     * This returns 1, where getScale and the other numeric getters return 0, so a length
     * multiplied by the track scale comes back unchanged.
     */
    public float getTrackScale(String trackId) {
        return 1;
    }

    public int deleteClip(String clipId) {
        return NO_ENGINE;
    }

    public void getTrackIdList(String trackType, List<String> trackIds) {
    }

    public void getClipIdList(String trackId, List<String> clipIds) {
    }

    public String getClipResId(String clipId) {
        return null;
    }

    public String getResPath(String resId) {
        return null;
    }

    public double getClipSpeed(String clipId) {
        return 0;
    }

    public void setClipExtra(String clipId, String key, String value) {
    }

    public int setText(String clipId, String text) {
        return NO_ENGINE;
    }

    public int setTextColor(String clipId, int color) {
        return NO_ENGINE;
    }

    public long getTextColor(String clipId) {
        return 0;
    }

    public int setTextFont(String clipId, String fontPath) {
        return NO_ENGINE;
    }

    public int setTextShadowColor(String clipId, int color) {
        return NO_ENGINE;
    }

    public long getTextShadowColor(String clipId) {
        return 0;
    }

    public int setTextShadowEnable(String clipId, boolean enable) {
        return NO_ENGINE;
    }

    public int setTextShadowOffsetX(String clipId, float offsetX) {
        return NO_ENGINE;
    }

    public int setTextShadowOffsetY(String clipId, float offsetY) {
        return NO_ENGINE;
    }

    public int setTextOutlineColor(String clipId, int color) {
        return NO_ENGINE;
    }

    public long getTextOutlineColor(String clipId) {
        return 0;
    }

    public int setTextOutlineSize(String clipId, float size) {
        return NO_ENGINE;
    }

    public int setTextOutlineEnable(String clipId, boolean enable) {
        return NO_ENGINE;
    }

    public int setTextUnderline(String clipId, boolean underline) {
        return NO_ENGINE;
    }

    public int setTextBold(String clipId, boolean bold) {
        return NO_ENGINE;
    }

    public int setTextItalics(String clipId, boolean italics) {
        return NO_ENGINE;
    }

    public int setTextPropertiesByJson(String clipId, TextType type, String json, ResourceInspector inspector) {
        return NO_ENGINE;
    }

    public int setTextColorfulConfig(String clipId, String config) {
        return NO_ENGINE;
    }

    public float getContentWidth(String clipId) {
        return 0;
    }

    public float getContentHeight(String clipId) {
        return 0;
    }

    public float getPositionX(String clipId) {
        return 0;
    }

    public float getPositionY(String clipId) {
        return 0;
    }

    public int setPosition(String clipId, float x, float y) {
        return NO_ENGINE;
    }

    public float getRotate(String clipId) {
        return 0;
    }

    public int setRotate(String clipId, float rotate) {
        return NO_ENGINE;
    }

    public float getScale(String clipId) {
        return 0;
    }

    public int setScale(String clipId, float scale) {
        return NO_ENGINE;
    }
}
