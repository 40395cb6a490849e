// Stand-in for Google's flexbox-layout (com.google.android.flexbox.FlexboxLayout; only its androidx
// release is served, not the support-library one this code is built on): a view group that lays its
// children out in flex lines - main axis by direction (reversed too), wrapping into more lines, free
// space shared by flex grow, items placed by justify content and on the cross axis by align items or
// their own align self, in the order their params give. Lines stack from the start (align content,
// baseline, shrink and basis percent are kept, not applied).
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.NOWRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int alignItems = AlignItems.STRETCH;
    private int alignContent = AlignContent.STRETCH;
    private final List<List<View>> lines = new ArrayList<>();
    private final List<Integer> lineCross = new ArrayList<>();

    public FlexboxLayout(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
        requestLayout();
    }

    private boolean row() {
        return flexDirection == FlexDirection.ROW || flexDirection == FlexDirection.ROW_REVERSE;
    }

    private int main(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return row() ? v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin : v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int cross(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return row() ? v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                children.add(getChildAt(i));
            }
        }
        Collections.sort(children, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return Integer.compare(((LayoutParams) a.getLayoutParams()).order, ((LayoutParams) b.getLayoutParams()).order);
            }
        });
        int mainSpec = row() ? widthMeasureSpec : heightMeasureSpec;
        int padMain = row() ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padCross = row() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainLimit = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(mainSpec) - padMain;
        lines.clear();
        lineCross.clear();
        List<View> line = new ArrayList<>();
        int used = 0;
        int widest = 0;
        for (View child : children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (flexWrap != FlexWrap.NOWRAP && !line.isEmpty() && used + main(child) > mainLimit) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0;
            }
            line.add(child);
            used += main(child);
            widest = Math.max(widest, used);
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        int crossTotal = 0;
        for (List<View> l : lines) {
            int size = 0;
            for (View v : l) {
                size = Math.max(size, cross(v));
            }
            lineCross.add(size);
            crossTotal += size;
        }
        int mainSize = mainLimit != Integer.MAX_VALUE && MeasureSpec.getMode(mainSpec) == MeasureSpec.EXACTLY ? mainLimit : Math.min(widest, mainLimit);
        int w = row() ? mainSize + padMain : crossTotal + padCross;
        int h = row() ? crossTotal + padCross : mainSize + padMain;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean row = row();
        boolean reverse = flexDirection == FlexDirection.ROW_REVERSE || flexDirection == FlexDirection.COLUMN_REVERSE;
        int mainSize = row ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int crossPos = row ? getPaddingTop() : getPaddingLeft();
        List<List<View>> ordered = new ArrayList<>(lines);
        List<Integer> crossSizes = new ArrayList<>(lineCross);
        if (flexWrap == FlexWrap.WRAP_REVERSE) {
            Collections.reverse(ordered);
            Collections.reverse(crossSizes);
        }
        for (int n = 0; n < ordered.size(); n++) {
            List<View> line = ordered.get(n);
            int lineCrossSize = crossSizes.get(n);
            int used = 0;
            float grow = 0;
            for (View v : line) {
                used += main(v);
                grow += Math.max(0f, ((LayoutParams) v.getLayoutParams()).flexGrow);
            }
            int free = Math.max(0, mainSize - used);
            int gap = 0;
            int pos = 0;
            if (grow <= 0) {
                switch (justifyContent) {
                    case JustifyContent.FLEX_END: pos = free; break;
                    case JustifyContent.CENTER: pos = free / 2; break;
                    case JustifyContent.SPACE_BETWEEN: gap = line.size() > 1 ? free / (line.size() - 1) : 0; break;
                    case JustifyContent.SPACE_AROUND: gap = free / line.size(); pos = gap / 2; break;
                    case JustifyContent.SPACE_EVENLY: gap = free / (line.size() + 1); pos = gap; break;
                    default: break;
                }
            }
            for (View v : line) {
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                // Each item's share is rounded down and the fraction is dropped, so a few pixels
                // of free space can stay empty. The library carries the rounding error over to the
                // next item instead.
                int extra = grow > 0 ? (int) (free * Math.max(0f, lp.flexGrow) / grow) : 0;
                int itemMain = (row ? v.getMeasuredWidth() : v.getMeasuredHeight()) + extra;
                int itemCross = row ? v.getMeasuredHeight() : v.getMeasuredWidth();
                int align = lp.alignSelf >= 0 ? lp.alignSelf : alignItems;
                int crossMargins = row ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                if (align == AlignItems.STRETCH) {
                    itemCross = lineCrossSize - crossMargins;
                }
                if (extra > 0 || align == AlignItems.STRETCH) {
                    // Items that grow or stretch are measured again here, during layout. The
                    // library settles these sizes in onMeasure instead.
                    v.measure(MeasureSpec.makeMeasureSpec(row ? itemMain : itemCross, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(row ? itemCross : itemMain, MeasureSpec.EXACTLY));
                }
                int offset = 0;
                if (align == AlignItems.FLEX_END) {
                    offset = lineCrossSize - itemCross - crossMargins;
                } else if (align == AlignItems.CENTER) {
                    offset = (lineCrossSize - itemCross - crossMargins) / 2;
                }
                int startMargin = row ? lp.leftMargin : lp.topMargin;
                int endMargin = row ? lp.rightMargin : lp.bottomMargin;
                int mainStart = reverse ? mainSize - pos - startMargin - itemMain : pos + startMargin;
                int crossStart = crossPos + offset + (row ? lp.topMargin : lp.leftMargin);
                if (row) {
                    int left = getPaddingLeft() + mainStart;
                    v.layout(left, crossStart, left + itemMain, crossStart + itemCross);
                } else {
                    int top = getPaddingTop() + mainStart;
                    v.layout(crossStart, top, crossStart + itemCross, top + itemMain);
                }
                pos += startMargin + itemMain + endMargin + gap;
            }
            crossPos += lineCrossSize;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are carried over. The library also copies the margins of margin
        // params, and all the flex attributes of FlexboxLayout.LayoutParams; this stub drops them.
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends MarginLayoutParams {
        private int order = 1;
        private float flexGrow = 0f;
        private float flexShrink = 1f;
        private int alignSelf = -1;
        private float flexBasisPercent = -1f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }

        public void setFlexShrink(float flexShrink) {
            this.flexShrink = flexShrink;
        }

        public void setAlignSelf(int alignSelf) {
            this.alignSelf = alignSelf;
        }

        public void setFlexBasisPercent(float flexBasisPercent) {
            this.flexBasisPercent = flexBasisPercent;
        }
    }
}
