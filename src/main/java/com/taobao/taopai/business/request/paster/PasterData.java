/*
 * Builds a uniform list of PasterItemBean entries from three kinds of server item: AR template
 * items, material data items and material list items. Each converting constructor starts with an
 * empty list, copies id, cover and name fields item by item in source order, and leaves the list
 * empty when the source is null. Among the converters only the AR one keeps the source list and a
 * type; the other two leave type null. The static newInstance methods only forward to the matching
 * constructor.
 */
package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.business.request.areffects.ArTemplateListModel;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.taopai.business.request.material.data.MaterialListResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PasterData implements Serializable {

    public PasterType type;
    public List<PasterItemBean> items;
    public ArrayList<ArTemplateListModel.ArTemplateItemInfo> module;

    /**
     * Keeps the given list itself as items; module stays null.
     */
    public PasterData(PasterType type, List<PasterItemBean> items) {
        this.type = type;
        this.items = items;
    }

    /**
     * Copies tid, logo, type, version, channel code, style and name as they are; zipUrl is not set
     * from these items.
     */
    public PasterData(PasterType type, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        this.items = new ArrayList<>();
        this.type = type;
        this.module = module;

        if (module != null) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean item = new PasterItemBean();
                item.tid = module.get(i).tid;
                item.coverUrl = module.get(i).logoUrl;
                item.materialType = module.get(i).materialType;
                item.materialVersion = module.get(i).materialVersion;
                item.channelCode = module.get(i).channelCode;
                item.style = module.get(i).style;
                item.name = module.get(i).name;
                items.add(item);
            }
        }
    }

    public PasterData(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> module) {
        this.items = new ArrayList<>();

        if (module != null) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean item = new PasterItemBean();
                // Numeric ids become strings by concatenation, e.g. tid 1024 becomes "1024", which
                // getUniqueID parses back.
                item.tid = module.get(i).getTid() + "";
                item.coverUrl = module.get(i).getLogoUrl();
                item.materialType = module.get(i).getMaterialType() + "";
                item.name = module.get(i).getName();
                // resourceUrl becomes zipUrl; materialVersion, extend, choose and file are not
                // copied.
                item.zipUrl = module.get(i).getResourceUrl();

                items.add(item);
            }
        }
    }

    /**
     * Each item gets the caller's materialType, e.g. 3 gives "3", ignoring each source item's own
     * materialType field.
     */
    public PasterData(int materialType, ArrayList<MaterialListResultModel.MaterialItemInfo> module) {
        this.items = new ArrayList<>();

        if (module != null) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean item = new PasterItemBean();
                item.tid = module.get(i).id + "";
                item.coverUrl = module.get(i).logoUrl;
                item.materialType = materialType + "";
                item.name = module.get(i).name;
                item.zipUrl = module.get(i).resourceUrl;

                items.add(item);
            }
        }
    }

    public static PasterData newInstance(PasterType type, List<PasterItemBean> items) {
        return new PasterData(type, items);
    }

    public static PasterData newInstance(PasterType pasterType, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        return new PasterData(pasterType, module);
    }

    public static PasterData newInstance(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> module) {
        return new PasterData(module);
    }

    public static PasterData newInstance(int materialType, ArrayList<MaterialListResultModel.MaterialItemInfo> module) {
        return new PasterData(materialType, module);
    }
}
