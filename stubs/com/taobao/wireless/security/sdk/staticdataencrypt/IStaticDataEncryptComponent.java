// Stand-in for the security guard SDK's static encryption (outside code, com.taobao.wireless.security.sdk.staticdataencrypt).
package com.taobao.wireless.security.sdk.staticdataencrypt;

/** Encrypts and decrypts with a key of the security image: (mode, key, data). */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);
}
