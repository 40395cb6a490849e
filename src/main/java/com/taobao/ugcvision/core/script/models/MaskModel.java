package com.taobao.ugcvision.core.script.models;

/** A video mask of the script. */
public class MaskModel extends BaseModel {
}
