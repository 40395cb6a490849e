package com.taobao.unit.center.templatesync.unitcenter;

import android.view.View;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterViewLisenter;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterTemplateParams;

import java.util.List;

/**
 * The unit center (UnitCenterServiceV2): names the flow item component of a templated message and
 * builds its view.
 */
public interface IUnitCenterService {

    View onUnitCenterWeexView(UnitCenterParams unitCenterParams);

    View onUnitCenterView(UnitCenterParams unitCenterParams);

    /** 1 weex, 2 native view, 3 layoutInfo weex, 4 dx. */
    int onCheckUnitCenterCompatible(String templateData);

    /** The component name of the message, or an empty string when none matches. */
    String onUnitCenterName(UnitCenterParams unitCenterParams, Message message);

    void onSyncUnitCenterTemplate(UnitCenterTemplateParams unitCenterTemplateParams);

    void onDestroyUnitCenter(String key);

    void removeIUnitCenteNameLisenter(IUnitCenterNameLisenter unitCenterNameLisenter);

    void removeUnitCenterViewLisenter(IUnitCenterViewLisenter unitCenterViewLisenter);

    void removeUnitCenterClickLisenter(IUnitCenterClickLisenter unitCenterClickLisenter);

    void setUnitCenterLog(IUnitCenterLog unitCenterLog);

    UnitCenterLayoutInfoModel getUnitCenterLayoutInfoModel(String nameSpace, String layoutId);

    void checkDownloadDinamicXTemplates(List<UnitCenterLayoutInfoModel> modelList);
}
