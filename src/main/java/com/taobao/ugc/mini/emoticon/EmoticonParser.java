/*
 * Turns emoticon tags from rich-text markup into image spans. parse reads a tag's text and inline
 * style into a Piece of type 4. render later resolves that text through EmoticonDisplay and, when
 * the image loader delivers the bitmap, sets an AdvancedImageSpan over the piece's character
 * range. If the piece still has no span when getEmoticonByText returns, a default placeholder
 * drawable is set there instead. Style strings become TextViewParams, whose width, height, left
 * margin and vertical alignment size and place the span.
 */
package com.taobao.ugc.mini.emoticon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader.ImageLoadCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.RichTextViewResolver.Parser;
import com.taobao.tao.flexbox.layoutmanager.resolver.RichTextViewResolver.Piece;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.TextViewParams;
import com.taobao.tao.flexbox.layoutmanager.span.AdvancedImageSpan;
import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.display.EmoticonDisplay;
import com.taobao.ugc.mini.emoticon.display.EmoticonDisplay.OnEmoticonDisplayListener;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class EmoticonParser implements Parser {
	private EmoticonDisplay mEmoticonDisplay;
	private Context mContext;
	/**
	 * Piece type tag this parser creates, and the only type render acts on.
	 */
	public static final int EMOTICON_TYPE = 4;

	public EmoticonParser(Context context) {
		mEmoticonDisplay = new EmoticonDisplay(context);
		mContext = context;
	}

	@Override
	public Piece parse(XmlPullParser parser) {
		Piece piece = new Piece(EMOTICON_TYPE);
		// The text attribute is the key later passed to EmoticonDisplay.getEmoticonByText.
		piece.setAttr(parser.getAttributeValue(null, "text"));
		piece.setStyle(parseStyle(parser.getAttributeValue(null, "style")));
		return piece;
	}

	@Override
	public void render(final SpannableString spannableString, final Piece piece, final int start, final int end) {
		if (piece.type != EMOTICON_TYPE) {
			return;
		}
		final Drawable drawable = mContext.getResources().getDrawable(R.drawable.emoticon_default_drawable);
		int f_width = piece.styles.width;
		int f_height = piece.styles.height;
		final int width = f_width;
		final int height = f_height;
		mEmoticonDisplay.getEmoticonByText(piece.attr, new OnEmoticonDisplayListener() {
			@Override
			public void displaySuccess(Emoticon emoticon) {
				AdapterFactory.instance().createImageLoader().loadImage(mContext, emoticon.local, width, height, new ImageLoadCallback() {
					@Override
					public void onImageLoaded(BitmapDrawable bitmap) {
						// A configured size of 0 falls back to the bitmap's own size, e.g. width 0
						// and height 24 on a 48x48 bitmap gives bounds 48x24.
						bitmap.setBounds(0,0,width != 0 ? width : bitmap.getIntrinsicWidth(), height != 0 ? height :bitmap.getIntrinsicHeight());
						setupImageSpan(spannableString, piece, bitmap, piece.styles, start, end);
					}

					@Override
					public void onImageLoadFailed() {

					}
				});
			}

			@Override
			public void displayFailure() {

			}
		});
		// the emoticon was already found synchronously, no placeholder needed
		if (piece.advancedImageSpan != null) {
			return;
		}
		// Non-positive style sizes fall back to the placeholder's intrinsic size.
		drawable.setBounds(0, 0, f_width <= 0 ? drawable.getIntrinsicWidth() : f_width, f_height <= 0 ? drawable
				.getIntrinsicHeight() : f_height);
		setupImageSpan(spannableString, piece, drawable, piece.styles, start, end);
	}

	private TextViewParams parseStyle(String styleValues) {
		Map<String, String> styles = new HashMap<String, String>();
		TextViewParams textViewParams = new TextViewParams();
		if (styleValues != null) {
			String[] stylesArray = styleValues.split(";");
			for (String style : stylesArray) {
				String[] subStyleArray = style.split(":");
				// Only key:value entries with exactly one colon are kept, so "width: 20;
				// height:20;x" yields {width=20, height=20} and drops "x".
				if (subStyleArray != null && subStyleArray.length == 2) {
					styles.put(subStyleArray[0].trim(), subStyleArray[1].trim());
				}
			}
		}

		// Called even for a null style string, in which case the map is empty.
		textViewParams.parseViewParams(mContext, styles);
		return textViewParams;
	}

	private void setupImageSpan(SpannableString spannableString, Piece piece, Drawable drawable, TextViewParams params, int start, int end) {
		piece.advancedImageSpan = new AdvancedImageSpan(drawable, 0, 0);
		piece.advancedImageSpan.setMarginLeft(params.marginLeft);
		// The right margin is a fixed 6 whatever the style says, unlike the left margin.
		piece.advancedImageSpan.setMarginRight(6);
		piece.advancedImageSpan.setVerticalAlign(params.verticalAlign);
		// Locks on the shared spannable so setSpan calls from the render path and from loader
		// callbacks are serialized.
		synchronized (spannableString) {
			spannableString.setSpan(piece.advancedImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

}
