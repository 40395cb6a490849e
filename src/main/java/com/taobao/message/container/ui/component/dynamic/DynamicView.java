/*
 * Builds a horizontal row of small views from a JSON array whose items carry style and attr
 * objects. parse binds the array to DynamicViewVO items, and render appends one child per item.
 * convertToView picks each child's type from attr.viewType: icon-font text, plain text, URL image,
 * named local drawable, or a nested DynamicView for "richtext" that parses its own viewValue the
 * same way. style2Gradient supplies the background drawable for the two text types from a
 * two-color gradient or a stroke. json2Map is a separate helper that copies a JSON object's
 * top-level entries into a map.
 */
package com.taobao.message.container.ui.component.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.R;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.uikit.feature.view.TImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicView extends LinearLayout {

    /**
     * Context from the constructor; render passes it to convertToView so each child is built with
     * the same context as this row.
     */
    private Context mContext;

    public DynamicView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DynamicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Every constructor ends here, so the row is horizontal and its children are centered
     * vertically; the richtext case in convertToView replaces the gravity with CENTER afterward.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    /**
     * The argument is parsed directly as JSON array text, and fastjson binds each element to
     * DynamicViewVO. Children are appended without removing existing ones, so calling parse twice
     * on the same view shows both sets side by side. An empty array adds nothing.
     */
    public void parse(String base64String) {
        List<DynamicViewVO> dynamicViewVOList = new ArrayList<>();
        JSONArray jsonArray = JSON.parseArray(base64String);
        for (int i = 0; i < jsonArray.size(); i++) {
            dynamicViewVOList.add(jsonArray.getObject(i, DynamicViewVO.class));
        }

        render(dynamicViewVOList);
    }


    public void render(List<DynamicViewVO> list) {
        View view;
        LinearLayout.LayoutParams params;
        // A new LayoutParams is made for each child because a view holds on to the params object
        // it is added with. Every child, including the last, gets a 2dp right margin, so the row
        // ends with that gap.
        for (DynamicViewVO dynamicViewVO : list) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DisplayUtil.dip2px(2.0F);
            view = convertToView(dynamicViewVO, mContext);
            this.addView(view, params);
        }
    }


    /**
     * 将数据转换成基础组件
     */
    public static View convertToView(DynamicViewVO dynamicViewVO, Context context) {


        // A missing style or attr is replaced on the passed item itself, so the caller's
        // DynamicViewVO is changed and the style reads below cannot hit a null style.
        if (dynamicViewVO.style == null) {
            dynamicViewVO.style = new Style();
        }

        // width, height, fontSize and bgCornerRadius all go through
        // CompatWXViewUtil.getRealPxByWidth and are then truncated toward zero by intValue, so a
        // result of 12.7 becomes 12. A result of 0 or less leaves the matching setting untouched
        // below.
        int width = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(dynamicViewVO.style.width)).intValue();
        int height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(dynamicViewVO.style.height)).intValue();
        int fontSize = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(dynamicViewVO.style.fontSize)).intValue();
        String fontColor = dynamicViewVO.style.fontColor;
        String bgColor = dynamicViewVO.style.bgColor;
        Style.BgGradientColor bgGradientColor = dynamicViewVO.style.bgGradientColor;
        int bgCornerRadius = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(dynamicViewVO.style.bgCornerRadius)).intValue();
        Style.Stroke stroke = dynamicViewVO.style.stroke;
        // numberOfLines and maxLength are read for every type, but only the text case uses them.
        int maxLines = dynamicViewVO.style.numberOfLines;
        int maxEms = dynamicViewVO.style.maxLength;
        if (dynamicViewVO.attr == null) {
            dynamicViewVO.attr = new Attr();
        }
        String viewType = dynamicViewVO.attr.viewType;
        String viewValue = dynamicViewVO.attr.viewValue;
        String description = dynamicViewVO.attr.description;
        // Placeholder returned unchanged when viewType matches no case, so an unknown type still
        // adds a child to the row, with its margin.
        View view = new View(context);

        // A null viewType is handled like an unknown type. An unknown
        // type falls through and returns the empty placeholder View.
        switch (viewType == null ? "" : viewType) {
            case "iconfont":
                TIconFontTextView iconFontTextView = new TIconFontTextView(context);
                view = iconFontTextView;
                if (!TextUtils.isEmpty(description)) {
                    iconFontTextView.setContentDescription(description);
                }
                // Width and height are applied only as a pair: if either is 0 or negative, both
                // are ignored and the view wraps its content.
                if (width > 0 && height > 0) {
                    iconFontTextView.setWidth(width);
                    iconFontTextView.setHeight(height);
                }
                if (fontSize > 0) {
                    // fontSize is already in pixels, hence COMPLEX_UNIT_PX rather than the default
                    // sp unit.
                    iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
                // Color.parseColor throws IllegalArgumentException on color text it cannot read;
                // the catch then falls back to the same resource color used when fontColor is
                // empty.
                try {
                    if (!TextUtils.isEmpty(fontColor)) {
                        iconFontTextView.setTextColor(Color.parseColor(fontColor));
                    } else {
                        iconFontTextView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iconFontTextView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
                }
                // A non-empty bgColor takes priority over the gradient or stroke drawable.
                // style2Gradient still runs first, so an unreadable gradient or stroke color
                // throws here and the view ends up transparent even when bgColor is valid.
                try {
                    GradientDrawable gradientDrawable = style2Gradient(bgGradientColor, bgCornerRadius, stroke);
                    if (!TextUtils.isEmpty(bgColor)) {
                        iconFontTextView.setBackgroundColor(Color.parseColor(bgColor));
                    } else {
                        if (gradientDrawable != null) {
                            iconFontTextView.setBackgroundDrawable(gradientDrawable);
                        } else {
                            iconFontTextView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iconFontTextView.setBackgroundColor(Color.TRANSPARENT);
                }
                // The glyph comes from a string resource named "uik_icon_" plus viewValue; for
                // viewValue "close" the lookup name is "uik_icon_close".
                iconFontTextView.setText(ResourceUtil.getStringResourceByName("uik_icon_" + viewValue));
                iconFontTextView.setGravity(Gravity.CENTER);
                break;
            case "text":
                TextView textView = new TextView(context);
                view = textView;
                // For text, the shown text doubles as the accessibility description when none is
                // given; it is applied to the view after the switch.
                if (TextUtils.isEmpty(description)) {
                    description = viewValue;
                }

                // numberOfLines of 1, 0 or less all give a single line, while 3 allows three
                // lines.
                if (maxLines > 1) {
                    textView.setMaxLines(maxLines);
                } else {
                    textView.setMaxLines(1);
                }

                // maxLength limits the width in ems rather than counting characters. Together with
                // the middle ellipsis below, overlong text keeps its start and end.
                if (maxEms > 0) {
                    textView.setMaxEms(maxEms);
                }
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                if (width > 0 && height > 0) {
                    textView.setWidth(width);
                    textView.setHeight(height);
                }
                if (fontSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
                try {
                    if (!TextUtils.isEmpty(fontColor)) {
                        textView.setTextColor(Color.parseColor(fontColor));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setTextColor(context.getResources().getColor(R.color.open_page_head_title_txt));
                }
                try {
                    GradientDrawable gradientDrawable = style2Gradient(bgGradientColor, bgCornerRadius, stroke);
                    if (!TextUtils.isEmpty(bgColor)) {
                        textView.setBackgroundColor(Color.parseColor(bgColor));
                    } else {
                        if (gradientDrawable != null) {
                            textView.setBackgroundDrawable(gradientDrawable);
                        } else {
                            textView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
                textView.setText(viewValue);
                textView.setGravity(Gravity.CENTER);

                break;
            case "webImage":
                TUrlImageView tUrlImageView = new TUrlImageView(context);
                view = tUrlImageView;
                ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
                imageShapeFeature.setShape(1);
                int defaultRadius = DisplayUtil.dip2px(3.0F);
                // cornerRadius is passed as given, without the pixel conversion used for width and
                // height; 0 selects a 3dp default, and all four corners get the same value.
                float topLeftRadius = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius;
                float topRightRadius = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius;
                float bottomLeftRadius = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius;
                float bottomRightRadius = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius;
                imageShapeFeature.setCornerRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
                tUrlImageView.addFeature(imageShapeFeature);
                tUrlImageView.setImageUrl(viewValue);
                tUrlImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // When both sizes are positive, the image is placed in a FrameLayout at exactly
                // width by height, centered vertically, and the wrapper becomes the returned view.
                // Otherwise the bare image is returned at wrap-content size.
                if (width > 0 && height > 0) {
                    FrameLayout layout = new FrameLayout(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layout.addView(view, layoutParams);
                    view = layout;
                }

                break;

            case "richtext":
                // richtext treats viewValue as another JSON array and builds a nested row from it
                // through parse, so items can nest to any depth. This item's own style is not
                // applied to the nested row.
                DynamicView dynamicView = new DynamicView(context);
                view = dynamicView;
                dynamicView.setGravity(Gravity.CENTER);
                dynamicView.parse(viewValue);
                break;
            case "localImage":
                TImageView tImageView = new TImageView(context);
                view = tImageView;
                ImageShapeFeature tImageShapeFeature = new ImageShapeFeature();
                tImageShapeFeature.setShape(1);
                int defaultRadius1 = DisplayUtil.dip2px(3.0F);
                // Same corner shaping and sizing as webImage, but the drawable is looked up with
                // viewValue as a resource name instead of being loaded from a URL.
                float topLeftRadius1 = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius1;
                float topRightRadius1 = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius1;
                float bottomLeftRadius1 = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius1;
                float bottomRightRadius1 = dynamicViewVO.style.cornerRadius != 0 ? dynamicViewVO.style.cornerRadius : defaultRadius1;
                tImageShapeFeature.setCornerRadius(topLeftRadius1, topRightRadius1, bottomLeftRadius1, bottomRightRadius1);
                tImageView.addFeature(tImageShapeFeature);
                tImageView.setImageDrawable(ResourceUtil.getDrawableResourceByName(viewValue));
                if (width > 0 && height > 0) {
                    FrameLayout layout = new FrameLayout(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layout.addView(view, layoutParams);
                    view = layout;
                }
                break;
        }

        // The description lands on the outermost view, which for a sized image is the FrameLayout
        // wrapper rather than the image itself; for iconfont the same text is set a second time
        // here.
        if (!TextUtils.isEmpty(description)) {
            view.setContentDescription(description);
        }
        return view;
    }

    /**
     * Returns a gradient drawable when colorArr holds at least two entries and the first two are
     * non-empty; later entries are ignored. The stroke is tried only when colorArr is missing or
     * shorter than two, so an array like ["#ff0000", ""] returns null without looking at the
     * stroke.
     */
    public static GradientDrawable style2Gradient(Style.BgGradientColor bgGradientColor, int bgCornerRadius, Style.Stroke stroke) {
        if (bgGradientColor != null && bgGradientColor.colorArr != null && bgGradientColor.colorArr.size() > 1) {
            String startColor = bgGradientColor.colorArr.get(0);
            String endColor = bgGradientColor.colorArr.get(1);
            if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                GradientDrawable drawable = new GradientDrawable();
                int gradientStart = Color.parseColor(startColor);
                int gradientEnd = Color.parseColor(endColor);
                int[] colors = new int[]{gradientStart, gradientEnd};

                // GradientDrawable.setColors needs API 16 (Jelly Bean), so older devices get a
                // solid fill of the start color and no orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    drawable.setColors(colors);
                } else {
                    drawable.setColor(Color.parseColor(startColor));
                }

                // A bgCornerRadius of 0 leaves square corners; the caller has already converted
                // the radius to pixels.
                if (bgCornerRadius != 0) {
                    drawable.setCornerRadius(bgCornerRadius);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // direct is an angle in degrees in steps of 45: 0 or 360 runs left to right,
                    // 90 top to bottom, 180 right to left, 270 bottom to top, and 45, 135, 225 and
                    // 315 pick the diagonals. Any other value, such as 30, leaves the drawable's
                    // default orientation.
                    switch (bgGradientColor.direct) {
                        case 0:
                        case 360:
                            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                            break;
                        case 45:
                            drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                            break;
                        case 90:
                            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                            break;
                        case 135:
                            drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                            break;
                        case 180:
                            drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                            break;
                        case 225:
                            drawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                            break;
                        case 270:
                            drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                            break;
                        case 315:
                            drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                            break;
                    }
                }
                return drawable;
            }

        } else {
            // Stroke-only background: a transparent fill with a border stroke.width pixels wide,
            // used as given. An unreadable or missing stroke.color makes Color.parseColor throw,
            // which the try blocks in convertToView catch.
            if (stroke != null && stroke.width > 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.TRANSPARENT);
                drawable.setStroke(stroke.width, Color.parseColor(stroke.color));
                if (bgCornerRadius != 0) {
                    drawable.setCornerRadius(bgCornerRadius);
                }
                return drawable;
            }
        }

        return null;
    }

    /**
     * Copies the top-level entries of JSON object text into a new HashMap; null or empty text
     * gives an empty map. Nested objects and arrays stay as fastjson values, and the HashMap does
     * not keep the key order of the text.
     */
    public static Map<String, Object> json2Map(String jsonString) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            for (String key : jsonObject.keySet()) {
                map.put(key, jsonObject.get(key));
            }
        }
        return map;
    }
}
