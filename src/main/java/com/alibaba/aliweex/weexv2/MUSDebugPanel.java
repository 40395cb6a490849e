/*
 * Attaches a floating debug overlay to a container view: it inflates a panel layout, wires mock,
 * refresh, event and log buttons, and makes a round button draggable and tappable to show or hide
 * the panel. The mock flow runs only when the bundle URL path has a debug prefix; otherwise the
 * constructor reports no mock at once. Mock names and mock JSON sit in two parallel lists indexed
 * by dialog position, and mRequstReload decides whether a chosen or failed mock goes to the
 * refresh callback or the prepared callback. Event dispatch reads the instance given to
 * setInstance and skips it while none is set.
 */
package com.alibaba.aliweex.weexv2;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.aliweex.R;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.weex_framework.MUSDKManager;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.common.MUSRequest;
import com.taobao.android.weex_framework.tool.log.MUSLogView;
import com.taobao.android.weex_framework.util.MUSLog;
import com.taobao.android.weex_uikit.util.MUSResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own touch listener for the round button, turning drags into moves and handing
 * every event to a gesture detector for taps.
 */
public class MUSDebugPanel implements View.OnTouchListener {
    private final GestureDetector mGestureDetector;
    private final Activity mActivity;
    private final String mWlmUrl;
    private final String mBundleUrl;
    private final OnMockDataReady mRefreshCallback;
    private final OnMockDataReady mMockPrepared;
    /**
     * Display names of the loaded mocks; index i matches entry i of mMockContent, and both are
     * cleared together.
     */
    private final List<String> mMockUrls = new ArrayList<>();
    private final List<JSONObject> mMockContent = new ArrayList<>();

    /**
     * Mock last chosen in the dialog, reset to null whenever a new mock list is requested.
     */
    private JSONObject mCurrentMock = null;
    private View mButtonContainer;
    private TextView mMockName;
    private FrameLayout mLogContainer;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MUSInstance mInstance;
    private MUSLogView mLogView;
    private boolean mIsDebugUrl;
    /**
     * Set by the refresh button; the next mock outcome goes to the refresh callback instead of the
     * prepared callback, and the flag is then cleared.
     */
    private boolean mRequstReload;
    /**
     * Visibility state of the log and button containers.
     */
    private boolean mIsShown = false;
    private boolean mIsLogShown = false;
    private String mMockUrl;
    /**
     * Raw screen coordinates of the previous touch event, so each move applies only the delta
     * since the last one.
     */
    private int mLastTouchX;
    private int mLastTouchY;

    /**
     * Receives the mock JSON, or null when the URL is not a debug URL, no mock applies or loading
     * failed.
     */
    static public interface OnMockDataReady {
        boolean onMockDataReady(@Nullable JSONObject data);
    }

    /**
     * Takes the activity for inflating views and dialogs, the container to host the panel, the
     * bundle URL, an optional mock server base URL, and two callbacks: refreshCallback for reloads
     * and mockPrepared otherwise.
     */
    public MUSDebugPanel(Activity activity, ViewGroup container, String url, @Nullable String mockBase,
                         OnMockDataReady refreshCallback, OnMockDataReady mockPrepared) {
        mGestureDetector = new GestureDetector(activity, new GesListener());
        mActivity = activity;
        mWlmUrl = mockBase;
        mBundleUrl = url;
        mRefreshCallback = refreshCallback;
        mMockPrepared = mockPrepared;

        // A container that already holds a panel gets none added; this instance keeps no views and
        // fires neither callback.
        if (container.findViewWithTag(MUSDebugPanel.class) != null) {
            // container has a debug panel in it!
            return;
        }

        View myLayout = LayoutInflater.from(mActivity).inflate(R.layout.alimus_debug_panel, null, false);
        // The class object serves as the tag that the check above looks for.
        myLayout.setTag(MUSDebugPanel.class); // prevent one more debug panel

        // Width and height of -1 equal MATCH_PARENT, so the overlay covers the whole container.
        container.addView(myLayout, -1, -1);
        mLogContainer = (FrameLayout) myLayout.findViewById(R.id.log_container);
        mButtonContainer = myLayout.findViewById(R.id.button_panel);

        myLayout.findViewById(R.id.button_mock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMockClick();
            }
        });
        myLayout.findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClick();
            }
        });
        myLayout.findViewById(R.id.button_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventClick();
            }
        });
        myLayout.findViewById(R.id.button_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogClick();
            }
        });

        mMockName = (TextView)myLayout.findViewById(R.id.button_mock_name);
        // The round button gets no click listener; taps are detected in onTouch through the
        // gesture detector so they coexist with dragging.
        myLayout.findViewById(R.id.button_round).setOnTouchListener(this);

        //show only when the bundle url has a debug path
        try {
            // For example, a path of /muise_dev/index.js marks a debug URL and /app/index.js does
            // not; a null path or a parse error leaves the flag false.
            Uri uri = Uri.parse(mBundleUrl);
            String fullPath = uri.getPath();
            if (null != fullPath) {
                if (fullPath.startsWith("/muise_scan_dev") ||
                        fullPath.startsWith("/muise_dev") ||
                        fullPath.startsWith("/muise_scan")) {
                    mIsDebugUrl = true;
                } else {
                    mIsDebugUrl = false;
                }
            }
        } catch (Exception e) {
            Log.e("XSDebugger", "MUSDebugPanel path err", e);
        }

        // Non-debug pages learn straight away that no mock exists; debug pages load the mock list
        // and open the panel.
        if (!mIsDebugUrl) {
            mMockPrepared.onMockDataReady(null);
        } else {
            requestMock();
            pop();
        }
    }

    public boolean isDebugUrl() {
        return mIsDebugUrl;
    }

    /**
     * Applies the mock at a dialog position: the size check guards against a list cleared or
     * refilled after the dialog was built, then the name label is updated and the mock is sent to
     * one of the callbacks.
     */
    private void useMock(int position) {
        if (position >= mMockContent.size()) {
            MUSLog.w("[DEBUG]", "Invalid mock, please rescan");
            return;
        }
        mCurrentMock = mMockContent.get(position);
        String name = mMockUrls.get(position);
        mMockName.setText(name);
        MUSLog.i("[DEBUG]", "Using mock: " + name);
        // A pending refresh consumes the flag here, so later mock picks go back to the prepared
        // callback.
        if (mRequstReload) {
            //reload
            mRequstReload = false;
            mRefreshCallback.onMockDataReady(mCurrentMock);
        } else {
            mMockPrepared.onMockDataReady(mCurrentMock);
        }
    }

    /**
     * Resets both mock lists and reports null to the same callback a success would have reached,
     * so the caller still gets a result; a null message skips the log line.
     */
    private void onMockListOrDataFailed(String mock) {
        mMockContent.clear();
        mMockUrls.clear();
        if (null != mock) {
            MUSLog.e("[DEBUG]", "Using mock data failed for error: "+mock);
        }
        if (mRequstReload) {
            //reload
            mRequstReload = false;
            mRefreshCallback.onMockDataReady(null);
        } else {
            mMockPrepared.onMockDataReady(null);
        }
    }

    /**
     * Tap handler for the round button, toggling the panel.
     */
    private void onRoundButtonClick() {
        if (mIsShown) {
            hide();
        } else {
            pop();
        }
    }

    /**
     * Toggles the log view: the first call adds a new log view, the next removes it, and its close
     * button calls back here to take the removal path.
     */
    private void onLogClick() {
        if (mLogView == null) {
            mLogView = new MUSLogView(mActivity);
            mLogView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLogClick();
                }
            });

            // Full width, 290 dp high, pinned to the bottom of the log container.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            MUSResourcesUtil.dipToPx(mActivity, 290f));
            params.gravity = Gravity.BOTTOM;
            mLogContainer.addView(mLogView, params);
            // Binds logs to the current instance only if one is set when the log view is created.
            if (mInstance != null) {
                mLogView.setInstanceId(mInstance.getInstanceId());
            }
        } else {
            // Clearing the container and dropping the reference makes the next call build a fresh
            // log view.
            mLogContainer.removeAllViews();
            mLogView = null;
        }
    }

    /**
     * Shows a dialog of simulated lifecycle and state events and sends the chosen one to the
     * current instance.
     */
    private void onEventClick() {
        final String[] allEvents = {
            "appear",
            "disappear",
            "visibilitychange: hidden, true",
            "visibilitychange: hidden, false",
            "videoState: play",
            "videoState: stop"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return allEvents.length;
                    }
                    @Override
                    public Object getItem(int i) {
                        return i;
                    }
                    @Override
                    public long getItemId(int i) {
                        return i;
                    }
                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        if (view == null) {
                            TextView view1 = new TextView(mActivity);
                            view = view1;
                        }
                        ((TextView)view).setText(allEvents[position]);
                        view.setPadding(20, 20, 20, 20);
                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // 根据事件名称向实例派发对应事件
                        String eventName = allEvents[position];
                        // Labels map to indices 0 to 5 in array order, so renaming a label needs
                        // the matching case here changed too; an unmatched label leaves -1, which
                        // the next switch ignores.
                        int event = -1;
                        switch (eventName) {
                            case "appear":
                                event = 0;
                                break;
                            case "disappear":
                                event = 1;
                                break;
                            case "visibilitychange: hidden, true":
                                event = 2;
                                break;
                            case "visibilitychange: hidden, false":
                                event = 3;
                                break;
                            case "videoState: play":
                                event = 4;
                                break;
                            case "videoState: stop":
                                event = 5;
                                break;
                        }

                        // Appear and disappear send an instance message and update the visibility
                        // native state; the two visibilitychange entries send a document message
                        // with a hidden flag; the video entries only update the videostatus native
                        // state. Each case does nothing when no instance is set.
                        switch (event) {
                            case 0:
                                if (mInstance != null) {
                                    mInstance.sendInstanceMessage("appear", null);
                                    mInstance.updateNativeState("visibility", "appear");
                                }
                                break;
                            case 1:
                                if (mInstance != null) {
                                    mInstance.sendInstanceMessage("disappear", null);
                                    mInstance.updateNativeState("visibility", "disappear");
                                }
                                break;
                            case 2:
                                if (mInstance != null) {
                                    JSONObject data = new JSONObject();
                                    data.put("hidden", true);
                                    mInstance.sendInstanceMessage("document", "visibilitychange", data);
                                }
                                break;
                            case 3:
                                if (mInstance != null) {
                                    JSONObject data = new JSONObject();
                                    data.put("hidden", false);
                                    mInstance.sendInstanceMessage("document", "visibilitychange", data);
                                }
                                break;
                            case 4:
                                if (mInstance != null) {
                                    mInstance.updateNativeState("videostatus", "play");
                                }
                                break;
                            case 5:
                                if (mInstance != null) {
                                    mInstance.updateNativeState("videostatus", "stop");
                                }
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Clears the current mock state and the label before asking the mock server for its list, so
     * no earlier mock stays selected while the new list is pending.
     */
    private void requestMock() {
        //empty mock status
        mMockContent.clear();
        mMockUrls.clear();
        mCurrentMock = null;
        mMockName.setText("[none]");
        //request new mock
        try {
            Uri wlmUri = Uri.parse(mWlmUrl);
            wlmUri = wlmUri.buildUpon().path("/mock/mock_list.txt").build();
            mMockUrl = wlmUri.toString();
            MUSRequest request = new MUSRequest();
            request.url = mMockUrl;
            IMUSHttpAdapter httpAdapter = MUSDKManager.getInstance().getHttpAdapter();
            httpAdapter.sendRequest(request, new IMUSHttpAdapter.HttpRequestListener() {});
        } catch (Exception e) {
            Log.e("XSDebugger", "MUSDebugPanel wlm url err", e);
            // Any exception while building or sending the request is reported as a failure, so the
            // waiting callback still receives null.
            onMockListOrDataFailed("exception: " + e.getMessage());
        }
    }

    /**
     * Marks the next mock outcome as a reload; debug pages reload through a new mock list request,
     * others refresh at once with no mock.
     */
    private void onRefreshClick() {
        mRequstReload = true;
        if (mIsDebugUrl) {
            requestMock();
        } else {
            mRefreshCallback.onMockDataReady(null);
        }
    }

    /**
     * Lists the current mock names in a dialog; picking one applies it through useMock by
     * position.
     */
    private void onMockClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return mMockUrls.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        return i;
                    }
                    @Override
                    public long getItemId(int i) {
                        return i;
                    }
                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        if (view == null) {
                            TextView view1 = new TextView(mActivity);
                            view = view1;
                        }
                        ((TextView)view).setText(mMockUrls.get(position));
                        view.setPadding(20, 20, 20, 20);
                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        useMock(position);
                    }
                });
        builder.show();
    }

    /**
     * Shows the log and button containers; the mIsShown check makes a repeat call do nothing.
     */
    public void pop() {
        if (mIsShown) {
            return;
        }
        mIsShown = true;
        mLogContainer.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both containers with GONE so they take no layout space; returns early when already
     * hidden.
     */
    public void hide() {
        if (!mIsShown) {
            return;
        }
        mIsShown = false;
        mLogContainer.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.GONE);
    }

    /**
     * Instance used by event dispatch and by any log view created after this call.
     */
    public void setInstance(MUSInstance instance) {
        mInstance = instance;
    }

    /**
     * Turns a single tap on the round button into a panel toggle.
     */
    public class GesListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onRoundButtonClick();
            return true;
        }
    }

    /**
     * Moves the round button with the finger, clamped to the parent's bounds, and stores the final
     * spot as margins on release.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int parentHeight  = ((View)view.getParent()).getHeight();
        int parentWidth  = ((View)view.getParent()).getWidth();
        int x, y;
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = (int) event.getRawX();
                mLastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the last event added to the current left and top gives the new
                // position; for example left 1000 plus a move of 100 gives 1100.
                x  = (int) (event.getRawX() - mLastTouchX);
                y  = (int) (event.getRawY() - mLastTouchY);
                y +=  view.getTop();
                x +=  view.getLeft();


                // Clamps so the button stays fully inside the parent; with parent width 1080 and
                // button width 120, an x of 1100 becomes 960 and -30 becomes 0.
                if (y <= 0) { // upper bound
                    y = 0;
                }
                if (y >= (parentHeight - view.getHeight())) { // lower bound
                    y = (parentHeight - view.getHeight());
                }
                if (x <= 0.) {
                    x = 0;
                }
                if (x >= (parentWidth - view.getWidth())) {
                    x = (parentWidth - view.getWidth());
                }

                // layout moves the view directly for smooth dragging, but a later layout pass
                // would reset it, which is why margins are set on release.
                view.layout(x, y, x + view.getWidth(), y + view.getHeight());
                mLastTouchX  = (int) event.getRawX();
                mLastTouchY  = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 松手后用左边距和底边距固定按钮位置
                x = view.getLeft();
                // Left margin keeps x and the bottom margin is measured from the parent's bottom;
                // with parent height 1920, top 1700 and height 120 the bottom margin is 100.
                y = parentHeight - view.getTop() - view.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(x, 0, 0, y);
                break;
        }
        // Every event reaches the gesture detector so taps are recognised, and returning true
        // keeps the move and up events coming.
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
