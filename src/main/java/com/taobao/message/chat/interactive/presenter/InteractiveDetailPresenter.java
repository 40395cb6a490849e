/*
 * Runs an image and video detail viewer: start() loads items from the model and hands them to the
 * view on the UI thread, and long presses reported by the view open a dialog of menu actions. A
 * video long press shows the menu at once. An image long press is stored and sent to QRCodeHelper,
 * and the menu is built later in onResult with any decoded QR text. Menu entries come from a JSON
 * list of component IDs in remote config, with built-in defaults; each entry is loaded as a
 * component and kept only if it is an enabled menu plugin that accepts the message. Picking an
 * entry dispatches a click event to the plugin that produced it.
 */
package com.taobao.message.chat.interactive.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.menuitem.IMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.interactive.InteractiveDetailContract;
import com.taobao.message.chat.interactive.menuitem.MenuPluginProps;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.taobao.message.push.LinkMonitor;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : Image detail presenter.
 */
public class InteractiveDetailPresenter extends AbImageDetailPresenter implements QRCodeHelper.IScanResultListener {
    private static final String TAG = "ImageDetailPresenter";
    /**
     * Config key for the menu list used by every viewer type except 5; its default lists four menu
     * components.
     */
    public static final String CODE_CHAT_INTERACTIVE = "mpm_chat_menu_interactive";
    /**
     * Config key used when props.type is 5; its default offers only image saving.
     */
    public static final String CODE_CHAT_IMAGEVIEWER = "mpm_chat_menu_imageviewer";

    /**
     * Static, so the defaults and any configDefault overrides are shared by all presenter
     * instances; each value is a JSON array of component IDs that getMenuPluginNameList parses.
     */
    private static HashMap<String, String> mDefaultConfigs;
    static {
        mDefaultConfigs = new HashMap<>();
        mDefaultConfigs.put(CODE_CHAT_INTERACTIVE,
            "[\"component.message.menuitem.saveimage\",\"component.message.menuitem.savevideo\",\"component.message.menuitem.scan\",\"component.message.menuitem.jump\"]");
        mDefaultConfigs.put(CODE_CHAT_IMAGEVIEWER,
            "[\"component.message.menuitem.saveimage\"]");
    }

    private IImageDetailModel iImageDetailModel;
    private AbImageDetailView abImageDetailView;
    private AbsComponentGroup mComponent;
    private QRCodeHelper qrCodeHelper;
    private UserTrackProvider userTrackProvider;
    private InteractiveDetailContract.Props mProps;
    /**
     * Image long press that is waiting for its QR scan. onResult acts only when the scanned URL
     * matches this event's strArg0, so results for an earlier press are dropped. Each new image
     * long press replaces it.
     */
    private BubbleEvent<?> currentLongClickImageEvent = null;

    public InteractiveDetailPresenter(AbsComponentGroup component, IImageDetailModel mdl, AbImageDetailView view, InteractiveDetailContract.Props props) {
        iImageDetailModel = mdl;
        mComponent = component;
        abImageDetailView = view;
        // The helper reports each finished scan back to this presenter through onResult.
        qrCodeHelper = new QRCodeHelper(this);
        initUserTrackProvider();
        mProps = props;
    }

    /**
     * Replaces the built-in default for a config code for every instance; the new value is passed
     * as the fallback to the config lookup the next time a menu is built.
     */
    public static void configDefault(String code, String value) {
        mDefaultConfigs.put(code, value);
    }

    @Override
    public void start() {
        // Model callbacks may arrive off the main thread, so every view update is posted to the UI
        // handler.
        iImageDetailModel.loadModel(new IMessageLoadCallback() {
            @Override
            public void onSuccess(final List<ImageItem> messageVOList, final int index) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        abImageDetailView.setData(messageVOList);
                        abImageDetailView.notifyDataSetChanged();
                        // The index is set after the notify, so the view can move to the position
                        // the model reported within the newly set list.
                        abImageDetailView.setIndex(index);
                    }
                });
            }

            @Override
            public void onRefresh(final List<ImageItem> dataList) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        abImageDetailView.setData(dataList);
                        abImageDetailView.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg, Object extra) {
                // Load failures are reported with the identity and data source from props and then
                // logged; the view is left unchanged.
                LinkMonitor.getInstance(mProps.identity).reportError(new MonitorErrorInfo(errorCode, errorMsg, extra, "load_big_image",
                    mProps.dataSource, null), "imLoadImage");
                MessageLog.e(TAG, "load image  error ");
            }

        });
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        // Falls back to a no-op provider so that recordLongPress can call it without a null check.
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {
                }

                @Override
                public void leavePage(Activity activity) {
                }

                @Override
                public void ctrlClick(String pageName, String clickName, Map<String, String> argMap) {
                }

                @Override
                public void ctrlClick(String pageName, String clickName) {
                }
            };
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }

        // A video long press skips QR scanning and opens the menu with no QR text.
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_LONGCLICK, event.name)) {
            ImageItem imageItem = null;
            if (event.object instanceof ImageItem) {
                imageItem = (ImageItem) event.object;
            }
            handleMessageLongClickEvent(imageItem, event.strArg0, null);
            recordLongPress();
            return true;
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_LONGCLICK, event.name)) {
            // An image long press is deferred, and its menu is opened from onResult once the scan
            // finishes. If the activity is missing or finishing, the event is not handled and
            // false is returned.
            Activity activity = abImageDetailView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                currentLongClickImageEvent = event;
                qrCodeHelper.scan(event.strArg0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(String url, String result) {
        // The scan finishes asynchronously, so the activity may have closed since the press.
        Activity activity = abImageDetailView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // result may be null or empty when no code was found, and it is passed on unchanged as the
        // QR text.
        if (currentLongClickImageEvent != null && TextUtils.equals(currentLongClickImageEvent.strArg0, url)) {
            ImageItem imageItem = null;
            if (currentLongClickImageEvent.object instanceof ImageItem) {
                imageItem = (ImageItem) currentLongClickImageEvent.object;
            }
            handleMessageLongClickEvent(imageItem, currentLongClickImageEvent.strArg0, result);
            recordLongPress();
        }
    }

    private void recordLongPress() {
        // Tracking is sent only for a non-zero bizType. For example, bizType 3 sends
        // ctrlClick("LongPress", "", {bizType="3"}).
        if (mProps.bizType != 0) {
            HashMap<String, String> properties = new HashMap<>(4);
            properties.put("bizType", String.valueOf(mProps.bizType));
            userTrackProvider.ctrlClick("LongPress", "", properties);
        }
    }

    public List<String> getMenuPluginNameList(String key) {
        // The value from the config center is looked up with the mDefaultConfigs entry as its
        // fallback; a key with no default has a null fallback. An empty value or JSON that fails
        // to parse gives null, and the caller then shows no menu.
        String value = ConfigCenterManager.getConfig("mpm_configcenter_switch", key, mDefaultConfigs.get(key));
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSON.parseArray(value, String.class);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
        }

        return null;
    }
    private void handleMessageLongClickEvent(ImageItem imageItem, String url, String qrCodeResult) {
        List<String> componentList = null;
        // Type 5 selects the image-viewer list, whose default holds only saveimage; every other
        // type uses the interactive list.
        if (mProps.type == 5) {
            componentList = getMenuPluginNameList(CODE_CHAT_IMAGEVIEWER);
        } else {
            componentList = getMenuPluginNameList(CODE_CHAT_INTERACTIVE);
        }
        if (componentList == null || componentList.isEmpty()) {
            return;
        }
        // Without the item there is no message to check the plugins against, so no menu is shown.
        if (imageItem == null) {
            return;
        }
        // The message is read from the item's ext map under "message" and may be null; plugins
        // receive it as it is.
        Message message = (Message)imageItem.getExt().get("message");
        final List<MessageMenuItem> menuItemList = new ArrayList<>();
        final Map<Integer, IComponentized> menuPluginMap = new HashMap<>(8);
        // Menu order follows the config list. blockingFirst blocks the calling thread until each
        // component is available.
        for (String componentID : componentList) {
            IComponentized componentized = mComponent.getRuntimeContext().
                getComponent(componentID).blockingFirst();
            // Each component receives the pressed URL and the QR text before it is checked; the
            // text is null for videos and may be null or empty when no code was decoded.
            MenuPluginProps props = new MenuPluginProps();
            props.setUrl(url);
            props.setQrCode(qrCodeResult);
            mComponent.assembleComponent(componentized, props);
            // Components that are not menu plugins, are disabled, fail check(message) or bind to a
            // null item are skipped.
            if (componentized instanceof IMessageMenuPlugin) {
                IMessageMenuPlugin menuPlugin = (IMessageMenuPlugin)componentized;
                if (menuPlugin.isEnabled()) {
                    boolean checkResult = menuPlugin.check(message);
                    if (!checkResult) {
                        continue;
                    }
                    MessageMenuItem item = menuPlugin.onBind(message);
                    if (item != null) {
                        menuItemList.add(item);
                        // Items are keyed by itemId so a click can find its plugin. If two plugins
                        // use the same itemId, the later one receives the clicks for both.
                        menuPluginMap.put(item.itemId, componentized);
                    }
                }
            }
        }

        if (menuItemList.size() == 0) {
            return;
        }
        // Dialog rows are built in list order, so the selected row index maps straight back to
        // menuItemList.
        final TBSimpleListItem[] items = new TBSimpleListItem[menuItemList.size()];
        for (int i = 0; i < menuItemList.size(); i++) {
            items[i] = new TBSimpleListItem(menuItemList.get(i).name, TBSimpleListItemType.NORMAL);
        }

        Activity activity = abImageDetailView.getActivity();
        // The dialog is shown only while the activity is alive and its window has focus.
        if (activity == null || activity.isFinishing() || !activity.hasWindowFocus()) {
            return;
        }
        try {
            new TBMaterialDialog.Builder(activity)
                .items(items)
                .itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                        // which is the row index. The click event carries the message and the
                        // item's id and is sent only to the plugin that produced that item.
                        MessageMenuItem item = menuItemList.get(which);
                        if (item != null) {
                            BubbleEvent<Message> event = new BubbleEvent<>("event.message.msgflow.menuitem.click");
                            event.object = message;
                            event.intArg0 = item.itemId;
                            IComponentized menuPlugin = menuPluginMap.get(item.itemId);
                            if (menuPlugin != null) {
                                menuPlugin.dispatch(event);
                            }
                        }
                    }
                })
                .show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are logged and not rethrown.
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
    }
}
