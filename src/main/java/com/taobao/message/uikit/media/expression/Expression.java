package com.taobao.message.uikit.media.expression;

/**
 * One expression of a panel: type 0 is a built-in emoji (its text code, meaning and local
 * drawable; pathType 0 draws localResInt, else source is its image), type -1 the delete key; other
 * types are package images shown from preview.
 */
public class Expression {
    public int index;
    public int type;
    public int pathType;
    public int localResInt;
    public String source;
    public String preview;
    public String value;
    public String meaning;

    /** A built-in emoji: its key in the table, its drawable, its text code and its meaning. */
    public Expression(int index, int localResInt, String value, String meaning) {
        this.index = index;
        this.type = 0;
        this.localResInt = localResInt;
        this.value = value;
        this.meaning = meaning;
    }

    public Expression(int type, String value, String meaning) {
        this.type = type;
        this.value = value;
        this.meaning = meaning;
    }
}
