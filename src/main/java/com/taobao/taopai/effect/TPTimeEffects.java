package com.taobao.taopai.effect;

/**
 * 时间特效: the time effect applied to the edited video and the media files made for it.
 * type 0 is none; the effect panel sets 1 (time reversal), 2 and 3 (slow motion) for its effects.
 */
public class TPTimeEffects {
    /** The current time effect; 0 when none. */
    public int type;
    /** Whether the reversed copy of the media is the one in use (time reversal on). */
    public boolean isBackProcess;
    /** The source media the effects work on. */
    public String mediaFilePath;
    /** The reversed copy of the media. */
    public String backProcessMediaFilePath;
    /** The slowed-down copy of the media. */
    public String speedSlowMediaFilePath;
    /** The copy with a repeated part. */
    public String repeatMediaFilePath;
}
