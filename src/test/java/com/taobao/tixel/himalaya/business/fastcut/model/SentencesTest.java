/*
 * Checks the choose and delete flags of a Sentences object and its words, built by a helper that
 * adds one Word per text. Choosing a sentence also marks each word chosen, while unChooseSelf
 * clears only the sentence's own flag; deletion is tracked per word.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speech fast-cut text model: a recognised sentence and the words cut from the video. */
@RunWith(RobolectricTestRunner.class)
public class SentencesTest {

    /**
     * Each word gets only mText; its other fields keep their defaults.
     */
    private static Sentences sentence(String... texts) {
        Sentences s = new Sentences();
        for (String t : texts) {
            Sentences.Word w = new Sentences.Word();
            w.mText = t;
            s.mWordList.add(w);
        }
        return s;
    }

    @Test
    public void choosingASentenceChoosesItsWordsAndDeletionIsPerWord() {
        Sentences s = sentence("大家", "好");
        s.choose();
        assertTrue(s.isAllWordChoose());
        s.unChooseSelf();
        assertFalse(s.isChoose());
        // The words stay chosen after unChooseSelf, which touches only the sentence.
        assertTrue(s.isAllWordChoose());

        s.mWordList.get(0).delete();
        // One deleted word out of two is not all deleted.
        assertFalse(s.isAllWordDelete());
        s.deleteAllWord();
        assertTrue(s.isAllWordDelete());
        s.unDeleteAllWord();
        assertFalse(s.mWordList.get(1).isDelete());
    }

    @Test
    public void emptySentenceIsNeverAllDeleted() {
        // Both a wordless sentence and one whose only word is empty text count as empty.
        assertTrue(sentence().isEmpty());
        assertTrue(sentence("").isEmpty());
        // A sentence of one empty word is not reported as all deleted, while a wordless one counts
        // as all chosen.
        assertFalse(sentence("").isAllWordDelete());
        assertTrue(sentence().isAllWordChoose());
    }

    @Test
    public void cloneKeepsIdAndSharesWords() {
        Sentences s = sentence("a", "b");
        Sentences c = s.clone();
        // clone shares the word list itself, so a change to the words shows in both sentences.
        assertSame(s.mWordList, c.mWordList);
        assertTrue(s.uniqueId.equals(c.uniqueId));
        // A new sentence gets a different id, unlike the clone.
        assertNotEquals(s.uniqueId, new Sentences().uniqueId);
    }
}
