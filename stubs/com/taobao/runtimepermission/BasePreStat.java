// Stand-in for the runtime-permission kit's rationale text helper (com.taobao.runtimepermission.BasePreStat,
// as the callers name it): getRelationStr gives the text that tells why the permissions are asked. With no
// kit behind it, that is the caller's own explanation as given.
package com.taobao.runtimepermission;

import android.content.Context;

public class BasePreStat {

    public String getRelationStr(Context context, String[] permissions, String businessName) {
        return businessName;
    }
}
