package com.ali.money.shield.mssdk.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop request for a cloud scan of app hashes: the client info and the request payload, both as JSON text. The API name
 * and version of this request are not known, so none is declared here.
 */
public class MtopCloudScanRequest implements IMTOPDataObject {
    public String client = null;
    public String data = null;
}
