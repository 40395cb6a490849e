/*
 * Converts between ClientEvent objects and the EventModel rows stored in the event table. The
 * service type has no column of its own, so it travels inside the JSON ext string under a reserved
 * key and is read back from there. Both list methods walk their input from last to first, so the
 * output order is reversed. For null or empty input, each list method returns null rather than an
 * empty list.
 */
package com.taobao.message.eventengine.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.db.orm.EventModel;
import com.taobao.message.kit.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBModelConvert {
    private static final String KEY_SERVICE_TYPE = "__serviceType";

    public static EventModel parseFolderDoToFolderModel(ClientEvent eventDo) {
        if (eventDo != null) {
            EventModel eventModel = new EventModel();
            eventModel.setEventId(eventDo.getEventId());
            eventModel.setEventName(eventDo.getEventName());
            // The caller's event is changed in place: it gets a new ext map if it had none, and
            // its ext map gains the service type entry.
            if (eventDo.getExt() == null) {
                eventDo.setExt(new HashMap<String, Object>());
            }
            eventDo.getExt().put(KEY_SERVICE_TYPE, eventDo.getServiceType());
            eventModel.setExt(JSON.toJSONString(eventDo.getExt()));
            // The event time becomes createTime, while modifyTime is set to the current time at
            // the moment of conversion.
            eventModel.setCreateTime(eventDo.getEventTime());
            eventModel.setModifyTime(TimeStamp.getCurrentTimeStamp());
            return eventModel;
        }
        return null;
    }

    public static List<EventModel> listParseFolderDoToFolderModel(List<ClientEvent> eventDos) {
        if (eventDos != null && eventDos.size() > 0) {
            List<EventModel> list = new ArrayList<>();
            for (int i = eventDos.size() - 1; i >= 0; i--) {
                ClientEvent eventDo = eventDos.get(i);
                EventModel model = parseFolderDoToFolderModel(eventDo);
                if (model != null) {
                    list.add(model);
                }
            }
            return list;
        }
        return null;
    }

    public static ClientEvent parseFolderModelToFolderDo(EventModel eventModel) {
        if (eventModel != null) {
            ClientEvent eventDo = new ClientEvent();
            eventDo.setEventId(eventModel.getEventId());
            eventDo.setEventName(eventModel.getEventName());
            eventDo.setEventTime(eventModel.getCreateTime());
            // A null ext string leaves the event's ext and service type unset. Otherwise the
            // parsed JSON object, which still holds the service type key, becomes the ext.
            if (eventModel.getExt() != null) {
                JSONObject ext = JSONObject.parseObject(eventModel.getExt());
                if (ext != null) {
                    eventDo.setServiceType(ext.getString(KEY_SERVICE_TYPE));
                }
                eventDo.setExt(ext);
            }
            return eventDo;
        }
        return null;
    }

    public static List<ClientEvent> listParseEventModelToEventDo(List<EventModel> eventModels) {
        if (eventModels != null && eventModels.size() > 0) {
            List<ClientEvent> list = new ArrayList<>();
            for (int i = eventModels.size() - 1; i >= 0; i--) {
                ClientEvent eventDo = parseFolderModelToFolderDo(eventModels.get(i));
                if (eventDo != null) {
                    list.add(eventDo);
                }
            }
            return list;
        }
        return null;
    }
}
