// Stand-in for the image decoder's com.taobao.pexode.decoder.APngDecoder (animated PNG). Its native library is not
// here, so it claims no format.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public class APngDecoder implements Decoder {
    @Override
    public boolean isSupported(MimeType mimeType) {
        return false;
    }
}
