// Stand-in for the diagnose SDK's com.taobao.android.diagnose.scene.engine.model.DiagnoseParams
// (outside code): the named values of a diagnose scene.
package com.taobao.android.diagnose.scene.engine.model;

import java.util.HashMap;

public class DiagnoseParams extends HashMap<String, Object> {
}
