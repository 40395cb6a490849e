/*
 * Turns models found in the current script into LayerObjects on request. It passes the
 * construction-time rendering dependencies to a new LayerUpdater per model. setStandardScript must
 * be called before the query methods, which return null while no script is set.
 */
package com.taobao.ugcvision.liteeffect.facade;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.MarkerModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.vm.BaseViewModel;
import com.taobao.ugcvision.liteeffect.worker.LiteEffectWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LayerObjectProxy implements ILayerObjectProxy {
    /**
     * This marker comment picks a group's representative child and also sets
     * LayerObject.getVisibleTime.
     */
    public static final String VISIBLE_MARKER="visibleMarker";
    private GLContext mGLContext;
    private TimelineDirector mDirector;
    private Handler mExecutionHandler;
    private LiteEffectWorker mWorker;
    private DataManager mDataManager;
    private ILoader mLoader;
    private LayerUpdater.OnUpdateListener mOnUpdateListener;
    private StandardScript mStandardScript;

    public LayerObjectProxy(GLContext glContext, TimelineDirector director, Handler executionHandler, LiteEffectWorker worker, DataManager dataManager, ILoader loader, LayerUpdater.OnUpdateListener onUpdateListener) {
        mGLContext = glContext;
        mDirector = director;
        mExecutionHandler = executionHandler;
        mWorker = worker;
        mDataManager = dataManager;
        mLoader = loader;
        mOnUpdateListener = onUpdateListener;
    }

    public void setStandardScript(StandardScript standardScript) {
        mStandardScript = standardScript;
    }

    @Override
    public List<LayerObject> getLayerObjectsByBindName(String bindDataName) {
        if (mStandardScript == null) {
            return null;
        }
        SparseArray<List<BaseModel>> models = mStandardScript.findByBindDataName(bindDataName);
        if (models == null) {
            return null;
        }
        List<LayerObject> layerObjects = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            int bindDataIndex = models.keyAt(i);
            List<BaseModel> modelList = models.get(bindDataIndex);
            if (modelList == null || modelList.isEmpty()) {
                continue;
            }
            LayerObjectGroup layerObjectGroup = null;
            if (modelList.size() > 1) {
                layerObjectGroup = new LayerObjectGroup();
            }
            LayerObject singleLayerObject = null;
            for (BaseModel model : modelList) {
                LayerUpdater layerUpdater = new LayerUpdater(mGLContext, mDirector, mExecutionHandler, model, mDataManager, mLoader, mOnUpdateListener);
                // Visual models need a view. If the worker has not created it yet, the updater is
                // registered under the model's autoId so the view can be attached later.
                if (model instanceof VisualBaseModel) {
                    BaseViewModel viewModel = mWorker.findViewByModel((VisualBaseModel) model);
                    if (viewModel == null) {
                        mWorker.registerViewModelCreateListener(model.autoId, layerUpdater);
                    } else {
                        layerUpdater.setViewModel(viewModel);
                    }
                }
                LayerObject child = new LayerObject(layerUpdater, bindDataName, bindDataIndex,model.markers);

                if (layerObjectGroup != null) {
                    layerObjectGroup.addChild(child);

                    // The first child carrying the visible marker supplies the group's fields; the
                    // flag stops later marked children from replacing it.
                    if (!layerObjectGroup.hasFieldAssigned()) {
                        if (hasMarker(model, VISIBLE_MARKER)) {
                            layerObjectGroup.cloneFieldsFrom(child);
                        }
                    }
                } else {
                    layerObjects.add(child);
                }
                // Tracks the child with the earliest begin time, and the strict comparison keeps
                // the first of any ties. For begin times 500, 200, 200 the second child is chosen.
                if (singleLayerObject == null) {
                    singleLayerObject = child;
                } else {
                    if (singleLayerObject.getBeginTime() > child.getBeginTime()) {
                        singleLayerObject = child;
                    }
                }
            }
            if (layerObjectGroup != null) {
                // no child carries the visible marker: fall back to the earliest one
                if (!layerObjectGroup.hasFieldAssigned()) {
                    layerObjectGroup.cloneFieldsFrom(singleLayerObject);
                }
                layerObjects.add(layerObjectGroup);
            }
        }
        return layerObjects;
    }

    /**
     * An empty comment matches any non-null model, even one without markers.
     */
    private boolean hasMarker(BaseModel model, final String markerComment) {
        if (model == null) {
            return false;
        }
        if (TextUtils.isEmpty(markerComment)) {
            return true;
        }
        List<MarkerModel> markers = model.markers;
        if (markers == null || markers.isEmpty()) {
            return false;
        }
        for (MarkerModel markerModel : markers) {
            if (TextUtils.equals(markerComment, markerModel.comment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getBindNamesByType(LiteEffectController.BindDataType bindDataType) {
        if (mStandardScript == null) {
            return null;
        }
        ElementType elementType = null;
        // Only the four media types map to an element type; any other value returns null rather
        // than an empty set.
        switch (bindDataType) {
            case IMAGE:
                elementType = ElementType.IMAGE;
                break;
            case TEXT:
                elementType = ElementType.TEXT;
                break;
            case VIDEO:
                elementType = ElementType.VIDEO;
                break;
            case AUDIO:
                elementType = ElementType.AUDIO;
                break;
            default:
                break;
        }
        if (elementType == null) {
            return null;
        }
        return mStandardScript.getAllBindDataNamesByElementType(elementType);
    }
}
