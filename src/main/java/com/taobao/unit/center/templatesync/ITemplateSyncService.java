package com.taobao.unit.center.templatesync;

import com.taobao.unit.center.data.UnitCenterTemplateData;

/**
 * The unit center's template sync service (TemplateSyncManagerV2): the template data of each
 * message template id, kept in step with the server.
 */
public interface ITemplateSyncService {

    void init();

    void checkSync();

    /** The template data JSON of a message template id, or null when none is held. */
    String getTemplateData(int templateId);

    UnitCenterTemplateData getTemplateDataModel(int templateId);

    String getLayoutId(int templateId);

    String getLayoutStyle(String layout);

    boolean containTemplate(int templateId);

    void addSyncLisenter(ISyncLisenter lisenter);

    void removeSyncLisenter(ISyncLisenter lisenter);

    /** Told when templates were synced. */
    interface ISyncLisenter {
        void onSync();
    }
}
