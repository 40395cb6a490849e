/*
 * Holds one effect control: its control type code, a display name, the matchName that identifies
 * the control, its animatable values and a start frame. Everything is set once in the constructor.
 */
package com.taobao.ugcvision.liteeffect.script.ae.effect;

import com.taobao.ugcvision.liteeffect.script.ae.animatable.BaseAnimatableValue;

public class EffectValue {

  /*
    control type:
      10: Angle
      1：Slider
      2：Color
      6：Point
      11：Menu
      7：checkbox
   */
  private int type; //对应controlType
  private String name; // 用来显示的name
  private String matchName; //对应ae是 controlProperty 里的matchname
  /**
   * Raw BaseAnimatableValue, so the value type depends on the control type and callers must cast
   * what they read from it.
   */
  private final BaseAnimatableValue values;
  private final double startFrame;

  public EffectValue(int type, String name, String matchName, BaseAnimatableValue values, double startFrame) {
    this.type = type;
    this.name = name;
    this.matchName = matchName;
    this.values = values;
    this.startFrame = startFrame;
  }

  public int getType() {
    return type;
  }

  public String getMatchName() {
    return matchName;
  }

  public BaseAnimatableValue getValues() {
    return values;
  }
}
