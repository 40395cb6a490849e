/*
 * Wraps a path expression together with the parts that StringUtil.split makes from it using the
 * delimiters ".[]". Equality accepts either another ValueXPath or a plain String with the same
 * text, and hashCode is the expression's own hash, so both forms match as map keys. cross is a
 * prefix test in which ROOT matches everything, and iteration walks the split parts in order.
 */
package com.taobao.message.zhouyi.databinding.model;

import com.taobao.message.zhouyi.databinding.util.StringUtil;

import java.util.Iterator;

public class ValueXPath implements Iterable<String> {

    private String express;

    private String[] paths;

    public final static ValueXPath ROOT = new ValueXPath("");

    /**
     * True only for expressions that start with "$", so ROOT's empty expression gives false.
     */
    public boolean isNeedParse(){
        return express.startsWith("$");
    }

    public String value() {
        return express;
    }

    public String[] paths() {
        return paths;
    }

    public ValueXPath(String express) {
        this.express = express;
        if (express != null)
            paths = StringUtil.split(express, ".[]");
    }

    public String getParentPath() {
        // For "a.b.c" the last dot is at index 3, so the parent is "a.b"; an expression with no
        // dot has the parent "".
        int idx = express.lastIndexOf(".");
        if (idx < 0) {
            return "";
        }
        return express.substring(0, idx);
    }

    public boolean cross(String other) {
        return cross(new ValueXPath(other));
    }

    public boolean cross(ValueXPath other) {
        if (other == ValueXPath.ROOT) {
            return true;
        }
        // This is a plain prefix check: "user.name" crosses "user", and any expression crosses ""
        // because every string starts with the empty string.
        return express.startsWith(other.express);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof String) {
            return object.equals(express);
        } else if (object instanceof ValueXPath) {
            return ((ValueXPath) object).express.equals(express);
        }
        return false;

    }

    @Override
    public int hashCode() {
        return express.hashCode();
    }

    @Override
    public Iterator<String> iterator() {
        return new StringArrayIterator();
    }

    private class StringArrayIterator implements Iterator<String> {
        private int idx = 0;
        /**
         * The size is fixed when the iterator is created; a null expression leaves paths null, so
         * iteration yields nothing.
         */
        private final int size = paths != null ? paths.length : 0;

        @Override
        public boolean hasNext() {
            return idx < size;
        }

        @Override
        public String next() {
            return paths[idx++];
        }

        @Override
        public void remove() {
        }
    }
}
