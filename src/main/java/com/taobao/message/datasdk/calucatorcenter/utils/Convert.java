/*
 * Static helpers that build a DataChange through its builder from an action code, data, identifier
 * and diff data, or wrap a DataChange with a data identifier into an InternalChange.
 */
package com.taobao.message.datasdk.calucatorcenter.utils;

import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.model.InternalChange;

public class Convert {

    public static DataChange convertAction(int action, Object data, String identier, Object diffData) {
        return new DataChange.Build(action)
                .data(data)
                .id(identier)
                .diffData(diffData)
                .build();
    }

    public static InternalChange convertInternalAction(String dataIdentifier, DataChange dataChange) {
        return new InternalChange(dataIdentifier, dataChange);
    }

}
