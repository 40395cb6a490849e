/*
 * Gets outgoing messages ready before sending. fullfillImageData looks up a handler by message
 * type in a static map and lets it fill in local media data, while getImageInfoFromUrl reads an
 * image size out of a URL. The static block registers handlers for types 102, 105 and 116. Each
 * handler rebuilds a body object from the message's original data and local ext, edits it, then
 * stores both back on the message. A false return reports that the media could not be decoded, and
 * types with no handler pass as true. The map is public and mutable, so other code can add or
 * replace handlers.
 */
package com.taobao.message.datasdk.facade.message.util;

import android.graphics.BitmapFactory;

import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageBuildHelper {

    private static final String TAG = "MessageBuildHelper";

    /**
     * A handler returns true when the message may go ahead and false when its media yields no
     * usable path or size. The image and video handlers pass startTime on to
     * ThumbnailUtils.decodePath.
     */
    public interface MessageBuildHelpHandler
    {
        boolean handle(SendMessageModel message,long startTime);
    }

    /**
     * Keyed by msgType. It is a plain HashMap filled once, when the class loads.
     */
    public static HashMap<Integer,MessageBuildHelpHandler> map = new HashMap<>();

    static{
        // image
        map.put(102, new MessageBuildHelpHandler() {
            @Override
            public boolean handle(SendMessageModel message, long startTime) {
                NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(),message.getLocalExt());
                // A non-empty remote URL makes the handler return true at once and leave the
                // message untouched.
                if(!TextUtils.isEmpty(body.getUrl()))
                    return true;

                String path= body.getLocalUrl();

                File file = new File(path);

                // When the local file is missing or unreadable, copyImage supplies another path.
                // The body takes that path before decoding starts.
                if(!file.exists() || !file.canRead() ){
                    path = ThumbnailUtils.copyImage(path);
                    body.setLocalUrl(path);
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodePath fills options with the decoded bounds and returns the path to use
                // from here on. The body's original flag and startTime are passed through to it.
                path = ThumbnailUtils.decodePath(path, options, body.isOriginal(), startTime);

                int width = options.outWidth;
                int height = options.outHeight;

                // Fails if decoding gave no path or a non-positive size. The message itself is
                // still unchanged at this point, because nothing has been written back yet.
                if (TextUtils.isEmpty(path) || width <=0 || height <=0) {
                    return false;
                }

                // Sizes already in the body win, and only a zero width or height is filled from
                // the decoded bounds. For example, a body width of 0 with decoded bounds of
                // 800x600 gives width 800.
                if (body.getWidth() == 0) {
                    body.setWidth(width);
                }
                if (body.getHeight() == 0) {
                    body.setHeight(height);
                }

                // The decoded path is used as both the local image path and the local thumbnail
                // path.
                body.setLocalUrl(path);
                body.setLocalThumbnailPath(path);

                // The suffix is filled from the decoded MIME type only when it is empty.
                if(TextUtils.isEmpty(body.getSuffix())){
                    body.setSuffix(ImageUtil.getMimeType(options));
                }

                // Stores the body's updated local and original data back on the message before
                // reporting success.
                message.setLocalExt(body.getLocalData());
                message.setOriginalData(body.getOriginData());
                return true;
            }
        });
        // video
        map.put(105, new MessageBuildHelpHandler() {
            @Override
            public boolean handle(SendMessageModel message, long startTime) {
                NewVideoMsgBody body = new NewVideoMsgBody(message.getOriginalData(),message.getLocalExt());
                // Same early return as the image handler when a remote URL is already present.
                if(!TextUtils.isEmpty(body.getUrl()))
                    return true;

                String path = body.getLocalVideoPath();
                File file = new File(path);
                // The same fallback as for images, but using copyVideo for the video file.
                if(!file.exists() || !file.canRead()){
                    path = ThumbnailUtils.copyVideo(path);
                    body.setLocalVideoPath(path);
                }

                // Derives the thumbnail from the body's current local pic path and stores the
                // result as the new pic path before any decode check.
                path =ThumbnailUtils.getThumbailByVideoPath(body.getLocalPicPath());
                body.setLocalPicPath(path);

                BitmapFactory.Options options = new BitmapFactory.Options();

                // Decodes with the original flag forced to true. The returned path is used only
                // for the check below and is not stored on the body.
                path = ThumbnailUtils.decodePath(path, options, true, startTime);

                int width = options.outWidth;
                int height = options.outHeight;

                // If this check fails, the body has changed but nothing has been written back to
                // the message.
                if (TextUtils.isEmpty(path) || width <=0 || height <=0) {
                    return false;
                }

                // Only zero sizes are replaced from the decoded bounds, the same rule as for
                // images.
                if (body.getWidth() == 0) {
                    body.setWidth(options.outWidth);
                }
                if (body.getHeight() == 0) {
                    body.setHeight(options.outHeight);
                }

                message.setOriginalData(body.getOriginData());
                message.setLocalExt(body.getLocalData());
                return true;
            }
        });
        // geo
        map.put(116, new MessageBuildHelpHandler() {
            @Override
            public boolean handle(SendMessageModel message, long startTime) {
                NewGeoMsgBody body = new NewGeoMsgBody(message.getOriginalData(),message.getLocalExt());

                // flag records whether a local picture path exists, and only then is the size
                // written to the body.
                boolean flag = false;

                String path = body.getLocalPicPath();

                BitmapFactory.Options opt = new BitmapFactory.Options();
                if (!TextUtils.isEmpty(path)) {
                    // With inJustDecodeBounds set, decodeFile loads no pixels and only fills
                    // outWidth and outHeight.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opt);
                    flag = true;
                }

                // Unlike the other handlers, this one overwrites any size already in the body. The
                // geo handler returns true in every case.
                if (flag) {
                    body.setWidth(opt.outWidth);
                    body.setHeight(opt.outHeight);
                }
                message.setLocalExt(body.getLocalData());
                message.setOriginalData(body.getOriginData());

                return true;
            }
        });
    }

    /**
     * Returns {width, height} parsed from the URL. When parsing gives no positive pair, it uses
     * defaultSize if that holds exactly two positive values, and 200x200 otherwise. It returns
     * null only for a null or empty URL, and any parse exception is logged and treated as no size.
     */
    public static int[] getImageInfoFromUrl(String imgUrl, int... defaultSize) {
        if (android.text.TextUtils.isEmpty(imgUrl)) return null;

        int width = 0;
        int height = 0;
        try {

            // A URL containing a -W-H. segment, such as a name like img-750-1000.jpg, gives width
            // 750 and height 1000 from the first match.
            if (isNewTypePicUrl(imgUrl)) {
                Matcher matcher = Pattern.compile("-(\\d+)-(\\d+)\\.").matcher(imgUrl);
                if (matcher.find()) {
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                }
            } else {
                String[] urls = imgUrl.split("&");
                int urlLength = urls.length;
                // Otherwise a size is read only when the URL contains at least one &; with no &
                // both values stay 0.
                if (urlLength > 1) {
                    // For URLs starting with interface.im, the query after ? is scanned for width
                    // and height parameters. For example, ?a=1&width=300&height=200 gives 300x200,
                    // and a later match overwrites an earlier one.
                    if (imgUrl.toLowerCase().startsWith("http://interface.im") || imgUrl.toLowerCase().startsWith("https://interface.im")) {
                        String[] split = imgUrl.split("\\?");
                        String[] impFiles = split[1].split("&");
                        int linkLength = impFiles.length;
                        for (int j = 0; j < linkLength; j++) {
                            if (impFiles[j].startsWith("width")) {
                                width = Integer.parseInt(impFiles[j].split("=")[1]);
                            }
                            if (impFiles[j].startsWith("height")) {
                                height = Integer.parseInt(impFiles[j].split("=")[1]);
                            }
                        }

                    } else {
                        // last parameter holds "<width>x<height>"
                        String[] wh = urls[urlLength-1].split("x");
                        // For example, a last part of 640x480 gives width 640 and height 480. A
                        // part without x throws an index error, which the catch below logs.
                        height = Integer.parseInt(wh[1]);
                        width = Integer.parseInt(wh[0]);
                    }
                }

            }

        } catch (Exception e) {
            MessageLog.e(TAG, "Parse Error Img Load DefaultSize " + e.getMessage());
        }
        // A single non-positive dimension, including one left at 0 by an unmatched URL, discards
        // both parsed values.
        if (width <= 0 || height <= 0) {
            // For example, defaultSize (100, 50) gives 100x50, while no arguments, one, three, or
            // any non-positive value give 200x200.
            if (defaultSize.length == 2 && defaultSize[0] > 0 && defaultSize[1] > 0) {
                width = defaultSize[0];
                height = defaultSize[1];
            } else {
                width = 200;
                height = 200;
            }
        }
        return new int[]{width, height};
    }

    /**
     * Decides which parsing branch getImageInfoFromUrl takes. The pattern is compiled again on
     * each call.
     */
    private static boolean isNewTypePicUrl(String url) {
        Matcher matcher = Pattern.compile("-(\\d+)-(\\d+)\\.").matcher(url);
        return matcher.find();
    }


    /**
     * Types without a registered handler count as ready and return true; otherwise the handler's
     * own result is returned.
     */
    public static boolean fullfillImageData(SendMessageModel message, long startTime) {
        if(!map.containsKey(message.getMsgType())){
            return true;
        }
        return map.get(message.getMsgType()).handle(message,startTime);
    }
}
