/*
 * Plain holder that pairs an association-input result with its config and a flag for whether a
 * locally cached config was hit; each setter only assigns its public field.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

/**
 * Model数据实体
 */
public class AssociationInputModel {
    /**
     * 是否命中本地缓存
     */
    public boolean isHasCacheConfig;
    public MPAssociationInput mpAssociationInput;
    public MPAssociationInputConfig mpAssociationInputConfig;

    public void setMpAssociationInput(MPAssociationInput mpAssociationInput) {
        this.mpAssociationInput = mpAssociationInput;
    }

    public void setMpAssociationInputConfig(MPAssociationInputConfig mpAssociationInputConfig) {
        this.mpAssociationInputConfig = mpAssociationInputConfig;
    }

    public void setHasCacheConfig(boolean isHasCacheConfig) {
        this.isHasCacheConfig = isHasCacheConfig;
    }
}
