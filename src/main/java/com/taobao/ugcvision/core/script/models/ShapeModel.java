package com.taobao.ugcvision.core.script.models;

/** A filled shape of the script: a rectangle with rounded corners (a circle when fully rounded). */
public class ShapeModel extends VisualBaseModel {
    public int fillColor;
    public int cornerRadius;
}
