// Stand-in for the DinamicX engine's template item (com.taobao.android.dinamicx.template.a.f): name a,
// version b, download URL c; e() is the name the engine knows it by.
package com.taobao.android.dinamicx.template.a;

public class f {
    public String a;
    public long b;
    public String c;

    public String e() {
        return a;
    }

    @Override
    public String toString() {
        return "DXTemplateItem{name=" + a + ", version=" + b + ", url=" + c + "}";
    }
}
