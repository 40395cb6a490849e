/*
 * Defines the event name strings that containers and services exchange. Every name is a public
 * static final String sharing the prefix "PelreRixWVPlugin.Event.", followed by a dotted suffix
 * that groups it by topic: container lifecycle, screen state, monitoring, component and message
 * traffic, comment input, task action reports, power messages, media player state, media, and the
 * artry apply and init messages.
 */
package com.taobao.taolive.room.mediaplatform;

/**
 * 所有的事件名定义放在这里
 *
 */
public class PlatformEventType {
    //ui事件
    //浮层显示，关闭，界面消失，显示，切换后台，切换前台
    static public final String UI_EVENT_CONTAINER_ACTIVE = "PelreRixWVPlugin.Event.live.active";
    /**
     * Counterpart of UI_EVENT_CONTAINER_ACTIVE; the two differ only in their last segment, so both
     * must be kept distinct if either is renamed.
     */
    static public final String UI_EVENT_CONTAINER_INACTIVE = "PelreRixWVPlugin.Event.live.inactive";
    static public final String UI_EVENT_CONTAINER_HIDE = "PelreRixWVPlugin.Event.container.hide";
    static public final String UI_EVENT_CONTAINER_SHOW = "PelreRixWVPlugin.Event.container.show";
    /**
     * Screen events use a single segment after "Event.", unlike the container events above, which
     * use "container." or "live.".
     */
    static public final String UI_EVENT_SCREEN_ORIENTATION_CHANGED = "PelreRixWVPlugin.Event.screenOrientationChanged";
    static public final String UI_EVENT_SCREEN_FLIPPED = "PelreRixWVPlugin.Event.screenFlipped";
    static public final String MONITOR_EVENT = "PelreRixWVPlugin.Event.monitor";
    /**
     * The segment here is "Monitor" with a capital M, while MONITOR_EVENT uses "monitor"; exact
     * string matching treats them as different names.
     */
    static public final String MONITOR_MEMORY_EVENT = "PelreRixWVPlugin.Event.Monitor.memory";
    static public final String COMPONENT_EVENT = "PelreRixWVPlugin.Event.component";
    static public final String MESSAGE_EVENT = "PelreRixWVPlugin.Event.message";
    static public final String KICKED_EVENT = "PelreRixWVPlugin.Event.BCLink";
    static public final String TEXT_COMMENT_INPUT = "PelreRixWVPlugin.Event.comment.input";
    static public final String TASK_INTERACTIVE_ACTION_REPORT = "PelreRixWVPlugin.Event.actionReport";
    static public final String POWER_MESSAGE_EVENT = "PelreRixWVPlugin.Event.powermessage";
    static public final String MEDIA_PLAYER_STARTED = "PelreRixWVPlugin.Event.mediaplayer.started";
    static public final String MEDIA_PLAYER_PAUSED = "PelreRixWVPlugin.Event.mediaplayer.paused";
    static public final String MEDIA_PLAYER_COMPLETED = "PelreRixWVPlugin.Event.mediaplayer.completed";
    static public final String MEDIA_PLAYER_ERROR = "PelreRixWVPlugin.Event.mediaplayer.error";
    static public final String MEDIA_EVENT = "PelreRixWVPlugin.Event.media";
    static public final String ARTRY_APPLY_EVENT = "PelreRixWVPlugin.Event.artryApplyMsg";
    static public final String ARTRY_INIT_EVENT = "PelreRixWVPlugin.Event.artryInitMsg";
}
