// Stand-in for the interactive SDK's picture picker client (com.taobao.interact.publish.service.b_2, as its callers
// name it): the picker service (PublishServiceImpl) under its short name; its pages are not here either.
package com.taobao.interact.publish.service;

import android.content.Context;

public class b_2 extends PublishServiceImpl implements a_2 {

    public b_2(Context context, PublishConfig config) {
        super(context, config);
    }
}
