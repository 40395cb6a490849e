/*
 * Computes the add and delete operations that a new resource list asks for against an old one.
 * Only the first container of each model is read. Each new item's operation field picks its
 * bucket, and its position is looked up in the old list, with -1 when no position is found.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Nullable;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 比对前后ResourceModel 增量
 */
public class ResourceModelDiff {

    public List<ResourceOperation> add;
    public List<ResourceOperation> update;
    public List<ResourceOperation> delete;

    /**
     * Returns null when the new model has no first-container items. A missing old model or list is
     * treated as empty, which makes every resulting index -1.
     */
    @Nullable
    public static ResourceModelDiff parse(ResourceModel oldModel, ResourceModel newModel) {
        if (newModel == null || CollectionUtil.isEmpty(newModel.subContainerList) || CollectionUtil.isEmpty(newModel.subContainerList.get(0).resourceList)) {
            return null;
        }

        List<ResourceVO> oldResourceList = new ArrayList<>();
        if (oldModel != null && !CollectionUtil.isEmpty(oldModel.subContainerList) && !CollectionUtil.isEmpty(oldModel.subContainerList.get(0).resourceList)) {
            oldResourceList = oldModel.subContainerList.get(0).resourceList;
        }

        return parse(oldResourceList, newModel.subContainerList.get(0).resourceList);
    }

    @SuppressWarnings("Duplicates")
    public static ResourceModelDiff parse(List<ResourceVO> oldResourceList, List<ResourceVO> newResourceList) {
        ResourceModelDiff resourceModelDiff = new ResourceModelDiff();
        // Items whose operation is neither add nor delete are skipped. Each list stays null until
        // its first entry, and update is left null.
        for (ResourceVO resourceVO : newResourceList) {
            if (BaseResourceVO.OperationConstants.ADD.equals(resourceVO.operation)) {
                if (resourceModelDiff.add == null) {
                    resourceModelDiff.add = new ArrayList<>();
                }
                ResourceOperation resourceOperation = new ResourceOperation();
                resourceOperation.data = resourceVO;
                // Assumes the old list runs from high to low weight. With old weights 9, 5, 2, a
                // new weight 5 gives index 1, the first item not heavier, and a new weight 1 gives
                // -1.
                for (int i = 0; i < oldResourceList.size(); i++) {
                    if (oldResourceList.get(i).weight <= resourceVO.weight) {
                        resourceOperation.index = i;
                        break;
                    }
                }
                resourceModelDiff.add.add(resourceOperation);
            } else if (BaseResourceVO.OperationConstants.DELETE.equals(resourceVO.operation)) {
                if (resourceModelDiff.delete == null) {
                    resourceModelDiff.delete = new ArrayList<>();
                }
                ResourceOperation resourceOperation = new ResourceOperation();
                resourceOperation.data = resourceVO;
                // Deletes match by uuid. Indexes point into the old list and are not shifted for
                // other operations in the same diff.
                for (int i = 0; i < oldResourceList.size(); i++) {
                    if (TextUtils.equals(oldResourceList.get(i).uuid, resourceVO.uuid)) {
                        resourceOperation.index = i;
                        break;
                    }
                }
                resourceModelDiff.delete.add(resourceOperation);
            }
        }
        return resourceModelDiff;
    }

    public static class ResourceOperation {
        public ResourceVO data;
        /**
         * -1 means no matching position in the old list.
         */
        public int index = -1;
    }
}
