// Stand-in for the image decoder's com.taobao.pexode.Pexode: the decoders in use. The platform's BitmapFactory decodes
// WebP (and WebP with alpha) on every Android version the app runs on; other formats need an installed decoder.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();
    private static volatile BytesPool bytesPool;
    private static volatile Context context;

    public static void installDecoder(Decoder decoder) {
        if (decoder != null) {
            DECODERS.add(decoder);
        }
    }

    public static void setBytesPool(BytesPool pool) {
        bytesPool = pool;
    }

    public static void prepare(Context ctx) {
        context = ctx;
    }

    public static boolean canSupport(MimeType mimeType) {
        if (mimeType == null) {
            return false;
        }
        if (mimeType == DefaultMimeTypes.WEBP || mimeType == DefaultMimeTypes.WEBP_A) {
            return true;
        }
        for (Decoder decoder : DECODERS) {
            if (decoder.isSupported(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
