// Stand-in for the file-upload SDK's com.uploader.a.e (obfuscated name, as the callers use it): an upload's result -
// a() the business result (JSON text), b() the file URL, c() the result headers.
package com.uploader.a;

import java.util.Map;

public interface e {
    String a();

    String b();

    Map<String, String> c();
}
