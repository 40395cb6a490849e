/*
 * Maps the recognition service's JSON reply, which fastjson reads through the public field names:
 * flash_result holds a list of sentences, each with its text and its begin and end times. Sentence
 * compares, hashes and prints by all three fields, so two sentences with the same text and times
 * are equal.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Keep
public class FTransResultBean {

    public FlashResult flash_result;


    @Keep
    public static class FlashResult {
        public List<Sentence> sentences;

    }


    @Keep
    public static class Sentence implements Serializable, Cloneable {

        public String text;

        public long begin_time;

        public long end_time;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Sentence sentence = (Sentence) o;
            return begin_time == sentence.begin_time &&
                    end_time == sentence.end_time &&
                    Objects.equals(text, sentence.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, begin_time, end_time);
        }


        @Override
        public Sentence clone() {
            try {
                // A shallow copy is complete here because every field is a String or a long.
                return (Sentence) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String toString() {
            return "Sentence{" +
                    "text='" + text + '\'' +
                    ", begin_time=" + begin_time +
                    ", end_time=" + end_time +
                    '}';
        }
    }
}
