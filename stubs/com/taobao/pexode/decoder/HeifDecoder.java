// Stand-in for the image decoder's com.taobao.pexode.decoder.HeifDecoder (HEIF pictures). Its native
// library is not here, so no HEIF picture can be decoded: the album leaves HEIF pictures out.
package com.taobao.pexode.decoder;

public class HeifDecoder {
    public static boolean isDecodeLocal10BitHeifEnable() {
        return false;
    }
}
