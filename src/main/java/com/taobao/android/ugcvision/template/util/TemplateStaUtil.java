/*
 * Builds user-tracking events for the template editor, photo preview and entry pages and sends
 * them through UmiUTUtil as clicks, exposures, page properties or custom failure events. A shared
 * static map of base params is copied into most events through getBaseParams, and each helper then
 * adds its own keys before sending. The static sPageName picks the page for every editor, text,
 * product and timeline event. EditTimeLine keeps the template id and tab from its init call for
 * the events sent after it. safePut leaves out empty values unless the caller asks for them.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateStaUtil {

    public final static String PAGE_NAME_ENTRY = "Page_UmiEntry";
    public final static String PAGE_NAME_EDIT = "Page_UmiTemplateEdit";
    public final static String PAGE_NAME_PHOTO_PREVIEW = "Page_UmiPhotoPreview";
    public final static String PAGE_GOODS_EDIT = "Page_UmiGoodsEdit";
    public final static String PAGE_LIVE_EDIT = "Page_Cut4Video_TemplateEdit";

    public final static String CONTROL_NAME_TEMPLATE_EDITOR_EXIT = "exitEdit";
    public final static String CONTROL_NAME_TEMPLATE_EDITOR_CONFIRM = "finishEdit";
    public final static String CONTROL_NAME_TEMPLATE_EDITOR_EXPORT_FAIL = "exportFailed";
    public final static String CONTROL_NAME_TEMPLATE_EDITOR_EXPORT_SUCCESS = "exportSucceed";
    public final static String CONTROL_NAME_TEMPLATE_DETAIL_POP = "Detainpop_goods";
    public final static String CONTROL_NAME_TEMPLATE_EDITOR_ADD_GOODS = "Detainpop_goods_addgoods";
    public final static String CONTROL_NAME_TEMPLATE_EDITOR_QUITE = "Detainpop_goods_quite";

    /**
     * KEY_TEMPLATE_ID has the same text as the "templateId" literal used by the EditText,
     * EditProduct and EditTimeLine helpers, so all of them fill one key.
     */
    public final static String KEY_TEMPLATE_ID = "templateId";
    public final static String KEY_MEDIA_TYPES = "mediaTypes";
    public final static String KEY_EXPORT_COST = "exportDuration";
    public final static String KEY_TOTAL_DURATION = "playerDuration";

    public final static String EVENT_MUSIC_FAILURE = "musicFailure";
    public final static String EVENT_TEMPLATE_FAILURE = "templateFailure";
    public final static String EVENT_PHOTO_PREVIEW_CONFIRM = "Confirm";
    public final static String EVENT_PHOTO_PREVIEW_CANCEL = "Cancel";

    /**
     * SPM_PHOTO_PREVIEW is sent as "spm-cnt" when the photo preview page properties are set.
     */
    public final static String SPM_PHOTO_PREVIEW = "a211fk.14633627";
    public final static String SPM_TEMPLATE_EDITOR = "a211fk.14633631";
    /**
     * 商品编辑推荐
     */
    public final static String SPM_RELATED_GOODS = "a211fk.15025671";
    public final static String SPM_LIVE_THEME = "a21171.cut4VideoNative";

    /**
     * This is public and mutable, and every EditorPage, EditText, EditProduct and EditTimeLine
     * event reads it when it sends. Setting it redirects all later events to another page name,
     * and until it is set they go to the edit page.
     */
    public static String sPageName = PAGE_NAME_EDIT;

    /**
     * Defaults to the literal "item_id". doVideoCut and showSubTitle send it through safePut, so
     * setting it to null or empty drops the key from those events.
     */
    public static String sLiveItemId = "item_id";


    /**
     * 基础参数，可放 sessionId, goodsId等，多数事件中都会带上这部分参数
     */
    private static Map<String, String> sBaseParams = new HashMap<>();


    /**
     * Replaces the whole base set rather than merging into it. Keys from an earlier call that are
     * missing from the new map are removed.
     */
    public static void setBaseParam(Map<String, String> baseParam) {
        sBaseParams.clear();
        sBaseParams.putAll(baseParam);
    }

    /**
     * Adds or overwrites one key and keeps the rest. Later events built from getBaseParams carry
     * it until clearBaseParam or setBaseParam removes it.
     */
    public static void addBaseParam(String key, String value) {
        sBaseParams.put(key, value);
    }


    public static void clearBaseParam() {
        sBaseParams.clear();
    }

    /**
     * Returns a fresh copy, so the event-specific keys that callers put into it never leak back
     * into the shared base params or into other events.
     */
    private static Map<String, String> getBaseParams() {
        return new HashMap<>(sBaseParams);
    }

    public static class EditorPage {


        /**
         * Sends exportSucceed or exportFailed with the base params, the template id, the player
         * duration, the export cost and a list of media types.
         */
        public static void onExportFinish(boolean success, DataContext dataContext, long totalDuration,
                                       long startExportTimestamp) {
            Map<String, String> params = getBaseParams();
            // The template id is added only when it is non-empty, so an event without a template
            // carries no templateId key.
            if (!TextUtils.isEmpty(dataContext.templateId)) {
                params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            }

            params.put(KEY_TOTAL_DURATION, String.valueOf(totalDuration));

            // The export cost is the elapsed wall-clock time since the caller's start stamp. For
            // example, a start of 1000 and a current time of 4500 gives "3500".
            params.put(KEY_EXPORT_COST, String.valueOf(System.currentTimeMillis() - startExportTimestamp));

            try {
                // The type list follows the iteration order of the editable media map and writes
                // one digit per media, joined by commas. For example, video, image, video gives
                // "0,1,0". Any exception here, such as a null media holder, only leaves out
                // mediaTypes, and the event is still sent.
                LiteEffectCreator.LEModel.MediaModel[] mediaModels = dataContext.mEditableMedias.getData().values()
                        .toArray(new LiteEffectCreator.LEModel.MediaModel[0]);
                StringBuilder mediaTypes = new StringBuilder();
                for (int i = 0; i < mediaModels.length; i++) {
                    mediaTypes.append(mediaModels[i].isVideo ? "0" : "1");//0->video； 1->image
                    if (i < mediaModels.length - 1) {
                        mediaTypes.append(",");
                    }
                }

                params.put(KEY_MEDIA_TYPES, mediaTypes.toString());
            } catch (Exception ignore) {
            }

            UmiUTUtil.clickTrack(sPageName, success ? CONTROL_NAME_TEMPLATE_EDITOR_EXPORT_SUCCESS :
                    CONTROL_NAME_TEMPLATE_EDITOR_EXPORT_FAIL, params);
        }

        /**
         * Unlike most editor events, confirm and back carry no base params. They send only the
         * templateId, or a null map when the id is empty.
         */
        public static void onConfirm(DataContext dataContext) {
            UmiUTUtil.clickTrack(sPageName, CONTROL_NAME_TEMPLATE_EDITOR_CONFIRM,
                    TextUtils.isEmpty(dataContext.templateId) ? null : Collections.singletonMap("templateId", dataContext.templateId));
        }

        public static void onBack(DataContext dataContext) {
            UmiUTUtil.clickTrack(sPageName, CONTROL_NAME_TEMPLATE_EDITOR_EXIT,
                    TextUtils.isEmpty(dataContext.templateId) ? null : Collections.singletonMap("templateId", dataContext.templateId));
        }

        /**
         * The template id is put even when it is null or empty, and id is sent as the string
         * "type_id".
         */
        public static void themeSelect(DataContext dataContext, int id) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            params.put("type_id", String.valueOf(id));
            UmiUTUtil.clickTrack(sPageName, "themeSelect", params);
        }

        /**
         * 视频挽留，提示添加用户喜欢的商品点击按钮时
         */
        public static void addGoods(DataContext dataContext) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            UmiUTUtil.clickTrack(sPageName, CONTROL_NAME_TEMPLATE_EDITOR_ADD_GOODS, params);
        }


        /**
         * 视频挽留，提示添加用户喜欢的商品取消退出时
         */
        public static void quite(DataContext dataContext) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            UmiUTUtil.clickTrack(sPageName, CONTROL_NAME_TEMPLATE_EDITOR_QUITE, params);
        }


        /**
         * 视频挽留，提示添加用户喜欢的商品弹窗展示时
         */
        public static void onSelectGoodsShow(DataContext dataContext) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            UmiUTUtil.exposureTrack(sPageName, CONTROL_NAME_TEMPLATE_DETAIL_POP, params);
        }


        /**
         * For example, type 2 sends CutPanel, AudioPanel and ThemePanel, type -1 sends only
         * ThemePanel, and a type such as 7 sends nothing. All of these exposures share the same
         * params map.
         */
        public static void onPanelShow(int type, String templateId) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, templateId);

            // each panel type also exposes the panels of the cases below it
            switch (type) {
                case 0:
                    UmiUTUtil.exposureTrack(sPageName, "ItemPanel", params);
                case 1:
                    UmiUTUtil.exposureTrack(sPageName, "TextPanel", params);
                case 2:
                    UmiUTUtil.exposureTrack(sPageName, "CutPanel", params);
                case 3:
                    UmiUTUtil.exposureTrack(sPageName, "AudioPanel", params);
                case -1:
                    UmiUTUtil.exposureTrack(sPageName, "ThemePanel", params);
                    break;
                default:
                    break;
            }
        }

        /**
         * 显示剪辑按钮
         */
        public static void showVideoCut(DataContext dataContext) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            UmiUTUtil.exposureTrack(sPageName, "userModifiedSlice", params);
        }

        /**
         * 对视频处理
         */
        public static void doVideoCut(DataContext dataContext, int index, long startTime, long endTime) {
            // item_id, modifiedSlice, startTime and endTime go through safePut. The numeric values
            // are never empty strings, so only item_id can be dropped, and only when sLiveItemId
            // is empty.
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            safePut(params, "item_id", sLiveItemId);
            safePut(params, "modifiedSlice", String.valueOf(index));
            safePut(params, "startTime", String.valueOf(startTime));
            safePut(params, "endTime", String.valueOf(endTime));
            UmiUTUtil.clickTrack(sPageName, "userModifiedSlice", params);
        }

        /**
         * 显示/隐藏字幕
         */
        public static void showSubTitle(DataContext dataContext, boolean isShowSubtitle) {
            Map<String, String> params = getBaseParams();
            params.put(KEY_TEMPLATE_ID, dataContext.templateId);
            safePut(params, "item_id", sLiveItemId);
            // One method covers both toggle directions and sends either showSubtitle or
            // hideSubtitle, depending on the flag.
            UmiUTUtil.clickTrack(sPageName, isShowSubtitle ? "showSubtitle" : "hideSubtitle", params);
        }

    }

    public static class PhotoPreviewPage {


        /**
         * Renames the activity's page to the photo preview page and then attaches the base params,
         * the tid and the spm-cnt as page properties, so later tracking on that activity carries
         * them.
         */
        public static void pageEvent(Activity activity, String tid) {
            UmiUTUtil.updatePageName(activity,PAGE_NAME_PHOTO_PREVIEW);
            Map<String, String> utMap = getBaseParams();
            utMap.put("tid",tid);
            utMap.put("spm-cnt",SPM_PHOTO_PREVIEW);
            UmiUTUtil.updatePageProperties(activity,utMap);
        }

        /**
         * Photo preview clicks always use the fixed photo preview page name, not sPageName, so
         * changing sPageName does not affect them.
         */
        public static void eventConfirm(String index, String tid) {
            Map<String, String> utMap = getBaseParams();
            utMap.put("tid",tid);
            utMap.put("index",index);
            UmiUTUtil.clickTrack(PAGE_NAME_PHOTO_PREVIEW,"Confirm",utMap);
        }

        public static void eventCancel(String index, String tid) {
            Map<String, String> utMap = getBaseParams();
            utMap.put("tid",tid);
            utMap.put("index",index);
            UmiUTUtil.clickTrack(PAGE_NAME_PHOTO_PREVIEW,"Cancel",utMap);
        }
    }

    public static class EntryPage {

        /**
         * 模版下载失败
         */
        public static void onTemplateDownloadFailed(String tid, String musicId, String message) {
            // Failure events build a fresh map without the base params, so session-level keys set
            // through setBaseParam are not attached. safePut drops any empty tid, musicId or
            // message.
            Map<String, String> utMap = new HashMap<>();
            safePut(utMap, "tid", tid);
            safePut(utMap, "musicId", musicId);
            safePut(utMap, "errorCode", "0");
            safePut(utMap, "errorMSG", message);
            UmiUTUtil.customEventTrack(PAGE_NAME_ENTRY, EVENT_TEMPLATE_FAILURE, utMap);
        }

        /**
         * 音乐获取失败
         */
        public static void onMusicMTopFailed(String tid, String musicId, String message) {
            Map<String, String> utMap = new HashMap<>();
            safePut(utMap, "tid", tid);
            safePut(utMap, "musicId", musicId);
            safePut(utMap, "errorCode", "0");
            safePut(utMap, "errorMSG", message);
            UmiUTUtil.customEventTrack(PAGE_NAME_ENTRY, EVENT_MUSIC_FAILURE, utMap);
        }

        /**
         * 音乐下载失败
         */
        public static void onMusicDownloadFailed(String tid, String musicId, String message) {
            Map<String, String> utMap = new HashMap<>();
            safePut(utMap, "tid", tid);
            safePut(utMap, "musicId", musicId);
            // Both music failures share the musicFailure event. The errorCode tells them apart:
            // "0" means the music fetch failed and "1" means the download failed.
            safePut(utMap, "errorCode", "1");
            safePut(utMap, "errorMSG", message);
            UmiUTUtil.customEventTrack(PAGE_NAME_ENTRY, EVENT_MUSIC_FAILURE, utMap);
        }

    }



    public static class EditText {
        public static void selectTextInPreview(String templateId, int tab, LayerObject clickText,
                                               List<LayerObject> selectedText) {

            // Tabs 0, 1 and 2 map to their own digit, and any other value falls back to "0". For
            // example, tab 5 is sent as "0".
            String tabStr = "0";
            if (tab == 0) {
                tabStr = "0";
            } else if (tab == 1) {
                tabStr = "1";
            } else if (tab == 2) {
                tabStr = "2";
            }
            // Timeline selection always reports tab "1", while preview selection reports the
            // caller's tab.
            selectText("PreviewTextSelect", templateId, tabStr, clickText, selectedText);
        }

        public static void selectTextInTimeline(String templateId, LayerObject showingText,
                                             List<LayerObject> selectedText) {
            selectText("TimelineTextSelect", templateId, "1", showingText, selectedText);
        }

        private static void selectText(String evt, String templateId, String tab, LayerObject clickedText,
                                       List<LayerObject> originText) {

            // Collects the text of every selected layer into one textGroup value. For example,
            // contents "A", null and "B" give "A|B". A null list or an empty list leaves textGroup
            // as an empty string.
            StringBuilder originTextBuilder = new StringBuilder();
            if (originText != null && !originText.isEmpty()) {
                for (int i = 0, len = originText.size(); i < len; i++) {
                    LayerObject layerObject = originText.get(i);
                    // Entries that are null, have no content or have empty text are skipped, not
                    // written as blanks.
                    if (layerObject != null && layerObject.getContent() != null &&
                            !TextUtils.isEmpty(layerObject.getContent().mData)) {
                        if (i == 0) {
                            originTextBuilder.append(layerObject.getContent().mData);
                        } else {
                            originTextBuilder.append("|").append(layerObject.getContent().mData);
                        }
                    }
                }
            }

            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", tab);
            // clickedText and its content are read without null checks, so callers must pass a
            // layer that has content. The bind name is the data name and index joined by an
            // underscore, for example "title" and 2 give "title_2".
            params.put("textBindName", clickedText.getBindDataName() + "_" + clickedText.getBindDataIndex());
            params.put("textValue", clickedText.getContent().mData);
            params.put("textGroup", originTextBuilder.toString());

            UmiUTUtil.clickTrack(sPageName, evt, params);

        }

        public static void editText(String templateId, LayerObject clickedText) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "1");
            params.put("textBindName", clickedText.getBindDataName() + "_" + clickedText.getBindDataIndex());
            params.put("textValue", clickedText.getContent().mData);
            UmiUTUtil.clickTrack(sPageName, "TextEdit", params);
        }

        /**
         * Sends the same keys as editText, but textValue carries the new text the user typed
         * instead of the layer's current content.
         */
        public static void confirmEditText(String templateId, LayerObject clickedText, String newContent) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "1");
            params.put("textBindName", clickedText.getBindDataName() + "_" + clickedText.getBindDataIndex());
            params.put("textValue", newContent);
            UmiUTUtil.clickTrack(sPageName, "TextEditConfirm", params);
        }
    }


    public static class EditProduct {

        /**
         * Product events always report tab "0" alongside the template id.
         */
        public static void onAddOneProduct(String templateId) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "0");
            UmiUTUtil.clickTrack(sPageName, "AddOneItem", params);
        }


        public static void addMultiProduct(String templateId, String count) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "0");
            params.put("goodsCount", count);
            UmiUTUtil.clickTrack(sPageName, "AddMultiItem", params);
        }


        public static void onSelectProductInTimeline(String templateId, String productType, String count) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "0");
            // The "itemcard" type is sent as goodsType "0" with no count. Any other type,
            // including null, is sent as goodsType "1" with the given count, because
            // TextUtils.equals accepts nulls.
            if (TextUtils.equals(productType, "itemcard")) {
                params.put("goodsType", "0");
            } else {
                //list
                params.put("goodsType", "1");
                params.put("goodsCount", count);
            }

            UmiUTUtil.clickTrack(sPageName, "SelectItem", params);
        }


        public static void replaceItem(String templateId, String productType, String count) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "0");
            if (TextUtils.equals(productType, "itemcard")) {
                params.put("goodsType", "0");
            } else {
                //list
                params.put("goodsType", "1");
                params.put("goodsCount", count);
            }

            UmiUTUtil.clickTrack(sPageName, "ReplaceItem", params);
        }


        public static void deleteItem(String templateId, String productType, String count) {
            Map<String, String> params = getBaseParams();
            params.put("templateId", templateId);
            params.put("tab", "0");
            if (TextUtils.equals(productType, "itemcard")) {
                params.put("goodsType", "0");
            } else {
                //list
                params.put("goodsType", "1");
                params.put("goodsCount", count);
            }

            UmiUTUtil.clickTrack(sPageName, "DeleteItem", params);
        }

    }

    public static class EditTimeLine {

        /**
         * sTemplateId and sTab are shared by all timeline events. They stay null until init runs,
         * and each later init overwrites them.
         */
        private static String sTemplateId;

        private static String sTab;

        /**
         * Call this before any timeline event. Events sent earlier carry null templateId and tab
         * values, and HashMap stores those nulls as they are.
         */
        public static void init(String templateId, int tab) {
            sTemplateId = templateId;
            sTab = String.valueOf(tab);
        }

        public static void onTimeLineEdit() {
            Map<String, String> params = getBaseParams();
            params.put("templateId", sTemplateId);
            params.put("tab", sTab);
            UmiUTUtil.clickTrack(sPageName, "TimeLineEdit", params);
        }

        /**
         * The fragment events differ only in the event name. Each sends the given index and
         * material type together with the template id and tab stored by init.
         */
        public static void onFragmentSelect(String pos,String type) {
            Map<String, String> params = getBaseParams();
            params.put("index", pos);
            params.put("material_type", type);
            params.put("templateId", sTemplateId);
            params.put("tab", sTab);
            UmiUTUtil.clickTrack(sPageName, "FragmentSelect", params);
        }

        public static void onFragmentUnselect(String pos,String type) {
            Map<String, String> params = getBaseParams();
            params.put("index", pos);
            params.put("material_type", type);
            params.put("templateId", sTemplateId);
            params.put("tab", sTab);

            UmiUTUtil.clickTrack(sPageName, "FragmentUnselect", params);
        }

        public static void onFragmentChange(String pos,String type) {
            Map<String, String> params = getBaseParams();
            params.put("index", pos);
            params.put("material_type", type);
            params.put("templateId", sTemplateId);
            params.put("tab", sTab);
            UmiUTUtil.clickTrack(sPageName, "FragmentChange", params);
        }

        public static void onFragmentClip(String pos,String type) {
            Map<String, String> params = getBaseParams();
            params.put("index", pos);
            params.put("material_type", type);
            params.put("templateId", sTemplateId);
            params.put("tab", sTab);
            UmiUTUtil.clickTrack(sPageName, "FragmentClip", params);
        }

    }

    /**
     * Uses a raw Map so that it accepts any map type. Empty values are skipped by default.
     */
    public static void safePut(Map map, String key, String value){
        safePut(map,key,value,false);
    }

    public static void safePut(Map map, String key, String value,boolean needEmpty){
        // With needEmpty false, a null or empty value leaves the map unchanged, so the key is
        // absent and no existing entry is overwritten.
        if(TextUtils.isEmpty(value) && !needEmpty){
            return;
        }
        // With needEmpty true, a null value is stored as an empty string, so the key is always
        // present and never holds null.
        value = TextUtils.isEmpty(value) ? "" :value;
        map.put(key, value);
    }
}
