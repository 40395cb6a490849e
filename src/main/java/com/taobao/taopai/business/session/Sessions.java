/*
 * Sets up editing sessions and related objects for the media engine. bootstrap collects a
 * description map of the launch intent, the device and the device identity. It also builds a
 * factory that turns such a map into a SessionConfiguration by reading string values from ordered
 * sources, and it hands both, with the tracker, to DefaultSessionBootstrap. newCameraClient
 * follows the same description-and-factory path to pick the camera policy set. Other helpers build
 * a fastjson ParserConfig for document types.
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
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.drawable.DocumentDrawable;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.configuration.GeneratePolicy;
import com.taobao.tixel.configuration.android.ConfigurationSupport;
import com.taobao.tixel.configuration.filter.GeneratePolicyFilter;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.Elements;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;
import com.taobao.tixel.nle.TypedObjectDeserializer;
import com.taobao.tixel.nle.TypedStringToObjectDeserializer;
import com.taobao.tixel.session.SessionConfigurationSource;
import com.taobao.tixel.tracking.android.CameraReportSupport;

import java.util.HashMap;
import java.util.Map;

public class Sessions {

    /**
     * Fallback configuration source, read by createConfigurationFactory whenever the caller passes
     * no symbols. It must be set before bootstrap or newCameraClient is called for it to take
     * effect.
     */
    public static SessionConfigurationSource sConfiguration;


    static {
        // Runs once, when the class is first loaded, so the engine module is initialized before
        // any helper here is used.
        EngineModule.initializeNoThrow();
    }


    @Deprecated
    public static DocumentDrawable newDocumentDrawable() {
        return new DefaultDocumentDrawable();
    }

    /**
     * Uses the activity's own launch intent. The shorter overloads below pass null for the missing
     * symbols and tracker.
     */
    public static SessionBootstrap bootstrap(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        return bootstrap(activity, activity.getIntent(), savedInstanceState);
    }

    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        return bootstrap(context, intent, savedInstanceState, null);
    }

    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState, @Nullable SessionConfigurationSource symbols) {
        return bootstrap(context, intent, savedInstanceState, symbols, null);
    }

    /**
     * A null tracker falls back to Trackers.TRACKER, which then also receives any errors raised
     * while building the description.
     */
    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable Bundle savedInstanceState, @Nullable SessionConfigurationSource symbols, @Nullable Tracker tracker) {
        if (null == tracker) {
            tracker = Trackers.TRACKER;
        }

        final Function<Map<String, Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, symbols);
        final Map<String, Object> description = createSessionDescription(context, intent, tracker);
        final SessionBootstrap result = new DefaultSessionBootstrap(context, intent, savedInstanceState, description, configurationFactory, tracker);

        return result;
    }

    /**
     * The two try blocks are separate, so a failure while filling session or device data still
     * lets the device identity be added. Each failure is sent to the tracker, and the map is
     * returned partly filled, never null. A null intent is passed through as is, as
     * newCameraClient does.
     */
    public static Map<String, Object> createSessionDescription(Context context, @Nullable Intent intent, Tracker tracker) {
        HashMap<String, Object> description = new HashMap<>();

        try {
            ConfigurationSupport.fillSessionDescription(description, intent);
            ConfigurationSupport.fillDeviceDescription(description);
        } catch (Throwable error) {
            tracker.sendError(error);
        }

        try {
            ConfigurationSupport.fillDeviceIdentity(description, UTUtdid.instance(context).getValue());
        } catch (Throwable error) {
            tracker.sendError(error);
        }

        return description;
    }

    /**
     * With no symbols, the static sConfiguration is used; if that is null too, the first string
     * source becomes OrangeSourceBase.
     */
    public static Function<Map<String, Object>, SessionConfiguration> createConfigurationFactory(Context context, @Nullable SessionConfigurationSource symbols) {
        if (null == symbols) {
            symbols = sConfiguration;
        }

        Function<String, String> symbolsSource = null;
        if (null != symbols) {
            // Copied to a final local so the lambda can capture it, because the parameter is
            // reassigned above.
            final SessionConfigurationSource source = symbols;

            symbolsSource = symbol -> source.getString(symbol);
        }

        // explicit symbols take precedence over the remote source, defaults come last
        Function[] stringSources = {null != symbolsSource ? symbolsSource : new OrangeSourceBase(), new DefaultConfigSource()};

        return new GeneratePolicy(new GeneratePolicyFilter(stringSources));
    }

    @Deprecated
    public static TixelDocument newDocument() {
        return new DefaultTixelDocument(null);
    }


    /**
     * Only TimeRangeTimeEdit has an implementation here; any other class gives null.
     */
    public static <T> T newInstance(Class<T> cclass) {
        if (TimeRangeTimeEdit.class == cclass) {
            return (T) new DefaultTimeRangeTimeEdit();
        } else {
            return null;
        }
    }

    /**
     * Fields declared as Track or Drawing2D are deserialized through AbstractTrack and
     * AbstractDrawing2D. String fields of four types are turned into objects with the Elements
     * parsers.
     */
    public static ParserConfig newParserConfig() {
        final TypedObjectDeserializer objectDeserializer;
        {
            Map<Class<?>, Class<?>> config = new HashMap<>(3);
            config.put(Track.class, AbstractTrack.class);
            config.put(Drawing2D.class, AbstractDrawing2D.class);

            objectDeserializer = new TypedObjectDeserializer(config);
        }

        final TypedStringToObjectDeserializer stringDeserializer;
        {
            Map<Class<?>, Function<String, ?>> config = new HashMap<>(4);
            config.put(TimingFunction.class, Elements::parseAnimationTimingFunction);
            config.put(ColorVariable.class, Elements::parseColorValue);
            config.put(ObjectVariable.class, Elements::parseStringValue);
            config.put(TextTransform.class, Elements::parseTextTransform);
            stringDeserializer = new TypedStringToObjectDeserializer(config);
        }

        // Both deserializers register on one fresh config, so each call returns its own
        // ParserConfig.
        final ParserConfig parserConfig = new ParserConfig();
        objectDeserializer.apply(parserConfig);
        stringDeserializer.apply(parserConfig);

        return parserConfig;
    }

    /**
     * The policy set comes from a configuration built as in bootstrap, but with no intent and no
     * explicit symbols, then chosen for the front or back camera and the combine flag. The client
     * posts to the main looper and, through the tracking consumer, reports the active camera's
     * characteristics to the default tracker.
     */
    public static CameraClient newCameraClient(Context context, CameraClient.Callback callback, boolean front, boolean combine) {
        final Handler mainThreadScheduler = new Handler(Looper.getMainLooper());
        final Tracker tracker = Trackers.TRACKER;
        final Consumer<CameraClient> tracking = client -> {
            CameraReportSupport.sendCameraReport(context, tracker, client.getActiveCameraCharacteristicSet());
        };

        final Map<String, Object> description = createSessionDescription(context, null, tracker);

        final int policySet;
        {
            final Function<Map<String, Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, null);
            final SessionConfiguration sessionConfiguration = configurationFactory.apply(description);
            policySet = CameraUtil.getCameraPolicySet(sessionConfiguration, front, combine);
        }

        final CameraClient client = new com.taobao.taopai.camera.CameraClient(context, mainThreadScheduler, policySet, tracking);
        client.setCallback(callback);
        return client;
    }

    /**
     * Same as the four-argument form with combine set to false.
     */
    public static CameraClient newCameraClient(Context context, CameraClient.Callback callback, boolean front) {
        return newCameraClient(context, callback, front, false);
    }
}
