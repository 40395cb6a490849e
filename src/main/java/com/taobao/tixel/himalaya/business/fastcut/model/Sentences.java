/*
 * Models a sentence as a BaseWord that holds its list of Word entries, plus a clip id and an
 * optional word style. Choosing the sentence or marking it current carries down to every word,
 * while deletion and reset have separate all-word helpers. A Word counts as empty when its text is
 * null or empty.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.himalaya.business.word.WordStyleModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Sentences extends BaseWord {


    @JSONField(name = "words")
    public List<Word> mWordList = new ArrayList<>();

    public String clipId;

    public WordStyleModel wordClipInfo = null;

    @Override
    public void choose() {
        super.choose();
        for (Word word : mWordList) {
            word.choose();
        }
    }

    @Override
    public void unChoose() {
        super.unChoose();
        for (Word word : mWordList) {
            word.unChoose();
        }
    }

    @Override
    public void setCurrent() {
        super.setCurrent();
        for (Word word : mWordList) {
            word.setCurrent();
        }
    }

    @Override
    public void unCurrent() {
        super.unCurrent();
        for (Word word : mWordList) {
            word.unCurrent();
        }
    }

    /**
     * An empty sentence is never reported as fully deleted, even though it has no undeleted words.
     */
    public boolean isAllWordDelete() {
        if (isEmpty()) {
            return false;
        }
        for (Word w : mWordList) {
            if (!w.isDelete()) {
                return false;
            }
        }
        return true;
    }

    public void deleteAllWord() {
        for (Word word : mWordList) {
            word.delete();
        }
    }

    public void unDeleteAllWord() {
        for (Word word : mWordList) {
            word.unDelete();
        }
    }

    public void resetAllWordState() {
        for (Word word : mWordList) {
            word.resetState();
        }
    }

    /**
     * Unlike isAllWordDelete, this returns true for an empty word list.
     */
    public boolean isAllWordChoose() {
        for (Word word : mWordList) {
            if (!word.isChoose()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears only the sentence's own chosen bit and leaves each word's chosen bit as it was, which
     * the overridden unChoose would not do.
     */
    public void unChooseSelf() {
        super.unChoose();
    }

    @Override
    public Sentences clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the same mWordList and Word
            // objects with this sentence.
            return (Sentences) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        if (mWordList == null || mWordList.isEmpty()) {
            return true;
        }

        // A list holding a single Word whose text is empty also counts as empty.
        return mWordList.size() == 1 && mWordList.get(0).isEmpty();
    }


    @Keep
    public static class Word extends BaseWord {

        public int parentIndex;

        @Override
        public boolean isEmpty() {
            return TextUtils.isEmpty(mText);
        }
    }
}
