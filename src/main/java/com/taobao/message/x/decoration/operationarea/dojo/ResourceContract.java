/*
 * Declares the render contract for resource areas, taking either one container or a list rendered
 * onto a single area key, and the event name used to request rendering by model.
 */
package com.taobao.message.x.decoration.operationarea.dojo;

import com.taobao.message.datasdk.ext.resource.model.ContainerVO;

import java.util.List;
import java.util.Map;

public class ResourceContract {
    interface Interface{

        /**
         * 渲染唯一一个
         */
        void render(ContainerVO vo, String areaKey, Map<String, Object> context);

        /**
         * 渲染多个区域到某个唯一areaKey上
         */
        void render(List<ContainerVO> vo, String areaKey, Map<String, Object> context);
    }

    public static class Event{
        public final static String EVENT_RENDER_MODEL = "event.message.resource.renderByModel";
    }




}
