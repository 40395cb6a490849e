/*
 * Data object for the order detail query request. The API name, version and the two need flags
 * start with preset values, and the order id and caller fields are filled through setters. Every
 * getter and setter reads or writes one field directly, with no checks.
 */
package com.taobao.message.datasdk.ext.order.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopOrderQueryDetailRequest implements IMTOPDataObject {
  /**
   * The API name and version are ordinary mutable fields, so the setters can point this same
   * object at a different API name or version.
   */
  private String API_NAME = "mtop.order.queryDetail";
  private String VERSION = "4.0";
  private boolean NEED_ECODE = true;
  private boolean NEED_SESSION = true;
  /**
   * The caller fields start empty: strings are null, the two ids are 0 and archive is false, and
   * any field left unset keeps that value.
   */
  private String appVersion = null;
  /**
   * A long holds the order id, so ids beyond the int range fit; 0 is only the unset default.
   */
  private long bizOrderId = 0;
  private String appName = null;
  private long testUserId = 0;
  private boolean archive = false;
  private String pageFrom =null;

  public String getAPI_NAME() {
    return API_NAME;
  }

  public void setAPI_NAME(String API_NAME) {
    this.API_NAME = API_NAME;
  }

  public String getVERSION() {
    return VERSION;
  }

  public void setVERSION(String VERSION) {
    this.VERSION = VERSION;
  }

  public boolean isNEED_ECODE() {
    return NEED_ECODE;
  }

  public void setNEED_ECODE(boolean NEED_ECODE) {
    this.NEED_ECODE = NEED_ECODE;
  }

  public boolean isNEED_SESSION() {
    return NEED_SESSION;
  }

  public void setNEED_SESSION(boolean NEED_SESSION) {
    this.NEED_SESSION = NEED_SESSION;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public long getBizOrderId() {
    return bizOrderId;
  }

  public void setBizOrderId(long bizOrderId) {
    this.bizOrderId = bizOrderId;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public long getTestUserId() {
    return testUserId;
  }

  public void setTestUserId(long testUserId) {
    this.testUserId = testUserId;
  }

  public boolean isArchive() {
    return archive;
  }

  public void setArchive(boolean archive) {
    this.archive = archive;
  }

  public String getPageFrom() {
    return pageFrom;
  }

  public void setPageFrom(String pageFrom) {
    this.pageFrom = pageFrom;
  }
}
