/*
 * Tag resolver for a rich-text view that turns an emoticon tag into an image span. parse reads the
 * tag's text and style attributes into a RichData of type EMOTICON_TYPE. render looks that text up
 * through EmoticonLoader and, when it is found, loads its local image at the styled size and sets
 * a new span on the same range. If no span has been set once loading has started, a placeholder
 * drawable is applied so the text shows something in the meantime. applySpan builds the
 * RoundImageSpan and attaches it while holding a lock on the SpannableString.
 */
package com.taobao.ugc.mini.emoticon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.image.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.resolver.RichTextViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.TextStyle;
import com.taobao.tao.flexbox.layoutmanager.span.RoundImageSpan;
import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.loader.EmoticonLoader;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class EmoticonTextResolver implements RichTextViewResolver.TagResolver {
    /**
     * Type tag written by parse and checked by render, so render ignores RichData that other
     * resolvers produced.
     */
    public static final int EMOTICON_TYPE = 4;
    private EmoticonLoader emoticonLoader;
    private Context context;

    public EmoticonTextResolver(Context context) {
        this.emoticonLoader = new EmoticonLoader(context);
        this.context = context;
    }

    @Override
    public RichTextViewResolver.RichData parse(XmlPullParser parser) {
        RichTextViewResolver.RichData data = new RichTextViewResolver.RichData(EMOTICON_TYPE);
        // Attributes are looked up with no namespace, and a missing text or style attribute gives
        // null.
        String text = parser.getAttributeValue(null,"text");
        data.setText(text);
        data.setStyle(parseStyle(parser.getAttributeValue(null,"style")));
        return data;
    }

    // Parses an inline "key:value;key:value" style string.
    private TextStyle parseStyle(String stylesStr) {
        Map<String, String> styles = new HashMap();
        TextStyle data = new TextStyle();

        String[] tempStyles;
        String[] items;
        int count;
        int i;
        String styleItem;
        String[] pair;
        if(stylesStr != null) {
            tempStyles = stylesStr.split(";");
            items = tempStyles;
            count = tempStyles.length;

            for(i = 0; i < count; ++i) {
                styleItem = items[i];
                // Only entries with exactly one colon are kept, with key and value trimmed. For
                // example, "width: 20; height:24;" gives width→20 and height→24, while "a:b:c" or
                // a bare "width" is dropped.
                pair = styleItem.split(":");
                if(pair != null && pair.length == 2) {
                    styles.put(pair[0].trim(), pair[1].trim());
                }
            }
        }

        // A null style string still yields a TextStyle, parsed from an empty map.
        data.parse(context, styles);
        return data;
    }

    @Override
    public void render(final SpannableString spannableString, final RichTextViewResolver.RichData richData, final int begin, final int end) {
        if (richData.type != EMOTICON_TYPE) {
            return;
        }
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.emoticon_default_drawable);
        int width = richData.style.width, height = richData.style.height;
        // The callbacks use these final copies of the styled size; a width or height of 0 there
        // means the image's intrinsic size is used.
        final int fixedWidth = width, fixedHeight = height;
        emoticonLoader.loadEmoticon(richData.text, new EmoticonLoader.LoadCallback() {
                    @Override
                    public void onFound(Emoticon item) {
                        AdapterManager.getInstance().getImageLoader().loadImage(context, item.local, fixedWidth, fixedHeight,new ImageLoader2.ImageLoadListener(){
                            @Override
                            public void onImageLoaded(BitmapDrawable drawable) {
                                // For example, a style width of 0 and height of 24 gives bounds of
                                // the intrinsic width by 24.
                                drawable.setBounds(0, 0, fixedWidth != 0 ? fixedWidth : drawable.getIntrinsicWidth(),
                                        fixedHeight != 0 ? fixedHeight : drawable.getIntrinsicHeight());
                                applySpan(spannableString, richData, drawable, richData.style, begin, end);
                            }

                            @Override
                            public void onImageLoadFailed() {

                            }
                        });
                    }

                    @Override
                    public void onNotFound() {
                    }
                }
        );
        // Show the placeholder only if the emoticon has not been applied yet
        if (richData.span != null) {
            return;
        }
        // For the placeholder, only positive sizes count as set; any other value falls back to the
        // drawable's intrinsic size.
        defaultDrawable.setBounds(0, 0, width > 0 ? width : defaultDrawable.getIntrinsicWidth(), height > 0 ? height : defaultDrawable.getIntrinsicHeight());
        applySpan(spannableString, richData, defaultDrawable, richData.style, begin, end);
    }

    private void applySpan(SpannableString spannableString, RichTextViewResolver.RichData richData, Drawable drawable, TextStyle style, int begin, int end) {
        // render checks this stored span to decide whether to skip the placeholder. Margins come
        // from the style, except for a fixed right margin of 6.
        richData.span = new RoundImageSpan(drawable, 0, 0);
        richData.span.setLeftMargin(style.leftMargin);
        richData.span.setRightMargin(6);
        richData.span.setAlignment(style.alignment);
        // The lock on the SpannableString keeps concurrent applySpan calls on the same text from
        // interleaving. SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either end outside the
        // span.
        synchronized (spannableString) {
            spannableString.setSpan(richData.span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
