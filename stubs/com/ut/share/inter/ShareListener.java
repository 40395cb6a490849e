// Stand-in for the share SDK's com.ut.share.inter.ShareListener: told each step of a share.
package com.ut.share.inter;

import com.ut.share.ShareResponse;

public interface ShareListener {
    void onResponse(ShareResponse response);
}
