/*
 * Overlays a draggable round button and a debug panel on an Activity when the debug URL path
 * starts with a muise dev or scan prefix. The panel lets the user pick mock data, refresh, send
 * lifecycle and video events to a MUSInstance, and open a log view. The constructor inflates the
 * layout into parent, wires the buttons and sets debugEnabled; when debugging is off it reports no
 * mock to mockListener at once. Mock choices and load failures go to refreshListener while a
 * refresh is pending and to mockListener otherwise. Events and the log instance ID reach the page
 * only after setInstance.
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

public class DebugPanel implements View.OnTouchListener {
  private final Activity activity;
  private final GestureDetector gestureDetector;
  private final MockListener refreshListener;
  private final MockListener mockListener;
  private boolean debugEnabled;
  private FrameLayout logContainer;
  private final String debugUrl;
  private View buttonPanel;
  private TextView mockNameView;
  private MUSLogView logView;
  /**
   * Set by refresh and cleared by the next mock report; it decides whether refreshListener or
   * mockListener receives that report.
   */
  private boolean refreshing;
  private MUSInstance instance;
  /**
   * mockNames and mockData are parallel lists: dialog position i picks the name and the data at
   * the same index.
   */
  private final List<String> mockNames = new ArrayList<>();
  private final List<JSONObject> mockData = new ArrayList<>();
  private final String mockBaseUrl;
  private String mockUrl;
  private int lastTouchX;
  private int lastTouchY;
  private JSONObject selectedMock = null;
  private Handler handler = new Handler(Looper.getMainLooper());
  private boolean expanded = false;
  private boolean reserved = false;

  public interface MockListener {
    boolean onMockSelected(@Nullable JSONObject data);
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public DebugPanel(Activity activity, ViewGroup parent, String debugUrl, @Nullable String mockBaseUrl, MockListener refreshListener, MockListener mockListener) {
    this.gestureDetector = new GestureDetector(activity, new GestureListener());
    this.activity = activity;
    this.mockBaseUrl = mockBaseUrl;
    this.debugUrl = debugUrl;
    this.refreshListener = refreshListener;
    this.mockListener = mockListener;
    // When parent already holds a view tagged with DebugPanel.class, this instance skips inflating
    // and wiring views. It also skips the debug check and the mock reporting below.
    if(parent.findViewWithTag(DebugPanel.class) != null) {
      return;
    }
    View root = LayoutInflater.from(this.activity).inflate(R.layout.alimus_debug_panel, null, false);
    // The tag marks this root so later panels built on the same parent find it.
    root.setTag(DebugPanel.class);
    parent.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    logContainer = root.findViewById(R.id.log_container);
    buttonPanel = root.findViewById(R.id.button_panel);
    root.findViewById(R.id.button_mock).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMockDialog();
      }
    });
    root.findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refresh();
      }
    });
    root.findViewById(R.id.button_event).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showEventDialog();
      }
    });
    root.findViewById(R.id.button_log).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleLogView();
      }
    });
    mockNameView = root.findViewById(R.id.button_mock_name);
    // Touches on the round button go to onTouch for dragging, and taps reach GestureListener
    // through gestureDetector to toggle the panel.
    root.findViewById(R.id.button_round).setOnTouchListener(this);

    try {
      Uri uri = Uri.parse(debugUrl);
      String path = uri.getPath();
      // For example, path "/muise_dev/page" enables debugging and "/page" does not. getPath can
      // return null, which the check guards against.
      if (null != path && (
              path.startsWith("/muise_scan_dev") ||
                      path.startsWith("/muise_dev") ||
                      path.startsWith("/muise_scan")
      )) {
        debugEnabled = true;
      }
    } catch (Exception e) {
      Log.e("XSDebugger", "MUSDebugPanel path err", e);
    }

    // Mock数据
    if (!debugEnabled) {
      mockListener.onMockSelected(null);
    } else {
      loadMockList();
      show();
    }
  }

  /**
   * which is a dialog position; if the lists have since shrunk or been cleared by a reload, the
   * index is rejected with a warning.
   */
  private void selectMock(int which) {
    if (which >= mockData.size()) {
      MUSLog.w("[DEBUG]", "Invalid mock, please rescan");
      return;
    }
    selectedMock = mockData.get(which);
    String name = mockNames.get(which);
    mockNameView.setText(name);
    MUSLog.i("[DEBUG]", "Using mock: " + name);
    if (refreshing) {
      refreshing = false;
      refreshListener.onMockSelected(selectedMock);
    } else {
      mockListener.onMockSelected(selectedMock);
    }
  }

  /**
   * Clearing both lists leaves the mock dialog empty; a null error skips the log line but still
   * reports null to a listener.
   */
  private void onMockLoadFailed(String error) {
    mockData.clear();
    mockNames.clear();
    if (error != null) {
      MUSLog.e("[DEBUG]", "Using mock data failed for error: " + error);
    }
    if (refreshing) {
      refreshing = false;
      refreshListener.onMockSelected(null);
    } else {
      mockListener.onMockSelected(null);
    }
  }

  private void toggle() {
    if (expanded) {
      hide();
    } else {
      show();
    }
  }

  /**
   * The first call adds a log view 290dp tall at the bottom of the container; the next call, also
   * used by its close button, removes every view in the container.
   */
  private void toggleLogView() {
    if (logView == null) {
      logView = new MUSLogView(activity);
      logView.setOnCloseClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          toggleLogView();
        }
      });
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MUSResourcesUtil.dipToPx(activity, 290));
      params.gravity = Gravity.BOTTOM;
      logContainer.addView(logView, params);
      // The instance ID is set only when the log view is created, so a later setInstance does not
      // reach a log view that is already open.
      if (instance != null) {
        logView.setInstanceId(instance.getInstanceId());
      }
    } else {
      logContainer.removeAllViews();
      logView = null;
    }
  }

  private void showEventDialog() {
    // These labels double as the switch keys below, so a renamed label needs a matching case.
    final String[] data = new String[]{"appear", "disappear", "visibilitychange: hidden, true", "visibilitychange: hidden, false", "videoState: play", "videoState: stop"};
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return data.length;
      }

      @Override
      public Object getItem(int position) {
        return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          convertView = new TextView(activity);
        }
        ((TextView) convertView).setText(data[position]);
        convertView.setPadding(20, 20, 20, 20);
        return convertView;
      }
    }, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String name = data[which];
        // The label is first mapped to a type index and then to an action; a label with no case
        // stays at -1 and matches no action.
        int type = -1;
        switch (name) {
          case "appear":
            type = 0;
            break;
          case "disappear":
            type = 1;
            break;
          case "visibilitychange: hidden, true":
            type = 2;
            break;
          case "visibilitychange: hidden, false":
            type = 3;
            break;
          case "videoState: play":
            type = 4;
            break;
          case "videoState: stop":
            type = 5;
            break;
        }
        switch (type) {
          case 0:
            // Every action does nothing until setInstance has supplied an instance.
            if (instance != null) {
              instance.sendInstanceMessage("appear", null);
              instance.updateNativeState("visibility", "appear");
            }
            break;
          case 1:
            if (instance != null) {
              instance.sendInstanceMessage("disappear", null);
              instance.updateNativeState("visibility", "disappear");
            }
            break;
          case 2:
            if (instance != null) {
              JSONObject data = new JSONObject();
              data.put("hidden", true);
              instance.sendInstanceMessage("document", "visibilitychange", data);
            }
            break;
          case 3:
            if (instance != null) {
              JSONObject data = new JSONObject();
              data.put("hidden", false);
              instance.sendInstanceMessage("document", "visibilitychange", data);
            }
            break;
          case 4:
            if (instance != null) {
              instance.updateNativeState("videostatus", "play");
            }
            break;
          case 5:
            if (instance != null) {
              instance.updateNativeState("videostatus", "stop");
            }
            break;
        }
      }
    });
    builder.show();
  }

  /**
   * The selection and label are reset before the request, so the panel shows "[none]" while the
   * list loads.
   */
  private void loadMockList() {
    mockData.clear();
    mockNames.clear();
    selectedMock = null;
    mockNameView.setText("[none]");
    try {
      // Scheme and host come from mockBaseUrl while the path is replaced with /mock/mock_list.txt.
      // Any exception while building or sending is caught and reported as a failed load.
      Uri.Builder builder = Uri.parse(mockBaseUrl).buildUpon();
      builder.path("/mock/mock_list.txt");
      mockUrl = builder.build().toString();
      MUSRequest request = new MUSRequest();
      request.url = mockUrl;
      MUSDKManager.getInstance().getHttpAdapter().sendRequest(request, new IMUSHttpAdapter.HttpRequestListener() {

      });
    } catch (Exception e) {
      Log.e("XSDebugger", "MUSDebugPanel wlm url err", e);
      onMockLoadFailed("exception: " + e.getMessage());
    }
  }

  private void refresh() {
    // Marks the next mock report, or the direct null report when debugging is off, as a refresh.
    refreshing = true;
    // Mock数据
    if (debugEnabled) {
      loadMockList();
    } else {
      refreshListener.onMockSelected(null);
    }
  }

  /**
   * The dialog lists mockNames as they are when it is shown, and tapping item i calls
   * selectMock(i).
   */
  private void showMockDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setAdapter(new BaseAdapter() {

      @Override
      public int getCount() {
        return mockNames.size();
      }

      @Override
      public Object getItem(int position) {
        return position;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          convertView = new TextView(activity);
        }
        ((TextView) convertView).setText(mockNames.get(position));
        convertView.setPadding(20, 20, 20, 20);
        return convertView;
      }
    }, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        selectMock(i);
      }
    });
    builder.show();
  }

  /**
   * show and hide check expanded first, so repeated calls do nothing.
   */
  public void show() {
    if (expanded) {
      return;
    }
    expanded = true;
    logContainer.setVisibility(View.VISIBLE);
    buttonPanel.setVisibility(View.VISIBLE);
  }

  public void hide() {
    if (!expanded) {
      return;
    }
    expanded = false;
    logContainer.setVisibility(View.GONE);
    buttonPanel.setVisibility(View.GONE);
  }

  public void setInstance(MUSInstance instance) {
    this.instance = instance;
  }

  public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      toggle();
      return true;
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Parent size bounds the drag so the button stays fully inside it.
    int maxBottom = ((View) v.getParent()).getHeight();
    int maxRight = ((View) v.getParent()).getWidth();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Deltas use raw screen coordinates, so they are not distorted by the button moving under
        // the finger.
        int dx = (int) (event.getRawX() - lastTouchX);
        int dy = (int) (event.getRawY() - lastTouchY);

        int left = dx + v.getLeft();
        int top = dy + v.getTop();

        // Example: in a 1080x1920 parent with a 120x120 button, a top of -30 clamps to 0 and a
        // left of 1000 clamps to 960.
        if (top <= 0) {
          top = 0;
        }
        if (top >= maxBottom - v.getHeight()) {
          top = maxBottom - v.getHeight();
        }
        if (left <= 0) {
          left = 0;
        }
        if (left >= maxRight - v.getWidth()) {
          left = maxRight - v.getWidth();
        }
        // layout moves the view only until the next layout pass, so ACTION_UP writes the position
        // into the layout params.
        v.layout(left, top, left + v.getWidth(), top + v.getHeight());
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_UP:
        int l = v.getLeft();
        int t = v.getTop();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        // Stores the position as a left margin and a distance from the parent's bottom. For
        // example, parent height 1920, top 1500 and height 120 give a bottomMargin of 300.
        int bottomMargin = maxBottom - (t + v.getHeight());
        layoutParams.setMargins(l, 0, 0, bottomMargin);
        break;
    }

    // Every event also reaches gestureDetector, so a tap toggles the panel. Returning true
    // consumes the event, so the button's own touch handling does not run.
    gestureDetector.onTouchEvent(event);
    return true;
  }
}
