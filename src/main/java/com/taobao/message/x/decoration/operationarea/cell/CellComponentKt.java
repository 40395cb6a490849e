/*
 * Defines two shared string constants, a module name and a point name.
 */
package com.taobao.message.x.decoration.operationarea.cell;

import kotlin.Metadata;

@Metadata
public final class CellComponentKt {
    public static final String MODULE = "MessageDecoration";
    public static final String POINT = "cellCptRate";

}
