/*
 * Adds a speech sentence to an editor project as a word clip. The text gets line breaks sized to
 * the canvas orientation, the timing is divided by the playback speed, and weights, an extra tag
 * and styles are then set on the new clip.
 */
package com.taobao.tixel.himalaya.business.fastcut;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.fastcut.model.ScoreConfig;
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences;
import com.taobao.tixel.himalaya.business.word.WordStyleApplier;
import com.taobao.tixel.himalaya.project.EditorProject;

import java.util.List;

public class SubtitleHelper {
    public static String addSentenceWord(
            Context context,
            EditorProject project,
            String sourceTrackId,
            Sentences sentence,
            float speed,
            ScoreConfig config,
            Object preferredStyle) {
        // Returns null without touching the project when context, project or sentence is null;
        // config is read only after a word id comes back, and then it must be non-null.
        if (context == null || project == null || sentence == null) {
            return null;
        }
        // Both values are divided by speed: at speed 2, a start of 4,000,000 and a duration of
        // 3000 (scaled by 1000 to 3,000,000) become 2,000,000 and 1,500,000. A speed of 0 with a
        // positive value gives infinity, which the long cast clamps to Long.MAX_VALUE.
        String wordId = project.editor.addWord(sourceTrackId, wrapSentence(project, sentence), (long)(sentence.getStartTimeUs() / speed), (long)(sentence.getDuration() * 1000L / speed));
        // A null or empty id skips all styling and is returned as it is.
        if (!TextUtils.isEmpty(wordId)) {
            project.editor.setWordStrongWeight(wordId, config.strongWeight);
            project.editor.setWordWeights(wordId, config.baseWeight, config.softWeight);
            project.editor.setClipExtra2(wordId, "qinpai_word_type", String.valueOf(2));
            // The default style is applied first, so the attributes set below are written after
            // it.
            WordStyleApplier.applyDefaultStyle(project, wordId);
            // A preferred style replaces the four fixed attribute calls with a single call under
            // attribute 800.
            if (preferredStyle != null) {
                WordStyleApplier.applyWordStyle(project, wordId, 800, preferredStyle);
            } else {
                WordStyleApplier.applyWordStyle(project, wordId, 1, -1);
                WordStyleApplier.applyWordStyle(project, wordId, 100, 1);
                WordStyleApplier.applyWordStyle(project, wordId, 101, Color.BLACK);
                WordStyleApplier.applyWordStyle(project, wordId, 102, 2);
            }
        }
        return wordId;
    }

    public static String wrapSentence(EditorProject project, Sentences sentences) {
        // Text with any word longer than one character is returned without line breaks.
        if (containsLongWord(sentences)) {
            return sentences.mText;
        }
        // Lines hold 12 characters by default, or 16 when the height is positive and the width is
        // at least the height.
        int maxWord = 12;
        int width = project.editor.getCanvasWidth2();
        int height = project.editor.getCanvasHeight2();
        if (width >= 0 && height > 0 && width >= height) {
            maxWord = 16;
        }
        StringBuilder builder = new StringBuilder(sentences.mText);
        // Each newline already inserted shifts later text by one, hence the (i-1): 30 characters
        // at 12 per line get newlines at 12 and 25, giving lines of 12, 12 and 6; exactly 24
        // characters get a single newline and no trailing one.
        for (int i = 1; i * maxWord < sentences.mText.length(); i++) {
            builder.insert(i * maxWord + (i-1), "\n");
        }
        return builder.toString();
    }

    public static float getMainScale(EditorProject project) {
        // The scale of the first listed main track is used; with no main track, the scale is 1.
        List<String> mainTrackIds = project.editor.getTrackIds("main");
        if (mainTrackIds != null && !mainTrackIds.isEmpty()) {
            return project.editor.getTrackScale(mainTrackIds.get(0));
        } else {
            return 1;
        }
    }

    /**
     * Goes by the word list, not the text: any word whose text is longer than one character makes
     * this true, and an empty word list gives false.
     */
    private static boolean containsLongWord(Sentences sentences) {
        for (Sentences.Word word : sentences.mWordList) {
            if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1) {
                return true;
            }
        }
        return false;
    }
}
