// Stand-in for the image decoder's com.taobao.pexode.decoder.Decoder: a decoder that Pexode can be given.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public interface Decoder {
    boolean isSupported(MimeType mimeType);
}
