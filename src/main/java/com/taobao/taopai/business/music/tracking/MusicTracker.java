/*
 * Sends user-behavior tracking events through TPUTUtil for music selection, audition, exposure,
 * category clicks, search, playlist exposure and collection toggles. Each method gathers fields in
 * a map, adds shared business fields from TaopaiParams, and passes the map to one TPUTUtil call.
 * Song-level events start from the fields built from a MusicInfo.
 */
package com.taobao.taopai.business.music.tracking;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Map;

public class MusicTracker {

    public static void trackSelected(String spm,MusicInfo musicInfo, Map<String, String> trackExtraParams,TaopaiParams taopaiParams) {
        Map<String, String> params = buildMusicParams(musicInfo);

        // Extra params are merged after the common fields, so same-named keys in them overwrite
        // the business fields.
        putCommonParams(taopaiParams,params);

        params.putAll(trackExtraParams);
        TPUTUtil.trackButton(spm,"MusicSelected", params);
    }

    public static void trackCategoryClick(String page,int rank, TaopaiParams taopaiParams,String spm,MusicCategoryBean categoryBean) {
        Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("Musicclassify",String.valueOf(categoryBean.id));
        params.put("rank",String.valueOf(rank));
        // With no subcategories this adds nothing; categoryBean itself must be non-null, since its
        // id is read above.
        Map<String, String> finalParams = MusicCategoryUtils.buildCategoryParams(categoryBean);
        params.putAll(finalParams);

        putCommonParams(taopaiParams,params);
        TPUTUtil.trackControl(page, "", spm,params);
    }


    public static void trackAudition(String spm,MusicInfo musicInfo, Map<String, String> dataMap,TaopaiParams taopaiParams) {
        Map<String, String> params = buildMusicParams(musicInfo);
        putCommonParams(taopaiParams,params);
        params.putAll(dataMap);
        TPUTUtil.trackButton(spm,"Auditions", params);
    }

    public static void trackSearch(String spm,String keyword, TaopaiParams taopaiParams) {
        Map<String,String> datas = new TPUTUtil.CommonMap<>();
        datas.put("key",keyword);
        putCommonParams(taopaiParams,datas);
        // Search goes through trackPageControl rather than trackControl, with the keyword under
        // "key".
        TPUTUtil.trackPageControl(spm, "Search", datas);
    }

    public static void trackCollection(String page,String musicId, String musicClassify,String state,TaopaiParams taopaiParams,Map<String,String>dataFrom) {
        Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("Musicclassify", musicClassify);
        params.put("MusicID",musicId);
        // state is flipped before sending, e.g. "1" becomes "0"; empty or non-digit states are
        // omitted.
        if (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)){
            params.put("state",String.valueOf((1-Integer.valueOf(state))));
        }
        // Source fields can overwrite classify, id and state, but the common fields go in last and
        // win.
        params.putAll(dataFrom);
        putCommonParams(taopaiParams,params);
        TPUTUtil.trackControl(page, "Button","Collection",params);
    }

    public static void trackPlaylistExposure(int rank,Map<String,String> dataFrom,TaopaiParams taopaiParams){
        Map<String, String> params = new TPUTUtil.CommonMap<>();
        // Source fields go in first, so rank and the common fields override any same-named keys.
        params.putAll(dataFrom);
        params.put("rank",String.valueOf(rank));
        putCommonParams(taopaiParams,params);
        TPUTUtil.trackCustomEvent("VideoMusic","Playlist_Exposure",params);
    }

    public static void trackMusicExposure(String exposureSpm,MusicInfo musicInfo, Map<String, String> trackExtraParams,TaopaiParams taopaiParams) {
        Map<String, String> params = buildMusicParams(musicInfo);

        putCommonParams(taopaiParams,params);

        params.putAll(trackExtraParams);
        // The event name derives from the spm, e.g. "a.b" gives "a.b_Music_Exposure".
        TPUTUtil.trackCustomEvent(exposureSpm,exposureSpm+"_Music_Exposure", params);
    }

    private static Map<String, String> buildMusicParams(MusicInfo musicInfo) {
        Map<String, String> params = new TPUTUtil.CommonMap<>();
        // type is converted with String.valueOf; isTop is "1" or "0", and data is added only when
        // dataFrom is non-empty.
        params.put("Musicclassify", String.valueOf(musicInfo.type));
        params.put("MusicID", musicInfo.musicId);
        params.put("isTop",musicInfo.isHadTopIcon()?"1":"0");
        if (!TextUtils.isEmpty(musicInfo.dataFrom)){
            params.put("data",musicInfo.dataFrom);
        }
        return params;
    }

    private static void putCommonParams(TaopaiParams taopaiParams,Map<String,String> params) {
        // A null TaopaiParams adds none of the five business fields; session_id carries
        // umiMissionId.
        if (taopaiParams!=null){
            params.put("biz_type", taopaiParams.bizType);
            params.put("biz_line", taopaiParams.bizLine);
            params.put("biz_scene", taopaiParams.bizScene);
            params.put("session_id", taopaiParams.umiMissionId);
            params.put("missionID",taopaiParams.missionId);
        }

    }
}
