// Stand-in for the mtop SDK's mtopsdk.mtop.util.MtopConvert: request object -> MtopRequest (fields API_NAME, VERSION,
// NEED_ECODE, NEED_SESSION name the call, the other fields are its parameters) and response bytes -> output object.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        MtopRequest request = new MtopRequest();
        if (inputDo == null) {
            return request;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    f.setAccessible(true);
                    value = f.get(inputDo);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                switch (f.getName()) {
                    case "API_NAME":
                        request.setApiName((String) value);
                        break;
                    case "VERSION":
                        request.setVersion((String) value);
                        break;
                    case "NEED_ECODE":
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                        break;
                    case "NEED_SESSION":
                        request.setNeedSession(Boolean.TRUE.equals(value));
                        break;
                    default:
                        if (value != null && !params.containsKey(f.getName())) {
                            boolean plain = value instanceof CharSequence || value instanceof Number
                                    || value instanceof Boolean || value instanceof Character;
                            params.put(f.getName(), plain ? value.toString() : JSON.toJSONString(value));
                        }
                }
            }
        }
        request.dataParams = params;
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null || response.getBytedata() == null) {
            return null;
        }
        Object out = JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
        return out instanceof BaseOutDo ? (BaseOutDo) out : null;
    }
}
