package com.taobao.unit.center.sync.syncable;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.unit.center.sync.model.TemplateRequest;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The template sync. The server API that pages the templates (and answers a single template) is
 * named nowhere in this app, so no request is sent: every sync ends as failed at once, and the
 * built-in and stored templates stay in use.
 */
public class TemplateSyncable extends Syncable<TemplateRequest, JSONObject> {
    private static volatile TemplateSyncable instance;

    private TemplateSyncable() {
        super("template_localIncTimeStampV2");
    }

    public static TemplateSyncable getInstance() {
        if (instance == null) {
            synchronized (TemplateSyncable.class) {
                if (instance == null) {
                    instance = new TemplateSyncable();
                }
            }
        }
        return instance;
    }

    @Override
    public void doRemoteSync(TemplateRequest request, Function1<JSONObject, Unit> callback) {
        MessageLog.e("tpl@sync", "template sync: no server API, pageSize=" + request.getPageSize());
        isSyncing().set(false);
    }

    /** Asks for the one template of request.templateId; the callback gets its id and the answer. */
    public void doRemoteSyncSingle(TemplateRequest request, Function2<Integer, JSONObject, Unit> callback) {
        MessageLog.e("tpl@sync", "single template sync: no server API, templateId=" + request.getTemplateId());
    }
}
