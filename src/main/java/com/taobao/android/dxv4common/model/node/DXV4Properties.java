/*
 * Bundles the v4 data of one node: dynamic and event property tables, expression groups,
 * constants, animations, commands, a state map, variables, logic data, a native logic engine,
 * effects and transform attributes. deepClone builds copies that share most of these tables by
 * reference. When its flag is true, only the variable map and the animation list get new per-copy
 * objects. Logic data and the native engine sit inside wrapper objects that clones share, so
 * setting either through one copy is seen by every copy holding the same wrapper.
 */
package com.taobao.android.dxv4common.model.node;

import android.support.annotation.RestrictTo;
import android.util.Pair;
import android.util.SparseArray;

import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.model.DXReadWriteLongSparseArray;
import com.taobao.android.dinamicx_v4.loader.DXExtensionSectionLoader;
import com.taobao.android.dxv4common.logic.dex.bridge.DXNativeLogicEngine;
import com.taobao.android.dxv4common.model.animation.DXAnimationModel;
import com.taobao.android.dxv4common.model.command.DXCommandInfo;
import com.taobao.android.dxv4common.model.responsive.IDXChangeNotificationProtocol;
import com.taobao.android.dxv4common.model.responsive.IDXStateProtocol;
import com.taobao.android.dxv4common.model.variable.DXVariableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DXV4Properties {
    DXLongSparseArray<IDXDynamicProperty> dynamicPropertyMap;
    DXReadWriteLongSparseArray<IDXEventProperty> eventPropertyMap;
    SparseArray<byte[]> exprGroupArray;
    SparseArray<Object> constantContent;
    List<DXAnimationModel> animationModels;
    List<DXCommandInfo> dxCommandInfoList = new ArrayList<>();
    Map<String, IDXStateProtocol> stateMap;

    /**
     * Synchronized and insertion-ordered by default. setVariableNameMap and deepClone(true) may
     * replace it with a map that is neither.
     */
    Map<String, DXVariableInfo> variableNameMap = Collections.synchronizedMap(new LinkedHashMap<String, DXVariableInfo>());
    //脚本数据
    LogicDataWrapper logicDataWrapper = new LogicDataWrapper();
    /**
     * Setting the engine writes into this wrapper rather than replacing it, so clones that share
     * the wrapper see the new engine.
     */
    DXNativeLogicEngineWrapper dxNativeLogicEngineWrapper = new DXNativeLogicEngineWrapper();
    IDXChangeNotificationProtocol idxChangeNotificationProtocol;
    /**
     * Keyed by integer; getDXLaunchedEffectList reads the list stored under key 1.
     */
    Map<Integer, List<DXExtensionSectionLoader.DXEffectBase>> effectBaseListMap; //拓展数据，支持effects

    public DXReadWriteLongSparseArray<IDXEventProperty> getEventPropertyMap() {
        return eventPropertyMap;
    }

    public List<Pair<String, byte[]>> getLogicData() {
        return logicDataWrapper.logicData;
    }

    public void setLogicData(List<Pair<String, byte[]>> logicData) {
        // The value is stored in the shared wrapper, so it also changes logic data for every clone
        // made from this object.
        this.logicDataWrapper.logicData = logicData;
    }

    public DXLongSparseArray<IDXDynamicProperty> getDynamicPropertyMap() {
        return dynamicPropertyMap;
    }

    public SparseArray<byte[]> getExprGroupArray() {
        return exprGroupArray;
    }

    public SparseArray<Object> getConstantContent() {
        return constantContent;
    }

    public List<DXAnimationModel> getAnimationModels() {
        return animationModels;
    }

    public List<DXExtensionSectionLoader.DXEffectBase> getDXLaunchedEffectList() {
        // Returns null both when no effect map is set and when key 1 has no entry.
        return effectBaseListMap == null ? null : effectBaseListMap.get(1);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Map<String, DXVariableInfo> getVariableNameMap() {
        return variableNameMap;
    }

    public void setVariableNameMap(Map<String, DXVariableInfo> variableNameMap) {
        this.variableNameMap = variableNameMap;
    }

    public List<DXCommandInfo> getDxCommandInfoList() {
        return dxCommandInfoList;
    }

    public DXNativeLogicEngine getDxNativeLogicEngine() {
        return dxNativeLogicEngineWrapper.dxNativeLogicEngine;
    }

    public void setDxNativeLogicEngine(DXNativeLogicEngine dxNativeLogicEngine) {
        this.dxNativeLogicEngineWrapper.dxNativeLogicEngine = dxNativeLogicEngine;
    }

    /**
     * The flag decides only whether the variable map and animation models are copied; every other
     * table is always shared with the source.
     */
    public DXV4Properties deepClone(boolean deepClone) {
        DXV4Properties dxv4Properties = new DXV4Properties();
        dxv4Properties.eventPropertyMap = this.eventPropertyMap;
        dxv4Properties.dynamicPropertyMap = this.dynamicPropertyMap;
        dxv4Properties.exprGroupArray = this.exprGroupArray;
        dxv4Properties.constantContent = this.constantContent;
        dxv4Properties.dxCommandInfoList = this.dxCommandInfoList;
        dxv4Properties.stateMap = this.stateMap;//这里是浅拷贝
        dxv4Properties.idxChangeNotificationProtocol = this.idxChangeNotificationProtocol;
        dxv4Properties.logicDataWrapper = this.logicDataWrapper;
        dxv4Properties.effectBaseListMap = this.effectBaseListMap;
        dxv4Properties.dxNativeLogicEngineWrapper = this.dxNativeLogicEngineWrapper;
        // With no variable map, the method returns before animations and transforms are copied.
        // The clone then keeps animationModels null, scale 1 and translation and rotation 0.
        if (this.variableNameMap == null) {
            return dxv4Properties;
        }
        if (deepClone) {
            // The deep copy is a plain LinkedHashMap holding a clone of each DXVariableInfo in the
            // source's key order.
            dxv4Properties.variableNameMap = new LinkedHashMap<>();
            for (Map.Entry<String, DXVariableInfo> entry : this.variableNameMap.entrySet()) {
                DXVariableInfo dxVariableInfo = entry.getValue();
                dxVariableInfo = dxVariableInfo.deepClone();
                dxv4Properties.variableNameMap.put(entry.getKey(), dxVariableInfo);
            }
            if (this.animationModels != null) {
                dxv4Properties.animationModels = new ArrayList<>();
                for (DXAnimationModel animationModel : this.animationModels) {
                    // Each animation model is cloned, but the clones still share their animator
                    // with the source models.
                    dxv4Properties.animationModels.add(animationModel.deepClone());
                }
            }
        } else {
            // The shallow path shares both collections, so adding a variable or animation through
            // one copy shows in the other.
            dxv4Properties.variableNameMap = this.variableNameMap;
            dxv4Properties.animationModels = this.animationModels;
        }

        // Transform values are primitives, so they are copied by value and later setters affect
        // only one copy.
        dxv4Properties.scaleXAttr = this.scaleXAttr;
        dxv4Properties.scaleYAttr = this.scaleYAttr;
        dxv4Properties.translationXAttr = this.translationXAttr;
        dxv4Properties.translationYAttr = this.translationYAttr;
        dxv4Properties.rotationXAttr = this.rotationXAttr;
        dxv4Properties.rotationYAttr = this.rotationYAttr;
        dxv4Properties.rotationZAttr = this.rotationZAttr;

        return dxv4Properties;
    }

    public Map<String, IDXStateProtocol> getStateMap() {
        return stateMap;
    }

    public void setStateMap(Map<String, IDXStateProtocol> stateMap) {
        this.stateMap = stateMap;
    }

    public IDXChangeNotificationProtocol getIdxChangeNotificationProtocol() {
        return idxChangeNotificationProtocol;
    }

    /**
     * Defaults give an identity transform: scale factors of 1, and zero translation and rotation
     * on every axis.
     */
    float scaleXAttr = 1f;
    float scaleYAttr = 1f;
    int translationXAttr = 0;
    int translationYAttr = 0;
    float rotationXAttr = 0f;
    float rotationYAttr = 0f;
    float rotationZAttr = 0f;

    public float getScaleXAttr() {
        return scaleXAttr;
    }

    public void setScaleXAttr(float scaleXAttr) {
        this.scaleXAttr = scaleXAttr;
    }

    public float getScaleYAttr() {
        return scaleYAttr;
    }

    public void setScaleYAttr(float scaleYAttr) {
        this.scaleYAttr = scaleYAttr;
    }

    public int getTranslationXAttr() {
        return translationXAttr;
    }

    public void setTranslationXAttr(int translationXAttr) {
        this.translationXAttr = translationXAttr;
    }

    public int getTranslationYAttr() {
        return translationYAttr;
    }

    public void setTranslationYAttr(int translationYAttr) {
        this.translationYAttr = translationYAttr;
    }

    public float getRotationXAttr() {
        return rotationXAttr;
    }

    public void setRotationXAttr(float rotationXAttr) {
        this.rotationXAttr = rotationXAttr;
    }

    public float getRotationYAttr() {
        return rotationYAttr;
    }

    public void setRotationYAttr(float rotationYAttr) {
        this.rotationYAttr = rotationYAttr;
    }

    public float getRotationZAttr() {
        return rotationZAttr;
    }

    public void setRotationZAttr(float rotationZAttr) {
        this.rotationZAttr = rotationZAttr;
    }

    /**
     * Wrapping the list lets deepClone share one holder, so setLogicData on any copy that holds it
     * reaches all of them.
     */
    class LogicDataWrapper {
        List<Pair<String, byte[]>> logicData;
    }

    /**
     * Same sharing pattern as LogicDataWrapper, applied to the native logic engine.
     */
    class DXNativeLogicEngineWrapper {
        DXNativeLogicEngine dxNativeLogicEngine;

    }

}
