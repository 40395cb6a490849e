/*
 * Groups one layer effect's name, its EffectType and the list of EffectValue controls that
 * parameterize it; only the type and the values list have getters.
 */
package com.taobao.ugcvision.liteeffect.script.ae.effect;

import java.util.List;

public class Effect {

  private String name;

  private EffectType type;

  private List<EffectValue> mEffectValues;

  public Effect(String name, EffectType type, List<EffectValue> values) {
    this.name = name;
    this.type = type;
    this.mEffectValues = values;
  }

  public EffectType getType() {
    return type;
  }

  public List<EffectValue> getEffectValues() {
    return mEffectValues;
  }

  /**
   * Ties each effect kind to an integer code read through getTypeInt. UNKNOWN carries -1.
   */
  public enum EffectType {
    RadialBlur(5),
    GaussianBlur2(29),
    DropShadow(25),
    UNKNOWN(-1);

    private int typeInt;
    EffectType(int type) {
      typeInt = type;
    }

    public int getTypeInt() {
      return typeInt;
    }
  }
}
