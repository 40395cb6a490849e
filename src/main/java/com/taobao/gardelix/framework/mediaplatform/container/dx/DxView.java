/*
 * Hosts one template-rendered view inside a FrameLayout. setRenderResource builds the engine only
 * while mDinamicXEngine is null. It registers expression functions, event handlers, abilities and
 * two widget factories under string or numeric keys, then calls init, which creates the root view,
 * attaches it and pushes mData into it. setData always stores its argument in mData first, so data
 * set before the view exists is applied later by init or by the notification listener. Template
 * close requests reach the DxEventListener through onClose. onDetachedFromWindow drops the
 * listener and the engine, so setData then only stores, and the next setRenderResource rebuilds
 * everything.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.taobao.gardelix.framework.data.UtTracker;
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
import com.taobao.android.dinamicx.d.l;
import com.taobao.android.dinamicx.expression.a.g;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.f.e;
import com.taobao.android.dinamicx.g_2;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DxView extends FrameLayout {

    /**
     * Result of creating the view in init; its a field is the root view passed to every later
     * engine call and added as a child. Stays set after detach.
     */
    private an<DXRootView> mDxResult;
    private az mDinamicXEngine;
    /**
     * Starts as an empty object so init has data to apply even if setData was never called; either
     * setData overload may later replace it with null.
     */
    private JSONObject mData = new JSONObject();

    /**
     * Receives onClose from both closeDxContainer handlers; cleared on detach, after which close
     * requests do nothing.
     */
    private DxEventListener onDXEventInterface;

    public void setOnDXEventInterface(DxEventListener listener) {
        onDXEventInterface = listener;
    }

    /**
     * margin -1 means no margin, and init then uses the one-argument setData. All the work below
     * runs only while the engine field is null, so a second call with a different resource does
     * nothing until detach clears the engine.
     */
    public void setRenderResource(final RenderResource renderResource, final int margin) {
        if (mDinamicXEngine == null) {
            DXEngineConfig engineConfig
                = new DXEngineConfig.a_2("homepage").a(2).a(5000L)
                                      .a();
            mDinamicXEngine = new az(engineConfig);

            // A one-item list holding the template built from renderResource is passed to the
            // engine; the same template object is matched in the listener below and passed to a at
            // the end.
            List<f> templateList = new ArrayList<>();
            final f template = new f();
            // version must be a decimal long string; null or text such as "1.2" throws
            // NumberFormatException here.
            template.b = Long.parseLong(renderResource.version);
            template.a = renderResource.name;
            template.c = renderResource.url;
            templateList.add(template);
            mDinamicXEngine.a(templateList);

            mDinamicXEngine.a(new e() {
                @Override
                public void onNotificationListener(com.taobao.android.dinamicx.f.b_2 result) {
                    // Reacts when either result.c or result.a is non-empty but scans only
                    // result.a. An item whose e() equals the registered template's e() is
                    // re-initialised, and mData is applied once more with the same margin after
                    // init has already applied it.
                    if (result.c.size() > 0 || result.a.size() > 0) {
                        for (f templateItem : result.a) {
                            if (templateItem.e().equals(template.e())) {
                                init(templateItem, margin);
                                if (mData != null) {
                                    setData(mData, margin);
                                }
                            }
                        }
                    }
                }
            });

            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("array_contains_value"), new g());

            // 获取userid
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("accountId"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] objects, ao dxRuntimeContext) {
                    return Login.getUserId();
                }
            });

            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("hasForbidden"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] objects, ao dxRuntimeContext) {
                    String log = "evalWithArgs: " + objects.length;
                    String log0 = "evalWithArgs0: " + objects[0];
                    String log1 = "evalWithArgs1: " + objects[1];
                    // objects[0] must be a String and objects[1] a JSONArray; other types fail the
                    // casts.
                    String sender = (String)objects[0];
                    // Drops everything from the first '(' and trims, so "nick (extra)" is compared
                    // as "nick"; a sender without '(' is used untrimmed.
                    int nickIndex = sender.indexOf('(');
                    if (nickIndex != -1) {
                        sender = sender.substring(0, nickIndex).trim();
                    }
                    String log01 = "evalWithArgs0: " + sender;
                    JSONArray forbiddenList = (JSONArray)objects[1];
                    // Only the first entry whose userSnsNick equals sender decides. With a type
                    // key its value is returned as text (type 3 gives "3", a null value gives
                    // "null"); without one the loop stops and "" is returned, as when nothing
                    // matches.
                    for (int i = 0; i < forbiddenList.size(); i++) {
                        JSONObject item = forbiddenList.getJSONObject(i);
                        if (sender.equals(item.getString("userSnsNick"))) {
                            if (item.containsKey("type")) {
                                Integer type = item.getInteger("type");
                                String typeInfo = "type111111: " + type;
                                return String.valueOf(type);
                            } else {
                                break;
                            }
                        }
                    }
                    return "";
                }
            });

            // 权限获取
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("permissions"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] objects, ao dxRuntimeContext) {
                    String permission = null;
                    if (objects.length > 0) {
                        permission = (String)objects[0];
                    }
                    // No argument, or a null or empty name, returns null before any reflection.
                    if (permission == null || TextUtils.isEmpty(permission)) {
                        return null;
                    }

                    try {
                        // The class is loaded by name and its static getInstance is invoked with a
                        // null receiver; if the class is absent, the catch returns null.
                        Class<?> claz = Class.forName("com.taobao.pelrerix_push.business.LiveDataManager");
                        Method method = claz.getDeclaredMethod("getInstance");
                        Object instance = method.invoke(null);

                        Map<String, Method> methodMap = new HashMap<String, Method>();
                        Map<String, Method> getters = new HashMap<String, Method>();
                        // Indexes each public no-argument method with a non-void return under its
                        // own name. Names starting with get or is are also indexed under the
                        // remainder with a lowercased first letter: isLive maps to live and
                        // getLevel to level.
                        for (Method m : claz.getMethods()) {
                            Class<?>[] parameterTypes = m.getParameterTypes();
                            if (parameterTypes.length != 0 || m.getReturnType().equals(Void.TYPE)) {
                                continue;
                            }
                            String name = m.getName();
                            methodMap.put(name, m);
                            String[] prefixes = { "get", "is" };
                            for (String prefix : prefixes) {
                                if (name.startsWith(prefix)) {
                                    String getMethodSubstring = name.substring(prefix.length());
                                    if (getMethodSubstring.length() > 0) {
                                        String getter = getMethodSubstring.substring(0, 1).toLowerCase() + getMethodSubstring.substring(1);
                                        getters.put(getter, m);
                                    }
                                }
                            }
                        }

                        // Property-style names are tried first, so permission "level" calls
                        // getLevel, while "getLevel" misses getters and reaches the same method
                        // through methodMap.
                        if (getters.containsKey(permission)) {
                            Method getter = getters.get(permission);
                            if (getter != null) {
                                return getter.invoke(instance);
                            }
                        }

                        if (methodMap.containsKey(permission)) {
                            Method getter = methodMap.get(permission);
                            if (getter != null) {
                                return getter.invoke(instance);
                            }
                        }

                        return null;
                    } catch (ClassNotFoundException
                        | NoSuchMethodException
                        | IllegalAccessException
                        | InvocationTargetException ex) {
                        // A failure thrown inside getInstance or the getter arrives as
                        // InvocationTargetException and also yields null.
                        return null;
                    }
                }
            });


            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("dateFormat"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] args, ao context) {
                    // Fewer than two arguments give null. args[0] is seconds since the epoch and
                    // must be a boxed Long, because the cast from Object unboxes through Long; an
                    // Integer throws ClassCastException.
                    if (args == null || args.length < 2) {
                        return null;
                    }
                    long timestamp = (long)args[0];
                    String format = (String)args[1];
                    // Seconds are scaled to milliseconds and formatted in fixed UTC+8 whatever the
                    // device zone: 0 with "yyyy-MM-dd HH:mm" gives "1970-01-01 08:00".
                    Date date = new Date(timestamp * 1000l);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    return sdf.format(date);
                }
            });

            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("urlEncode"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] args, ao context) {
                    // Encodes the first argument as UTF-8 form data, so a space becomes "+" and
                    // "a&b" becomes "a%26b"; no argument gives null.
                    if (args != null && args.length > 0) {
                        String input = (String)args[0];
                        try {
                            return URLEncoder.encode(input, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            });

            // 反转数组
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("reverseArray"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] args, ao context) {
                    // Builds a new array from last element to first and leaves the input
                    // untouched: [1,2,3] gives [3,2,1]. A non-array or missing argument gives
                    // null.
                    if (args != null && args.length > 0) {
                        Object input = args[0];
                        if (!(input instanceof JSONArray)) {
                            return null;
                        }
                        JSONArray data = (JSONArray)input;
                        JSONArray ret = new JSONArray(data.size());
                        for (int i = data.size() - 1; i >= 0; i--) {
                            ret.add(data.get(i));
                        }
                        return ret;
                    } else {
                        return null;
                    }
                }
            });

            // 获取本地数据
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("dxPersistentData"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] args, ao dxRuntimeContext) {
                    String containerName;
                    String key;
                    // One argument is the key, and the container name then comes from the runtime
                    // context. Two or more are container then key, and any extra ones are ignored;
                    // none leaves both to the defaults. A missing key becomes "" and an empty
                    // container name returns null without a lookup.
                    if (args.length == 1) {
                        containerName = null;
                        key = (String)args[0];
                    } else if (args.length >= 2) {
                        containerName = (String)args[0];
                        key = (String)args[1];
                    } else {
                        containerName = null;
                        key = null;
                    }
                    if (containerName == null) {
                        containerName = dxRuntimeContext.c().e();
                    }
                    if (key == null) {
                        key = "";
                    }
                    if (containerName == null || TextUtils.isEmpty(containerName)) {
                        return null;
                    }

                    return DxContainer.getPersistentValue(dxRuntimeContext.m(), containerName, key);
                }
            });

            // 获取屏幕高度
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("screenHeight"),
                new com.taobao.android.dinamicx.expression.c.a_2() {
                @Override
                public Object evalWithArgs(Object[] objects, ao dxRuntimeContext) {
                    // Converts pixel height to density units and adds 25: 2400 px at density 3.0
                    // gives 825.0.
                    return Double.valueOf(
                        getContext().getResources().getDisplayMetrics().heightPixels / getContext().getResources().getDisplayMetrics().density
                            + 25);
                }
            });

            // 写本地数据
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("setDxPersistentData"), new w() {
                @Override
                public o build(Object o) {
                    return new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p p, m abilityContext, u u) {
                            // The name comes from the name parameter, or else from the e() of the
                            // root view's template item when the context is an l. The key defaults
                            // to "" and the value is passed on as given, including null.
                            String name = com.taobao.android.abilitykit.a.d.a(p.c(), "name", (String)null);
                            if (name == null && abilityContext instanceof l) {
                                DXRootView rootView = ((l)abilityContext).g();
                                if (rootView != null) {
                                    name = rootView.getDxTemplateItem().e();
                                }
                            }

                            if (name == null || TextUtils.isEmpty(name)) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            String key = com.taobao.android.abilitykit.a.d.a(p.c(), "key", (String)null);

                            if (key == null) {
                                key = "";
                            }
                            Object value = p.c().get("value");

                            // A false from DxContainer.setPersistentValue gives the same 10002
                            // result as a missing name.
                            if (!DxContainer.setPersistentValue(abilityContext.a(), name, key, value)) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            return new i();
                        }
                    };
                }
            });

            // 关闭
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("closeDxContainer"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxRuntimeContext) {
                    // The name is objects[0] or, when that is absent or null, the runtime context
                    // value. It only gates the close, since onClose takes no argument.
                    String name;
                    if (objects != null && objects.length > 0) {
                        name = (String)objects[0];
                    } else {
                        name = null;
                    }
                    if (name == null) {
                        name = dxRuntimeContext.c().e();
                    }
                    if (name == null || TextUtils.isEmpty(name)) {
                        return;
                    }

                    if (onDXEventInterface != null) {
                        onDXEventInterface.onClose();
                    }
                }
            });

            // AI卡片交互事件
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("aiCardEvent"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxRuntimeContext) {
                    // A String payload is posted unchanged and a JSONObject as its JSON text, both
                    // under the same event name; other types or no argument post nothing.
                    if (objects != null && objects.length > 0) {
                        if (objects[0] instanceof String) {
                            EventCenter.getInstance().postEventWithData("event_anchor_ai_chat_card_event", (String)objects[0]);
                        } else if (objects[0] instanceof JSONObject) {
                            EventCenter.getInstance().postEventWithData("event_anchor_ai_chat_card_event", ((JSONObject)objects[0]).toString());
                        }
                    }
                }
            });

            // ai打开h5弹层
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("aiOpenWebLayer"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxRuntimeContext) {
                    // Only a String first argument is accepted. ActionUtils.actionClick is called
                    // reflectively, and any exception, including a missing class, ends the handler
                    // with nothing reported.
                    if (objects == null || objects.length <= 0 || !(objects[0] instanceof String)) {
                        return;
                    }

                    String url = (String)objects[0];
                    try {
                        Class<?> claz = Class.forName("com.taobao.pelrerix_opensdk.util.ActionUtils");
                        Method method = claz.getMethod("actionClick", String.class);
                        method.invoke(null, url);
                    } catch (Exception e) {

                    }
                }
            });

            // 打开交互
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("openActions"), new w() {
                @Override
                public o build(Object args) {
                    return new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p p, m abilityContext, u u) {
                            // Unlike aiOpenWebLayer, this ability reads the url parameter and
                            // reports both a missing url and any reflection failure as the 10002
                            // result.
                            String name = com.taobao.android.abilitykit.a.d.a(p.c(), "url", (String)null);

                            if (name == null) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            try {
                                Class<?> claz = Class.forName("com.taobao.pelrerix_opensdk.util.ActionUtils");
                                Method method = claz.getMethod("actionClick", String.class);
                                method.invoke(null, name);
                                return new i();
                            } catch (Exception e) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }
                        }
                    };
                }
            });

            // 点击监听
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("hTap"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxRuntimeContext) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }

                    // Navigation happens before the event-id check, so a non-empty link opens even
                    // when eventId is empty and nothing is tracked. When present, objects[1] must
                    // be a String and objects[2] a JSONObject.
                    String link = (String)objects[0];
                    if (!TextUtils.isEmpty(link)) {
                        Nav.a(getContext()).b(link);
                    }

                    String eventId = "";
                    if (objects.length >= 2) {
                        eventId = (String)objects[1];
                    }

                    JSONObject others = null;
                    if (objects.length >= 3) {
                        others = (JSONObject)objects[2];
                    }

                    if (TextUtils.isEmpty(eventId)) {
                        return;
                    }

                    HashMap<String, String> allArgs = new HashMap<>();

                    allArgs.put("account_id", Login.getUserId());
                    allArgs.put("user_id", Login.getUserId());
                    allArgs.put("spm-cnt", "a21171.b36618358");
                    allArgs.put("renderType", "DX");

                    // Keys from others are written after the four base keys and so override them:
                    // others {"renderType":"H5"} replaces "DX".
                    if (others != null) {
                        for (String key : others.keySet()) {
                            allArgs.put(key, others.getString(key));
                        }
                    }

                    // Taps are sent with 2101 on Page_Anchor_Main; the exposure paths use 2201
                    // with the same base keys.
                    UtTracker.sendCustomHit("Page_Anchor_Main", 2101, eventId, "", "", allArgs);
                }
            });

            // 曝光监听
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("appearExpose"), new g_2() {
                @Override
                public void handleEvent(DXEvent dxEvent, Object[] objects, ao dxRuntimeContext) {
                    if (objects == null || objects.length <= 0) {
                        return;
                    }

                    // Here objects[0] is the event id and objects[1] the optional extra map; an
                    // empty id stops before tracking.
                    String eventId = (String)objects[0];

                    JSONObject others = null;
                    if (objects.length >= 2) {
                        others = (JSONObject)objects[1];
                    }

                    if (TextUtils.isEmpty(eventId)) {
                        return;
                    }

                    HashMap<String, String> allArgs = new HashMap<>();

                    allArgs.put("account_id", Login.getUserId());
                    allArgs.put("user_id", Login.getUserId());
                    allArgs.put("spm-cnt", "a21171.b36618358");
                    allArgs.put("renderType", "DX");

                    if (others != null) {
                        for (String key : others.keySet()) {
                            allArgs.put(key, others.getString(key));
                        }
                    }

                    UtTracker.sendCustomHit("Page_Anchor_Main", 2201, eventId, "", "", allArgs);
                }
            });

            // Each build returns a fresh instance and ignores its payload.
            mDinamicXEngine.a(Long.parseLong("-3230627156620387701"), new w() {
                @Override
                public o build(final Object object) {
                    return createAbility(object);
                }

                public com.taobao.android.tbabilitykit.a.a_2 createAbility(final Object payload) {
                    return new com.taobao.android.tbabilitykit.a.a_2();
                }
            });

            // Same pattern as above, under a different numeric key and with a different ability
            // type.
            mDinamicXEngine.a(Long.parseLong("36174867460"), new w() {
                @Override
                public o build(final Object object) {
                    return createAbility(object);
                }

                public com.taobao.android.tbabilitykit.b_2 createAbility(final Object payload) {
                    return new com.taobao.android.tbabilitykit.b_2();
                }
            });

            // Builds a new FastCutHeaderConfig per call; the payload is not passed on.
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("mtopStream"), new w() {
                @Override
                public o build(final Object object) {
                    return createAbility(object);
                }

                public FastCutHeaderConfig createAbility(final Object payload) {
                    return new FastCutHeaderConfig();
                }
            });

            // hTap is registered both as the event handler above and as this ability. This one
            // does no navigation and reads the id from arg1 and the extra fields from args.
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("hTap"), new w() {
                @Override
                public o build(Object args) {
                    return new o() {
                        @Override
                        public com.taobao.android.abilitykit.f onExecuteWithData(p params, m abilityContext, u callback) {
                            // A null parameter object or an empty arg1 returns the 10002 result
                            // without tracking.
                            if (params == null) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            String eventId = com.taobao.android.abilitykit.a.d.a(params.c(), "arg1", (String)null);

                            if (eventId == null || TextUtils.isEmpty(eventId)) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            HashMap<String, String> allArgs = new HashMap<>();

                            allArgs.put("account_id", Login.getUserId());
                            allArgs.put("user_id", Login.getUserId());
                            allArgs.put("spm-cnt", "a21171.b36618358");
                            allArgs.put("renderType", "DX");

                            JSONObject others = com.taobao.android.abilitykit.a.d.a(params.c(), "args", (JSONObject)null);
                            if (others != null) {
                                for (String key : others.keySet()) {
                                    allArgs.put(key, others.getString(key));
                                }
                            }

                            UtTracker.sendCustomHit("Page_Anchor_Main", 2101, eventId, "", "", allArgs);
                            return new i();
                        }
                    };
                }
            });

            // Mirrors the hTap ability, sending 2201 instead of 2101.
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("appearExpose"), new w() {
                @Override
                public o build(Object args) {
                    return new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p p, m abilityContext, u u) {
                            if (p == null) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            String eventId = com.taobao.android.abilitykit.a.d.a(p.c(), "arg1", (String)null);

                            if (eventId == null || TextUtils.isEmpty(eventId)) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            HashMap<String, String> allArgs = new HashMap<>();

                            allArgs.put("account_id", Login.getUserId());
                            allArgs.put("user_id", Login.getUserId());
                            allArgs.put("spm-cnt", "a21171.b36618358");
                            allArgs.put("renderType", "DX");

                            JSONObject others = com.taobao.android.abilitykit.a.d.a(p.c(), "args", (JSONObject)null);
                            if (others != null) {
                                for (String key : others.keySet()) {
                                    allArgs.put(key, others.getString(key));
                                }
                            }

                            UtTracker.sendCustomHit("Page_Anchor_Main", 2201, eventId, "", "", allArgs);
                            return new i();
                        }
                    };
                }
            });

            // 关闭
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("closeDxContainer"), new w() {
                @Override
                public o build(Object args) {
                    return new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p p, m abilityContext, u u) {
                            // Resolves the name the same way setDxPersistentData does. An empty
                            // result returns 10002 and skips onClose; otherwise the success result
                            // is returned even when no listener is set.
                            String name = com.taobao.android.abilitykit.a.d.a(p.c(), "name", (String)null);
                            if (name == null && abilityContext instanceof l) {
                                DXRootView rootView = ((l)abilityContext).g();
                                if (rootView != null) {
                                    name = rootView.getDxTemplateItem().e();
                                }
                            }

                            if (name == null || TextUtils.isEmpty(name)) {
                                return new com.taobao.android.abilitykit.e(new com.taobao.android.abilitykit.d(10002, ""));
                            }

                            if (onDXEventInterface != null) {
                                onDXEventInterface.onClose();
                            }

                            return new i();
                        }
                    };
                }
            });

            // 发送通讯事件
            mDinamicXEngine.a(com.taobao.android.dinamicx.template.c.a_2.a("postEvent"), new w() {
                @Override
                public o build(Object args) {
                    return new o() {
                        @Override
                        protected com.taobao.android.abilitykit.f onExecuteWithData(p p, m abilityContext, u u) {
                            // Posts the name parameter as an event with no data; a missing or
                            // empty name still returns the success result.
                            String eventId = com.taobao.android.abilitykit.a.d.a(p.c(), "name", (String)null);

                            if (eventId != null && !TextUtils.isEmpty(eventId)) {
                                EventCenter.getInstance().postEvent(eventId);
                            }

                            return new i();
                        }
                    };
                }
            });

            mDinamicXEngine.a(2495251431620308457L, new SliderPickerWidget.SliderPickerWidgetFactory());
            mDinamicXEngine.a(-6480765084392975820L, new MarkdownWidget.MarkdownWidgetFactory());

            // init comes last, so every registration above precedes the first view creation; a
            // null from a(template) makes init return without a view.
            init(mDinamicXEngine.a(template), margin);
        }
    }

    /**
     * Uses margin -1, which init treats as no margin.
     */
    public void setRenderResource(final RenderResource renderResource) {
        setRenderResource(renderResource, -1);
    }

    /**
     * Both guards return silently. Each call creates a new result. When mDxResult.b() is false,
     * its root view replaces all existing children; otherwise the children stay, but later calls
     * still use the new a.
     */
    private void init(final f template, int margin) {
        if (template == null) {
            return;
        }
        if (mDinamicXEngine == null) {
            return;
        }
        mDxResult = mDinamicXEngine.b(getContext(), template);

        if (!mDxResult.b()) {
            removeAllViews();
            addView(mDxResult.a);
        }

        // The callback forwards b to mDinamicXEngine.b with the root view, reading the engine
        // field when it fires rather than when it was created.
        mDinamicXEngine.a(mDxResult.a, new DXRootView.a_2() {
            @Override
            protected void b(DXRootView rootView) {
                mDinamicXEngine.b(rootView);
            }
        });

        mDinamicXEngine.a(mDxResult.a, (JSONObject) null);

        // -1 selects setData without margin, which itself calls b, so b runs twice on that path
        // and once on the margin path.
        if (margin == -1) {
            setData(mData);
        } else {
            setData(mData, margin);
        }
        mDinamicXEngine.b(mDxResult.a);
    }

    /**
     * Each of the three constructors makes the view transparent and clickable; being clickable, it
     * consumes touches instead of letting them reach views behind it.
     */
    public DxView(@NonNull Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClickable(true);
    }

    public DxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClickable(true);
    }

    public DxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClickable(true);
    }

    /**
     * Stores data first, even null, so a later init applies it, and returns early before
     * setRenderResource or after detach. Unlike the margin overload, null data is still passed to
     * the engine, and b runs afterwards.
     */
    public void setData(JSONObject data) {
        mData = data;
        if (mDinamicXEngine == null || mDxResult == null) {
            return;
        }
        mDinamicXEngine.a(getContext(), data, mDxResult.a,
            com.taobao.android.dinamicx.widget.utils.e.a(), com.taobao.android.dinamicx.widget.utils.e.b(), null);
        mDinamicXEngine.b(mDxResult.a);
    }

    /**
     * The width argument is e.a() minus twice the margin, so margin 16 takes 32 off. Null data is
     * stored but not applied, and b is not called here.
     */
    public void setData(JSONObject data, int margin) {
        mData = data;
        if (data == null || mDinamicXEngine == null || mDxResult == null) {
            return;
        }
        mDinamicXEngine.a(getContext(), data, mDxResult.a,
            com.taobao.android.dinamicx.widget.utils.e.a() - margin * 2, com.taobao.android.dinamicx.widget.utils.e.b(), null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Clears the listener and the engine but keeps mDxResult and mData. Afterwards setData only
     * stores data until setRenderResource builds a new engine; reattaching alone restores nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnDXEventInterface(null);
        mDinamicXEngine = null;
    }

    /**
     * Implemented by the host to learn that a template asked to close; both closeDxContainer
     * registrations call it.
     */
    public interface DxEventListener {
        void onClose();
    }
}
