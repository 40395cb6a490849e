/*
 * Holds string keys shared across the app: one push URL key and keys naming proxy and
 * download-state services.
 */
package com.taobao.live4anchor;

public class Constants {
  public static final String AGOO_PUSH_URL = "agoo_push_url";
  /**
   * These fields are not final, so unlike AGOO_PUSH_URL they can be reassigned at runtime.
   */
  public static String PROXY_UPDATE_CORE = "proxy_update_core";
  public static String PROXY_GLOBAL_PARAM = "proxy_global_param";
  public static String GLOBAL_PARAM_FILE_PROVIDER_SERVICE = "global_param_file_provider_service";
  public static String UNDOWNLOAD_STATE_SERVICE = "undownload_state_service";
  public static String DOWNLOADING_STATE_SERVICE = "downloading_state_service";
  public static String DOWNLOADED_STATE_SERVICE = "downloaded_state_service";
}
