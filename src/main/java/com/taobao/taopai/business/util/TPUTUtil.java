/*
 * Sends user-tracking hits to the UT analytics tracker for the video record, edit, music, cover
 * and publish screens. Nested classes group the helpers for each screen. Most of them fill a
 * CommonMap and funnel into trackControl, which prefixes the page name with "Page_", builds the
 * control name, merges the properties over a default biz_scene entry and sends a control hit.
 * trackCustomEvent sends custom events instead, and the page helpers forward activity appear,
 * disappear, rename and property updates straight to the default tracker. buildMusicParams,
 * buildBaseParams and buildEffectCodes build edit-page properties from the launch URI's query, the
 * project's music track and its effect tracks.
 */
package com.taobao.taopai.business.util;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.effect.EffectItem;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.file.ImportMonitor;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UT工具类：
 * <p>
 * "a211fk.12544057"	    //导入页面
 * "a211fk.12543974"        //添加音乐页面
 * "a211fk.musicsearch"     //添加音乐搜索
 * "a2141.9076461"	        //编辑页面
 * "a211fk.10471558"	    //发布页面
 */
public class TPUTUtil {

    /**
     * An immutable empty map, passed where a hit has no extra properties; trackControl copies it
     * into a fresh CommonMap, so nothing ever writes to it.
     */
    private static final Map<String, String> EMPTY_PARAMS = Collections.emptyMap();

    public static final String IMPORT_VIDEO_SPM_CNT = "a211fk.12544057";

    public static final String VIDEO_CLASS_MUSIC_SPM_CNT = "a211fk.12543974";

    public static final String VIDEO_MUSIC_SEARCH_SPM_CNT = "a211fk.musicsearch";

    public static final String EDIT_SPM_CNT = "a2141.9076461";

    public static final String VIDEO_MUSIC_SPM_CNT = "a211fk.10471557";

    public static final String PUBLISH_SPM_CNT = "a211fk.10471558";

    /**
     * Public and not final: each CommonMap copies the value it holds at construction, so changing
     * it alters the biz_scene default only for maps built afterwards.
     */
    public static String EMPTY_BIZ_SCENE = "";

    private static String templetIdKey = "templet_id";
    private static String userIdKey = "userId";

    /**
     * Hits for the video watch page. PAGE already starts with "Page_", so trackControl keeps it as
     * it is, and trackCustomEvent uses it unchanged.
     */
    public static class WatchTracker {
        public static final String PAGE = "Page_VideoWatch";

        public static void trackCutSure() {
            TPUTUtil.trackControl(PAGE, "Button", "VideoWatch_CutSure", new CommonMap());
        }

        public static void trackDuangMagicRevoke() {
            Map params = new CommonMap();
            params.put("revoke", "撤销");
            TPUTUtil.trackControl(PAGE, "Button", "VideoWatch_Duangmagic", params);

        }

        public static final String EFFECT_INSERT_VALIDATION = "EffectInsert/Validation";

        public static final String EFFECT_END_NO_OVERLAY = "EffectEnd/NoOverlay";

        public static final String EFFECT_END_NOT_READY = "EffectEnd/NotReady";

        public static final String EFFECT_END_EARLY_OUT = "EffectEnd/EarlyOut";

        /**
         * Maps an effect id to a magic name in a local map; the map is not passed to any tracking
         * call here.
         */
        public static void buildMagicParams(EffectItem entry) {
            String magic = "";
            Map params = new CommonMap();
            // 401 gives "404", 402 gives "Heartbeat", 403 gives "Doodle", and any other id leaves
            // magic as "".
            switch (entry.effectId) {
                case 401:
                    magic = "404";
                    break;
                case 402:
                    magic = "Heartbeat";
                    break;
                // 403 falls into default, which only breaks, so magic stays "Doodle".
                case 403:
                    magic = "Doodle";
                default:
                    break;
            }
            params.put("magic", magic);
        }

        public static void trackFilterClick(String filterName) {
            Map params = new CommonMap();
            params.put("FilterName", filterName);
            TPUTUtil.trackControl(PAGE, "Button", "Filter_Click", params);
        }

        public static void trackFilterExposure(String filterName) {
            Map params = new CommonMap();
            params.put("FilterName", filterName);
            // A custom event rather than a control hit: the properties go out as built here, the
            // biz_scene default plus FilterName, with the event id property added by
            // trackCustomEvent.
            TPUTUtil.trackCustomEvent(PAGE, "Page_VideoWatch_Filter_content_Exposure", params);
        }

        public static void trackFilterExposureDefault() {
            Map params = new CommonMap();
            TPUTUtil.trackCustomEvent(PAGE, "Page_VideoWatch_Filter_Exposure", params);
        }

        /**
         * Reported through ImportMonitor rather than the UT tracker, so it does not appear as a
         * control hit on the watch page.
         */
        public static void reportNullVideoFailure() {
            ImportMonitor.reportImportFailure(
                    "",
                    "3",
                    "fail to record null video"
            );
        }
    }

    /**
     * Preview-page hits, sent on "Page_VideoPreview". Every method reads four fields from params,
     * which must not be null. bizScene goes under the key "bizScene", which differs from
     * CommonMap's "biz_scene", so that default entry stays as well.
     */
    public static class PreviewTracker {

        public static void trackFilterClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId );
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Filter", map);
        }

        public static void trackSubtitleClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_zimu", map);
        }

        public static void trackDuangClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Duang", map);
        }

        public static void trackMusicClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Music", map);
        }

        public static void trackCutClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Cut", map);
        }

        /**
         * Same four properties plus the group's name under "groupName".
         */
        public static void trackCustomGroup(TaopaiParams params,String groupName) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            map.put("groupName",groupName);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Custom", map);
        }

        public static void trackCoverClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_cover", map);
        }

        public static void trackReplaceMusicClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Replacemusic", map);
        }

        /**
         * The deleted music's id goes under "MusicID" alongside the four common properties.
         */
        public static void trackMusicDeleteClick(TaopaiParams params,String musicId) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            map.put("MusicID",musicId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Musicdelete", map);
        }

        public static void trackMusicAddClick(TaopaiParams params) {
            CommonMap map = new CommonMap();
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_MusicAdd", map);
        }

        /**
         * Shares the control name "Filter_Click" with WatchTracker.trackFilterClick, but is sent
         * on the preview page and carries the common properties.
         */
        public static void trackFilterNameClick(TaopaiParams params,String filterName) {
            CommonMap map = new CommonMap();
            map.put("FilterName", filterName);
            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "Filter_Click", map);
        }

        /**
         * project may be null, in which case the hit carries only the four common properties;
         * params is still dereferenced and must not be null.
         */
        public static void trackNextClick(TaopaiParams params, Project project) {
            CommonMap map = new CommonMap();
            if(project != null) {
                // MusicID is added only when the project has a music track, and FilterName only
                // when an editor filter is set.
                AudioTrack track = ProjectEditUtils.getMusicTrack(project);
                if(track != null) {
                    String trackId = ProjectEditUtils.getTrackTid(track);
                    map.put("MusicID", trackId);
                }

                FilterRes1 filter = ProjectEditUtils.getEditorFilter(project);
                if(filter != null) {
                    map.put("FilterName", filter.name);
                }
            }

            map.put("biztype", params.bizType);
            map.put("bizScene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            TPUTUtil.trackControl("VideoPreview", "Button", "VideoWatch_Next", map);
        }
    }

    /**
     * Import-page hits. params may be null, leaving only the biz_scene default; otherwise bizScene
     * is sent under "channel".
     */
    public static class ImportTracker {

        public static void trackImportNext(TaopaiParams params) {
            Map properties = new CommonMap();
            if (params != null){
                properties.put("channel",params.bizScene);
                properties.put("umiPubSession",params.umiMissionId);
                properties.put("missionID",params.missionId);
            }
            TPUTUtil.trackControl("Import_Video", "Button", "Import_next", properties);
        }

        public static void trackImportDelete(TaopaiParams params) {
            Map properties = new CommonMap();
            if (params != null){
                properties.put("channel",params.bizScene);
                properties.put("umiPubSession",params.umiMissionId);
                properties.put("missionID",params.missionId);
            }
            TPUTUtil.trackControl("Import_Video", "Button", "Import_delete", properties);
        }

    }

    public static class PublishTracker {

        public static void trackPublishClick() {
            TPUTUtil.trackControl("VideoShare", "Button", "Publish", EMPTY_PARAMS);
        }

        /**
         * Asks the UT tracker, through skipPage2, to skip page tracking for this activity.
         */
        public static void trackSkipPage(Activity activity) {
            TPUTUtil.skipPage2(activity);
        }
    }

    /**
     * The share page's controls, on the page "VideoShare". The link-goods, tags and publish names are
     * the ones the older share page commits (VideoShare_Item, VideoShare_Label, VideoShare_NextSure).
     */
    public static class VideoShare {
        private static void track(String name) {
            TPUTUtil.trackControl("VideoShare", "Button", name, new CommonMap());
        }

        public static void materialSave() {
            track("VideoShare_MaterialSave");
        }

        public static void onLinkGoods() {
            track("VideoShare_Item");
        }

        public static void onAddTags() {
            track("VideoShare_Label");
        }

        public static void onSetLocation() {
            track("VideoShare_Location");
        }

        public static void onGoToCut() {
            track("VideoShare_Cut");
        }

        public static void onGoToSubtitle() {
            track("VideoShare_Subtitle");
        }

        public static void onSaveCheckedChanged() {
            track("VideoShare_Save");
        }

        public static void onWeitaoCheckedChanged() {
            track("VideoShare_Weitao");
        }

        public static void onPublish(Project project, TaopaiParams params, PublishModel model) {
            track("VideoShare_NextSure");
        }

        /**
         * The code is sent as its decimal text under "code", with control type "Error" instead of
         * "Button".
         */
        public static void onInternalError(int code) {
            Map<String, String> params = new CommonMap();
            params.put("code", String.valueOf(code));
            TPUTUtil.trackControl("VideoShare", "Error", "VideoShare_InternalError", params);
        }
    }

    public static class UploadTracker {

        public static void trackUploadClick() {
            TPUTUtil.trackControl("VideoShare", "Button", "upload", new CommonMap());
        }

        /**
         * Sends cover "2" for the cover being shown; a confirmed replacement sends "1" or "0".
         */
        public static void trackCoverShow() {
            Map params = new CommonMap();
            params.put("cover", "2");
            TPUTUtil.trackControl("VideoShare", "Button", "VideoShare_Cover", params);

        }

        /**
         * A position above zero sends cover "1"; zero or below sends "0". For example, 1500 gives
         * "1", and 0 or -1 gives "0".
         */
        public static void trackCoverReplacementSure(long coverPosition) {
            String str = "1";
            if (coverPosition <= 0) {
                str = "0";
            }
            Map params = new CommonMap();
            params.put("cover", str);
            TPUTUtil.trackControl("VideoShare", "Button", "VideoShare_CoverReplacementSure", params);


        }
    }

    public static class SelectTracker {

        /**
         * Writes page properties instead of sending a hit: duration under "videonumber" and the
         * number of videos under "is_ok_number". A null list counts as 0, so three videos give "3"
         * and null gives "0".
         */
        private static void buildSelectParams(final Activity act, int duration, List<VideoInfo> videoInfos) {
            Map params = new CommonMap();
            params.put("videonumber", duration + "");
            params.put("is_ok_number", (videoInfos == null ? 0 : videoInfos.size()) + "");
            TPUTUtil.updatePageProperties3(act, params);
        }

        public static void updateSelectPage(final Activity act, int duration, List<VideoInfo> videoInfos) {
            buildSelectParams(act, duration, videoInfos);
        }

        /**
         * Goes through the two-argument trackButton, which passes EMPTY_PARAMS, so the hit carries
         * only the biz_scene default.
         */
        public static void trackSelectRecord() {
            TPUTUtil.trackButton("VideoSelect", "VideoSelect_Record");
        }
    }

    /**
     * The music picker's rows, on the page "SelectMusic" (the music tab) or "SelectOtherMusic"
     * (any other list type): the music id, its category and, for a like, "1" (like) or "0" (unlike).
     */
    public static class SelectMusic {
        public static void musicItemClicked(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectMusic", "MusicItemClick", musicId, category, extra, params);
        }

        public static void specificMusicSelected(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectMusic", "MusicSelected", musicId, category, extra, params);
        }

        public static void musicScrollExposure(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectMusic", "MusicExposure", musicId, category, extra, params);
        }

        public static void musicFavorClicked(String musicId, String category, String favor, TaopaiParams params) {
            trackMusic("SelectMusic", "MusicFavor", musicId, category, favor, params);
        }
    }

    public static class SelectOtherMusic {
        public static void musicItemClicked(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectOtherMusic", "MusicItemClick", musicId, category, extra, params);
        }

        public static void specificMusicSelected(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectOtherMusic", "MusicSelected", musicId, category, extra, params);
        }

        public static void musicScrollExposure(String musicId, String category, String extra, TaopaiParams params) {
            trackMusic("SelectOtherMusic", "MusicExposure", musicId, category, extra, params);
        }
    }

    /**
     * Shared by SelectMusic and SelectOtherMusic. The extra value (a like flag or other detail) is
     * sent under "value".
     */
    private static void trackMusic(String page, String name, String musicId, String category, String extra, TaopaiParams params) {
        Map map = new CommonMap();
        map.put("music_id", musicId);
        map.put("category", category);
        map.put("value", extra);
        // With params the default biz_scene is replaced by params.bizScene; without them it keeps
        // EMPTY_BIZ_SCENE.
        if (params != null) {
            map.put("biz_scene", params.bizScene);
        }
        TPUTUtil.trackControl(page, "Button", name, map);
    }

    /**
     * PAGE holds the full name, while trackCoverChoice passes "VideoShare"; trackControl turns
     * that into the same "Page_VideoShare".
     */
    public static class CoverTracker {

        public static final String PAGE = "Page_VideoShare";

        public static void trackCoverChoice() {
            TPUTUtil.trackControl("VideoShare", "Button", "VideoShare_CoverChoice", new CommonMap());
        }
    }

    /**
     * A String-to-String map that starts with biz_scene set to the current EMPTY_BIZ_SCENE, so
     * every hit built from one carries that key unless a caller overwrites it. The type parameters
     * K and V are not used by the map's own types.
     */
    public static class CommonMap<K, V> extends HashMap<String, String> {
        public CommonMap() {
            put("biz_scene", EMPTY_BIZ_SCENE);
        }
    }

    /**
     * Package-private shortcut for a button hit that carries only the biz_scene default.
     */
    static void trackButton(String pageName, String eventName) {
        trackButton(pageName, eventName, TPUTUtil.EMPTY_PARAMS);
    }

    public static void trackButton(String pageName, String eventName, @NonNull Map<String, String> params) {
        trackControl(pageName, "Button", eventName, params);
    }

    /**
     * An empty control type makes trackControl use signPos alone as the control name, with no type
     * prefix.
     */
    public static void trackPageControl(String pageName, String signPos, @NonNull Map<String, String> params) {
        trackControl(pageName, "", signPos, params);
    }

    /**
     * The central sender for control hits. pageName, controlType and signPos must all be non-null,
     * or nothing is sent. params must not be null, because it is copied with putAll.
     */
    public static void trackControl(String pageName, String controlType, String signPos, @NonNull Map<String, String> params) {
        if(pageName == null || controlType == null || signPos==null) {
            return;
        }

        // The defaults go in first and the caller's entries are copied over them, so a caller's
        // biz_scene replaces the empty default.
        Map paramsCommon = new CommonMap();
        paramsCommon.putAll(params);
        // "VideoShare" becomes "Page_VideoShare", while "Page_VideoWatch" is kept as it is.
        String fullName = pageName.startsWith("Page_") ? pageName : "Page_" + pageName;

        // With a control type the name is the CT.valueOf result, a hyphen, then signPos; with ""
        // it is signPos alone.
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(fullName,
                TextUtils.isEmpty(controlType) ? signPos : (CT.valueOf(controlType) + "-" + signPos));
        utControlHitBuilder.setProperties(paramsCommon);
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }


    /**
     * Sends a custom event on pageName as given, with no "Page_" prefix and no CommonMap merge, so
     * only the caller's map supplies biz_scene.
     */
    public static void trackCustomEvent(String pageName, String signPos, @NonNull Map<String, String> params) {

        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder(signPos);
        utCustomHitBuilder.setEventPage(pageName);
        utCustomHitBuilder.setProperties(params);
        // Set after setProperties, so this value replaces any "_field_event_id" entry in params.
        utCustomHitBuilder.setProperty("_field_event_id", "2201");
        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());

    }

    public static void pageAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }

    public static void pageDisAppear(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    public static void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    /**
     * Takes an Activity, while updatePageProperties3 accepts any Object for the same tracker call.
     */
    public static void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    /** The signed-in user's id for a hit's properties, or "" when no login adapter is set. */
    public static String getUserId() {
        return TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : "";
    }

    /** A control hit: page, control type ("Button"), control name and its properties. */
    public static void commit(String pageName, String controlType, String name, Map<String, String> params) {
        trackControl(pageName, controlType, name, params);
    }

    /** A button hit. */
    public static void commit(String pageName, String name, Map<String, String> params) {
        trackControl(pageName, "Button", name, params);
    }

    /**
     * A button hit that carries only the biz_scene default.
     */
    public static void commit(String pageName, String name) {
        trackControl(pageName, "Button", name, EMPTY_PARAMS);
    }

    /** The record page's preview button. */
    public static void onVideoRecordingPreview() {
        trackButton("VideoRecording", "VideoRecording_Preview");
    }

    /** The record page's QnA workflow. */
    public static class QNA {
        public static void onChangeQClicked() {
            trackButton("VideoRecording", "QNA_ChangeQ");
        }
    }

    /** The record page's mode strip switched to a mode (its track name). */
    public static void onSwitchMode(String mode) {
        // The mode string goes under "mode" on the record page's "Switch" button.
        Map<String, String> params = new CommonMap();
        params.put("mode", mode);
        trackControl("VideoRecording", "Button", "Switch", params);
    }

    /** A goods row checked on the goods list page (Page_Item). */
    public static void onGoodItemClicked(String itemId) {
        Map<String, String> params = new CommonMap();
        params.put("item_id", itemId);
        trackControl("Item", "Button", "Item", params);
    }

    /**
     * Used by SelectTracker to attach properties to the current page instead of sending a hit.
     */
    static void updatePageProperties3(Object object, Map<String, String> map) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(object, map);

    }

    /**
     * Hands the object to the tracker's skipPage; PublishTracker.trackSkipPage calls it with an
     * activity.
     */
    static void skipPage2(Object object) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(object);
    }

    public static void trackCountdownClick() {
        trackButton("VideoRecording", "VideoRecording_Countdown");
    }

    public static void trackDeleteClick() {
        trackButton("VideoRecording", "VideoRecording_Delete");
    }

    /**
     * The edit page's Next hit. It starts from buildMusicParams, so taopaiParams must not be null,
     * and then adds the project's duration, filter, cut state and effect codes.
     */
    public static void trackWatchNext(Project project,TaopaiParams taopaiParams){
        Map params = buildMusicParams(taopaiParams, ProjectEditUtils.getMusicTrack(project));
        params.put("spm-cnt", EDIT_SPM_CNT);
        params.put("record_time", ProjectEditUtils.getDurationMillis(project) + "");
        params.put("filter", ProjectEditUtils.getEditorFilterName(project));
        // "cut" and "cutDelete" both read isCutDelete, so they always hold the same value: "1"
        // when it is true and "0" otherwise.
        params.put("cut", ProjectEditUtils.isCutDelete(project)? "1":"0");
        params.put("cutDelete", !ProjectEditUtils.isCutDelete(project)? "0":"1" );
        // For example, effect tracks 401 then 402 give "404;Heartbeat;".
        params.put("duang", buildEffectCodes(ProjectEditUtils.getEffectGroup(project)));
        TPUTUtil.trackControl("VideoWatch", "Button", "VideoWatch_Next", params);
    }

    /**
     * Builds the shared edit properties in layers: the launch URI's query parameters, then the
     * session ids, then music and topic fields when present, then record_type. Later puts replace
     * same-named query parameters.
     */
    public static CommonMap<String, String> buildMusicParams(TaopaiParams taopaiParams, AudioTrack musicTrack) {
        CommonMap params = buildBaseParams(taopaiParams);
        // These three keys replace any query parameter of the same name, and biz_scene also
        // replaces CommonMap's empty default.
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);
        String musicId = ProjectEditUtils.getTrackTid(musicTrack);
        // Music id and name are added only when the track yields a non-empty id; with no id,
        // neither key is present.
        if (!TextUtils.isEmpty(musicId)) {
            params.put("music_id", musicId);
            String musicName = ProjectEditUtils.getTrackMetadata(musicTrack).name;
            params.put("music_name", musicName);
        }
        // The topic id, title and type are sent only together, and only when topicId is non-empty.
        if (!TextUtils.isEmpty(taopaiParams.topicId)) {
            params.put("topic_id", taopaiParams.topicId);
            params.put("topic_name", taopaiParams.topicTitle);
            params.put("topic_type", taopaiParams.topicType + "");
        }
        // Checked in order: music mock gives "1", otherwise topic mock gives "2", otherwise a QnA
        // topic gives "3", and anything else gives "0". A params object that is both a music mock
        // and a topic mock gives "1".
        params.put("record_type", taopaiParams.isMusicMock() ? "1" : (taopaiParams.isTopicMock() ? "2": (taopaiParams.isQnaTopic() ? "3" : "0")));
        return params;
    }

    private static void appendQueryParams(Map<String, String> params, String uri) throws Exception {
        Uri tempUri = Uri.parse(uri);
        Set<String> set = tempUri.getQueryParameterNames();
        for (String key : set) {
            String value = tempUri.getQueryParameter(key);
            params.put(key, value);
        }
    }

    /**
     * Returns a CommonMap. The URI's query parameters are added only when taopaiParams and its uri
     * are both non-null.
     */
    private static CommonMap<String, String> buildBaseParams(@Nullable TaopaiParams taopaiParams) {
        CommonMap params = new CommonMap();
        if (null != taopaiParams && null != taopaiParams.uri) {
            // Any exception from parsing is caught, and the map is returned with whatever had been
            // added before it.
            try {
                appendQueryParams(params, taopaiParams.uri);
            } catch (Exception e) {

            }
        }
        return params;
    }

    public static void trackMusicAddClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_MusicAdd", new CommonMap());
    }

    /**
     * Despite the annotation, a null musicInfo returns without sending a hit. The type is sent as
     * its text, for example 2 becomes "2".
     */
    public static void trackMusicSelected(@NonNull MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        Map params = new CommonMap();
        params.put("music_id", musicInfo.musicId);
        params.put("music_type", musicInfo.type + "");
        trackControl("VideoWatch", "Button", "VideoWatch_MusicSelected", params);
    }

    /**
     * Sends the track's id, read through ProjectEditUtils, under the same "MusicID" key the String
     * overload uses.
     */
    public static void trackMusicDelete(AudioTrack audioTrack) {
        Map params = new CommonMap();
        params.put("MusicID", ProjectEditUtils.getTrackTid(audioTrack));
        trackControl("VideoWatch", "Button", "VideoWatch_Musicdelete", params);
    }

    public static void trackMusicDelete(String musicId) {
        Map params = new CommonMap();
        params.put("MusicID", musicId);
        trackControl("VideoWatch", "Button", "VideoWatch_Musicdelete", params);
    }

    public static void trackReplaceMusicClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Replacemusic", new CommonMap());
    }

    public static void trackSubtitleClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Subtitle", new CommonMap());
    }

    public static void trackMusicClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Music", new CommonMap());
    }

    public static void trackDuangClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Duang", new CommonMap());
    }

    public static void trackFilterClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Filter", new CommonMap());

    }

    public static void trackCutClick() {
        trackControl("VideoWatch", "Button", "VideoWatch_Cut", new CommonMap());

    }

    /**
     * The SDK level is sent as text under "system_version" on "Page_VideoEntry".
     */
    public static void trackUnsupportedSystem(int systemSdk) {
        CommonMap map = new CommonMap();
        map.put("system_version", systemSdk + "");
        TPUTUtil.trackControl("VideoEntry", "Button", "Not_Support_System", map);
    }

    /**
     * Turns each entry into "key=value" in the map's iteration order. A null map returns null, and
     * entries with a null key or value are skipped, so {a=1, b=null} gives ["a=1"].
     */
    public static String[] toKeyValueArray(Map<String, String> map) {
        if (null == map) {
            return null;
        }
        List<String> list = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (null != entry.getKey() && null != entry.getValue()) {
                // One builder is reused for every entry, so it is cleared before each one.
                stringBuilder.setLength(0);
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                list.add(stringBuilder.toString());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Joins one name per effect track, each followed by ";". A null group gives "".
     */
    static String buildEffectCodes(@Nullable TrackGroup trackGroup) {
        if(trackGroup == null)
            return "";

        StringBuilder builder = new StringBuilder();
        Iterable<? extends Node2> nodes = trackGroup.getChildNodes();
        for (Node2 node : nodes) {
            // Every child of the group must be an EffectTrack, or the cast throws
            // ClassCastException.
            EffectTrack effectTrack = (EffectTrack) node;
            String name = "";
            switch (effectTrack.getEffect()) {
                case 401:
                    name = "404";
                    break;
                case 402:
                    name = "Heartbeat";
                    break;
                case 403:
                    name = "Doodle";
                default:
                    break;
            }
            // An unmapped effect still adds ";", so effects 401, 999 and 403 give "404;;Doodle;".
            builder.append(name + ";");
        }
        return builder.toString();
    }
}
