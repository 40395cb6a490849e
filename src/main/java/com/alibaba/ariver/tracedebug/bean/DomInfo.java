package com.alibaba.ariver.tracedebug.bean;

/**
 * DOM audit figures of a page, as the DomCollector reads them from the page's scripts: the number
 * of elements, the largest number of children of one element, and the deepest nesting.
 */
public class DomInfo {
    public int size;
    public int width;
    public int depth;
}
