/*
 * Holds one loaded script in memory: canvas size and colour, frame range and rate, visual content
 * with an optional head and tail, audio, other model lists, extras, and an index from bind-data
 * names to models. Content and audio are added as upserts keyed on autoId. Playback calls
 * filterContent and filterAudio for a time; these flip each model's isAppearing flag, so a call
 * returns only the changes since the previous one. resetAppearingState clears every flag so the
 * next call reports all models in range again.
 */
package com.taobao.ugcvision.core.script;

import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.DecorationModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MaskModel;
import com.taobao.ugcvision.core.script.models.ShapeModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.TransitionModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandardScript {
    /**
     * Only a non-empty version makes isEmpty return false, so a script that never got setVersion
     * counts as empty.
     */
    String mVersion;

    int bgColor;
    int width;
    int height;

    /**
     * Frame bounds and frames per second; getScriptDuration turns them into milliseconds.
     */
    float startFrame;
    float endFrame;
    float frameRate;

    /**
     * These lists start empty. Apart from contents and audio, this class only clears their flags,
     * and their package-visible fields let other classes in the package fill them.
     */
    List<DecorationModel> mDecoratorModels = new ArrayList<>();
    /**
     * Head and tail sit outside mContents. filterContent reports the head first and the tail last,
     * and adding content moves the tail to start where that content ends.
     */
    VisualBaseModel mHeadContent;
    VisualBaseModel mTailContent;
    List<VisualBaseModel> mContents = new ArrayList<>();
    List<AudioModel> mAudioModels = new ArrayList<>();
    List<TransitionModel> mTransitionModels = new ArrayList<>();
    List<MaskModel> mVideoMsakModels = new ArrayList<>();
    List<DecorationModel> mPostProcessDecorations = new ArrayList<>();

    Map<String, Object> mExtras = new HashMap<>();
    /**
     * Maps the part of a bind-data name before the first underscore to a SparseArray keyed by the
     * numeric suffix. Each slot holds every model registered under that name.
     */
    final Map<String, SparseArray<List<BaseModel>>> mBindDataToModel = new HashMap<>();

    /**
     * Holds no state itself; appearance state lives in each model's isAppearing flag.
     */
    private ModelFilter mFilter = new ModelFilter();

    public StandardScript() {
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(float startFrame) {
        this.startFrame = startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(float endFrame) {
        this.endFrame = endFrame;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * All four add methods feed the same list, so models of different types still replace each
     * other when their autoId matches.
     */
    public void addVideoContent(VideoModel videoModel) {
        addContent(videoModel);
    }

    public void addImageContent(ImageModel imageModel) {
        addContent(imageModel);
    }

    public void addTextContent(TextModel textModel) {
        addContent(textModel);
    }

    public void addShapeContent(ShapeModel shapeModel) {
        addContent(shapeModel);
    }

    /**
     * Example: a tail spanning 5000 to 7000 keeps its duration of 2000 and moves to 9000 to 11000
     * when content ending at 9000 is added. A replacing add shifts the tail just like a new one,
     * and nothing shifts while mTailContent is null.
     */
    private void addContent(VisualBaseModel content) {
        addModel(mContents, content);
        // tail content timeline will depend on last content
        if (mTailContent != null) {
            long duration = mTailContent.to - mTailContent.from;
            mTailContent.from = content.to;
            mTailContent.to = mTailContent.from + duration;
        }
    }

    public List<VisualBaseModel> getContents() {
        return mContents;
    }

    public List<AudioModel> getAudios() {
        return mAudioModels;
    }

    /**
     * Milliseconds, truncated: start 0 and end 90 at 30 fps give 90*1000/30 = 3000. A rate of zero
     * or below returns 0 instead of dividing by it.
     */
    public long getScriptDuration() {

        if (getFrameRate() <= 0) {
            return 0;
        }

        return (long) ((getEndFrame() - getStartFrame()) * 1000 / getFrameRate());
    }


    /**
     * Keeps the VideoModel entries of a filterContent result in their order. Pass the same result
     * to each of these type filters rather than calling filterContent again: a second call at the
     * same time finds every flag already flipped and returns empty lists.
     */
    public ModelFilter.FilterResult<VideoModel> filterVideoContent(ModelFilter.FilterResult<VisualBaseModel> temp) {

        ModelFilter.FilterResult<VideoModel> result = new ModelFilter.FilterResult<>();

        for (VisualBaseModel item : temp.toAppearModels) {
            if (item instanceof VideoModel) {
                result.toAppearModels.add((VideoModel) item);
            }
        }

        for (VisualBaseModel item : temp.toDisappearModels) {
            if (item instanceof VideoModel) {
                result.toDisappearModels.add((VideoModel) item);
            }
        }

        return result;
    }

    /**
     * Same split as filterVideoContent, for ImageModel.
     */
    public ModelFilter.FilterResult<ImageModel> filterImageContent(ModelFilter.FilterResult<VisualBaseModel> temp) {

        ModelFilter.FilterResult<ImageModel> result = new ModelFilter.FilterResult<>();

        for (VisualBaseModel item : temp.toAppearModels) {
            if (item instanceof ImageModel) {
                result.toAppearModels.add((ImageModel) item);
            }
        }

        for (VisualBaseModel item : temp.toDisappearModels) {
            if (item instanceof ImageModel) {
                result.toDisappearModels.add((ImageModel) item);
            }
        }

        return result;
    }

    /**
     * Same split, for TextModel.
     */
    public ModelFilter.FilterResult<TextModel> filterTextContent(ModelFilter.FilterResult<VisualBaseModel> temp) {

        ModelFilter.FilterResult<TextModel> result = new ModelFilter.FilterResult<>();

        for (VisualBaseModel item : temp.toAppearModels) {
            if (item instanceof TextModel) {
                result.toAppearModels.add((TextModel) item);
            }
        }

        for (VisualBaseModel item : temp.toDisappearModels) {
            if (item instanceof TextModel) {
                result.toDisappearModels.add((TextModel) item);
            }
        }

        return result;
    }

    /**
     * Same split, for ShapeModel.
     */
    public ModelFilter.FilterResult<ShapeModel> filterShapeContent(ModelFilter.FilterResult<VisualBaseModel> temp) {

        ModelFilter.FilterResult<ShapeModel> result = new ModelFilter.FilterResult<>();

        for (VisualBaseModel item : temp.toAppearModels) {
            if (item instanceof ShapeModel) {
                result.toAppearModels.add((ShapeModel) item);
            }
        }

        for (VisualBaseModel item : temp.toDisappearModels) {
            if (item instanceof ShapeModel) {
                result.toDisappearModels.add((ShapeModel) item);
            }
        }

        return result;
    }


    /**
     * Runs the shared filter over mContents, then checks head and tail the same way. The head goes
     * to index 0 and the tail to the end of whichever list applies. Each call changes the models'
     * flags, so it reports only what changed since the previous call.
     */
    public ModelFilter.FilterResult<VisualBaseModel> filterContent(long time) {

        ModelFilter.FilterResult<VisualBaseModel> result = mFilter.filter(mContents, time);

        if (mHeadContent != null) {
            if (mFilter.appearFilter(mHeadContent, time)) {
                result.toAppearModels.add(0, mHeadContent);
            } else if (mFilter.disappearFilter(mHeadContent, time)) {
                result.toDisappearModels.add(0, mHeadContent);
            }
        }

        if (mTailContent != null) {
            if (mFilter.appearFilter(mTailContent, time)) {
                result.toAppearModels.add(mTailContent);
            } else if (mFilter.disappearFilter(mTailContent, time)) {
                result.toDisappearModels.add(mTailContent);
            }
        }

        return result;
    }


    public void addAudio(AudioModel audioModel) {
        addModel(mAudioModels, audioModel);
    }



    /**
     * Works like filterContent for audio, without head or tail. Audio flags are separate from
     * content flags.
     */
    public ModelFilter.FilterResult<AudioModel> filterAudio(long time) {

        return mFilter.filter(mAudioModels, time);
    }

    /**
     * Upsert by autoId: a match is replaced in place and keeps its position; otherwise the model
     * is appended.
     */
    private <T extends BaseModel> void addModel(List<T> list, T model) {
        boolean updateSuccess = updateModel(list, model);

        if (!updateSuccess) {
            list.add(model);
        }
    }

    private <T extends BaseModel> boolean updateModel(List<T> list, T model) {
        int index = findModelIndex(list, model);

        if (index >= 0) {
            list.set(index, model);
            return true;
        }

        return false;
    }

    /**
     * Linear scan returning the first index whose autoId equals the new one, or -1.
     * TextUtils.equals treats two null ids as equal, so models without an autoId replace one
     * another.
     */
    private <T extends BaseModel> int findModelIndex(List<T> list, T item) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            T temp = list.get(i);
            if (TextUtils.equals(temp.autoId, item.autoId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Clears isAppearing on every list and on head and tail, so the next filter call reports every
     * model whose window contains that time as appearing.
     */
    public void resetAppearingState() {
        setDisappearing(mAudioModels);
        setDisappearing(mContents);
        setDisappearing(mDecoratorModels);
        setDisappearing(mPostProcessDecorations);
        setDisappearing(mTransitionModels);
        setDisappearing(mVideoMsakModels);

        if (mHeadContent != null) {
            mHeadContent.isAppearing = false;
        }

        if (mTailContent != null) {
            mTailContent.isAppearing = false;
        }
    }

    private <T extends BaseModel> void setDisappearing(List<T> list) {
        if (list == null) {
            return;
        }

        for (T item : list) {
            item.isAppearing = false;
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mVersion);
    }

    /**
     * Example: "image_2" goes to key "image", slot 2. "logo" and "_logo" have no underscore after
     * the first character, so each goes under its full name in slot 0. The suffix must parse as an
     * int: "image_a" or "a_b_1" throws NumberFormatException, after an empty SparseArray may
     * already have been stored for the key. Models are appended with no duplicate check, and a
     * null or empty bindDataName is ignored.
     */
    public void updateBindDataNameMap(BaseModel model) {
        if (model != null && !TextUtils.isEmpty(model.bindDataName)) {
            String bindDataName = model.bindDataName;
            String key = bindDataName;
            int index = bindDataName.indexOf("_");
            if (index > 0) {
                key = bindDataName.substring(0, index);
            }

            SparseArray<List<BaseModel>> bindDataSparseArray = mBindDataToModel.get(key);
            if (bindDataSparseArray == null) {
                bindDataSparseArray = new SparseArray<>();
                mBindDataToModel.put(key, bindDataSparseArray);
            }

            int bindDataNameIndex = 0;
            if (index > 0) {
                bindDataNameIndex = Integer.parseInt(bindDataName.substring(index + 1));
            }

            List<BaseModel> modelList = bindDataSparseArray.get(bindDataNameIndex);
            if (modelList == null) {
                modelList = new ArrayList<>();
                bindDataSparseArray.put(bindDataNameIndex, modelList);
            }

            modelList.add(model);
        }
    }

    /**
     * Takes the prefix key, such as "image", not the full name; returns null when nothing was
     * registered under it.
     */
    public SparseArray<List<BaseModel>> findByBindDataName(String bindData) {
        return mBindDataToModel.get(bindData);
    }

    /**
     * Returns prefix keys, each added once when any model in any slot has the given element type.
     * The set is empty when nothing matches.
     */
    public Set<String> getAllBindDataNamesByElementType(ElementType type) {
        Set<String> bindNames = new HashSet<>();

        for (Map.Entry<String, SparseArray<List<BaseModel>>> entry : mBindDataToModel.entrySet()) {
            SparseArray<List<BaseModel>> sa = entry.getValue();
            for (int i = 0; i < sa.size(); i++) {
                List<BaseModel> models = sa.valueAt(i);
                for (BaseModel model : models) {
                    if (model.elementType == type) {
                        bindNames.add(entry.getKey());
                    }
                }
            }
        }
        return bindNames;   }

    /**
     * Free-form values: a repeated key overwrites the earlier one, and getExtra returns null for a
     * missing key or a stored null.
     */
    public void setExtra(String key, Object value) {
        mExtras.put(key, value);
    }

    public Object getExtra(String key) {
        return mExtras.get(key);
    }

}
