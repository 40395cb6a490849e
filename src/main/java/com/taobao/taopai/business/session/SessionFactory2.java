/*
 * Builds what a capture or editing session starts from: a config function, the device and scenario
 * parameters it is applied to, and a bootstrap that holds both. It also builds a fastjson parser
 * setup for document types and a camera controller. Each createSession overload adds one null
 * default and ends in the five-argument form. That form resolves the reporter, builds the config
 * function with createSessionFactory, gathers parameters with collectParams and hands both,
 * unapplied, to SessionBootstrap. createEditor reuses the same two helpers but applies the config
 * at once, and the public static defaultFactory is shared state read whenever no mapper is passed
 * in.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.parser.ParserConfig;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.taopai.camera.CameraClient;
import com.taobao.taopai.camera.CameraOrientation;
import com.taobao.taopai.jni.NativeLibraryLoader;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.drawable.DocumentDrawable;
import com.taobao.tixel.android.render.AnimatedDocumentDrawable;
import com.taobao.tixel.api.function.ValueConsumer;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.device.report.CameraReporter;
import com.taobao.tixel.dom.impl.AttributeParser;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.literal.ColorVariable;
import com.taobao.tixel.dom.literal.Variable;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.v1.TimeRange;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.nle.ClassMapDeserializer;
import com.taobao.tixel.nle.FunctionMapDeserializer;
import com.taobao.tixel.option.SessionMapper;
import com.taobao.tixel.option.chain.CompositeStringMapper;
import com.taobao.tixel.option.device.DeviceVariables;
import com.taobao.tixel.text.StringMapper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SessionFactory2 {
    static {
        // Runs once at class initialization, so the native engine load is attempted before any
        // static method here executes.
        NativeLibraryLoader.loadEngineQuietly();
    }

    @Deprecated
    public static DocumentDrawable newLegacyBuilder() {
        return new AnimatedDocumentDrawable();
    }

    /**
     * Takes the intent from the activity itself, so the session reads the extras that launched
     * that activity.
     */
    public static SessionComponents createSession(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        return createSession(activity, activity.getIntent(), savedInstanceState);
    }

    public static SessionComponents createSession(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        return createSession(context, intent, savedInstanceState, null);
    }

    public static SessionComponents createSession(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState, @Nullable StringMapper defaultFactory) {
        return createSession(context, intent, savedInstanceState, defaultFactory, null);
    }

    /**
     * A null reporter falls back to the shared TrackerConstants.TRACKER, so every later step has
     * somewhere to report. The config function is only built here, not applied; params is passed
     * alongside it to SessionBootstrap.
     */
    public static SessionComponents createSession(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState, @Nullable StringMapper overridenFactory, @Nullable ErrorReporter reporter) {
        if (null == reporter) {
            reporter = TrackerConstants.TRACKER;
        }

        ValueFunction<Map<String, Object>, SessionConfig> sessionFactory = createSessionFactory(context, overridenFactory);

        Map<String, Object> params = collectParams(context, intent, reporter);

        return new SessionBootstrap(context, intent, savedInstanceState, params, sessionFactory, reporter);
    }

    /**
     * The two try blocks are independent: if the scenario or device info fails, the exception is
     * reported and the device id hash is still attempted, and the other way round. The method
     * returns whatever keys were put before a failure, possibly an empty map, instead of throwing.
     * intent may be null, as createEditor passes it.
     */
    public static Map<String, Object> collectParams(Context context, @Nullable Intent intent, ErrorReporter reporter) {
        HashMap<String, Object> values = new HashMap<>();

        try {
            DeviceVariables.putScenarioFromIntent(values, intent);
            DeviceVariables.putDeviceInfo(values);
        } catch (Throwable t) {
            reporter.reportException(t);
        }

        try {
            String utdid = UTUtdid.instance(context).getValue();
            DeviceVariables.putDidHash(values, utdid);
        } catch (Throwable t) {
            reporter.reportException(t);
        }

        return values;
    }

    /**
     * Wraps a two-entry mapper chain in a SessionMapper that turns a parameter map into a
     * SessionConfig. The first entry is the caller's mapper, else the static defaultFactory, else
     * a NamespacedConfigProvider. CompositorConfigProvider is always second. When a mapper is
     * found, NamespacedConfigProvider is not in the chain at all.
     */
    public static ValueFunction<Map<String, Object>, SessionConfig> createSessionFactory(Context context, @Nullable StringMapper defaultFactory) {
        if (null == defaultFactory) {
            defaultFactory = SessionFactory2.defaultFactory;
        }
        ValueFunction<String, String> overriddenFactory = null;
        if (null != defaultFactory) {
            // The parameter is reassigned above, so it is not effectively final; this local copy
            // is what the lambda can capture.
            StringMapper customFactory = defaultFactory;
            overriddenFactory = key -> resolveString(customFactory, key);
        }

        // Built as a raw array because Java cannot create an array of a parameterized type; the
        // unchecked assignment follows from that.
        ValueFunction<String, String>[] functions = new ValueFunction[] {
            null != overriddenFactory ? overriddenFactory : new NamespacedConfigProvider(),
            new CompositorConfigProvider()
        };
        return new SessionMapper(new CompositeStringMapper(functions));
    }

    private static String resolveString(StringMapper factory, String key) {
        return factory.convert(key);
    }

    /**
     * Mutable process-wide fallback mapper, read on each createSessionFactory call that gets no
     * mapper. Setting it changes the config of later sessions and of createEditor, which always
     * passes null.
     */
    public static StringMapper defaultFactory;

    @Deprecated
    public static TixelDocument newDocument() {
        return new DefaultTixelDocument(null);
    }

    /**
     * Only TimeRange has a mapped implementation; any other type, including null, returns null, so
     * callers must check the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<T> type) {
        if (TimeRange.class == type) {
            return (T) new DefaultTimeRangeTimeEdit();
        }

        return null;
    }

    /**
     * Returns a fresh fastjson ParserConfig with two deserializer sets registered. One pairs the
     * Track and DomElement types with the concrete AbstractTrack and AbstractDrawing2D classes.
     * The other pairs four attribute types with AttributeParser string converters. The map sizes
     * are initial capacity hints only.
     */
    public static ParserConfig createParserConfig() {
        Map<Type, Class<?>> classMap = new HashMap<>(3);
        classMap.put(Track.class, AbstractTrack.class);
        classMap.put(DomElement.class, AbstractDrawing2D.class);
        ClassMapDeserializer classMapDeserializer = new ClassMapDeserializer(classMap);

        Map<Type, ValueFunction<String, ?>> converterMap = new HashMap<>(4);
        // The casts give each method reference its ValueFunction target type, which the wildcarded
        // map value type cannot supply.
        converterMap.put(TimingFunction.class, (ValueFunction<String, TimingFunction>) AttributeParser::timingFunction);
        converterMap.put(ColorVariable.class, (ValueFunction<String, ColorVariable>) AttributeParser::colorValue);
        converterMap.put(Variable.class, (ValueFunction<String, Variable>) AttributeParser::stringValue);
        converterMap.put(TextTransform.class, (ValueFunction<String, TextTransform>) AttributeParser::textTransform);
        FunctionMapDeserializer converterDeserializer = new FunctionMapDeserializer(converterMap);

        ParserConfig parserConfig = new ParserConfig();
        classMapDeserializer.register(parserConfig);
        converterDeserializer.register(parserConfig);

        return parserConfig;
    }

    /**
     * Builds a camera controller whose recording flags come from the same config path a session
     * uses, with no intent and only the default mapper. The handler is bound to the main looper.
     * The cameraState consumer reports the controller's preview size to the shared tracker through
     * CameraReporter. The callback is set only after construction.
     */
    public static CameraController createEditor(Context context, CameraController.Callback callback, boolean collectFrameInfo, boolean forceCollectOrientation) {
        Handler handler = new Handler(Looper.getMainLooper());
        ErrorReporter reporter = TrackerConstants.TRACKER;

        ValueConsumer<CameraController> cameraState = (controller) -> reportToTracker(context, reporter, controller);
        Map<String, Object> params = collectParams(context, null, reporter);
        // Applies the function immediately to get a concrete config for the flags, whereas
        // createSession passes the function on unapplied.
        SessionConfig config = createSessionFactory(context, null).apply(params);
        int flags = CameraOrientation.buildRecordingFlags(config, collectFrameInfo, forceCollectOrientation);

        CameraController editor = new CameraClient(context, handler, flags, cameraState);
        editor.setCallback(callback);
        return editor;
    }

    private static void reportToTracker(Context context, ErrorReporter reporter, CameraController controller) {
        CameraReporter.report(context, reporter, controller.getPreviewSize());
    }

    /**
     * Same as the four-argument form with forceCollectOrientation set to false.
     */
    public static CameraController createEditor(Context context, CameraController.Callback callback, boolean collectFrameInfo) {
        return createEditor(context, callback, collectFrameInfo, false);
    }
}
