package com.taobao.ugcvision.core.script.models;

/** A transition between two contents of the script. */
public class TransitionModel extends BaseModel {
}
