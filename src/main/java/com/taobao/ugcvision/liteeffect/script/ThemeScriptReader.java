/*
 * Builds an animation composition from a theme template JSON together with launch parameters read
 * from the hosting Activity's intent. The template supplies frame rate, size, background colour,
 * segment templates, transitions, repeat rules, subtitle styling and background music. The intent
 * supplies the clip list, optional per-clip trim ranges and optional SRT subtitles. parse sizes
 * the composition, and parseLayers lays clips end to end into video placeholder, text and audio
 * layers and passes the transition list to the DataManager. parseLayers reports the total frame
 * count back to parse through a static field.
 */
package com.taobao.ugcvision.liteeffect.script;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gpuviewx.view.trans.Transition;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.DocumentData;
import com.taobao.ugcvision.liteeffect.script.ae.Font;
import com.taobao.ugcvision.liteeffect.script.ae.FontCharacter;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe;
import com.taobao.ugcvision.liteeffect.script.ae.Marker;
import com.taobao.ugcvision.liteeffect.script.ae.ResourceAsset;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatablePointValue;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTextFrame;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableTransform;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.AnimatableValue;
import com.taobao.ugcvision.liteeffect.script.ae.layer.Layer;
import com.taobao.ugcvision.liteeffect.util.SrtUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the composition parsing step is specialised here; it hands the superclass's mDataManager to
 * the parser so the transitions built while laying out clips reach it.
 */
public class ThemeScriptReader extends LayerScriptReader {

    @Override
    protected AeComposition parseComposition(Context context, String json, float compWidth) {
        return ThemeCompositionParser.parse(context, json, compWidth, mDataManager);
    }


    public static class ThemeCompositionParser {

        /**
         * Reset to zero at the start of parse, set by parseLayers to the end frame of the last
         * clip, then read back by parse, so parseLayers must run between the reset and the read.
         * Because it is static, concurrent parses share this value.
         */
        private static float sTotalFrame = 0;

        /**
         * compWidth is the target pixel width; every template size is multiplied by compWidth
         * divided by the template width, so the composition keeps the template's aspect ratio.
         */
        public static AeComposition parse(Context context, String jsonStr, float compWidth, DataManager dataManager) {
            JSONObject jsonObj = JSON.parseObject(jsonStr);
            float scale = 1.0f;

            sTotalFrame = 0f;
            float inFrame = 0.0f;// Composition display start frame.
            LongSparseArray<Layer> layerMap = new LongSparseArray<>();
            List<Layer> layers = new ArrayList<>();// Top level list of layer models.
            Map<String, List<Layer>> precomps = new HashMap<>();
            Map<String, ResourceAsset> images = new HashMap<>();

            Map<String, Font> fonts = new HashMap<>();
            List<Marker> markers = new ArrayList<>();// List of markers
            SparseArrayCompat<FontCharacter> characters =
                    new SparseArrayCompat<>();

            // The template stores fps as an integer; it is widened to float here, while
            // parseLayers reads the same key again as an int.
            float frameRate = jsonObj.getInteger("fps");
            int compWidth_ = jsonObj.getInteger("width");
            // Float division, for example a target of 720 over a template width of 1080 gives
            // 0.667; a width of zero or less leaves the scale at 1.
            if (compWidth_ > 0) {
                scale = compWidth / compWidth_;// 倍率
            }
            int compHeight = jsonObj.getInteger("height");
            int bgColor = Color.parseColor(jsonObj.getString("bgColor"));
            String projectId = jsonObj.getString("version");
            AeComposition aeComposition = new AeComposition();

            layers.clear();
            List<Layer> layerList = parseLayers(context, jsonObj, aeComposition, scale, dataManager);
            if (null != layerList) {
                layers.addAll(layerList);
            }
            // Copied only after parseLayers returns, since that call is what sets the total.
            float totalFrame = sTotalFrame;
            // Bounds use the scaled size, so a 1080x1920 template at scale 0.667 yields a rect of
            // 720x1280 after truncation to int.
            Rect bounds = new Rect(0, 0, (int) (compWidth_ * scale), (int) (compHeight * scale));
            // The layer map, precomp, image, character, font and marker collections are passed in
            // empty; only the top-level layer list is filled.
            aeComposition.init(projectId, bounds, inFrame, totalFrame, frameRate,
                    bgColor, layers, layerMap, precomps, images, characters, fonts, markers);
            return aeComposition;
        }

        /**
         * One clip of the user's media, with times in milliseconds; inFrame is filled in during
         * layout with the frame at which the clip starts playing in the composition.
         */
        public static class MediaModel implements Serializable, Comparable<MediaModel>{
            public String path;
            public long startTime;
            public long endTime;
            public int index;
            public int width;
            public int height;
            public long  totalDuration;
            public String clipTimeRange;
            public float inFrame; //用于记录当前片段所在帧的位置
            public boolean isVideo; //用来标识本地是视频还是图片

            /**
             * Orders clips by their position in the slices array.
             */
            @Override
            public int compareTo(@NonNull MediaModel o) {
                return this.index - o.index;
            }
        }

        /**
         * Filled by fastjson from the template's segments array; each clip gets its own copy
         * rather than sharing the template entry.
         */
        static class Segment {
            public int id;
            public String desc;
            public MediaModel mediaModel;
            public Transition transition;
            public boolean muted;
            public String scaleType;

            /**
             * Copies only id and desc, so the copy starts with no media, no transition, muted
             * false and a null scaleType.
             */
            public static Segment copy(Segment source) {
                Segment dst = new Segment();
                dst.id = source.id;
                dst.desc = source.desc;
                return dst;
            }

            /**
             * Keeps the first transition whose index equals this segment's id; with none matching,
             * transition stays null.
             */
            void initTransitions(List<Transition> transitions) {
                if (transitions == null || transitions.size() == 0) {
                    return;
                }
                for (Transition t : transitions) {
                    if (t.index == id) {
                        this.transition = t;
                        break;
                    }
                }
            }

            static class Transition {
                public String glsl;
                public int index;
                public int duration;
            }
        }

        /**
         * Looks for the value first as an intent string extra, then as a query parameter of the
         * intent's data URI. The context is cast to Activity, so any other Context type throws
         * ClassCastException.
         */
        private static String  getStringExtraParam(Context context , String key) {
            String path = null;
            path = ((Activity)context).getIntent().getStringExtra(key);
            if(TextUtils.isEmpty(path)){
                Uri uri = ((Activity)context).getIntent().getData();
                if(uri != null){
                    path = uri.getQueryParameter(key);
                }
            }
            return path;
        }

        /**
         * Returns the layers in order: text and video placeholder layers with the newest first,
         * then the background audio layer last. As side effects it sets sTotalFrame and stores the
         * transitions in dataManager.
         */
        private static List<Layer> parseLayers(
                Context context, JSONObject jsonObj, AeComposition composition, float scale,
                DataManager dataManager) {
            int frameRate = jsonObj.getInteger("fps");

            // The clip list comes from the intent rather than the template; its slices array must
            // be present, since it is dereferenced without a check.
            String tempJson = getStringExtraParam(context, "le_temp_info");
            JSONObject jsonObject = JSON.parseObject(tempJson);
            JSONArray slicesArray = jsonObject.getJSONArray("slices");

            List<MediaModel> medias = new ArrayList<>();

            for (int i = 0; i < slicesArray.size(); i++) {
                JSONObject mediaObj = slicesArray.getJSONObject(i);
                if (mediaObj == null) {
                    continue;
                }
                MediaModel media = new MediaModel();
                media.index = i;
                media.isVideo = true;
                // An intent range of the form start,end in milliseconds, keyed by slice position,
                // overrides the slice's own times; any other shape falls back to the JSON.
                String rangeTime = getStringExtraParam(context,"le_temp_clipTimeRange_"+media.index);
                if(!TextUtils.isEmpty(rangeTime) && rangeTime.split(",").length ==2) {
                    media.clipTimeRange = rangeTime;
                    media.startTime = Long.parseLong(rangeTime.split(",")[0]);
                    media.endTime = Long.parseLong(rangeTime.split(",")[1]);
                } else {
                    // JSON times are in seconds, for example 1.5 and 4.0 become 1500 and 4000 ms,
                    // giving a totalDuration of 2500.
                    media.clipTimeRange = ((int) (mediaObj.getFloatValue("startTime") * 1000f)) + "," + ((int) (mediaObj.getFloatValue("endTime") * 1000f));
                    media.startTime = (long) (mediaObj.getFloatValue("startTime") * 1000f);
                    media.endTime = (long) (mediaObj.getFloatValue("endTime") * 1000f);
                }
                media.totalDuration = media.endTime - media.startTime;
                medias.add(media);
            }

            List<Layer> layers = new ArrayList<>();
            //得到模板列表
            List<Segment> segments = JSON.parseArray(jsonObj.getString("segments"), Segment.class);
            // Transition duration is passed through as is, while its start time is computed below
            // in milliseconds.
            List<Segment.Transition> transitions = JSON.parseArray(jsonObj.getString("transitions"), Segment.Transition.class);
            JSONArray repeatRules = jsonObj.getJSONObject("rules").getJSONArray("repeat");
            // An empty repeat array makes the modulo below divide by zero and throw
            // ArithmeticException.
            int repeatNum = repeatRules.size();

            int mediaIndex = 0;
            List<Segment> resourceSegments = new ArrayList<>();

            // Repeat rules are cycled over clips; with rules [0,1] and three clips, the clips get
            // segment templates 0, 1, 0. An out-of-range rule leaves mediaIndex unchanged, so
            // later iterations read the same rule again and assign no further clips.
            for (int i=0; i<medias.size(); i++) {
                int segmentIndex = repeatRules.getInteger(mediaIndex%repeatNum);
                if (segmentIndex >= 0 && segmentIndex < segments.size()) {
                    Segment segment = Segment.copy(segments.get(segmentIndex));
                    segment.initTransitions(transitions);
                    MediaModel media = medias.get(mediaIndex);
                    segment.mediaModel = media;
                    resourceSegments.add(segment);
                    mediaIndex++;
                }
            }

            JSONObject subTitle = jsonObj.getJSONObject("subTitle");//字幕
            JSONArray position = subTitle.getJSONArray("position");

            String fontName = subTitle.getString("fontName");

            int textSize = subTitle.getInteger("size");
            int lineHeight = subTitle.getInteger("lineHeight");
            int fillColor = Color.parseColor(subTitle.getString("color"));
            int strokeColor = Color.TRANSPARENT;
            if (subTitle.containsKey("strokeColor")) {
                strokeColor = Color.parseColor(subTitle.getString("strokeColor"));
            }
            int strokeWidth = 0;
            if (subTitle.containsKey("strokeWidth")) {
                strokeWidth = subTitle.getInteger("strokeWidth");
            }
            // Zero or a negative value falls back to a limit of 12.
            int themesMaxTextLength = subTitle.getInteger("maxTextLength");
            if (themesMaxTextLength <= 0) {
                themesMaxTextLength = 12;
            }

            List<Keyframe<PointF>> pointFKeyframes = new ArrayList<>();
            // One static keyframe for the subtitle anchor position, scaled like the bounds; the
            // other transform properties are left null.
            pointFKeyframes.add(new Keyframe<>(composition, new PointF(position.getLong(0) * scale, position.getLong(1) * scale)));
            AnimatableValue<PointF, PointF> textAnchor = new AnimatablePointValue(pointFKeyframes);
            AnimatableTransform textTrans = new AnimatableTransform(
                    null,
                    textAnchor,//position
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            List<Transition> transitionList = new ArrayList<>();
            float inPoint = 0;
            int textIndex = 0;
            int width = jsonObj.getInteger("width");
            int height = jsonObj.getInteger("height");
            String liteEffectSrt = getStringExtraParam(context,"le_temp_srt");
            String srtShow = getStringExtraParam(context,"le_srt_show");
            /*
            * 是否显示字幕
            * */
            List<SrtUtil.Subtitle> subtitles = "true".equals(srtShow) ? SrtUtil.readSrtFile(liteEffectSrt) : null;
            // Clips are placed back to back in frame units, with inPoint carrying the running end
            // frame from one clip to the next.
            for (int i = 0; i < resourceSegments.size(); i++) {
                Segment currentSegment = resourceSegments.get(i);
                /*
                * 添加转场
                * */
                Segment.Transition transition = currentSegment.transition;
                // No transition is emitted at frame 0. Its start in ms is inPoint*1000/fps, so a
                // clip starting at frame 75 at 30 fps gets a transition at 2500 ms.
                if (transition != null && inPoint != 0) {
                    Transition trans = new Transition(transition.glsl,
                            (long) ((inPoint * 1000) / frameRate), transition.duration);
                    transitionList.add(trans);
                }
                MediaModel currentMedia = currentSegment.mediaModel;
                long endTime = currentMedia.endTime;
                long startTime = currentMedia.startTime;
                long interval = endTime - startTime;

                // Clip length in frames: at 30 fps a 2500 ms clip spans 75 frames.
                float outPoint = inPoint + (frameRate * interval / 1000f);
                currentMedia.inFrame = inPoint; // 记录入场时间

                // Long arithmetic with integer division, so the offset truncates toward zero: a
                // start of 1500 ms at 30 fps gives -45, and 1010 ms gives -30. This offset moves
                // the media's own start to the clip's inFrame.
                float startFrame = -startTime * frameRate / 1000;

                Layer.Builder placeHolderBuilder = new Layer.Builder();
                placeHolderBuilder.setComposition(composition);
                placeHolderBuilder.setBindDataName("medias_" + i);
                placeHolderBuilder.setStartFrame(startFrame);
                placeHolderBuilder.setInFrame(inPoint);
                placeHolderBuilder.setOutFrame(outPoint);
                placeHolderBuilder.setLayerType(Layer.LayerType.PHOLDER_VIDEO);
                // Width and height are the template's unscaled values, unlike the bounds and text
                // sizes.
                placeHolderBuilder.setWidth(width);
                placeHolderBuilder.setHeight(height);
                placeHolderBuilder.setMuted(currentSegment.muted);
                placeHolderBuilder.setScaleType(currentSegment.scaleType);
                // Inserting at the front puts later clips ahead of earlier ones in the list.
                layers.add(0, placeHolderBuilder.build());

                inPoint = outPoint; // 重新给上一帧附值，以便生成下一段入场时间
                /*
                * 这里是生成字幕的见
                * */
                if (subtitles != null && subtitles.size() > 0) {
                    for (int k =0; k < subtitles.size(); k++) {
                        SrtUtil.Subtitle subtitle = subtitles.get(k);
                        int subtitleTitle = subtitle.start;
                        // A subtitle belongs to this clip when its start time falls within the
                        // clip's trim range in source media time; one lying in two overlapping
                        // ranges is added for each.
                        if (subtitleTitle >=  currentSegment.mediaModel.startTime && subtitleTitle <= currentSegment.mediaModel.endTime) {
                            List<Keyframe<DocumentData>> titleList = new ArrayList<>();
                            Keyframe<DocumentData> mTitleFrame = new Keyframe(composition, new DocumentData(subtitle.context, fontName, textSize * scale,
                                    TextModel.Justification.CENTER, 0, lineHeight * scale, 0.0, fillColor, strokeColor, strokeWidth,
                                    true, false, null, null));
                            titleList.add(mTitleFrame);
                            AnimatableTextFrame animatableTextFrame = new AnimatableTextFrame(titleList);
                            // Source time maps to composition frames the same way as the video:
                            // frames of the subtitle start, plus the clip's inFrame, plus the
                            // negative offset. For example 60 + 75 - 45 gives 90.
                            float textInFrame = (subtitle.start * frameRate / 1000f) + currentSegment.mediaModel.inFrame + startFrame;
                            float textOutFrame = (subtitle.end * frameRate / 1000f) + currentSegment.mediaModel.inFrame + startFrame;
                            Layer.Builder textBuilder = new Layer.Builder();
                            textBuilder.setComposition(composition);
                            textBuilder.setText(animatableTextFrame);
                            textBuilder.setTransform(textTrans);
                            textBuilder.setInFrame(textInFrame);
                            textBuilder.setOutFrame(textOutFrame);
                            textBuilder.setLayerType(Layer.LayerType.TEXT);
                            textBuilder.setMaxTextLength(themesMaxTextLength);
                            textBuilder.setBindDataName("titles_" + textIndex);
                            layers.add(0, textBuilder.build());

                            textIndex++;
                        }
                    }
                }
            }

            // inPoint now holds the end frame of the last clip, which becomes the composition
            // length.
            sTotalFrame = inPoint;
            dataManager.setTransitionList(transitionList);

            JSONObject bgMusic = jsonObj.getJSONObject("bgMusic"); //背景音乐

            int contentBeginTime = 0;
            if (bgMusic.containsKey("contentBeginTime")) {
                contentBeginTime = bgMusic.getInteger("contentBeginTime");
            }

            int contentDuration = 0;
            if (bgMusic.containsKey("contentDuration")) {
                contentDuration = bgMusic.getInteger("contentDuration");
            }

            // Without a content duration the music runs to the end of the last clip; otherwise its
            // duration is converted to frames, for example 10000 ms at 30 fps gives 300.
            float outMusicFrame = contentDuration == 0 ? inPoint : (contentDuration * frameRate) / 1000f;
            Layer.Builder audioBuilder = new Layer.Builder();
            audioBuilder.setComposition(composition);
            audioBuilder.setBindDataName("bgMusic");
            audioBuilder.setResourceId("bgMusic");
            // A negative start frame skips the first contentBeginTime milliseconds of the track,
            // for example 2000 ms at 30 fps gives -60.
            audioBuilder.setStartFrame(-contentBeginTime * frameRate / 1000f);
            audioBuilder.setInFrame(0f);
            audioBuilder.setOutFrame(outMusicFrame);
            audioBuilder.setLayerType(Layer.LayerType.AUDIO);
            // Appended at the end, after all placeholder and text layers.
            layers.add(audioBuilder.build());

            return layers;
        }

    }
}
