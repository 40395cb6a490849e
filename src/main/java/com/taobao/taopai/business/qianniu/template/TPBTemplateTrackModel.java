/*
 * Builds a tree of template nodes from a JSON document whose "mlt" array lists the nodes, then
 * flattens it into the data that the editor lists show. initWithJSON indexes every "mlt" entry and
 * parses the last one as the root. parseModel and parseTrack recurse through the multitrack, list,
 * filter and transition arrays, merging in the entries named by "producer" references.
 * setupVideoData is then called on the root: it builds one TPBVideoSlice per playlist video and
 * attaches the following filter, audio and transition nodes to that slice. It also adds a root
 * filter and audio.
 */
package com.taobao.taopai.business.qianniu.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBAudioEffect;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBFilterEffect;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBTransitionEffect;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoEffectModel;
import com.taobao.taopai.business.qianniu.template.effectModel.TPBVideoSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TPBTemplateTrackModel extends TPBTemplateProducerModel {
    //mlt结点下的数组
    private HashMap<String, JSONObject> trackMap = new HashMap<>();
    //multitrack节点下的数组
    public ArrayList<TPBTemplateTrackModel> multiTrack;
    //list节点下的数组
    public ArrayList<TPBTemplateTrackModel> playList;
    //filter节点下的数组
    public ArrayList<TPBTemplateTrackModel> filterList;
    //transition节点下的数组
    public ArrayList<TPBTemplateTrackModel> transitionList;
    /**
     * Slice built by setupVideoSlice, for video nodes and for the root; the root's slice receives
     * the subSlices list.
     */
    public TPBVideoSlice videoSlice;

    /**
     * For a video node, the entries of its playlist from itself up to the next video, in order.
     */
    public ArrayList<TPBTemplateTrackModel> effectsTracks;

    /**
     * Root filter: the first gl-filter in filterList, or a placeholder named "empty".
     */
    public TPBTemplateTrackModel filterTrack;
    /**
     * Root audio: the last "audio" child of multiTrack, or a placeholder.
     */
    public TPBTemplateTrackModel audioTrack;
    /**
     * Set by updateType to a gl-transition child of a tractor node; its property name supplies the
     * transition type.
     */
    public TPBTemplateTrackModel videoTransitionTrack;

    //当前layout的视频数据列表
    public ArrayList<ArrayList<TPBTemplateTrackModel>> displayTrackList;

    /**
     * Latest effect built for this node by setupVideoEffect or setupVideoSlice.
     */
    public TPBVideoEffectModel effectModel;

    /**
     * Node whose slice receives this node's effect: the preceding video in the playlist, the root
     * for the root filter and audio, or the node itself for videos.
     */
    public TPBTemplateTrackModel currentVideoTrack;

    /**
     * Returns a new root but keeps the index in this object's trackMap. parseModel and parseTrack
     * run on this object, so every producer lookup goes through this index, never the root's.
     */
    public TPBTemplateTrackModel initWithJSON(JSONObject obj) {
        JSONArray array = obj.getJSONArray("mlt");
        int index = 0;
        int total = array.size() - 1;

        TPBTemplateTrackModel track = null;
        while (index <= total) {
            JSONObject eachObj = array.getJSONObject(index);
            String uid = eachObj.getString("uid");
            if (TextUtils.isEmpty(uid)) {
                uid = eachObj.getString("mid");
            }
            // Every entry is indexed before the last one is parsed, so references to any entry
            // resolve, and a duplicate id replaces the earlier entry. For mlt [A with uid "p1", B
            // with uid "p2", C], trackMap holds p1, p2 and C's id, and the root is parsed from C.
            trackMap.put(uid, eachObj);
            if (index == total) {
                track = parseModel(eachObj);
                break;
            }
            index++;
        }
        // An empty "mlt" array skips the loop and yields a blank model.
        if (track == null) {
            track = new TPBTemplateTrackModel();
        }
        return track;
    }

    public TPBTemplateTrackModel parseModel(JSONObject obj) {
        // super builds a fresh object through fastjson. The four lists below are then rebuilt from
        // the raw arrays with producer references resolved: filter is true for multitrack and list
        // and false for filter and transition.
        TPBTemplateTrackModel track = super.parseModel(obj);
        JSONArray multiTrackArray = obj.getJSONArray("multitrack");
        JSONArray playListArray = obj.getJSONArray("list");
        JSONArray filterListArray = obj.getJSONArray("filter");
        JSONArray transitionListArray = obj.getJSONArray("transition");
        track.multiTrack = parseTrack(multiTrackArray, true);
        track.playList = parseTrack(playListArray, true);
        track.filterList = parseTrack(filterListArray, false);
        track.transitionList = parseTrack(transitionListArray, false);

        // Runs after transitionList is filled, since updateType scans it.
        track.updateType();

        return track;
    }

    private ArrayList<TPBTemplateTrackModel> parseTrack(JSONArray array, boolean filter) {
        // A null array gives an empty list.
        ArrayList<TPBTemplateTrackModel> trackArrays = new ArrayList<>();
        if (array != null) {
            int index = 0;
            int total = array.size();
            while (index < total) {
                JSONObject eachObject = array.getJSONObject(index);
                String producerName = eachObject.getString("producer");

                // Stays true when the entry names no producer or the named producer is indexed; it
                // turns false only for a name missing from trackMap.
                boolean noData = true;

                if (!TextUtils.isEmpty(producerName)) {
                    JSONObject mltObject = trackMap.get(producerName);
                    if (mltObject != null) {
                        // putAll copies the referenced node's keys into this entry in place,
                        // overwriting any keys they share.
                        eachObject.putAll(mltObject);
                    } else {
                        noData = false;
                    }
                }

                // Same as !filter || noData: with filter set, entries pointing at an unknown
                // producer are dropped, and otherwise each entry is kept. With p1 indexed,
                // {"producer":"p1"} is merged and kept; {"producer":"x"} with no x is dropped from
                // multitrack and list but kept in filter and transition.
                if (!filter || (filter && noData)) {
                    // parseModel recurses into the nested arrays the merged entry carries.
                    TPBTemplateTrackModel track = parseModel(eachObject);
                    trackArrays.add(track);
                }

                index++;
            }
        }
        return trackArrays;
    }

    /**
     * Called on the root returned by initWithJSON. Example: a playlist [F, V1, T1, V2, A1] yields
     * displayTrackList [[V1, T1], [V2, A1]] and subSlices [V1's slice, V2's slice]. T1 goes onto
     * V1's slice and A1 onto V2's, while F, coming before any video, is neither grouped nor
     * attached.
     */
    public ArrayList<ArrayList<TPBTemplateTrackModel>> setupVideoData() {
        // The root slice is built first so that subSlices can be stored on it and the root filter
        // and audio below have a slice to attach to.
        setupVideoSlice();

        ArrayList<TPBVideoEffectModel> subSlices = new ArrayList<>();
        ArrayList<ArrayList<TPBTemplateTrackModel>> displayTrackList = new ArrayList<>();
        Iterator<TPBTemplateTrackModel> multiTrackIter = multiTrack.iterator();
        while (multiTrackIter.hasNext()) {
            TPBTemplateTrackModel track = multiTrackIter.next();
            if ("playlist".equals(track.getTrackType())) {

                // These are declared per playlist, so effects in one playlist are never attached
                // to a video from an earlier one.
                TPBTemplateTrackModel currentVideoChild = null;
                ArrayList<TPBTemplateTrackModel> currentTransitions = null;
                ArrayList<TPBTemplateTrackModel> currentVideos = null;

                //循环相邻视频片段
                for (TPBTemplateTrackModel videoTrack : track.playList) {
                    // Each video starts a new group; displayTrackList and subSlices grow together
                    // here, one entry per video.
                    if ("video".equals(videoTrack.getTrackType())) {
                        currentVideoChild = videoTrack;
                        currentVideoChild.setupVideoEffect();

                        currentTransitions = new ArrayList<>();
                        currentVideos = new ArrayList<>();
                        displayTrackList.add(currentVideos);

                        currentVideoChild.effectsTracks = currentTransitions;

                        subSlices.add(currentVideoChild.videoSlice);

                    } else {
                        // Set before setupVideoEffect, which reads it to pick the slice that
                        // receives the effect.
                        videoTrack.currentVideoTrack = currentVideoChild;
                        videoTrack.setupVideoEffect();
                    }

                    // For a video this points at itself.
                    videoTrack.currentVideoTrack = currentVideoChild;
                    // Entries before the first video have no group and stay out of both lists.
                    if (currentTransitions != null) {
                        currentTransitions.add(videoTrack);
                    }

                    if (currentVideos != null) {
                        currentVideos.add(videoTrack);
                    }
                }
            } else if ("audio".equals(track.getTrackType())) {
                // When multiTrack has several audio children, the last one wins.
                audioTrack = track;
            }
        }
        videoSlice.subSlices = subSlices;
        this.displayTrackList = displayTrackList;

        ArrayList<TPBTemplateTrackModel> allTransitions = new ArrayList<>();

        //update filter
        //取第一个特效
        if (filterTrack == null && filterList != null) {
            for (TPBTemplateTrackModel track : filterList) {
                if ("gl-filter".equals(track.getTrackType())) {
                    filterTrack = track;
                    break;
                }
            }

            if (filterTrack == null) {
                filterTrack = new TPBTemplateTrackModel();
                filterTrack.type = "gl-filter";
                filterTrack.property = new TPBTemplatePropertyModel();
                filterTrack.property.name = "empty";
            }

            // The root is the target, so the filter lands on the root slice built at the start.
            filterTrack.currentVideoTrack = this;
            filterTrack.setupVideoEffect();

            allTransitions.add(filterTrack);
        }

        //update audio
        if (audioTrack == null) {
            audioTrack = new TPBTemplateTrackModel();
            audioTrack.type = "audio";
            audioTrack.property = new TPBTemplatePropertyModel();
            audioTrack.property.name = "无";
        }

        // Runs on every call, attaching the audio to the root slice.
        audioTrack.currentVideoTrack = this;
        audioTrack.setupVideoEffect();

        currentVideoTrack = this;
        allTransitions.add(audioTrack);

        return displayTrackList;
    }

    /**
     * Returns type, except that a "producer" node with a property reports property.type; a null
     * type gives null.
     */
    public String getTrackType() {
        String currentType = type;
        if (type != null && type.equals("producer")) {
            if (property != null) {
                currentType = property.type;
            }
        }
        return currentType;
    }

    /**
     * Only tractor nodes change. Each gl-transition child in transitionList becomes
     * videoTransitionTrack and retypes the node "gl-transition", so setupVideoEffect builds a
     * transition for it; with several such children, the last wins.
     */
    private void updateType() {
        if (type != null && type.equals("tractor")) {
            if (transitionList != null) {
                for (TPBTemplateTrackModel track : transitionList) {
                    if ("gl-transition".equals(track.getTrackType())) {
                        videoTransitionTrack = track;
                        this.type = "gl-transition";
                    }
                }
            }
        }
    }

    /**
     * Turns this node into an effect model and attaches it to currentVideoTrack's slice. A null
     * typeName and other types leave effectModel as it was.
     */
    public void setupVideoEffect() {
        String typeName = getTrackType();
        // Videos build their own slice and are not attached to currentVideoTrack.
        if ("video".equals(typeName)) {
            setupVideoSlice();
        } else if ("gl-filter".equals(typeName)) {

            TPBFilterEffect filter = new TPBFilterEffect();
            // Requires a property; the placeholder filter in setupVideoData creates one.
            filter.filterType = property.name;
            // gl-filter, audio and gl-transition attach only when currentVideoTrack and its
            // slice are set.
            if (currentVideoTrack != null && currentVideoTrack.videoSlice != null) {
                currentVideoTrack.videoSlice.filterEffect = filter;
            }
            effectModel = filter;

        } else if ("audio".equals(typeName)) {

            TPBAudioEffect audio = new TPBAudioEffect();
            // Cover and resource are resolved to full paths under TPBRootPath.
            audio.coverUrl = TPBTemplateUtils.getFullPath(property.cover);
            audio.resourcePath = TPBTemplateUtils.getFullPath(property.resource);
            audio.desc = property.desc;
            audio.title = property.name;
            effectModel = audio;
            if (currentVideoTrack != null && currentVideoTrack.videoSlice != null) {
                currentVideoTrack.videoSlice.audioEffect = audio;
            }

        } else if ("gl-transition".equals(typeName)) {

            TPBTransitionEffect transition = new TPBTransitionEffect();
            // The type comes from the child found by updateType, not from this node's own
            // property.
            transition.transitionType = videoTransitionTrack.property.name;

            if (currentVideoTrack != null && currentVideoTrack.videoSlice != null) {
                currentVideoTrack.videoSlice.transitionEffect = transition;
            }

            effectModel = transition;
        }
    }

    private void setupVideoSlice() {
        // Each call makes a new slice that replaces any earlier one.
        TPBVideoSlice videoSlice = new TPBVideoSlice();
        if (property != null) {
            videoSlice.coverUrl = TPBTemplateUtils.getFullPath(property.cover);
            videoSlice.resourcePath = TPBTemplateUtils.getFullPath(property.resource);
            videoSlice.desc = property.desc;
            videoSlice.title = property.name;
            // String.valueOf on the Integer gives "null" when no duration is set.
            videoSlice.duration = String.valueOf(property.duration);
        }
        // uid is copied even when property is null.
        videoSlice.uid = uid;
        effectModel = videoSlice;
        this.videoSlice = videoSlice;
    }
}
