/*
 * A PtrFrameLayout that builds one header and one footer DefaultView from XML attributes and
 * registers a pull handler and a UI handler. The pull handler decides whether a pull may start,
 * from the enable flags and, when set, an OnRefreshHandler. The UI handler sends each library
 * callback to the header when the indicator's a() is true, and to the footer otherwise. The
 * completion methods store the result text on the matching view and then call refreshComplete,
 * which lets that view show the text before finishing.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.R;
import com.taobao.qui.util.QuStringFormater;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;
import in.srain.cube.views.ptr.d;
import in.srain.cube.views.ptr.e;
import in.srain.cube.views.ptr.a.a_2;

public class CoPullToRefreshView extends PtrFrameLayout {

    public interface OnRefreshListener {

    }

    public interface OnRefreshHandler {
        public boolean canRefresh();
        public boolean canLoadMore();
    }

    /**
     * Pulling the header is allowed by default; the footer is off unless the enable_footer_refresh
     * attribute or setEnableFooter turns it on.
     */
    private boolean enableHeader = true;
    private boolean enableFooter = false;
    private DefaultView header;
    private DefaultView footer;
    private OnRefreshListener listener;
    /**
     * Pull gate registered with setPtrHandler; when refreshHandler is set, its answers replace the
     * default checks inherited from b_2.
     */
    private d handler = new b_2() {
        @Override
        public void a(PtrFrameLayout frame) {
            if (refreshHandler != null) {
                return;
            }
            if (listener != null) {

            }
        }

        @Override
        public boolean a(PtrFrameLayout frame, View content, View header) {
            // Both branches require enableFooter, so a disabled footer never passes even if
            // canLoadMore() returns true.
            return refreshHandler != null
                    ? enableFooter && refreshHandler.canLoadMore()
                    : enableFooter && super.a(frame, content, header);
        }

        @Override
        public boolean b(PtrFrameLayout frame, View content, View header) {
            // Both branches require enableHeader; for example, with refreshHandler set and
            // canRefresh() true, setEnableHeader(false) still makes this return false.
            return refreshHandler !=null
                    ? enableHeader && refreshHandler.canRefresh()
                    : enableHeader && super.b(frame, content, header);
        }

        @Override
        public void b(PtrFrameLayout frame) {
            if(refreshHandler!=null){
                return;
            }
            if(listener!=null){

            }
        }
    };
    /**
     * Every callback returns early on a null frame or indicator, then picks a view by the
     * indicator's a(). The header is used without a null check because the constructor always
     * creates it, while the footer is checked before use.
     */
    private e uiHandler = new e() {
        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            if (frame == null || frame.getPtrIndicator() == null) return;
            if (frame.getPtrIndicator().a()) {
                header.onRefreshBegin();
            } else {
                if (footer != null) {
                    footer.onRefreshBegin();
                }
            }
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame, boolean isInTouching) {
            if (frame == null || frame.getPtrIndicator() == null) return;
            if (frame.getPtrIndicator().a()) {
                header.onRefreshComplete();
            } else {
                if (footer != null) {
                    footer.onRefreshComplete();
                }
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                       a_2 indicator) {
            if (frame == null || frame.getPtrIndicator() == null) return;
            if (frame.getPtrIndicator().a()) {
                // The status byte is passed as the first int argument of onPositionChange.
                header.onPositionChange(status, indicator);
            } else {
                if (footer != null) {
                    footer.onPositionChange(status, indicator);
                }
            }
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {

        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            if (frame == null || frame.getPtrIndicator() == null) return;
            if (frame.getPtrIndicator().a()) {
                header.resetView();
            } else {
                if (footer != null) {
                    footer.resetView();
                }
            }
        }
    };
    private OnRefreshHandler refreshHandler;

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Dimension and duration attributes default to -1 and colors to 0, and the DefaultView
        // setters ignore non-positive sizes and durations. A missing attribute therefore keeps the
        // view's own default, such as 38dp or 600 ms.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoPullToRefreshView);

        header = new DefaultView(context, this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height taken from the content.
        header.setLayoutParams(new LayoutParams(-1, -2));
        header.setRefreshDrawable(a.getDrawable(R.styleable.CoPullToRefreshView_header_refresh_drawable));
        header.setRefreshHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_header_refresh_height, -1));
        header.setResultHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_header_result_height, -1));
        header.setResultDuration(a.getInteger(R.styleable.CoPullToRefreshView_header_result_duration, -1));

        int result_bg = a.getColor(R.styleable.CoPullToRefreshView_header_result_bg_color, 0);
        // A color of 0 (fully transparent) is treated as not set, so it cannot be chosen through
        // this attribute.
        if (result_bg != 0) header.setResultBgColor(result_bg);

        int result_text_color = a.getColor(R.styleable.CoPullToRefreshView_header_result_text_color, 0);
        if (result_text_color != 0) header.setResultTextColor(result_text_color);

        int result_text_size = a.getDimensionPixelSize(R.styleable.CoPullToRefreshView_header_result_text_size, 0);
        if (result_text_size > 0) header.setResultTextSize(result_text_size);

        setHeaderView(header);

        // The footer is always created and registered, even when disabled; only its visibility
        // follows the flag.
        enableFooter = a.getBoolean(R.styleable.CoPullToRefreshView_enable_footer_refresh, false);
        footer = new DefaultView(context, this);
        footer.setLayoutParams(new LayoutParams(-1, -2));
        footer.setRefreshDrawable(a.getDrawable(R.styleable.CoPullToRefreshView_footer_refresh_drawable));
        footer.setRefreshHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_footer_refresh_height, -1));
        footer.setResultHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_footer_result_height, -1));
        footer.setResultDuration(a.getInteger(R.styleable.CoPullToRefreshView_footer_result_duration, -1));

        int footer_result_bg = a.getColor(R.styleable.CoPullToRefreshView_footer_result_bg_color, 0);
        if (footer_result_bg != 0) footer.setResultBgColor(footer_result_bg);
        footer.setVisibility(enableFooter ? View.VISIBLE : View.GONE);
        setFooterView(footer);

        // Recycled only after the last attribute read; reading from the TypedArray after this is
        // not allowed.
        a.recycle();

        // Library tuning: a 300 ms minimum loading time, 2.5 pull resistance, the header kept open
        // while refreshing, and a 200 ms close duration.
        setLoadingMinTime(300);
        setResistance(2.5f);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);
        // Handlers are registered last, after header and footer exist, because the UI handler uses
        // both fields.
        setPtrHandler(handler);
        addPtrUIHandler(uiHandler);
    }

    /**
     * Changes only the flag read by the pull gate; the header stays visible.
     */
    public void setEnableHeader(boolean enable) {
        enableHeader = enable;
    }

    /**
     * Also shows or hides the footer, so a disabled footer takes no space.
     */
    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
        if (footer != null) footer.setVisibility(enableFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * setFooterRefreshing passes false as the second argument, so that argument selects header
     * versus footer here.
     */
    public void setHeaderRefreshing() {
        autoRefresh(true, true);
    }

    public void setHeaderRefreshComplete(String resultInfo) {
        if (header != null) {
            header.setResultInfo(resultInfo);
        }
        refreshComplete();
    }

    public void setRefreshComplete(String resultInfo) {
        a_2 indicator = getPtrIndicator();
        // Result text is stored only while a refresh is running and the indicator exists;
        // refreshComplete is called in every case.
        if (indicator != null && isRefreshing()) {
            if (indicator.a()) {
                if (header != null) header.setResultInfo(resultInfo);
            } else {
                if (footer != null) footer.setResultInfo(resultInfo);
            }
        }
        refreshComplete();
    }

    public void setRefreshCompleteWithTimeStr(String resultInfo) {
        a_2 indicator = getPtrIndicator();
        // Unlike setRefreshComplete, nothing at all is called when no refresh is running.
        if (indicator != null && isRefreshing()) {
            if (indicator.a()) {
                setHeaderRefreshComplete(resultInfo);
            } else {
                // The footer gets null, so its needShowResult() is false and it finishes without
                // showing a result.
                setFooterRefreshComplete(null);
            }
        }
    }

    public void setRefreshCompleteWithTimeStr() {
        // The current time is formatted by QuStringFormater and inserted into the
        // qui_def_pull_to_refresh_time_str string resource.
        setRefreshCompleteWithTimeStr(getResources().getString(R.string.qui_def_pull_to_refresh_time_str,
                QuStringFormater.formatTime(System.currentTimeMillis())));
    }

    public void setFooterRefreshing() {
        autoRefresh(true, false);
    }

    public void setFooterRefreshComplete(String resultInfo) {
        if (footer != null) {
            footer.setResultInfo(resultInfo);
        }
        refreshComplete();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // A listener and a handler cannot both be set: setting one after the other throws, while
        // setting the same kind again simply replaces it.
        if (refreshHandler != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.listener = listener;
    }

    public void setOnRefreshHandler(OnRefreshHandler handler) {
        if (listener != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.refreshHandler = handler;
    }
}
