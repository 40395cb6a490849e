// Stand-in for Oppo's oiface service client under its short name (com.oppo.oiface.a_2, outside code):
// a() the client, b() its version, a(String) hands over game info. No oiface service runs here:
// no version, and the info is never taken.
package com.oppo.oiface;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public String b() {
        return null;
    }

    public boolean a(String info) {
        return false;
    }
}
