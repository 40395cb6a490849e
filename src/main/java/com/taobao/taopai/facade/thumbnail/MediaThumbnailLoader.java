/*
 * Serves thumbnail bytes for URIs of the form scheme "taopai-thumb", path segments type then media
 * id, and an optional "kind" query. isSupported filters by scheme; handleScheme loads the bytes
 * and wraps them in a d, turning every failure into an IOException. Loading first reads a
 * thumbnail row already stored in MediaStore, otherwise asks MediaStore to generate one and
 * re-reads its row, and finally JPEG-encodes the generated bitmap. On devices flagged by
 * DeviceQuirks.isMediaQueryBroken, the MediaStore queries are skipped and only the bitmap path is
 * used.
 */
package com.taobao.taopai.facade.thumbnail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.taobao.phenix.f.d;
import com.taobao.phenix.loader.a_2;
import com.taobao.taopai.android.compat.DeviceQuirks;
import com.taobao.taopai.business.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MediaThumbnailLoader implements a_2 {

    /**
     * Only URIs with this scheme are accepted by isSupported.
     */
    public static final String SCHEME = "taopai-thumb";

    /**
     * Queries fetch just the thumbnail row id.
     */
    private static final String[] ID_PROJECTION = new String[] {
        BaseColumns._ID,
    };

    // path type "2" selects image thumbnails
    public static Uri buildImageUri(long id, int type) {
        // For example, buildImageUri(42, 1) yields path segments "2" and "42" with kind=1, which
        // loadThumbnailBytes reads back as type 2 and id 42.
        return new Uri.Builder()
            .scheme(SCHEME)
            .appendPath("2")
            .appendPath(id + "")
            .appendQueryParameter("kind", type + "")
            .build()
        ;
    }

    // path type "1" selects video thumbnails
    public static Uri buildVideoUri(long id, int type) {
        return new Uri.Builder()
            .scheme(SCHEME)
            .appendPath("1")
            .appendPath(id + "")
            .appendQueryParameter("kind", type + "")
            .build()
        ;
    }

    /**
     * Used only to obtain the ContentResolver for each load.
     */
    private final Context context;

    public MediaThumbnailLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported(String uri) {
        // A parse failure counts as unsupported, and a null scheme never equals SCHEME.
        String scheme;
        try {
            scheme = Uri.parse(uri).getScheme();
        }
        catch (Exception e) {
            return false;
        }
        return SCHEME.equals(scheme);
    }

    @Override
    public d handleScheme(String uri) throws IOException {
        byte[] data;
        // IOExceptions pass through as is and any other exception is wrapped, so callers see only
        // IOException.
        try {
            data = loadThumbnailBytes(uri);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException(e);
        }

        return new d(data, 0, data.length);
    }

    /**
     * Needs at least two numeric path segments; otherwise indexing or parsing throws, which
     * handleScheme wraps as IOException.
     */
    private byte[] loadThumbnailBytes(String uriString) throws Exception {
        Uri uri = Uri.parse(uriString);
        List<String> pathSegments = uri.getPathSegments();
        long id = Long.parseLong(pathSegments.get(1));
        int mediaType = Integer.parseInt(pathSegments.get(0));
        Uri contentUri;
        String mediaIdColumn;
        // The type segment picks both the thumbnail table and the column that links a thumbnail
        // row to its media id.
        switch (mediaType) {
        case 2:
            contentUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            mediaIdColumn = MediaStore.Images.Thumbnails.IMAGE_ID;
            break;

        case 1:
            contentUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            mediaIdColumn = MediaStore.Video.Thumbnails.VIDEO_ID;
            break;

        default:
            throw new IllegalArgumentException("invalid media type: " + mediaType);
        }

        String kindParameter = uri.getQueryParameter("kind");
        // Without a kind parameter, MINI_KIND is requested; a non-numeric kind throws
        // NumberFormatException.
        int kind = (null != kindParameter) ? Integer.parseInt(kindParameter) : MediaStore.Images.Thumbnails.MINI_KIND;

        ContentResolver contentResolver = this.context.getContentResolver();

        // When set, both lookups are skipped, so thumbnailId stays Long.MIN_VALUE and the result
        // always comes from the encoded bitmap.
        boolean avoidUsingMediaQuery = DeviceQuirks.isMediaQueryBroken();

        // step 1. find cached thumbnail
        long thumbnailId = Long.MIN_VALUE;
        if (!avoidUsingMediaQuery) {
            thumbnailId = queryMediaId(contentResolver, contentUri, mediaIdColumn, id);
        }
        if (Long.MIN_VALUE != thumbnailId) {
            Uri thumbnailUri = ContentUris.withAppendedId(contentUri, thumbnailId);
            // a failed read falls through to generating the thumbnail
            thumbnailId = Long.MIN_VALUE;
            try (InputStream inputStream = contentResolver.openInputStream(thumbnailUri)) {
                return StreamUtil.readAll(inputStream);
            }
            catch (IOException e) {
                // ignore
            }
        }

        // step 2. generate thumbnail
        Bitmap bitmap = null;
        if (Long.MIN_VALUE == thumbnailId) {
            bitmap = getThumbnail(contentResolver, mediaType, kind, id);
            if (null != bitmap) {
                if (!avoidUsingMediaQuery) {
                    // Generation may have stored a thumbnail row, so the id is looked up again to
                    // return those stored bytes instead of re-encoding.
                    thumbnailId = queryMediaId(contentResolver, contentUri, mediaIdColumn, id);
                }
            }
        }

        // step 3. encode thumbnail to bytes
        if (Long.MIN_VALUE != thumbnailId) {
            if (null != bitmap) {
                // The bitmap is no longer needed once the stored row will be read; an IOException
                // from this read propagates, unlike the one in step 1.
                bitmap.recycle();
            }

            Uri thumbnailUri = ContentUris.withAppendedId(contentUri, thumbnailId);
            try (InputStream inputStream = contentResolver.openInputStream(thumbnailUri)) {
                return StreamUtil.readAll(inputStream);
            }
        }
        if (null != bitmap) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Fallback encodes at JPEG quality 100; the finally block recycles the bitmap even
                // if compress or toByteArray throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                return outputStream.toByteArray();
            }
            finally {
                bitmap.recycle();
            }
        }

        // Reached when neither a stored row nor a bitmap is available; FileNotFoundException is an
        // IOException, so handleScheme rethrows it unchanged.
        throw new FileNotFoundException();
    }

    /**
     * Returns the _ID of the first row whose media-id column equals id, or Long.MIN_VALUE when no
     * row matches; the cursor is closed by try-with-resources.
     */
    private static long queryMediaId(
            ContentResolver contentResolver,
            Uri uri,
            String mediaIdColumn,
            long id) {
        String selection = mediaIdColumn + " = ?";
        String[] selectionArgs = new String[] {
                id + "",
        };
        try (Cursor cursor = contentResolver.query(uri, ID_PROJECTION, selection, selectionArgs, null)) {
            int columnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            if (cursor.moveToNext()) {
                return cursor.getLong(columnIndex);
            }
            else {
                return Long.MIN_VALUE;
            }
        }
    }

    /**
     * Asks MediaStore for a thumbnail of the given kind for type 2 or 1, returning null for any
     * other type or when MediaStore yields none.
     */
    private static Bitmap getThumbnail(
        ContentResolver contentResolver,
        int mediaType,
        int kind,
        long id
    ) {
        Bitmap bitmap;
        switch (mediaType) {
        case 2:
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                contentResolver,
                id,
                kind,
                null
            );
            break;

        case 1:
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                contentResolver,
                id,
                kind,
                null
            );
            break;

        default:
            return null;
        }

        return bitmap;
    }
}
