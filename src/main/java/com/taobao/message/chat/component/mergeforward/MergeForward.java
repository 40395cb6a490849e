/*
 * Serializable holder for a merge-forward card's title and content lines.
 */
package com.taobao.message.chat.component.mergeforward;

import java.io.Serializable;
import java.util.List;

/**
 * 合并转发对象
 */
public class MergeForward implements Serializable {
    public String       title;
    public List<String> contentList;
}
