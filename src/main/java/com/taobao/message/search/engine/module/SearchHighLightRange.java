package com.taobao.message.search.engine.module;

import java.io.Serializable;

/**
 * A highlighted span of a search hit: where it starts in the text and how many characters it
 * covers.
 */
public class SearchHighLightRange implements Serializable {
    private int position;
    private int length;

    public SearchHighLightRange() {
    }

    public SearchHighLightRange(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "SearchHighLightRange{position=" + position + ", length=" + length + "}";
    }
}
