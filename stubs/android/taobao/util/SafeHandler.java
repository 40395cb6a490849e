// Stand-in for the platform utility library's SafeHandler (android.taobao.util): a Handler bound to
// the given looper; posts run there.
package android.taobao.util;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler(Looper looper) {
        super(looper);
    }
}
