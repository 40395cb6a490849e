/*
 * Serves media thumbnails to the Phenix image loader through a custom "ugcpick-thumb" URI scheme
 * whose path holds a media type (1 for video, 2 for image) and a media id, plus an optional kind
 * query parameter. isSupported() claims URIs with that scheme, and handleScheme() turns them into
 * image bytes. On versions before Q it first reads an existing row from the MediaStore thumbnail
 * table. If there is none, it asks MediaStore to generate a thumbnail and reads the table again,
 * or as a last resort compresses the generated bitmap to JPEG. Failures of any kind are reported
 * to the loader as IOException.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.taobao.android.ugcvision.template.util.IOUtil;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThumbnailScheme implements LocalSchemeHandler {
    public static final String SCHEME = "ugcpick-thumb";

    private static final String[] PROJECTION = new String[]{MediaStore.MediaColumns._ID};
    private final Context context;

    public ThumbnailScheme(Context context) {
        this.context = context;
    }

    // 1 video, 2 image
    public static Uri getVideoThumbnailUri(long videoId, int kind) {
        // Builds a URI whose path segments are "1" and the video id, with the thumbnail kind
        // passed as a query parameter that readThumbnail later reads back.
        return new Uri.Builder().scheme(ThumbnailScheme.SCHEME).appendPath("1").appendPath(videoId + "").appendQueryParameter("kind", kind + "").build();
    }

    @Override
    public boolean isSupported(String s) {
        String scheme;
        try {
            scheme = Uri.parse(s).getScheme();
        } catch (Exception e) {
            return false;
        }
        return SCHEME.equals(scheme);
    }

    @Override
    public ResponseData handleScheme(String s) throws IOException {
        byte[] data;
        try {
            data = readThumbnail(s);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return new ResponseData(data, 0, data.length);
    }

    private byte[] readThumbnail(String s) throws Exception {
        Uri uri = Uri.parse(s);
        // Format: ugcpick-thumb:/(1|2)/id?kind=n
        List<String> segments = uri.getPathSegments();
        // The first path segment is the media type and the second is the id; for example, segments
        // ["1", "42"] mean the thumbnail of video 42.
        long id = Long.parseLong(segments.get(1));
        int mediaType = Integer.parseInt(segments.get(0));
        Uri baseUri;
        String indexField;
        int defaultKind;
        switch (mediaType) {
            case 1: // video
                baseUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                indexField = MediaStore.Video.Thumbnails.VIDEO_ID;
                defaultKind = MediaStore.Video.Thumbnails.MINI_KIND;
                break;
            case 2: // image
                baseUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                indexField = MediaStore.Images.Thumbnails.IMAGE_ID;
                defaultKind = MediaStore.Images.Thumbnails.MINI_KIND;
                break;
            default:
                throw new IllegalArgumentException("invalid media type: " + mediaType);
        }
        String queryKind = uri.getQueryParameter("kind");
        // An explicit kind in the query overrides the MINI_KIND default of the chosen media type.
        int kind = queryKind != null ? Integer.parseInt(queryKind) : defaultKind;
        ContentResolver cr = context.getContentResolver();
        Bitmap bitmap = null;
        // Long.MIN_VALUE marks that no thumbnail row has been found yet; every later step tests
        // against it.
        long mediaId = Long.MIN_VALUE;
        // On Q and later the thumbnail table is not queried at all, so only the
        // generate-and-compress path is used there.
        boolean hasThumbnailTable = !isAtLeastQ();
        // try read from MediaStore table
        if (hasThumbnailTable) {
            mediaId = findThumbnail(cr, baseUri, indexField, id);
        }
        if (Long.MIN_VALUE != mediaId) {
            Uri itemUri = ContentUris.withAppendedId(baseUri, mediaId);
            try (InputStream is = cr.openInputStream(itemUri)) {
                return IOUtil.toByteArray(is);
            } catch (IOException ignored) {
            }
            // If the row existed but could not be opened, the sentinel is reset so that the code
            // falls through to generating a new thumbnail.
            mediaId = Long.MIN_VALUE;
        }
        // try create if not exists
        if (Long.MIN_VALUE == mediaId) {
            bitmap = requestThumbnail(cr, mediaType, kind, id);
            // The table is queried again only before Q, to find the row that generating the
            // thumbnail may have created.
            if (bitmap != null && hasThumbnailTable) {
                mediaId = findThumbnail(cr, baseUri, indexField, id);
            }
        }
        // read from MediaStore after thumbnail created
        if (Long.MIN_VALUE != mediaId) {
            // Once a table row is found, the bitmap is no longer needed and is recycled before the
            // stored file is read.
            if (bitmap != null) {
                bitmap.recycle();
            }
            Uri itemUri = ContentUris.withAppendedId(baseUri, mediaId);
            try (InputStream is = cr.openInputStream(itemUri)) {
                return IOUtil.toByteArray(is);
            }
        }
        // still can't get thumbnail uri, try read created bitmap directly
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes the generated bitmap as JPEG at quality 100, and the finally block
                // recycles it whether or not encoding succeeds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                return baos.toByteArray();
            } finally {
                bitmap.recycle();
            }
        }
        // Reached when there was no table row and no bitmap could be generated; handleScheme
        // passes this on to the loader.
        throw new FileNotFoundException();
    }

    /**
     * Looks up the thumbnail table row whose media-id column equals the given id and returns that
     * row's _ID, or Long.MIN_VALUE when no row matches.
     */
    private static long findThumbnail(ContentResolver cr, Uri baseUri, String indexField,
                                      long id) {

        String selection = indexField + " = ?";
        Cursor cursor = cr.query(baseUri, PROJECTION, selection,
                new String[]{id + ""}, null);
        try {
            int columnId = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            // Only the first matching row is used, even if several rows exist for the same media.
            if (cursor.moveToNext()) {
                return cursor.getLong(columnId);
            } else {
                return Long.MIN_VALUE;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Asks MediaStore to produce a thumbnail bitmap of the requested kind; an unknown media type
     * gives null.
     */
    private static Bitmap requestThumbnail(ContentResolver cr, int mediaType, int kind, long id) {
        Bitmap bitmap;
        switch (mediaType) {
            case 1: // video
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, kind, null);
                break;
            case 2: // image
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, kind, null);
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }

    public static boolean isAtLeastQ() {
        // True on Android Q (API 29) and later, the releases where readThumbnail skips the
        // thumbnail table.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

}
