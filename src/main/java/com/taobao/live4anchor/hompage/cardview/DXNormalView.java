/*
 * Shows one DinamicX template inside a transparent FrameLayout. The first setRenderResource call
 * creates the engine and registers the template, a notification listener, the dateFormat
 * expression, and the hTap, appearExpose and refreshHomePageItem handlers and abilities. It then
 * builds the root view through init. setData keeps the latest data in mData and binds it once the
 * engine and a root both exist, so either call may come first. Binding uses the specs from e.a()
 * and e.b(). Each tap with a tracking value makes one UT.utCustom call.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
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

public class DXNormalView extends FrameLayout implements DXBaseInterface {
    /**
     * Every constructor clears the background to transparent, so the frame itself paints nothing
     * beneath the template.
     */
    public DXNormalView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public DXNormalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public DXNormalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Stays null until the first setRenderResource call. Once it is set, every later
     * setRenderResource call returns without doing anything.
     */
    private az mDinamicXEngine;
    /**
     * Holds the latest init result. Its a field is the sole child of this frame and the view that
     * setData binds to.
     */
    private an<DXRootView> mDxResult;
    /**
     * Latest setData argument, kept so it can be bound again after init builds a new root.
     */
    private JSONObject mData;

    @Override
    public void setRenderResource(AnchorHomePageObjectV8.RenderResource renderResource) {
        // Setup happens once, because the engine is assigned before any template work. A later
        // call with another resource is skipped.
        if (mDinamicXEngine == null) {
            //构建DinamicXEngine，通过DXEngineConfig
            DXEngineConfig config = new DXEngineConfig.a_2("homepage")
                    .a(2)//线程数
                    .a(5000L)//线程池超时时间
                    .a();
            mDinamicXEngine = new az(config);
            final List<f> templates = new ArrayList<>();
            final f template = new f();
            // renderResource.version has to parse as a long, otherwise NumberFormatException is
            // thrown. name and url are copied without checks.
            template.b = Long.parseLong(renderResource.version);
            template.a = renderResource.name;
            template.c = renderResource.url;
            templates.add(template);
            //注册模板, 加载模板
            mDinamicXEngine.a(templates);
            // Rebuilds the root when a notification's list a holds an entry whose e() equals the
            // requested template's e(), then binds the cached data to the new root. Entries only
            // in list c trigger nothing.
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
            // Expression taking a Long count of seconds and a pattern, printed in the fixed
            // GMT+08:00 zone. For example, 3600L with "HH:mm" gives "09:00". Fewer than two
            // arguments give null.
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
                    // Only the printed fields depend on this zone, not the instant itself. A new
                    // formatter is made for every evaluation.
                    mFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    return mFormat.format(date);
                }
            });
            // The first value decides routing; the second and third feed tracking. Each part runs
            // on its own, so either can happen without the other.
            mDinamicXEngine.a(a_2.a("hTap"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxExpressionContext) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }
                    String table = (String) objects[0];
                    if (!TextUtils.isEmpty(table)) {
                        // SMOOTH_LEFT and MORE_TOOLS each post their own EventBus2 event. Every
                        // other non-empty value is passed to Nav with this view's context.
                        if (table.equals("SMOOTH_LEFT")) {
                            //跳转到左滑方案
                            com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("mineCardInfoClick");
                        } else if (table.equals("MORE_TOOLS")) {
                            com.taobao.gardelix.event.EventBus2.getInstance().sendEvent("gardelix_anchor_tool_popwindow_click");
                        } else {
                            Nav.a(getContext()).b(table);
                        }
                    }
                    // objects[1] must be a String and objects[2] a JSONObject when present, or the
                    // casts throw.
                    String clickUT = "";
                    if (objects.length >= 2) {
                        clickUT = (String) objects[1];
                    }
                    JSONObject customUTExtrasObject = null;
                    if (objects.length >= 3) {
                        customUTExtrasObject = (JSONObject) objects[2];
                    }
                    if (!TextUtils.isEmpty(clickUT)) {
                        // Extras are copied after the four base entries, so matching keys override
                        // them. Both user fields get Login.getUserId().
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
                        // One UT.utCustom call per tap, with page Page_Anchor_Main, code 2101 and
                        // the current live id.
                        UT.utCustom("Page_Anchor_Main", 2101, clickUT, "", LiveDataManager.getInstance().getLiveId(), map);
                    }
                }
            });
            // Tracking-only handler: objects[0] is the value, objects[1] holds optional extras,
            // and the code is 2201.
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
            // Always posts gardelix_anchor_live_home_page_refresh, whatever arguments arrive,
            // including none.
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
            // Fixed numeric keys for two abilities. Each build returns a new tbabilitykit
            // instance.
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
            // Ability form of hTap under the same key. It takes arg1 and args from request.c() and
            // tracks with code 2101, without routing.
            mDinamicXEngine.a(a_2.a("hTap"), new w() {
                @Override
                public o build(Object o) {
                    o executor = new o() {
                        @Override
                        public com.taobao.android.abilitykit.f onExecuteWithData(p request, m context, u callback) {
                            // A null request or empty arg1 gives an e holding d(10002, ""), and
                            // nothing is tracked. A successful path returns a new i.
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
            // Ability form of appearExpose, checked and built like the hTap ability, tracking with
            // code 2201.
            mDinamicXEngine.a(a_2.a("appearExpose"), new w() {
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
            // Ability form of refreshHomePageItem: posts the refresh event for every request,
            // including null, and returns a new i.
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
            // Added last among the registrations, under a fixed numeric key, before the first
            // init.
            mDinamicXEngine.a(-834056257067455825L, new LHDXBezierInterpolationViewWidgetNode.Builder());
            // A null template lookup makes init return early; a later matching notification builds
            // the root instead. Data that arrived earlier is bound immediately afterwards.
            init(mDinamicXEngine.a(template));
            if (mData != null) {
                setData(mData);
            }
        }
    }

    /**
     * Creates a root for the entry and keeps it as the frame's only child. Both setRenderResource
     * and the notification listener call this, so removeAllViews prevents stacked roots. A null
     * entry changes nothing.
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
        // The callback is tied to this new root and passes it to mDinamicXEngine.b.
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
     * Saves the data, then binds only if the engine and a result exist; otherwise a later init
     * replays it. Null data clears mData without binding.
     */
    @Override
    public void setData(JSONObject data) {
        mData = data;
        // Unlike the card variant, the width spec here comes from e.a() instead of a screen-width
        // calculation.
        if (data == null || mDinamicXEngine == null || mDxResult == null) {
            return;
        }
        //申明的机制是数据绑定
        mDinamicXEngine.a(getContext(), data, mDxResult.a, com.taobao.android.dinamicx.widget.utils.e.a(),
                com.taobao.android.dinamicx.widget.utils.e.b(), null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
