/*
 * Adds a sentence as a styled text clip on an editor track, timed against playback speed, with its
 * text wrapped into lines by getMultiLineText; getSpeedValue reads the speed of the first
 * main-track clip, or 1 when that track has none.
 */
package com.taobao.tixel.himalaya.business.fastcut;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.fastcut.model.Sentences;
import com.taobao.tixel.himalaya.business.fastcut.model.TextPosAndScaleInfo;
import com.taobao.tixel.himalaya.business.word.WordEditorHelper;
import com.taobao.tixel.himalaya.marvel.MarvelBox;

import java.util.List;

public class SpeechEditorHelper {

    /**
     * Returns the new clip id, or null when the context, box or sentences is null; an empty id
     * skips all styling.
     */
    public static String addSubtitle(Context context, MarvelBox box, String trackId, Sentences sentences,
        float videoSpeed, TextPosAndScaleInfo textPosAndScaleInfo, Object fontInfo) {
        if (context == null || box == null || sentences == null) {
            return null;
        }
        // Dividing by speed maps source time onto sped-up playback: a start of 2,000,000 at speed
        // 2 becomes 1,000,000, and a duration of 1500 becomes 1500*1000/2 = 750,000.
        long sTime = (long) (sentences.getStartTimeUs() / videoSpeed);
        long duration = (long) (sentences.getDuration() * 1000L / videoSpeed);
        String textClipId = box.meEditor.addTextClip(trackId, getMultiLineText(box, sentences), sTime, duration);
        if (!TextUtils.isEmpty(textClipId)) {
            box.meEditor.setScale(textClipId, textPosAndScaleInfo.scale);
            box.meEditor.setPosition(textClipId, textPosAndScaleInfo.posX, textPosAndScaleInfo.posY);
            box.meEditor.setClipExtra(textClipId, "qinpai_word_type", String.valueOf(2));
            WordEditorHelper.setDefaultWordStyle(box, textClipId);
            if (fontInfo != null) {
                WordEditorHelper.setWordStyle(
                    box,
                    textClipId, 800, fontInfo);
            } else {
                WordEditorHelper.setWordStyle(box, textClipId, 1, 0xFFFFFFFF);
                WordEditorHelper.setWordStyle(box, textClipId, 100, 1);
                WordEditorHelper.setWordStyle(box, textClipId, 101, 0xFF000000);
                WordEditorHelper.setWordStyle(box, textClipId, 102, 2);
            }
        }
        return textClipId;
    }

    /**
     * Breaks the text every 12 characters, or 16 on a canvas at least as wide as tall; text whose
     * word list has any entry longer than one character is returned unbroken.
     */
    public static String getMultiLineText(MarvelBox box, Sentences sentences) {
        if (hasEnglish(sentences)) {
            return sentences.mText;
        }
        int wordsInLine = 12;
        int width = box.meEditor.getCanvasWidth();
        int height = box.meEditor.getCanvasHeight();
        if (width >= 0 && height > 0 && width >= height) {
            wordsInLine = 16;
        }
        StringBuilder builder = new StringBuilder(sentences.mText);
        int line = 1;
        for (;; line += 1) {
            if (line * wordsInLine >= sentences.mText.length()) {
                break;
            }
            // Each earlier newline shifts later text by one, hence the +line-1: for 30 characters
            // at 12 per line, breaks go at 12 and 25, giving lines of 12, 12 and 6; a length of
            // exactly 24 gets no trailing break.
            int index = line * wordsInLine + line - 1;
            builder.insert(index, "\n");
        }
        return builder.toString();
    }

    public static float getSpeedValue(MarvelBox box) {
        List<String> ids = box.meEditor.getAllClipIds("main");
        if (ids != null && !ids.isEmpty()) {
            return box.meEditor.getClipSpeed(ids.get(0));
        }
        return 1;
    }

    private static boolean hasEnglish(Sentences sentences) {
        for (Sentences.Word word : sentences.mWordList) {
            if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1) {
                return true;
            }
        }
        return false;
    }
}
