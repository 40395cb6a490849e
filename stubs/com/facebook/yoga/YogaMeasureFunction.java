// Stand-in for yoga's measure callback (com.facebook.yoga; see YogaNode): a node's own size, packed by
// YogaMeasureOutput.
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
