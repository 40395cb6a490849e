package com.taobao.pelrerix_opensdk.publish4.manager;

import com.taobao.living.api.TBConstants;

import java.util.List;

/**
 * Where one anchor pushes its stream, as the check-info answer gives it: the main room, or one
 * sub-room of a hot-stream unit (then pushMoreAction is true and pushUnit/pushSubUnitType name it).
 */
public class LiveMoreInfo {
    /** Accs id the push engine signs in with (user id, or the sub-room's "..._userId"). */
    public String pushUserId;
    public String mainAccountUserId;
    public String pushLiveId;
    public String inputStreamUrl;
    /** True when pushing to the main room. */
    public boolean pushMain;
    /** True when pushing to a hot-stream sub-room. */
    public boolean pushMoreAction;
    public String pushUnit;
    public String pushSubUnitType;
    /** JSON text of the push engine's extra settings. */
    public String extraInfo;
    public TBConstants.PushStreamMode mode;
    public List<String> liveLimitTypeList;

    /** Drops what a scan of the hot-stream units filled in, so a unit without a free sub-room leaves nothing behind. */
    public void clear() {
        pushUserId = null;
        mainAccountUserId = null;
        pushLiveId = null;
        inputStreamUrl = null;
        pushMain = false;
        pushMoreAction = false;
        pushUnit = null;
        pushSubUnitType = null;
        extraInfo = null;
        mode = null;
        liveLimitTypeList = null;
    }
}
