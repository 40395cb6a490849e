/*
 * Holds an editable material layer: source path, mask path, rotation, scale, position, pixel size,
 * edit flag and follow anchor, serialized with type name "editableMaterial". Numeric fields start
 * at -1 and keep that value until their setter runs. The getters for paired values return a fresh
 * array on each call, so writing into one does not change the track.
 */
package com.taobao.tixel.dom.nle.impl;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;

import java.io.File;

@JSONType(
        typeName = DefaultEditableMaterialTrack.TYPE_NAME,
        serialzeFeatures = {
                SerializerFeature.WriteClassName
        }
)
public class DefaultEditableMaterialTrack extends AbstractTrack implements EditableMaterialTrack {
	static final String TYPE_NAME = "editableMaterial";
	private String path;
	private String mask;
    // Public and also set through setRotatio, so it can be changed without going through the
    // setter.
    public float rotation = -1;
    private float scaleX = -1,scaleY = -1;
    private float positionX = -1,positionY = -1;
    private int width = -1,height = -1;

    private boolean isEdit;

    @Override
    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(@Nullable String path) {
        this.path = path;
    }

    // Stores the file's path string; a null file clears the path.
    @Override
    public void setPath(@Nullable File file) {
        this.path = (null == file) ? null : file.getPath();
    }

    @Override
    public void setMask(String maskPath) {
        this.mask = maskPath;
    }

    @Override
    public String getMask() {
        return mask;
    }

    @Override
    public void setRotatio(@Nullable float rotation) {
        this.rotation = rotation;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    // Both axes are always set together; getScale returns them as [scaleX, scaleY].
    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public float[] getScale() {
        return new float[]{scaleX,scaleY};
    }

    @Override
    public void setPosition(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    @Override
    public float[] getPosition() {
        return new float[]{positionX,positionY};
    }

    // Width and height are whole numbers, returned by getSize as [width, height].
    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int[] getSize() {
        return new int[]{width,height};
    }

    @Override
    public boolean isEditState() {
        return isEdit;
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * 跟随性动画的锚点
     */
    private float followAnchorX = -1,followAnchorY=-1;

    // Both coordinates are set together and returned by getFollowAnchor as [x, y].
    @Override
    public void setFollowAnchor(float x,float y){
        this.followAnchorX = x;
        this.followAnchorY = y;
    }

    @Override
    public float[] getFollowAnchor(){
        return new float[]{followAnchorX,followAnchorY};
    }
}
