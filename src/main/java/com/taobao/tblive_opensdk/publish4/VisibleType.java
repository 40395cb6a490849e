package com.taobao.tblive_opensdk.publish4;

/**
 * Who can see a live room before it starts, as the DX trial-broadcast page stores it ("type" of
 * liveanchor_page_trial_broadcast: "trial" for a trial broadcast, which TrialGuide.setTrialBroadcast
 * writes). Anything else, or nothing, is a public room.
 */
public enum VisibleType {
    PUBLIC("public", "公开"),
    TRIAL("trial", "试播");

    private final String code;
    private final String representation;

    VisibleType(String code, String representation) {
        this.code = code;
        this.representation = representation;
    }

    public static VisibleType fromString(String type) {
        for (VisibleType value : values()) {
            if (value.code.equalsIgnoreCase(type)) {
                return value;
            }
        }
        return PUBLIC;
    }

    /** The text the setting row shows. */
    public String toRepresentationString() {
        return representation;
    }
}
