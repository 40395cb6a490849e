/*
 * Returns fixed build identifiers for the push component: a commit, a branch, version strings and
 * a numeric version, each hard-coded with no lookup.
 */
package com.alibaba.tcms;

public class PushVersionWrapper {
  public static String getCommintInfo() {
    return "52fc878c1ce95546bf2b164799cf29d2f86bb0f9";
  }
  public static String getBranchInfo() {
    return "dev-feature-201712";
  }
  public static String getVersion(){
    return "201712";
  }
  public static String getXpushVersion(){
    return "20191129";
  }
  public static int getTcmsVersion(){
    return 1575020686;
  }
}
