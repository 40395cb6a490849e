// Stand-in for the Dinamic (v2) SDK's template descriptor (com.taobao.android.dinamic.tempate.DinamicTemplate,
// outside code): a template a view was built from. The callers only hold it; no member is read.
package com.taobao.android.dinamic.tempate;

public class DinamicTemplate {
}
