/*
 * Loads a video template document in the background and collects the user-replaceable video clips
 * found under its last top-level producer. Callers then fill those clip slots with their own
 * videos, tags and covers. It also builds one animation timeline by placing the clips end to end.
 * Until loadData has finished, or when loading fails, the clip list is empty, so the count is 0
 * and getParameterizedVideo returns null.
 */
package com.taobao.taopai.business.template;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import io.reactivex.functions.Consumer;

public class VideoTemplateModel2 extends VideoTemplateModel {
    @NonNull
    private static final VideoClip[] EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];

    /**
     * Starts as the shared empty array, so the count reads 0 before any load.
     */
    private VideoClip[] userVideoList = EMPTY_USER_VIDEO_ARRAY;

    public VideoTemplateModel2(Context context, Client client, Project project) {
        super(context, client, project);
    }

    @Override
    public void loadData() {
        new TemplateLoader(getDataPath())
                .readModel2Async(new Consumer<MLTDocumentElement>() {
                    @Override
                    public void accept(MLTDocumentElement value) {
                        // setData returns 0 on success and 1 when the document is null or has no
                        // producers; the client receives that code.
                        int err = setData(value);
                        client.onLoadFinish(VideoTemplateModel2.this, err);
                    }
                });
    }

    private int setData(MLTDocumentElement value) {
        // Cleared first, so a failed reload leaves no clips from an earlier load.
        userVideoList = EMPTY_USER_VIDEO_ARRAY;

        if (value != null && value.mlt.length != 0) {

            // The last entry of the mlt array is the root that the finder searches for user clips.
            MLTProducer top = value.mlt[value.mlt.length - 1];

            AssetProvider fileProvider = new AssetProvider(context.getAssets());
            ParameterizedItemFinder userVideoFinder = new ParameterizedItemFinder(fileProvider);

            userVideoList = userVideoFinder.find(value, top);

            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void setParameterizedVideo(int index, String videoPath, int width, int height, long durationMicros, String coverImage) {
        // There is no bounds check here, so an index at or past the count throws
        // ArrayIndexOutOfBoundsException.
        VideoClip uv = userVideoList[index];
        uv.video = videoPath;
        uv.videoWidth = width;
        uv.videoHeight = height;
        // Converts microseconds to seconds, for example 2,500,000 becomes 2.5f.
        uv.duration = durationMicros / 1e6f;
        uv.thumbnailURL = toURL(coverImage);
    }

    @Override
    public void setParameterizedVideoTag(int pos, String tag) {
        // getParameterizedVideo returns null past the end, so an out-of-range pos throws
        // NullPointerException here.
        getParameterizedVideo(pos).tag = tag;
    }

    @Override
    public int getParameterizedVideoCount() {
        return userVideoList.length;
    }

    @Override
    public VideoClip getParameterizedVideo(int ix) {
        if (ix >= userVideoList.length) {
            return null;
        }
        return userVideoList[ix];
    }

    @Override
    protected TrackGroup getAnimationList() {
        Document doc = ProjectCompat.createDocument();
        TrackGroup list = doc.createNode(TrackGroup.class);
        list.setInPoint(0f);
        list.setOutPoint(Float.POSITIVE_INFINITY);

        // Running start time in seconds: the sum of the durations of the earlier clips, used to
        // shift each clip's tracks onto the shared timeline.
        float inPoint = 0;
        for (VideoClip video : userVideoList) {
            TrackGroup psList = video.getAnimationParameterSetList();
            AnimationTemplateModel[] templateModels = video.getAnimationList();

            int i = 0;
            for (Object el : psList.getChildNodes()) {
                // Templates are paired by position with the parameter-set children, so the
                // template array must have at least as many entries.
                AnimationTemplateModel templateModel = templateModels[i++];

                AnimationTrack ps = (AnimationTrack) el;
                // A track that starts at or after the clip's end would be empty, so it is skipped.
                if (video.duration <= ps.getInPoint()) {
                    // drop
                    continue;
                }

                // Example: clip durations 3 and 4; a track from 1 to 5 on the second clip is
                // clipped to 1..4, then shifted by 3 to 4..7.
                float out = Math.min(video.duration, ps.getOutPoint());
                // A deep clone adopted into the new document, so the clip's own parameter set
                // stays unchanged.
                AnimationTrack ps1 = (AnimationTrack) ps.cloneNode(true);
                ps1 = doc.adoptNode(ps1);
                templateModel.fillTrack(doc, ps1);
                ps1.setInPoint(ps.getInPoint() + inPoint);
                ps1.setOutPoint(out + inPoint);
                list.appendChild(ps1);
            }

            inPoint += video.duration;
        }

        return list;
    }

}
