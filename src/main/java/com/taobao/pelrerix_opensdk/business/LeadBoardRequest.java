package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The gift leaderboard query of one live room, sent by LeadBoardBusiness and LeadBoardRequestSender.
 */
public class LeadBoardRequest implements IMTOPDataObject {
    // No file names this API, so the name is left empty and the server answers a failure.
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String liveId;
}
