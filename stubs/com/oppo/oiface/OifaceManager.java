// Stand-in for Oppo's oiface service client (com.oppo.oiface.OifaceManager, outside code on the
// vendor's ROM). No oiface service runs here: no version, and game info is never taken.
package com.oppo.oiface;

public class OifaceManager {

    private static final OifaceManager INSTANCE = new OifaceManager();

    public static OifaceManager getInstance() {
        return INSTANCE;
    }

    public String getOifaceversion() {
        return null;
    }

    public boolean updateGameInfo(String info) {
        return false;
    }
}
