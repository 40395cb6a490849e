/*
 * Shows one DinamicX template inside a home-page card. The render resource names the template, and
 * a JSON object supplies its data. The first setRenderResource call builds the engine and
 * registers the template, a notification listener, the dateFormat expression, and the hTap,
 * appearExpose and refreshHomePageItem handlers and abilities. It then builds the root view
 * through init. setData keeps its argument in mData and binds it only once the engine and a
 * rendered result both exist, so the two calls may come in either order. Template events become
 * EventBus2 events, Nav targets or UT.utCustom calls.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.d;
import com.taobao.android.abilitykit.i;
import com.taobao.android.abilitykit.m;
import com.taobao.android.abilitykit.o;
import com.taobao.android.abilitykit.p;
import com.taobao.android.abilitykit.u;
import com.taobao.android.abilitykit.w;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.an;
import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.f.b_2;
import com.taobao.android.dinamicx.f.e;
import com.taobao.android.dinamicx.g_2;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.android.dinamicx.template.c.a_2;
import com.taobao.android.dinamicx.widget.ac;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.live4anchor.hompage.tools.ToolPopwindow;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DXCardView extends BaseCardView4 implements DXBaseInterface {

    public DXCardView(Context context) {
        super(context);
    }

    public DXCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until the first setRenderResource call. Once it is set, later setRenderResource calls
     * skip all setup, so only the first render resource ever reaches this view.
     */
    private az mDinamicXEngine;
    /**
     * Result of the latest init. Its a field is the root view kept as the card's only child and
     * the target of every data bind. It stays null until init gets a non-null template entry.
     */
    private an<DXRootView> mDxResult;
    /**
     * Latest value given to setData, kept even when it cannot be bound yet. setRenderResource and
     * the notification listener replay it once a root view exists.
     */
    private JSONObject mData;
    private ToolPopwindow toolPopwindow;
    private List<AnchorHomePageObjectV8.ToolModel> toolDataList;

    /**
     * Sets the card background to fully transparent, so anything visible comes from the views that
     * init adds.
     */
    @Override
    public void init() {
        setCardBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setRenderResource(AnchorHomePageObjectV8.RenderResource renderResource) {
        // The whole block runs once, because the engine field is assigned first. A second call,
        // even with a different resource, does nothing.
        if (mDinamicXEngine == null) {
            //构建DinamicXEngine，通过DXEngineConfig
            DXEngineConfig config = new DXEngineConfig.a_2("homepage")
                    .a(2)//线程数
                    .a(5000L)//线程池超时时间
                    .a();
            mDinamicXEngine = new az(config);
            final List<f> templates = new ArrayList<>();
            final f template = new f();
            // version must be a decimal long string, or Long.parseLong throws
            // NumberFormatException. name and url are copied unchanged into the template entry.
            template.b = Long.parseLong(renderResource.version);
            template.a = renderResource.name;
            template.c = renderResource.url;
            templates.add(template);
            final String msg = "templates: " + templates;
            //注册模板, 加载模板
            mDinamicXEngine.a(templates);
            // A notification whose list a holds an entry with the same e() as the requested
            // template rebuilds the root through init, then rebinds the cached data. If only list
            // c is non-empty, the size check passes but the loop finds nothing to do.
            mDinamicXEngine.a(new e() {
                @Override
                public void onNotificationListener(b_2 dxNotification) {
                    //模板的下载成功状态和错误信息
                    if (dxNotification.c.size() > 0 || dxNotification.a.size() > 0) {
                        for (f item : dxNotification.a) {
                            if (item.e().equals(template.e())) {
                                init(item);
                                if (mData != null) {
                                    setData(mData);
                                }
                            }
                        }
                    }
                }
            });
            // dateFormat(seconds, pattern) takes args[0] as a Long count of seconds and args[1] as
            // a SimpleDateFormat pattern. For example, 0L with "yyyy-MM-dd HH:mm" gives
            // "1970-01-01 08:00". Fewer than two arguments return null, and an Integer in args[0]
            // fails the cast.
            mDinamicXEngine.a(a_2.a("dateFormat"), new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] args, ao context) {
                    if (args == null || args.length < 2) {
                        return null;
                    }
                    //第一个参数秒，转换成毫秒
                    long time = (Long) args[0];
                    String format = (String) args[1];
                    //使用java的时间（单位毫秒）来初始化Date
                    Date date = new Date(time * 1000L);
                    //注意，这里简单化直接使用了format指定的格式，正常开发中，需要有个mapping能够解析js到java的格式
                    SimpleDateFormat mFormat = new SimpleDateFormat(format);
                    // The Date holds an absolute instant, so only the printed fields depend on
                    // this fixed zone, whatever the device zone is. A new formatter is built on
                    // each call, so calls share no formatter state.
                    mFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    return mFormat.format(date);
                }
            });
            // objects[0] chooses where the tap goes, and objects[1] and objects[2] carry tracking
            // values. Routing and tracking are independent, so an empty target still tracks and an
            // empty clickUT still routes.
            mDinamicXEngine.a(a_2.a("hTap"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxExpressionContext) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }
                    String table = (String) objects[0];
                    if (!TextUtils.isEmpty(table)) {
                        // SMOOTH_LEFT posts mineCardInfoClick and MORE_TOOLS posts
                        // gardelix_anchor_tool_popwindow_click, both through EventBus2. Any other
                        // non-empty string goes to Nav with this view's context.
                        if (table.equals("SMOOTH_LEFT")) {
                            //跳转到左滑方案
                            com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("mineCardInfoClick");
                        } else if (table.equals("MORE_TOOLS")) {
                            com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("gardelix_anchor_tool_popwindow_click");
                        } else {
                            Nav.a(getContext()).b(table);
                        }
                    }
                    // Optional positional values: objects[1] must be a String and objects[2] a
                    // fastjson JSONObject when present, or the casts throw ClassCastException.
                    String clickUT = "";
                    if (objects.length >= 2) {
                        clickUT = (String) objects[1];
                    }
                    JSONObject customUTExtrasObject = null;
                    if (objects.length >= 3) {
                        customUTExtrasObject = (JSONObject) objects[2];
                    }
                    if (!TextUtils.isEmpty(clickUT)) {
                        // Base entries go in first and extras afterwards, so an extras key such as
                        // user_id replaces the base value. account_id and user_id both hold
                        // Login.getUserId().
                        Map<String, String> map = new HashMap<>();
                        map.put("account_id", Login.getUserId());
                        map.put("user_id", Login.getUserId());
                        map.put("spm-cnt", "a21171.b36618358");
                        map.put("renderType", "DX");
                        if (customUTExtrasObject != null) {
                            for (String key : customUTExtrasObject.keySet()) {
                                map.put(key, customUTExtrasObject.getString(key));
                            }
                        }
                        // Second parameter set for an extra UT.utCustom call: c8 is "click", c10
                        // is the app version, and c7 and c9 are empty.
                        Map<String, String> hatgonMap = new HashMap<>();
                        int BASE_UT_ID = 2101;
                        // 2101 + 246 gives 2347, the code sent with page name
                        // hompage.MainActivity2. The following call uses 2101 with
                        // Page_Anchor_Main.
                        int UT_ID = BASE_UT_ID + 246;
                        String eventid = "";
                        hatgonMap.put("c7", eventid);
                        hatgonMap.put("c8", "click");
                        hatgonMap.put("c9", "");
                        hatgonMap.put("c10", com.taobao.pelrerix_opensdk.util.AppUtils.getAppVersion());
                        // Each non-empty clickUT leads to two UT.utCustom calls, both carrying the
                        // current live id from LiveDataManager.
                        UT.utCustom("hompage.MainActivity2", UT_ID, clickUT, "", LiveDataManager.getInstance().getLiveId(), hatgonMap);
                        String logMsg = "handleEvent: " + clickUT;
                        UT.utCustom("Page_Anchor_Main", 2101, clickUT, "", LiveDataManager.getInstance().getLiveId(), map);
                    }
                }
            });
            // objects[0] is the tracked value and objects[1] holds optional extras. This handler
            // only tracks, with code 2201 instead of 2101, and never routes.
            mDinamicXEngine.a(a_2.a("appearExpose"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxExpressionContext) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }
                    String clickUT = (String) objects[0];
                    JSONObject customUTExtrasObject = null;
                    if (objects.length >= 2) {
                        customUTExtrasObject = (JSONObject) objects[1];
                    }
                    if (!TextUtils.isEmpty(clickUT)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("account_id", Login.getUserId());
                        map.put("user_id", Login.getUserId());
                        map.put("spm-cnt", "a21171.b36618358");
                        map.put("renderType", "DX");
                        if (customUTExtrasObject != null) {
                            for (String key : customUTExtrasObject.keySet()) {
                                map.put(key, customUTExtrasObject.getString(key));
                            }
                        }
                        UT.utCustom("Page_Anchor_Main", 2201, clickUT, "", LiveDataManager.getInstance().getLiveId(), map);
                    }
                }
            });
            // Posts gardelix_anchor_live_home_page_refresh on every call, including a null or
            // empty argument array. The first argument does not change what is posted.
            mDinamicXEngine.a(a_2.a("refreshHomePageItem"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxExpressionContext) {
                    String targetViewID = "";
                    if (objects != null && objects.length > 0) {
                        targetViewID = (String) objects[0];
                        if (targetViewID.length() > 0) {

                        }
                    }
                    //刷新首页卡片
                    com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("gardelix_anchor_live_home_page_refresh");
                }
            });
            // Two abilities under fixed numeric keys. Each build call returns a new instance of
            // the matching tbabilitykit class.
            long ability1 = Long.parseLong("-3230627156620387701");
            long ability2 = Long.parseLong("36174867460");
            mDinamicXEngine.a(ability1, new w() {
                @Override
                public com.taobao.android.tbabilitykit.a.a_2 build(Object o) {
                    return new com.taobao.android.tbabilitykit.a.a_2();
                }
            });
            mDinamicXEngine.a(ability2, new w() {
                @Override
                public com.taobao.android.tbabilitykit.b_2 build(Object o) {
                    return new com.taobao.android.tbabilitykit.b_2();
                }
            });
            // Ability registered under the same a_2.a("hTap") key as the event handler. It reads
            // arg1 and args from request.c() and only tracks with code 2101; unlike the event
            // handler, it does no routing.
            mDinamicXEngine.a(a_2.a("hTap"), new w(){
                @Override
                public o build(Object o) {
                    o executor = new o() {
                        @Override
                        public com.taobao.android.abilitykit.f onExecuteWithData(p request, m context, u callback) {
                            // A null request or an empty arg1 returns an e wrapping d(10002, "")
                            // and skips tracking. Otherwise a new i is returned after the
                            // UT.utCustom call.
                            if (request == null) {
                                return new com.taobao.android.abilitykit.e(new d(10002, ""));
                            }
                            final String clickUT = com.taobao.android.abilitykit.a.d.a(request.c(), "arg1", (String) null);
                            if (clickUT == null || TextUtils.isEmpty(clickUT)) {
                                return new com.taobao.android.abilitykit.e(new d(10002, ""));
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("account_id", Login.getUserId());
                            map.put("user_id", Login.getUserId());
                            map.put("spm-cnt", "a21171.b36618358");
                            map.put("renderType", "DX");
                            JSONObject customUTExtrasObject = com.taobao.android.abilitykit.a.d.a(request.c(), "args", (JSONObject) null);
                            if (customUTExtrasObject != null) {
                                for (String key : customUTExtrasObject.keySet()) {
                                    map.put(key, customUTExtrasObject.getString(key));
                                }
                            }
                            UT.utCustom("Page_Anchor_Main", 2101, clickUT, "", LiveDataManager.getInstance().getLiveId(), map);
                            return new i();
                        }
                    };
                    return executor;
                }
            });
            // Same checks and parameter map as the hTap ability, but it tracks with code 2201.
            mDinamicXEngine.a(a_2.a("appearExpose"), new w(){
                @Override
                public o build(Object o) {
                    o executor = new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p request, m context, u callback) {
                            if (request == null) {
                                return new com.taobao.android.abilitykit.e(new d(10002, ""));
                            }
                            final String clickUT = com.taobao.android.abilitykit.a.d.a(request.c(), "arg1", (String) null);
                            if (clickUT == null || TextUtils.isEmpty(clickUT)) {
                                return new com.taobao.android.abilitykit.e(new d(10002, ""));
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("account_id", Login.getUserId());
                            map.put("user_id", Login.getUserId());
                            map.put("spm-cnt", "a21171.b36618358");
                            map.put("renderType", "DX");
                            JSONObject customUTExtrasObject = com.taobao.android.abilitykit.a.d.a(request.c(), "args", (JSONObject) null);
                            if (customUTExtrasObject != null) {
                                for (String key : customUTExtrasObject.keySet()) {
                                    map.put(key, customUTExtrasObject.getString(key));
                                }
                            }
                            UT.utCustom("Page_Anchor_Main", 2201, clickUT, "", LiveDataManager.getInstance().getLiveId(), map);
                            return new i();
                        }
                    };
                    return executor;
                }
            });
            // Posts the refresh event for any request, null included, and always returns a new i.
            mDinamicXEngine.a(a_2.a("refreshHomePageItem"), new w() {
                @Override
                public o build(Object o) {
                    o executor = new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p request, m context, u callback) {
                            if (request != null) {
                                String api = com.taobao.android.abilitykit.a.d.a(request.c(), "api", (String) null);
                                if (api != null && !TextUtils.isEmpty(api)) {

                                }
                            }
                            //刷新首页卡片
                            com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("gardelix_anchor_live_home_page_refresh");
                            return new i();
                        }
                    };
                    return executor;
                }
            });
            // Registered after all handlers and before the first init, under a fixed numeric key.
            mDinamicXEngine.a(-834056257067455825L, new LHDXBezierInterpolationViewWidgetNode.Builder());
            // If the template lookup gives null, init returns at once and no root exists; the
            // notification listener later calls init for a matching entry. Data set before this
            // point is bound right after.
            init(mDinamicXEngine.a(template));
            if (mData != null) {
                setData(mData);
            }
        }
    }

    /**
     * Builds a root for the given template entry and makes it the card's only child. Both
     * setRenderResource and the notification listener call it, so it may run several times.
     * removeAllViews keeps a single root. A null entry leaves the current result and children as
     * they are.
     */
    private void init(f item) {
        if (item == null) {
            return;
        }
        //首先从DinamicXEngine取出模板渲染的View
        mDxResult = mDinamicXEngine.b(getContext(), item);
        //如果取出的View有错误，可以做进一步的检查
        if (!mDxResult.b()) {
            removeAllViews();
            addView(mDxResult.a);
        }
        // Each init registers a fresh callback on its own new root. The callback hands that view
        // back to mDinamicXEngine.b.
        mDinamicXEngine.a(mDxResult.a, new DXRootView.a_2() {
            @Override
            protected void b(DXRootView view) {
                //外部使用需要在View 从Window上撤离的时候手动释放View
                mDinamicXEngine.b(view);
            }
        });
        //绑定占位数据
        mDinamicXEngine.a(mDxResult.a, (JSONObject) null);
    }

    /**
     * Stores the data first, then binds only when the engine and a rendered result both exist;
     * otherwise the data waits in mData. Null data replaces mData with null and binds nothing.
     */
    @Override
    public void setData(JSONObject data) {
        mData = data;
        if (data == null || mDinamicXEngine == null || mDxResult == null) {
            return;
        }
        // The margin input is 6/750 of the screen width; on a 1080 px screen that is 8.64 before
        // dip2px. If dip2px returns 26, the exact width is 1080 - 52 = 1028 pixels.
        int margin = com.taobao.pelrerix_opensdk.util.DensityUtils.dip2px(getContext(), getScreenWidth() / 750.0F * 6.0F);
        int widthMeasureSpec = ac.b_2.a(getScreenWidth() - (2 * margin), MeasureSpec.EXACTLY);
        //申明的机制是数据绑定
        mDinamicXEngine.a(getContext(), data, mDxResult.a, widthMeasureSpec, com.taobao.android.dinamicx.widget.utils.e.b(), null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Pixel width of the system display from Resources.getSystem(), independent of this view's
     * size or context.
     */
    private static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
