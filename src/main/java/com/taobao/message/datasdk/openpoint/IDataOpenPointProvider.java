/*
 * Supplies message merge open points selected by a sub-data inject description.
 */
package com.taobao.message.datasdk.openpoint;

import java.util.List;

public interface IDataOpenPointProvider {
    List<IMessageMergeSubDataOpenPoint> getCommonMessageMergeOpenPointList(String subDataInjectDesc);
}
