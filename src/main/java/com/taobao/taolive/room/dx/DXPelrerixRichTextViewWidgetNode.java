/*
 * Shows a text widget with one or two inline images in front of its text. onSetStringAttribute
 * stores the two image URLs from the template's attributes, and onClone copies them onto a cloned
 * node. After the superclass has set the text, onRenderView rebuilds it as a SpannableString with
 * "[icon] " placeholders and fetches each image asynchronously through the shared image loader.
 * Each successful load scales the drawable to a 14dp height, covers its placeholder with a
 * CenterAlignImageSpan and sets the string back on the view. Until that happens, the view keeps
 * its plain text.
 */
package com.taobao.taolive.room.dx;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.aa;
import com.taobao.android.dinamicx.widget.ac;
import com.taobao.android.dinamicx.widget.af;
import com.taobao.taolive.room.ui.view.CenterAlignImageSpan;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;

/**
 * Text widget that prefixes its rendered text with up to two inline images loaded from
 * pelrerixRichImageUrl and pelrerixRichImageUrl2.
 */
public class DXPelrerixRichTextViewWidgetNode extends aa {
    /**
     * Set from the attribute keyed by DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL; null or empty means
     * there is no first image.
     */
    private String pelrerixRichImageUrl;
    /**
     * Set from the attribute keyed by DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL2; null or empty
     * means there is no second image.
     */
    private String pelrerixRichImageUrl2;

    /**
     * Returns a new node whose two URLs are both unset.
     */
    @Override
    public ac build(Object o) {
        return new DXPelrerixRichTextViewWidgetNode();
    }

    @Override
    public void onClone(ac oldWidgetNode, boolean isClone) {
        // A null source or one of another type is ignored, and the superclass clone step is
        // skipped along with it.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXPelrerixRichTextViewWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isClone);
        DXPelrerixRichTextViewWidgetNode pelrerixRichTextViewWidgetNode = (DXPelrerixRichTextViewWidgetNode) oldWidgetNode;
        // Copies both URL fields so the clone renders the same images as the source node.
        this.pelrerixRichImageUrl = pelrerixRichTextViewWidgetNode.pelrerixRichImageUrl;
        this.pelrerixRichImageUrl2 = pelrerixRichTextViewWidgetNode.pelrerixRichImageUrl2;

    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);

    }

    @Override
    protected void onRenderView(final Context context, View view) {
        // This must run first, because the text the superclass puts into the view is read back
        // below and becomes the tail of the spannable string.
        super.onRenderView(context, view);

        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            String text = textView.getText().toString();

            // Both URLs set: one string holds two placeholders. Each "[icon] " is 7 characters, so
            // the first "[icon]" spans indices 0..6 and the second spans 7..13, with the spaces at
            // 6 and 13 left as gaps.
            if (!TextUtils.isEmpty(pelrerixRichImageUrl) && !TextUtils.isEmpty(pelrerixRichImageUrl2)) {
                //提前占位，不断拼凑
                final SpannableString spannableStringJadeGole = new SpannableString("[icon] [icon] " + text);

                //先拼凑第一个
                TLiveAdapter.getInstance().getImageLoader().load(pelrerixRichImageUrl).setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object imageInfo) {
                        // Only a BitmapDrawable result is used; any other result type leaves the
                        // view as it is.
                        if (imageInfo instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageInfo;
                            BitmapDrawable changeBitmapDrawable = changeDrawable(context, bitmapDrawable);

                            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(changeBitmapDrawable);
                            // Both callbacks mutate the same SpannableString, so whichever load
                            // finishes last sets a string that already carries the other's span,
                            // and arrival order does not matter.
                            spannableStringJadeGole.setSpan(centerAlignImageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            textView.setText(spannableStringJadeGole);
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                }).fetch();

                //再拼凑第二个
                TLiveAdapter.getInstance().getImageLoader().load(pelrerixRichImageUrl2).setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object o1) {
                        if (o1 instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) o1;
                            BitmapDrawable changeBitmapDrawable = changeDrawable(context, bitmapDrawable);

                            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(changeBitmapDrawable);
                            // Offsets 7..13 skip the space at index 6 and cover exactly the second
                            // "[icon]" word.
                            spannableStringJadeGole.setSpan(centerAlignImageSpan, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            textView.setText(spannableStringJadeGole);
                        }
                    }

                    // If this load fails, the view keeps what was last set: either the original
                    // text, or the string with the first image and a literal "[icon]" in the
                    // second slot.
                    @Override
                    public void onError(Object o1) {

                    }
                }).fetch();
            } else if (!TextUtils.isEmpty(pelrerixRichImageUrl)) {
                // Only the first URL set: a single "[icon] " prefix, with the image covering
                // indices 0..6.
                final SpannableString str = new SpannableString("[icon] " + text);

                TLiveAdapter.getInstance().getImageLoader().load(pelrerixRichImageUrl).setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object imageInfo) {
                        if (imageInfo instanceof BitmapDrawable) {

                            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageInfo;
                            BitmapDrawable changeBitmapDrawable = changeDrawable(context, bitmapDrawable);

                            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(changeBitmapDrawable);
                            str.setSpan(centerAlignImageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            textView.setText(str);

                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                }).fetch();
            } else if (!TextUtils.isEmpty(pelrerixRichImageUrl2)) {
                // Only the second URL set: it uses the same single-prefix layout and the same 0..6
                // offsets as the first-URL case.
                final SpannableString str = new SpannableString("[icon] " + text);

                TLiveAdapter.getInstance().getImageLoader().load(pelrerixRichImageUrl2).setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object imageInfo) {
                        if (imageInfo instanceof BitmapDrawable) {

                            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageInfo;
                            BitmapDrawable changeBitmapDrawable = changeDrawable(context, bitmapDrawable);

                            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(changeBitmapDrawable);
                            str.setSpan(centerAlignImageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            textView.setText(str);

                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                }).fetch();
            }

        }

    }
    //设置比例
    private BitmapDrawable changeDrawable(Context context, BitmapDrawable bitmapDrawable) {
        // Scales in place by setting bounds on the passed drawable and returning that same object.
        // The height is fixed at 14dp in pixels and the width keeps the aspect ratio.
        int orgWidth = bitmapDrawable.getIntrinsicWidth();
        int orgHeight = bitmapDrawable.getIntrinsicHeight();

        int height = AndroidUtils.dip2px(context, 14.0F);
        // Multiplying before dividing keeps precision, and integer division truncates. For
        // example, a 50x30 image at a 42px height gives a width of 50*42/30 = 70.
        int width = orgWidth * height / orgHeight;

        bitmapDrawable.setBounds(0, 0, width, height);

        return bitmapDrawable;
    }


    /**
     * Shows url as a leading image, then, if it differs from pelrerixRichImageUrl, loads that one
     * the same way. Each pass rebuilds the string from the view's current text, which already
     * contains the previous "[icon] " prefix.
     */
    private void loadUrl(final Context context, final TextView textView, final String url) {
        // Captured when loadUrl is called, before the fetch, and placed after the new prefix when
        // the image arrives.
        final String text = textView.getText().toString();

        if (!TextUtils.isEmpty(url)) {
            TLiveAdapter.getInstance().getImageLoader().load(url).setImageLoadListener(new ITImageLoadListener() {
                @Override
                public void onSuccess(Object imageInfo) {
                    if (imageInfo instanceof BitmapDrawable) {

                        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageInfo;

                        //设置比例
                        int orgWidth = bitmapDrawable.getIntrinsicWidth();
                        int orgHeight = bitmapDrawable.getIntrinsicHeight();

                        int height = AndroidUtils.dip2px(context, 14.0F);
                        // Same 14dp-height, aspect-keeping scaling that changeDrawable performs,
                        // computed inline here.
                        int width = orgWidth * height / orgHeight;

                        SpannableString str = new SpannableString("[icon] " + text);

                        bitmapDrawable.setBounds(0, 0, width, height);
                        CenterAlignImageSpan imageSpan1 = new CenterAlignImageSpan(bitmapDrawable);
                        // The span covers only the "[icon]" word just prepended, at indices 0..6.
                        str.setSpan(imageSpan1, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        textView.setText(str);

                        // The equals check stops the recursion: the second call has url equal to
                        // pelrerixRichImageUrl and does not load again.
                        if (!TextUtils.isEmpty(pelrerixRichImageUrl) && !pelrerixRichImageUrl.equals(url)) {
                            //再加载另一张图
                            loadUrl(context, textView, pelrerixRichImageUrl);
                        }

                    }
                }

                @Override
                public void onError(Object o) {

                }
            }).fetch();
        }

    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onSetStringAttribute(long attrName, String attrValue) {
        // attrName is matched against the two key constants below; each match stores the value and
        // returns without involving the superclass.
        if (DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL == attrName) {
            this.pelrerixRichImageUrl = attrValue;
            return;

        }

        if (DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL2 == attrName) {
            this.pelrerixRichImageUrl2 = attrValue;
            return;

        }

        // Any other attribute goes to the superclass, so its own text attributes are still
        // applied.
        super.onSetStringAttribute(attrName, attrValue);

    }

    /**
     * Attribute keys compared with attrName in onSetStringAttribute.
     */
    public static final long DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL = -7407129412871348428L;
    public static final long DXTBLIVERICHTEXTVIEW_TBLIVERICHIMAGEURL2 = 3175178214153053799L;
    public static final long DXTBLIVERICHTEXTVIEW_TBLIVERICHTEXTVIEW = -7817954567959129762L;

    /**
     * Creates nodes the same way as build, for registration where an af instance is needed.
     */
    public  static class Builder implements af {
        @Override
        public ac build(Object o) {
            return new DXPelrerixRichTextViewWidgetNode();
        }
    }
}
