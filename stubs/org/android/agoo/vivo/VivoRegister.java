// Stand-in for the agoo vendor-channel registration (org.android.agoo.vivo.VivoRegister, outside code). No vendor push service
// stands behind it: nothing is registered.
package org.android.agoo.vivo;

public class VivoRegister {
    public static void register(android.content.Context context) {
    }
}
