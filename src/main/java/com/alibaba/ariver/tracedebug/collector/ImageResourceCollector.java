/*
 * Gathers information about the images on a page through the caller's injector. A bundled script
 * returns a JSON array of images. For each image, a second bundled template gets that image's src
 * in place of its first "[@digits]" token and is run to read the natural size and off-screen flag.
 * The on-screen size comes from the client rectangle returned by the first script.
 */
package com.alibaba.ariver.tracedebug.collector;

import android.content.Context;

import com.alibaba.ariver.tracedebug.R;
import com.alibaba.ariver.tracedebug.bean.ImageResource;
import com.alibaba.ariver.tracedebug.executor.InjectJsAction;
import com.alibaba.ariver.tracedebug.executor.PageJsExecutor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageResourceCollector {
    private final Context context;
    private static Pattern indexPattern = Pattern.compile("\\[@\\d+]");

    public ImageResourceCollector(Context context) {
        this.context = context;
    }

    public List<ImageResource> collectInfoFrom(InjectJsAction injector) {
        // 获取图片元素信息
        String imagesJs = PageJsExecutor.collectFromRaw(context, R.raw.images);
        List<ImageResource> imagesList = new ArrayList<>();
        try {
            String imagesStr = injector.onInject(imagesJs);
            List<ImageResource> resources = JSONArray.parseArray(imagesStr, ImageResource.class);
            // A null parse result makes addAll throw, which lands in the catch below.
            imagesList.addAll(resources);

            // 补充图片信息
            for (ImageResource resource : imagesList) {
                // 获取Js片段，并结合图片实际url补充完整
                int firstIndex = 0;
                StringBuilder singleImageJs = new StringBuilder();
                // The template is read again for each image, so the replacement for one image
                // never carries over to the next.
                String jsTxt = PageJsExecutor.collectFromRaw(context, R.raw.single_image);

                Matcher matcher = indexPattern.matcher(jsTxt);
                if (matcher.find()) {
                    singleImageJs.append(jsTxt, 0, matcher.start());
                    singleImageJs.append(resource.getSrc());
                    firstIndex = matcher.end();
                }
                // If no token is found, firstIndex stays 0 and the template is used unchanged. For
                // example, "x[@0]y" with src "a.png" becomes "xa.pngy".
                String restJs = jsTxt.substring(firstIndex);
                singleImageJs.append(restJs);

                JSONObject singleImageResult = JSONObject.parseObject(injector.onInject(singleImageJs.toString()));
                // Client width and height are right minus left and bottom minus top of the
                // rectangle from the first script.
                resource.setClientWidth(resource.getClientRect().getRight() - resource.getClientRect().getLeft());
                resource.setClientHeight(resource.getClientRect().getBottom() - resource.getClientRect().getTop());
                resource.setNaturalWidth(singleImageResult.getIntValue("naturalWidth"));
                resource.setNaturalHeight(singleImageResult.getIntValue("naturalHeight"));
                resource.setOffScreen(singleImageResult.getBooleanValue("isOffScreen"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // One failing image discards the results for all of them. The method then returns an
            // empty list instead of a partial one.
            imagesList.clear();
        }
        return imagesList;
    }

}
