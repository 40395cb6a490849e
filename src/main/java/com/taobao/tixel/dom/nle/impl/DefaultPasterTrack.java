/*
 * Paster track holding a center point, scale, source URL and Z rotation with a unit type,
 * serialized with type name "paster". The extra setters at the end route the property names
 * centerPoint, degree and pasterUrl onto the same fields.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.Point;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
        typeName = DefaultPasterTrack.TYPE_NAME,
        serialzeFeatures = {
                SerializerFeature.WriteClassName,
        }
)
public class DefaultPasterTrack extends AbstractTrack implements PasterTrack {
	static final String TYPE_NAME = "paster";

    // Final, so the rotation setters update this one object in place rather than replacing it.
    private final UnitFloat rotationZ = new UnitFloat();

    private Point centerPoint;

    // Defaults to 0 until set.
    private float scale;

    private String pasterUrl;

    @Override
    @Nullable
    public Point getPosition() {
        return centerPoint;
    }

    @Override
    public void setPosition(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    // Left out of JSON; the rotation is written through getRotationZ, with both value and type.
    @JSONField(serialize = false)
    @Override
    public float getRotationZValue() {
        return rotationZ.value;
    }

    @Override
    public void setRotationZ(float value, int type) {
        this.rotationZ.value = value;
        this.rotationZ.type = type;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String getSourceUri() {
        return pasterUrl;
    }

    @Override
    public void setSourceUri(String pasterUrl) {
        this.pasterUrl = pasterUrl;
    }

    public UnitFloat getRotationZ() {
        return this.rotationZ;
    }

    // Copies the given value into the existing object.
    public void setRotationZ(@Nullable UnitFloat rotation) {
        this.rotationZ.set(rotation);
    }

    public void setCenterPoint(Point centerPoint) {
        setPosition(centerPoint);
    }

    public void setDegree(float angle) {
        // unit type 3: degrees
        setRotationZ(angle, 3);
    }

	public void setPasterUrl(String url) {
		setSourceUri(url);
	}
}
