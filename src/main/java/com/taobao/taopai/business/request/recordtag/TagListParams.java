package com.taobao.taopai.business.request.recordtag;

/**
 * Request data of the record-material tag API. No caller in this code fills in a field, so it is
 * sent as an empty JSON object.
 */
public class TagListParams {
}
