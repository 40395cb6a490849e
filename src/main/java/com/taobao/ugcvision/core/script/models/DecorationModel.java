package com.taobao.ugcvision.core.script.models;

/** A decoration drawn over the contents of the script. */
public class DecorationModel extends BaseModel {
}
