// Stand-in for the host app's base fragment (com.taobao.tao.TBBaseFragment; the host's fragment base, its
// page tracking and navigation bar hooks are not in the tree): plain, a support fragment.
package com.taobao.tao;

import android.support.v4.app.Fragment;

public class TBBaseFragment extends Fragment {
}
