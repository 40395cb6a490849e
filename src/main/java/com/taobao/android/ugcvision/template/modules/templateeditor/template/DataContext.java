/*
 * Holds the shared editing state of one template session: the config, extra values, editable media
 * and text keyed by layer, the layer lists, the selected goods, and customizers keyed by type.
 * Goods enter only through addVideoGood, which first asks the processors registered for the good's
 * exact runtime class whether to reject it. The mutating methods other than addCustomizer are
 * synchronized on this instance.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.custom.ConfirmCustomizer;
import com.taobao.android.ugcvision.template.custom.Customizer;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.remote.datamodel.TemplateTMConfigData;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.ugcvision.liteeffect.script.ae.parser.JsonUtils;
import com.taobao.umipublish.framework.LiveList;
import com.taobao.umipublish.framework.LiveMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataContext {

    public TemplateTMConfigData mConfigData;
    public final LiveMap<String, Object> mExtras = new LiveMap<>();
    public final LiveMap<LayerObject, LiteEffectCreator.LEModel.MediaModel> mEditableMedias = new LiveMap<>();
    public final LiveList<Good> mVideoSelectGoods = new LiveList<>();
    public final LiveMap<LayerObject, String> mEditableTexts = new LiveMap<>();
    public final List<LayerObject> mMediaLayerObjects = new ArrayList<>();
    public final List<LayerObject> mTextLayerObjects = new ArrayList<>();
    public String templateId;
    private final HashMap<Customizer.Type, Customizer> mCustomizer = new HashMap<>();
    public HashMap<Class, List<IDataProcessor>> mDataProcessor = new HashMap<>();
    public JSONObject mMaterialModel;

    /**
     * Binds the customizer back to this context before storing it; a null type or customizer is
     * ignored, and registering a second customizer under the same type replaces the first.
     */
    public final <T extends Customizer> void addCustomizer(Customizer.Type<T> tType, T t) {
        if (t == null || tType == null) {
            return;
        }
        t.setDataContext(this);

        mCustomizer.put(tType, t);
    }

    /**
     * Processors build up in a per-class list, so adding the same processor twice makes it run
     * twice.
     */
    public synchronized void addDataProcessor(Class clazz, IDataProcessor iDataProcessor) {
        List<IDataProcessor> list = mDataProcessor.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            mDataProcessor.put(clazz, list);
        }
        list.add(iDataProcessor);
    }

    /**
     * A null good, or one that any processor intercepts, is dropped without notice.
     */
    public synchronized void addVideoGood(Good good) {
        if (passDataProcess(good))
            mVideoSelectGoods.addItem(good);
    }

    /**
     * Lookup uses the exact runtime class, so processors registered for a superclass or interface
     * are never consulted. The loop stops at the first processor that intercepts. For example,
     * with two processors for Good where the first returns true, this returns false, the second
     * never runs, and the good is not added.
     */
    private <T> boolean passDataProcess(T t) {
        if (t == null)
            return false;
        List<IDataProcessor> list = mDataProcessor.get(t.getClass());
        if (list != null && list.size() > 0) {
            for (IDataProcessor data : list) {
                boolean isInterecept = data.isIntercept(t);
                if (isInterecept) {
                    return false;
                }
            }
        }

        return true;
    }

    public synchronized void setEditableTexts(Map<LayerObject, String> data) {
        mEditableTexts.setData(data);
    }

    public synchronized void putEditableText(LayerObject layerObject, String text) {
        mEditableTexts.put(layerObject, text);
    }

    public synchronized void setEditableMedias(Map<LayerObject, LiteEffectCreator.LEModel.MediaModel> data) {

        mEditableMedias.setData(data);
    }

    public synchronized void putEditableMedia(LayerObject layerObject, LiteEffectCreator.LEModel.MediaModel mediaModel) {
        mEditableMedias.put(layerObject, mediaModel);
    }

    /**
     * Replaces the contents in place, so holders of this list see the new layers; a null argument
     * makes addAll throw.
     */
    public synchronized void setMediaLayerObjects(List<LayerObject> data) {
        mMediaLayerObjects.clear();
        mMediaLayerObjects.addAll(data);
    }

    public synchronized void setTextLayerObjects(List<LayerObject> data) {
        mTextLayerObjects.clear();
        mTextLayerObjects.addAll(data);
    }

    /**
     * Reads the templateTag string nested under extend, then videoConfig, of the material model.
     */
    public final String getTemplateTag() {
        return JsonUtils.getString(mMaterialModel, "", "extend", "videoConfig" ,"templateTag");
    }

    /**
     * Returns null when no customizer is registered under TYPE_GOOD; otherwise the stored value is
     * cast to GoodCustomizer.
     */
    public final GoodCustomizer getGoodCustomizer() {
        return mCustomizer.containsKey(Customizer.TYPE_GOOD) ? (GoodCustomizer) mCustomizer.get(Customizer.TYPE_GOOD) : null;
    }

    public final ConfirmCustomizer getConfirmCustomizer() {
        return mCustomizer.containsKey(Customizer.TYPE_CONFIRM) ? (ConfirmCustomizer) mCustomizer.get(Customizer.TYPE_CONFIRM) : null;
    }


    /**
     * Returning true rejects the item, which keeps it out of the context.
     */
    public interface IDataProcessor<T> {
        boolean isIntercept(T data);
    }

    public static class BaseItemInfo implements Serializable {
        public String picUrl;
        public String title;
        public String itemId;
        public String price;
        public String desc;
        public String itemUrl;

    }

    /**
     * The type constants give values for the type field; items is final, so callers fill the list
     * in place rather than replace it.
     */
    public static class Good implements Serializable {
        public static final String TYPE_ITEM_CARD = "itemcard";
        public static final String TYPE_ITEM_MATCH = "itemMatch";
        public final List<BaseItemInfo> items = new ArrayList<>();
        public String type;
        public long startTime;
        public long endTime;
        public boolean autoRelated;
    }

}
