// Stand-in for the DinamicX engine's notification (com.taobao.android.dinamicx.f.b_2): templates that
// finished downloading (a), that need an update (b), that failed (c).
package com.taobao.android.dinamicx.f;

import com.taobao.android.dinamicx.template.a.f;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public List<f> a = new ArrayList<>();
    public List<f> b = new ArrayList<>();
    public List<f> c = new ArrayList<>();
}
