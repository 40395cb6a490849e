// Stand-in for the mtop SDK's mtopsdk.mtop.util.ReflectUtil: turns a request's parameters into its JSON data string.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class ReflectUtil {

    public static String converMapToDataStr(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "{}";
        }
        return JSON.toJSONString(params);
    }
}
