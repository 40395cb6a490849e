/*
 * Binding target for the data object of an input-tip search; tips lists the SearchTipsData
 * entries.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.SearchTipsData;

import java.io.Serializable;
import java.util.List;

public class InputTipsSearchRspData  implements Serializable {
    public List<SearchTipsData> tips;
}
