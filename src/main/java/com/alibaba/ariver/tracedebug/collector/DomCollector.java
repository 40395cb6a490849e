/*
 * Measures a page's DOM by running two bundled scripts through the caller's injector. The first
 * returns the element count as an integer string, and the second returns JSON whose width.max and
 * depth.max become the maximum width and depth.
 */
package com.alibaba.ariver.tracedebug.collector;

import android.content.Context;

import com.alibaba.ariver.tracedebug.R;
import com.alibaba.ariver.tracedebug.bean.DomInfo;
import com.alibaba.ariver.tracedebug.executor.InjectJsAction;
import com.alibaba.ariver.tracedebug.executor.PageJsExecutor;
import com.alibaba.fastjson.JSONObject;

public class DomCollector {
    private final Context context;

    public DomCollector(Context context) {
        this.context = context;
    }

    /**
     * Returns a fully filled DomInfo or null. Any exception clears the partial result, including a
     * non-integer size, unparsable JSON, or a missing width or depth object (a null pointer).
     */
    public DomInfo collectInfoFrom(InjectJsAction injector) {
        DomInfo domInfo = null;
        try {
            domInfo = new DomInfo();

            String domSizeJs = PageJsExecutor.collectFromRaw(context, R.raw.dom_size);
            int size = Integer.parseInt(injector.onInject(domSizeJs));
            domInfo.size = size;
            String domStructureJs = PageJsExecutor.collectFromRaw(context, R.raw.dom_structure);
            String structureResult = injector.onInject(domStructureJs);
            JSONObject result = JSONObject.parseObject(structureResult);
            int width = result.getJSONObject("width").getIntValue("max");
            domInfo.width = width;
            int depth = result.getJSONObject("depth").getIntValue("max");
            domInfo.depth = depth;
        } catch (Exception e) {
            e.printStackTrace();
            domInfo = null;
        }
        return domInfo;
    }

}
