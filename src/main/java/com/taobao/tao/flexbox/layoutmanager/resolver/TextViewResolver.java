/*
 * Turns a text node into measured, styled text. The text is drawn either by a BadgeDrawable or by
 * a view, which is a TIconFontTextView for icon text and a StaticLayoutView otherwise. onDataReady
 * resolves the text. It either copies the text from a wrapper resolver or reads it from bound data
 * or cached attributes, and maps "@icon-" names to resource text. The Yoga measure function and
 * the apply methods all go through setupLayoutHelper. That method lazily creates the shared
 * BadgeContent and copies the TextViewParams style into it before measure and setText build the
 * layout. Typefaces are cached in static fields shared by every instance.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.drawable.BadgeContent;
import com.taobao.tao.flexbox.layoutmanager.drawable.BadgeDrawable;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.TextViewParams;
import com.taobao.tao.flexbox.layoutmanager.span.FixedLineHeightSpan;
import com.taobao.tao.flexbox.layoutmanager.view.StaticLayoutView;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;

@Keep
public class TextViewResolver extends BaseViewResolver {

    /**
     * Resolved text set in onDataReady. It is a plain String, a SpannableString when lineHeight is
     * positive, or the resource text of an icon.
     */
    private CharSequence mText;
    private boolean      mIconFont;
    private int          lineCount;
    /**
     * Created on first use by setupLayoutHelper. onDataReady can also take it over from a wrapper
     * resolver.
     */
    protected BadgeContent textLayoutHelper;
    private static SparseIntArray oneWordWidth = new SparseIntArray();

    /**
     * The Inited flags let a null result be cached, so a failed asset load or typeface lookup is
     * not repeated.
     */
    private static Typeface iconfontTypeface;
    private static boolean iconfontTypefaceInited = false;
    private static Typeface defaultTypeface;
    private static boolean defaultTypefaceInited = false;

    @Keep
    public TextViewResolver(Context context) {
        super(context);
    }

    @Override
    protected void initYogaNode() {
        super.initYogaNode();
        // setupLayoutHelper runs first because it creates textLayoutHelper on the first measure.
        // It is passed width -1, so the Yoga width and mode passed to measure() constrain the
        // layout.
        node.setMeasureFunction(new YogaMeasureFunction() {
            @Keep
            @Override
            public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
                setupLayoutHelper((TextViewParams) viewParams, -1);
                textLayoutHelper.measure(widthMode, width);
                textLayoutHelper.setText(mText);
                int maxLines = ((TextViewParams) viewParams).maxLines;
                // The height is cut at the last allowed line. For example, with maxLines 2 and a
                // five-line layout, the height is getLineBottom(1), the bottom of the second line.
                // With maxLines at Integer.MAX_VALUE, the line count never exceeds it.
                if (textLayoutHelper.getLayout().getLineCount() > maxLines) {
                    return YogaMeasureOutput.make(textLayoutHelper.getMeasuredWidth(), textLayoutHelper.getLayout().getLineBottom(maxLines - 1));
                } else {
                    return YogaMeasureOutput.make(textLayoutHelper.getMeasuredWidth(), textLayoutHelper.getMeasuredHeight());
                }
            }
        });
    }

    @Override
    protected TextViewParams generateViewParams() {
        return new TextViewParams();
    }

    /**
     * Only a positive lineHeight produces a Spannable. Because onDataReady checks for the icon
     * prefix only on String instances, text with a line height is never treated as an icon.
     */
    protected CharSequence getText() {
        String result = getNormalString();
        if (((TextViewParams) viewParams).lineHeight > 0) {
            return getLineHeightSpannableString(result);
        }
        return result;
    }

    private SpannableString getLineHeightSpannableString(String result) {
        SpannableString spannableString = new SpannableString(result);
        // The span covers the whole string. For an empty string it spans 0..0.
        spannableString.setSpan(new FixedLineHeightSpan(((TextViewParams)viewParams).lineHeight), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Bound data "text" wins and is converted with String.valueOf, so numbers also become text.
     * Next comes the cached "text" attribute, cast to String, and then "". The result is never
     * null.
     */
    private String getNormalString() {
        String result = null;
        if (boundDataMap != null) {
            Object obj = boundDataMap.get("text");
            if(obj != null) {
                result = String.valueOf(obj);
            }
        }
        if(result == null && cachedAttr != null) {
            result = (String) cachedAttr.get("text");
        }
        if(result == null) {
            result = "";
        }
        return result;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineSpacing() {
        return ((TextViewParams)viewParams).lineSpacing;
    }

    /**
     * With a wrapper, the text and icon flag are copied. The wrapper's helper is taken over and
     * nulled on the wrapper so the two do not share it, or it is merged into an existing helper.
     * Only the branch that resolves the text itself marks the Yoga node dirty to force a new
     * measure.
     */
    @Override
    public void onDataReady(BaseViewResolver wrapperResolver) {
        if (wrapperResolver != null) {
            TextViewResolver wr = (TextViewResolver) wrapperResolver;
            mText = wr.mText;
            mIconFont = wr.mIconFont;
            if(wr.textLayoutHelper != null) {
                if(textLayoutHelper == null) {
                    textLayoutHelper = wr.textLayoutHelper;
                    wr.textLayoutHelper = null;
                } else {
                    textLayoutHelper.merge(wr.textLayoutHelper);
                }
            }
        } else {
            mText = getText();
            if (mText != null && mText instanceof String) {
                mIconFont = ((String)mText).startsWith("@icon-");
                if (mIconFont) {
                    // An icon name with no resource id gives empty text instead of showing the raw
                    // "@icon-" string.
                    int iconResId = DensityUtils.getIconResId(context, (String)mText);
                    if (iconResId != 0) {
                        mText = context.getResources().getText(iconResId);
                    } else {
                        mText = "";
                    }
                }
            }
            node.dirty();
        }
    }

    @Override
    public View onCreateView() {
        // An existing view is reused as is. Only a new view is chosen by the icon flag.
        View view = this.view;
        if (view == null) {
            if (mIconFont) {
                view = new TIconFontTextView(context);
            } else {
                view = new StaticLayoutView(context);
            }
        }
        return view;
    }

    @Override
    public Drawable onCreateDrawable() {
        // Slot 1 of drawables holds the badge drawable, and it is reused once created.
        BadgeDrawable badgeDrawable = (BadgeDrawable) drawables[1];
        if(badgeDrawable == null) {
            badgeDrawable = new BadgeDrawable();
        }
        return badgeDrawable;
    }

    @Override
    public boolean canbeDrawable() {
        // Plain text with no event handler outside a slider or cell is drawn as a drawable. Every
        // other case is left to the parent's decision.
        if (withoutEventHandler()  && !isSliderChild() && !isCellChild()) {
            return true;
        }
        return super.canbeDrawable();
    }

    @Override
    public void applyStyleForDrawable() {
        super.applyStyleForDrawable();
        BadgeDrawable drawable = (BadgeDrawable) drawables[1];
        final int layoutWidth = (int) node.getLayoutWidth();
        drawable.setBounds(0, 0, layoutWidth, (int) node.getLayoutHeight());
        drawable.setPadding(viewParams.paddingLeft, this.viewParams.paddingTop, this.viewParams.paddingRight, this.viewParams.paddingBottom);
        TextViewParams params = (TextViewParams) viewParams;
        drawable.setGravity(params.gravity);
        // The helper gets the content width only when both width and height params are
        // non-negative, and otherwise -1. For example, a layout width of 300 with padding 10 and
        // 20 gives 270.
        setupLayoutHelper(params,
                (params.width >= 0 && params.height >= 0)?
                        layoutWidth - viewParams.paddingLeft - viewParams.paddingRight : -1
                );
    }

    @Override
    public void applyAttrForDrawable(HashMap changedProps) {
        super.applyAttrForDrawable(changedProps);
        BadgeDrawable drawable = (BadgeDrawable) drawables[1];
        // The helper is measured again when it holds text, has no layout yet, or holds text
        // different from mText. It is measured EXACTLY at the full node width.
        if (textLayoutHelper.getTextLength() > 0 || textLayoutHelper.getLayout() == null || !TextUtils.equals(textLayoutHelper.getText(), mText)) {
            textLayoutHelper.measure(YogaMeasureMode.EXACTLY, node.getLayoutWidth()); //the text's width has the exact size, so use YGMeasureModeExactly
            textLayoutHelper.setText(mText);
        }
        drawable.setContent(textLayoutHelper);
        // The drawable's content count becomes the line count reported by getLineCount.
        lineCount = drawable.getContentCount();
    }
    @Override
    public void applyAttrForView(HashMap changedProps) {
        super.applyAttrForView(changedProps);
        if (mText != null) {
            if (mIconFont && view instanceof TIconFontTextView) {
                ((TIconFontTextView)view).setText(mText);
            } else {
               if(view instanceof TextView) {
                   // The selection is read before setText, because setText replaces the content. A
                   // caret with nothing selected is then put back, clamped to the new length. For
                   // example, a caret at 10 with new text of length 4 lands at 4.
                   int start = ((TextView)view).getSelectionStart();
                   int end = ((TextView)view).getSelectionEnd();

                   ((TextView)view).setText(mText);
                   if(view instanceof EditText && start == end) {
                       // restore the caret position when nothing was selected
                       ((EditText)view).setSelection(Math.min(start, mText.length()));
                   }
               } else {
                   // attach richtext
                   if(this instanceof RichTextViewResolver && mText instanceof Spannable) {
                       // Views embedded in rich text are attached to the StaticLayoutView before
                       // it receives the layout.
                       RichTextViewResolver.ViewAttachSpan[] spans = ((Spannable) mText).getSpans(0, mText.length(), RichTextViewResolver.ViewAttachSpan.class);
                       if(spans != null) {
                           for(RichTextViewResolver.ViewAttachSpan span: spans) {
                               span.attachTo((StaticLayoutView) view);
                           }
                       }
                   }

                    // A view that is not a TextView is the StaticLayoutView created by
                    // onCreateView. Unlike the drawable path, this check does not compare the old
                    // and new text.
                    StaticLayoutView textView = (StaticLayoutView) view;
                    if (textLayoutHelper.getTextLength() > 0 || textLayoutHelper.getLayout() == null) {
                        textLayoutHelper.measure(YogaMeasureMode.EXACTLY, node.getLayoutWidth()); //the text's width has the exact size, so use YGMeasureModeExactly
                        textLayoutHelper.setText(mText);
                    }
                    textView.setLayout(textLayoutHelper);
                }
            }
        }

        // A TextView reports its own line count. Otherwise the count comes from the helper's
        // layout.
        if(view instanceof TextView) {
            lineCount = ((TextView) view).getLineCount();
        } else {
            lineCount = textLayoutHelper.getLineCount();
        }
    }

    @Override
    public void applyStyleForView() {
        TextViewParams params = (TextViewParams) viewParams;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A textColor or hintTextColor equal to 1 is skipped, as is a textStyle of -1.
            // textStyle is applied after bold, so it replaces the bold typeface.
            if (params.textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize);
            }
            if (params.textColor != 1) {
                textView.setTextColor(params.textColor);
            }
            textView.setGravity(params.gravity);
            if (params.bold && !mIconFont) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (params.ellipsize != null) {
                textView.setEllipsize(params.ellipsize);
            }
            if (params.maxLines != Integer.MAX_VALUE) {
                textView.setMaxLines(params.maxLines);
            }
            if (params.lineSpacing > 0) {
                textView.setLineSpacing(params.lineSpacing, 1.0f);
            }
            if (params.textStyle != -1 && !mIconFont) {
                textView.setTypeface(null, params.textStyle);
            }
            if (params.hintTextColor != 1) {
                textView.setHintTextColor(params.hintTextColor);
            }
        } else {
            final int layoutWidth = (int) node.getLayoutWidth();
            // A StaticLayoutView gets its style through the helper, with the same width rule as
            // applyStyleForDrawable. super is called only after the text-specific styling.
            setupLayoutHelper(params,
                    (params.width >= 0 && params.height >= 0)?
                            layoutWidth - viewParams.paddingLeft - viewParams.paddingRight : -1
            );
            ((StaticLayoutView)view).setTextAlign(params.gravity);
        }

        super.applyStyleForView();
    }

    /**
     * A width of -1 leaves the layout width to the later measure call. Otherwise the width is the
     * content width in pixels.
     */
    protected void setupLayoutHelper(TextViewParams params, int width) {
        if(textLayoutHelper == null) {
            textLayoutHelper = new BadgeContent();
        }

        if (params.textSize > 0) {
            textLayoutHelper.setTextSize(params.textSize);
        }
        boolean setTypeface = false;
        if (params.bold) {
            textLayoutHelper.setTypeface(Typeface.DEFAULT_BOLD);
            setTypeface = true;
        }
        textLayoutHelper.setMaxLines(params.maxLines);
        textLayoutHelper.setLineSpacing(params.lineSpacing);
        // textStyle is applied after bold, so it wins when both are set.
        if (params.textStyle != -1) {
            textLayoutHelper.setTypeface(null, params.textStyle);
            setTypeface = true;
        }

        // With neither bold nor textStyle set, the typeface of a fresh TextView is used. It is
        // read once and then shared statically.
        if (!setTypeface) {
            if(!defaultTypefaceInited) {
                defaultTypeface = new TextView(context).getTypeface();
                defaultTypefaceInited = true;
            }
            // init to default typeface
            textLayoutHelper.setTypeface(defaultTypeface);
        }
        textLayoutHelper.setEllipsize(params.ellipsize);
        // The icon font is loaded from the app assets on first use. If loading fails, it stays
        // null with the flag set, and the typeface chosen above is kept.
        if (mIconFont) {
            if(!iconfontTypefaceInited) {
                try {
                    iconfontTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "uik_iconfont.ttf");
                } catch (Exception e) {
                }
                iconfontTypefaceInited = true;
            }
            if (iconfontTypeface != null) {
                textLayoutHelper.setTypeface(iconfontTypeface);
            }
        }
        if (params.textColor != 1) {
            textLayoutHelper.setTextColor(params.textColor);
        }
        // Alpha is scaled from 0..1 to 0..255 and truncated. For example, 0.5 becomes 127.
        textLayoutHelper.setAlpha((int) (params.alpha * 255));
        textLayoutHelper.setWidth(width);
    }
}
