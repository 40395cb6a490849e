/*
 * Serializable wrapper for the list of EmoticonItem entries in a response.
 */
package com.taobao.ugc.mini.domain;

import java.io.Serializable;
import java.util.List;

public class EmoticonListData implements Serializable {
    public List<EmoticonItem> result;
}
