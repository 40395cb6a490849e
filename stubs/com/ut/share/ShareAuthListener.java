// Stand-in for the share SDK's com.ut.share.ShareAuthListener: told the result of a platform
// sign-in (the executors here start none).
package com.ut.share;

public interface ShareAuthListener {
}
