/*
 * Binding target for the response's data object; result holds the address entries in the order of
 * the JSON array.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.io.Serializable;
import java.util.List;

public class DeliverAddrListRspData  implements Serializable {
    public List<DeliverAddrInfo> result;
}
