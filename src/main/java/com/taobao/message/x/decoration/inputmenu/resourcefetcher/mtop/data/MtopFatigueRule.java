package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data;

/** A fatigue rule as the server sends it; the period fields are the names of the fatigue model's enums. */
public class MtopFatigueRule {
    public boolean enabled;
    public String fatigueKey;
    public int frequency;
    public int period;
    public String periodBehavior;
    public String periodEntity;
    public String periodTarget;
    public String periodType;
}
