/*
 * Walks a template's producer tree and turns each video leaf into a VideoClip with a start time,
 * duration, resolved path, owning playlist and animation parameters, then returns the clips sorted
 * by start. A stack of ProducerInfo frames mirrors the descent: push opens a frame for a child,
 * the visit fills in its duration, and pop returns to the parent. Playlists place children end to
 * end, while tractors overlay their tracks at the same offset and take the longest one. It also
 * records the last sticker filter, table filter and audio producer reached, which callers read
 * through getters after find.
 */
package com.taobao.taopai.business.template.mlt.impl;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * 递归找到Mlt中出现的所有视频素材
 */
public class ParameterizedItemFinder extends AbstractMLTVisitor
{
    /**
     * Holds the ancestors of current. Every push must be matched by a pop so that current is back
     * at the parent after each child.
     */
    private final Stack<ProducerInfo> stack = new Stack<>();

    /**
     * Frame of the producer being visited. Visit methods read its offsets and write its duration
     * here.
     */
    private ProducerInfo current;

    private MLTDocumentElement doc;

    /**
     * Copied from the document by find. Frame counts are divided by this value, so at 25 frame 50
     * becomes 2.0 seconds.
     */
    private float frameRate;

    /**
     * Loads animation templates by ID for fillAnimationList.
     */
    private final AssetProvider assets;


    public ParameterizedItemFinder(AssetProvider assets)
    {
        this.assets = assets;
    }

    // producer 方式引用的视频
    private final ArrayList<VideoClip> clips = new ArrayList<>();

    //mlt视频滤镜：贴纸、滤镜
    private MLTGLFaceFilterElement pasterElement;

    /**
     * Last table filter dispatched to this visitor. find does not clear it, so a value from an
     * earlier call remains if the new tree has none.
     */
    private MLTGLTableFilterElement mGLTableFilterElement;

    private static final AnimationTrack[] EMPTY_TRACK_ARRAY = new AnimationTrack[0];

    /**
     * Built from the last audio producer visited. It stays null if there is none, and find does
     * not reset it between calls.
     */
    private AudioTrack audioTrack;

    public MLTGLTableFilterElement getGLTableFilterElement()
    {
        return mGLTableFilterElement;
    }

    public MLTGLFaceFilterElement getPasterElement() {
        return pasterElement;
    }

    /**
     * Clears the stack and the clip list, seeds current with a parentless root frame at offset 0
     * with no animations, and visits mlt. doc must be a document with a usable frameRate, because
     * clip paths and times come from it. A video producer visited directly as the root gets no
     * playlist.
     */
    public VideoClip[] find(MLTDocumentElement doc, MLTProducer mlt)
    {
        this.doc = doc;
        this.frameRate = doc.frameRate;

        this.stack.clear();
        this.clips.clear();

        ProducerInfo info = new ProducerInfo();
        info.self = mlt;
        this.current = info;
        mlt.accept(this);

        VideoClip[] array = this.clips.toArray(new VideoClip[0]);
        // Orders clips by the sign of the start-time difference instead of casting it, so 0.4
        // against 0.0 gives 1 rather than truncating to 0. Arrays.sort on objects is stable, so
        // clips with equal starts keep their visit order.
        Arrays.sort(array, new Comparator<VideoClip>() { //对视频片段进行排序
            @Override
            public int compare(VideoClip l, VideoClip r)
            {
                float delta = l.defaultInPoint - r.defaultInPoint;
                if (0.0f == delta) {
                    return 0;
                }
                return delta < 0 ? -1 : 1;
            }
        });

        return array;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Saves current and makes a fresh frame whose parent is the old current. Its offsets and
     * duration start at 0 and its animations at null, for the caller to fill in.
     */
    private ProducerInfo push(MLTProducer producer)
    {
        ProducerInfo parent = this.current;
        this.stack.push(this.current);
        ProducerInfo info = this.current = new ProducerInfo();
        info.parent = parent;
        info.self = producer;
        return info;
    }

    /**
     * With inherit true, the child starts at the parent's inOffset, which is how tractor tracks
     * share a start.
     */
    private ProducerInfo push(MLTProducer producer, boolean inherit)
    {
        ProducerInfo info = this.push(producer);
        if (inherit) {
            info.inOffset = info.parent.inOffset;
        }
        return info;
    }

    /**
     * Restores the saved parent. The child's frame survives only in variables the caller kept, as
     * playlist and tractor visits do to read its duration.
     */
    private void pop()
    {
        this.current = this.stack.pop();
    }

    /**
     * Converts frames to seconds, for example 75 frames at 25 gives 3.0.
     */
    private float getTime(float frame)
    {
        return frame / this.frameRate;
    }

    /**
     * Only the most recent sticker filter is kept; earlier ones are overwritten.
     */
    @Override
    public void visit(MLTGLFaceFilterElement filter)
    {
        this.pasterElement = filter;
    }

    @Override
    public void visit(MLTGLTableFilterElement filter)
    {
        this.mGLTableFilterElement = filter;
    }

    /**
     * An audio producer replaces audioTrack with a new track tagged from attr, which must be
     * non-null here. Every non-video producer then returns without setting a duration, so it adds
     * 0 to a playlist's running offset.
     */
    @Override
    public void visit(MLTBasicProducerElement producer)
    {
        if (MLTMediaType.audio == producer.getMediaType())
        {
            this.audioTrack = ProjectEditUtils.createAudioTrack();
            ProjectEditUtils.setAudioTypeId(this.audioTrack, producer.attr.type);
            ProjectEditUtils.setTrackTid(this.audioTrack, producer.attr.resourceId);
        }
        if (MLTMediaType.video != producer.getMediaType()) {
            return;
        }

        ProducerInfo info = this.current;

        info.duration = producer.getDuration();

        //设置视频片段的路径、时间等
        VideoClip clip = new VideoClip();
        // For a frame with inOffset 50 and a producer with in 0 and out 100 at 25 per second, the
        // clip starts at 2.0 s and lasts 4.0 s.
        clip.defaultInPoint = this.getTime(info.inOffset);
        clip.defaultDuration = this.getTime(info.duration);
        clip.targetProducer = producer;
        clip.resourceVideo = this.doc.resolvePath(producer.getResource());
        // Only a direct playlist parent supplies targetPlaylist and tag. VideoClip.getDescription
        // and getGuideImage read targetPlaylist, so they rely on it being set.
        MLTProducer parent = this.getParentProducer();
        if (parent instanceof MLTPlaylistElement) {
            clip.targetPlaylist = (MLTPlaylistElement)parent;
            clip.tag = clip.targetPlaylist.getTag();
        }

        this.fillAnimationList(clip);

        this.clips.add(clip);
    }

    /**
     * With no animations in scope, the clip gets an empty model array and a null group. Otherwise
     * a new Document with a TrackGroup is built, and each filter's template is loaded by ID. A
     * failed load is logged and skipped, so the models and tracks can be fewer than the filters.
     * Each loaded model turns the filter's parameters into an AnimationTrack, which is appended in
     * filter order.
     */
    @NonNull
    private void fillAnimationList(VideoClip clip)
    {
        ProducerInfo info = this.current;
        if (null == info.animations) {
            clip.animationParameterSetList = null;
            clip.animationList = AnimationTemplateModel.EMPTY_ARRAY;
            return;
        }

        List<MLTAnimationFilterElement> list = info.animations;

        final TrackGroup animationList;

        Document document = ProjectEditUtils.createDocument();
        animationList = document.createNode(TrackGroup.class);

        ArrayList<AnimationTemplateModel>   models = new ArrayList<>();
        for(MLTAnimationFilterElement element : list) {
            String animationID = element.getAnimationID();
            AnimationTemplateModel model;
            try {
                model = this.assets.loadAnimationTemplateByID(animationID);
            } catch (Exception exception) {
                Log.e("MLT", "failed to load animation: " + animationID, exception);
                continue;
            }
            models.add(model);
            AnimationTrack parameterSet = model.createParameterSet(document, element.getParameters());

            // 帧号换算为相对于片段起点的秒数
            parameterSet.setInPoint((element.in + this.current.animationOffset) / this.frameRate - clip.defaultInPoint);
            parameterSet.setOutPoint((element.out + this.current.animationOffset) / this.frameRate - clip.defaultInPoint);

            animationList.appendChild(parameterSet);
        }
        clip.animationList = models.toArray(AnimationTemplateModel.EMPTY_ARRAY);
        clip.animationParameterSetList = animationList;
    }

    /**
     * Gives the self of the parent frame, or null at the root.
     */
    private MLTProducer getParentProducer()
    {
        ProducerInfo parent = this.current.parent;
        return (null == parent) ? null : parent.self;
    }

    /**
     * Each child starts at the playlist's running out offset and then adds its duration to the
     * playlist. For example, a blank of 50 followed by a video of 100 puts the video at frame 50
     * and leaves the playlist at 150.
     */
    @Override
    public void visit(MLTPlaylistElement playlist)
    {
        ProducerInfo info = this.current;
        for (MLTProducer child : playlist.list) {
            ProducerInfo subInfo = this.push(child);
            subInfo.inOffset = info.getOutOffset();

            // When the playlist has its own track-0 animation filters, they apply to every child
            // and are offset from the playlist's start. Otherwise the child inherits the
            // playlist's animations and offset.
            ArrayList<MLTAnimationFilterElement> list = MLTUtil.findAnimationFilterByTrack(0,
                    MLTAnimationFilterElement.class, playlist.filter);

            if (list.isEmpty()) {
                subInfo.animations = info.animations;
                subInfo.animationOffset = info.animationOffset;
            } else {
                subInfo.animations = list;
                subInfo.animationOffset = info.inOffset;
            }

            child.accept(this);
            this.pop();

            info.duration += subInfo.duration;
        }
    }
    /**
     * Visits the wrapped producer in the entry's own frame without pushing a new one, so that
     * producer still sees the playlist as its parent and its duration counts for the entry.
     */
    @Override
    public void visit(MLTPlaylistEntryElement playlistEntryElement)
    {
        playlistEntryElement.producer.accept(this);
    }

    /**
     * A blank contributes only its length in frames, which moves the next playlist child later.
     */
    @Override
    public void visit(MLTBlankElement producer)
    {
        ProducerInfo info = this.current;
        info.duration = producer.length;
    }

    /**
     * Replaces the frame's self with the wrapped producer and visits it in the same frame, so
     * children looking up their parent see the wrapped producer, not the track.
     */
    @Override
    public void visit(MLTTrackElement producer)
    {
        this.current.self = producer.producer;
        producer.producer.accept(this);
    }

    /**
     * Each track gets its own frame starting at the tractor's inOffset, with the animation filters
     * for its index, offset from the tractor's start. The tractor lasts as long as its longest
     * track, so tracks of 100 and 150 give 150. Only after all tracks are done are the tractor's
     * filters dispatched, which is where sticker and table filters get recorded.
     */
    @Override
    public void visit(MLTTractorElement tractor)
    {
        MLTProducer[] tracks = tractor.multitrack;
        MLTFilter[] filters = tractor.filter;

        ProducerInfo info = this.current;

        float duration = 0.0f;
        for (int i = 0; i < tracks.length; i++) {
            MLTProducer producer = tracks[i];

            ProducerInfo subInfo = this.push(producer, true);
            subInfo.animations = MLTUtil.findAnimationFilterByTrack(i,
                    MLTAnimationFilterElement.class, filters);
            subInfo.animationOffset = info.inOffset;
            tracks[i].accept(this);
            duration = Math.max(duration, subInfo.duration);
            this.pop();
        }

        for (int i = 0; i < filters.length; i++) {
            MLTFilter filter = filters[i];
            filter.accept(this);
        }
        info.duration = duration;
    }

    /**
     * Traversal frame for one producer. inOffset, duration and animationOffset are frame counts,
     * and the offsets add up from the root's start.
     */
    static class ProducerInfo
    {
        public ProducerInfo parent;

        MLTProducer self;

        float inOffset;

        float duration;

        /**
         * null means no animations are in scope, so the clip gets a null group. An empty list
         * still produces an empty group and an empty model array.
         */
        ArrayList<MLTAnimationFilterElement> animations;

        float animationOffset;

        /**
         * Start plus duration, for example 50 + 100 = 150, which a playlist uses as the start of
         * its next child.
         */
        public float getOutOffset()
        {
            return this.inOffset + this.duration;
        }
    }

}
