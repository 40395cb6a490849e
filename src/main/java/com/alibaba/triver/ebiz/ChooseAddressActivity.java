/*
 * Lets the user pick an address from saved delivery addresses loaded by a request task, from the
 * nearest place to the device's current location, or from keyword and input-tip place searches,
 * and keeps a local history of search terms. Fixes from the GPS and network providers are
 * converted, looked up as a nearby place and shown in a list header; the shared locationResolved
 * flag lets only the first fix be used. Typing starts input-tip requests, the search key starts
 * paged keyword searches, and the fields inputTipsMode, keyWordListEndFlag, loading and
 * ignoreTextChange decide which of these requests may start. Every choice ends in
 * finishWithAddress, which broadcasts the address within this app's package and closes the screen,
 * while leaving by back or the home button broadcasts a cancel result. onDestroy nulls the
 * adapters, so callbacks that arrive late return without touching views.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.adapter.DeliverAddrAdapter;
import com.alibaba.triver.ebiz.adapter.HistorySearchAdapter;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.DeliverAddrListReq;
import com.alibaba.triver.ebiz.request.DeliverAddrListRspData;
import com.alibaba.triver.ebiz.request.InputTipsSearchReq;
import com.alibaba.triver.ebiz.request.InputTipsSearchRspData;
import com.alibaba.triver.ebiz.request.PoiIdSearchReq;
import com.alibaba.triver.ebiz.request.PoiIdSearchRspData;
import com.alibaba.triver.ebiz.request.PoiKeywordReq;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.request.DeliverAddrListTask;
import com.alibaba.triver.ebiz.request.InputTipsSearchTask;
import com.alibaba.triver.ebiz.request.PoiIdSearchTask;
import com.alibaba.triver.ebiz.request.PoiKeywordTask;
import com.alibaba.triver.ebiz.request.PoiNearbySearch;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.kit.api.network.RequestCallback;

import java.util.Arrays;
import java.util.List;

/**
 * Screen activity that also receives the permission result and every click event; onClick tells
 * the clicked views apart by id.
 */
public class ChooseAddressActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    /**
     * Action of every broadcast this screen sends. finishWithAddress, the home button and the back
     * key all use it and limit delivery to this app's package, so apart from the setResult on back
     * this broadcast is how a result reaches the caller.
     */
    private static final String ADDRESS_ACTION = "com.taobao.triver.api.taobao.chooseAddress.Broadcast";

    private ListView deliveryAddressList;
    private ListView historyListView;
    private DeliverAddrAdapter deliverAddrAdapter;
    private HistorySearchAdapter historySearchAdapter;
    private KeyWordSearchAdapter keyWordSearchAdapter;
    private View historySearchRecord;
    private View keyWordSearchRecord;
    private TextView historyClear;
    private ListView keyWordListView;
    private View historyFooter;
    private View keyWordFooter;
    private View addressListHeader;
    private TextView currentLocationFail;
    private View currentLocationButton;
    /**
     * Place shown in the list header. Each successful nearby search replaces it with that search's
     * first POI, and it becomes the result when the header button is tapped while
     * locationAvailable is true.
     */
    private WlcPoiNearbyInfo currentPoi;
    private TextView currentLocationText;
    private ImageView currentLocationIcon;
    private TextView historyAddressTitle;
    private View historyAddressLine;
    private LocationManager locationManager;
    /**
     * Converted coordinates of the last fix. A value of 0 for both means there is no usable fix,
     * and searchNearbyPoi then shows the failure state instead of sending a request.
     */
    private double longitude;
    private double latitude;
    private View currentLocationContainer;
    private View searchBar;
    private View searchErrorView;
    private View noResultView;
    private View netErrorView;
    private TextView actionBarAddAddressText;
    private Button retryButton;
    /**
     * True while the network-error retry button should reload saved addresses. A keyword search
     * network error sets it false, so the same button then reruns the keyword search from page 1.
     */
    private boolean retryAddressList;
    private EditText searchEditText;
    private TextView cancelSearchButton;
    /**
     * Checked in onResume; when true the screen closes as soon as it resumes.
     */
    private boolean finishOnResume;
    private InputMethodManager inputMethodManager;
    /**
     * Id from the launch extra deliverAddressId, handed to the address adapter through
     * setHomeAddressId; null when the extra is absent.
     */
    private String homeAddressId;
    /**
     * Set when location is switched off or permission is missing. It makes the retry link open
     * settings instead of requesting location again, and requestLocation clears it when it
     * registers for updates.
     */
    private boolean needLocationSettings;
    private ImageView clearSearchButton;
    /**
     * City sent with keyword and tip searches. It starts as a fixed default and becomes the city
     * of the nearest POI after each successful nearby search.
     */
    private String currentCity = "北京";
    /**
     * deliverAddrCount stays -1 until the address list has loaded, and handleDeliverAddrFailure
     * loads the list first in that case. The request code is the one onPermissionGranted compares
     * against.
     */
    private int deliverAddrCount = -1, locationPermissionRequestCode = 113;
    /**
     * Read from the biztype extra and sent as the business field of the address list request; 0
     * when the extras could not be read.
     */
    private int bizType;
    /**
     * These flags come from launch extras and default to true. With showLocateAddress false the
     * header is not added to the list and requestLocation returns at once; with showSearchAddress
     * false the search bar is hidden.
     */
    private boolean showLocateAddress = true;
    private boolean showAddAddress = true;
    private boolean showSearchAddress = true;
    /**
     * Set once a later keyword page comes back empty while rows already exist. After that,
     * scrolling stops asking for more pages. A new search from page 1 clears it.
     */
    private boolean keyWordListEndFlag;
    /**
     * Value of the launch extra from, passed to the provider's nearby query.
     */
    private String sourceFrom;

    /**
     * True while a keyword page request started by scrolling is in flight. hideKeyWordFooter
     * clears it, so only one page is loaded at a time.
     */
    private boolean loading;
    /**
     * These three positions are copied in onScroll and read when the scroll state changes.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int firstVisibleItem;
    /**
     * One-based page of keyword results. Each new search resets it to 1, and the scroll listener
     * adds 1 before asking for the next page.
     */
    private int page = 1;
    /**
     * True until the history list has been filled for the current search session; the cancel
     * button sets it true again.
     */
    private boolean historyPending = true;
    /**
     * Becomes true only when a nearby search returns a POI. While it is false, tapping the header
     * button shows the permission dialog instead of returning currentPoi.
     */
    private boolean locationAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is built before initViews because initViews hides the add-address text
        // that initActionBar creates. Location is not requested here: onResume, which follows
        // onCreate, does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_location);
        initActionBar();
        // Starting value of the header place, replaced once a nearby search succeeds.
        currentPoi = new WlcPoiNearbyInfo();
        retryAddressList = true;
        finishOnResume = false;
        homeAddressId = null;
        // If the screen was launched without extras, getExtras() returns null. The resulting
        // exception is logged and the field defaults stay, with every show flag true and bizType
        // 0.
        try {
            homeAddressId = getIntent().getExtras().getString("deliverAddressId");
            bizType = getIntent().getExtras().getInt("biztype");
            sourceFrom = getIntent().getExtras().getString("from");
            showAddAddress = getIntent().getExtras().getBoolean("showAddAddress", true);
            showSearchAddress = getIntent().getExtras().getBoolean("showSearchAddress", true);
            showLocateAddress = getIntent().getExtras().getBoolean("showLocateAddress", true);
        } catch (Exception e) {
            RVLogger.e("WMLChooseAddress", "onCreate: ", e);
        }
        // Kept in a field so that listeners registered by requestLocation can be removed in
        // onDestroy.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        initViews();

        // First load of saved addresses, which does not start the add-address flow.
        initDeliverAddresses();

    }

    /*************
     * Interface *
     *************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on only after the superclass has handled it.
        onPermissionGranted(requestCode, grantResults);

    }



    /**
     * 当用户选择了位置权限需回调函数
     *
     * @param requestCode 用户操作的标识代号
     * @param grantResults 用户选择的结果
     */
    private void onPermissionGranted(int requestCode, int[] grantResults) {
        // Only the first grant result is checked, and location is requested only for this screen's
        // own request code.
        if (requestCode == locationPermissionRequestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /**
     * 监听左上角回退键逻辑
     *
     * @param item 被按键的item
     * @return 处理结果
     */
    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button broadcasts a cancel result, echoes the showAddress_page
        // extra of the launch intent and closes the screen; the item still goes on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent intent = new Intent(ADDRESS_ACTION);
                intent.setPackage(getPackageName());
                intent.putExtra("resultCode", Activity.RESULT_CANCELED);
                intent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
                sendBroadcast(intent);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // Starts the nearby-address query, whose answer leads into handleDeliverAddrFailure.
        if (i == R.id.gethome_home_actionbar_add_address_text) {
            queryNearbyDeliverAddress();

        } else if (i == R.id.history_clear) {
            // Writes the history back emptied and hides the history block.
            String content = AddressUtils.loadSearchHistory(this);
            if (content != null && !content.isEmpty()) {
                content = "";
            }
            AddressUtils.saveSearchHistory(content, this);
            historySearchRecord.setVisibility(View.GONE);

        } else if (i == R.id.gethome_cur_location_btn) {
            // Before a nearby search has succeeded there is no POI to return, so the tap offers to
            // open the app's permission settings instead. setCancelable(false) means the dialog
            // cannot be dismissed with back.
            if (!locationAvailable) {
                (new AlertDialog.Builder(this)).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(AddressUtils.getPermissionSettingsIntent(ChooseAddressActivity.this));
                        dialog.dismiss();
                    }
                }).setMessage(this.getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
                return;
            }

            // The header POI is converted to the result type and returned.
            finishWithAddress(this, AddressUtils.fromPoiInfo(currentPoi));

        } else if (i == R.id.gethome_cur_location_fail) {
            // Retry link under the header: it opens settings or asks for location again, depending
            // on needLocationSettings.
            handleLocationRetry();

        } else if (i == R.id.gethome_location_search_net_error_flush) {
            if (retryAddressList) {
                reloadDeliverAddresses();
            } else {
                // A failed keyword search restarts from the first page with the list emptied.
                keyWordSearchAdapter.clearData();
                page = 1;
                searchKeyword();
            }

        } else if (i == R.id.gethome_search_term) {
            // Tapping the field makes it focusable again, because cancel turns focus off, and
            // shows the cancel button.
            cancelSearchButton.setVisibility(View.VISIBLE);
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            // History is shown while nothing is typed.
            if (currentKeyword == null || currentKeyword.isEmpty()) {
                showHistorySearchRecord();
            }
            // currentKeyword is null only before anything has been typed in this session, since
            // cancel sets it to null and clear sets it to the empty string. historyPending makes
            // the stored history load once per session. Entries are split on the ampersand and
            // appear newest first, because saveSearchHistory prepends.
            if (currentKeyword == null && historyPending) {
                historyPending = false;
                String history = AddressUtils.loadSearchHistory(this);
                if (history != null && !history.isEmpty()) {
                    historySearchRecord.setVisibility(View.VISIBLE);
                    List<String> historyList = Arrays.asList(history.split("&"));
                    historySearchAdapter.setData(historyList);
                } else {
                    historySearchRecord.setVisibility(View.GONE);
                }
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard for the newly focused field.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } else if (i == R.id.clear_search) {
            // Tips mode ends so that paging works again. The empty setText fires the text watcher,
            // which hides this button and shows the history block.
            inputTipsMode = false;
            currentKeyword = "";
            searchEditText.setText("");
            clearSearchButton.setVisibility(View.GONE);

        } else if (i == R.id.gethome_address_search_cencel_button) {
            // Cancel puts the search views back to their starting state: error views hidden, the
            // field emptied and made unfocusable, and historyPending set so the next tap reloads
            // history.
            searchErrorView.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            currentLocationContainer.setVisibility(View.VISIBLE);
            historySearchRecord.setVisibility(View.GONE);
            keyWordSearchRecord.setVisibility(View.GONE);
            searchEditText.setText("");
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            historyPending = true;
            hideKeyboard();
            // Set after setText, because the watcher fired by setText has already set the keyword
            // to the empty string; null marks that no search session is open.
            currentKeyword = null;
            clearSearchButton.setVisibility(View.GONE);
            cancelSearchButton.setVisibility(View.GONE);
            inputTipsMode = false;
        }

    }

    public void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, since the window token is taken
        // from that view.
        if (this.getCurrentFocus() != null) {
            InputMethodManager manager =  (InputMethodManager)((Context)this).getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void showHistorySearchRecord() {
        // In search mode the history block takes the place of the location header and of the
        // keyword results.
        currentLocationContainer.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.VISIBLE);
        keyWordSearchRecord.setVisibility(View.GONE);
    }

    /*********
     * 初始化 *
     *********/

    /**
     * 初始化ActionBar
     */
    public void initActionBar() {
        // The title is blanked and a custom view is centred in the action bar. The add-address
        // text gets this activity as its click listener here, and initViews then hides it and
        // detaches it again.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.triver_gethome_change_address_actionbar, null);
        actionBarAddAddressText = (TextView) actionbar.findViewById(R.id.gethome_home_actionbar_add_address_text);
        actionBarAddAddressText.setOnClickListener(this);
        actionBar.setCustomView(actionbar, layoutParams);

    }

    /**
     * 初始化页面控件、列表与监听器
     * 包含：搜索框初始化、地址列表初始化
     */
    private void initViews() {
        // Hidden and detached from the click handler, so the add-address branch of onClick is not
        // triggered from this view.
        if (actionBarAddAddressText != null) {
            actionBarAddAddressText.setVisibility(View.INVISIBLE);
            actionBarAddAddressText.setOnClickListener(null);
        }
        searchBar = findViewById(R.id.gethome_Address_search_bar);
        if (!showSearchAddress && searchBar != null) {
            searchBar.setVisibility(View.GONE);
        }
        initSearchBox();
        deliverAddrAdapter = new DeliverAddrAdapter(this, deliverAddrClickListener);
        deliverAddrAdapter.setHomeAddressId(homeAddressId);
        deliveryAddressList = (ListView) findViewById(R.id.delivery_address_list);
        addressListHeader = getLayoutInflater().inflate(R.layout.triver_gethome_address_list_header, null);
        // The header is added only when location is shown. Its child views are still looked up
        // below, so those fields are set even when the header is not in the list.
        if (showLocateAddress) {
            deliveryAddressList.addHeaderView(addressListHeader);
        }
        deliveryAddressList.setAdapter(deliverAddrAdapter);
        historySearchAdapter = new HistorySearchAdapter(this, historyClickListener);
        historyListView = (ListView) findViewById(R.id.history_list_block);
        historyFooter = getLayoutInflater().inflate(R.layout.triver_gethome_history_list_view_footer, null);
        historyFooter.setVisibility(View.VISIBLE);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        historyListView.addFooterView(historyFooter);
        historyListView.setAdapter(historySearchAdapter);
        historyClear = (TextView) historyFooter.findViewById(R.id.history_clear);
        historyClear.setOnClickListener(this);
        keyWordSearchAdapter = new KeyWordSearchAdapter(this, keyWordClickListener);
        keyWordListView = (ListView) findViewById(R.id.keyword_list_block);
        keyWordFooter = getLayoutInflater().inflate(R.layout.triver_gethome_keyword_list_view_footer, null);

        // The keyword footer works as a loading indicator: it is shown while a request runs and
        // hidden by hideKeyWordFooter.
        keyWordFooter.setVisibility(View.GONE);
        keyWordListView.addFooterView(keyWordFooter);
        keyWordListView.setAdapter(keyWordSearchAdapter);
        keyWordListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Input tips are not paged, and once the end flag is set no further pages are
                // asked for.
                if (inputTipsMode) {
                    return;
                }
                if (keyWordListEndFlag) {
                    return;
                }
                // The bottom counts as reached when the last visible position equals the item
                // count, footer included, and scrolling has stopped. For example, 10 rows plus the
                // footer make 11 items; with the first visible at 4 and 7 visible, 4 + 7 = 11, so
                // the next page is requested. loading blocks a second request until
                // hideKeyWordFooter runs.
                if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                    if (!loading) {
                        loading = true;
                        // When the first row is still visible, the footer stays hidden while the
                        // next page loads.
                        if (firstVisibleItem == 0) {
                            keyWordFooter.setVisibility(View.GONE);
                        } else {
                            keyWordFooter.setVisibility(View.VISIBLE);
                        }
                        ++page;
                        searchKeyword();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem1, int visibleItemCount, int itemSize) {
                // Position of the item after the last visible one; this is what is compared with
                // the total count when scrolling stops.
                lastVisibleItem = firstVisibleItem1 + visibleItemCount;
                totalItemCount = itemSize;
                firstVisibleItem = firstVisibleItem1;
            }
        });
        currentLocationContainer = findViewById(R.id.gethome_cur_location);
        historySearchRecord = findViewById(R.id.history_search_record);
        keyWordSearchRecord = findViewById(R.id.keyword_search_record);
        // All header views come from the inflated header layout, not from the activity layout.
        currentLocationButton = addressListHeader.findViewById(R.id.gethome_cur_location_btn);
        currentLocationButton.setOnClickListener(this);
        currentLocationIcon = (ImageView) addressListHeader.findViewById(R.id.gethome_cur_location_icon);
        currentLocationText = (TextView) addressListHeader.findViewById(R.id.gethome_cur_location_text);
        currentLocationFail = (TextView) addressListHeader.findViewById(R.id.gethome_cur_location_fail);
        currentLocationFail.setOnClickListener(this);
        searchErrorView = findViewById(R.id.gethome_location_search_error);
        noResultView = findViewById(R.id.gethome_location_search_no_result);
        netErrorView = findViewById(R.id.gethome_location_search_net_error);
        retryButton = (Button) findViewById(R.id.gethome_location_search_net_error_flush);
        retryButton.setOnClickListener(this);
        historyAddressTitle = (TextView) addressListHeader.findViewById(R.id.gethome_history_address_tile);
        historyAddressLine = deliveryAddressList.findViewById(R.id.wml_address_history_address_line);
    }

    /**
     * 当用户提交重试打开定位的处理函数
     */
    private void handleLocationRetry() {
        // When location is not blocked, a retry simply asks for location again at the end.
        if (needLocationSettings) {
            // From API 23 on, the retry offers to open app settings when fine location is denied.
            // If permission is granted, the location providers are switched off, so the location
            // settings open instead.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    (new AlertDialog.Builder(this)).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddressUtils.getPermissionSettingsIntent(ChooseAddressActivity.this));
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
                } else {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                return;
            } else {
                // Before API 23 there is no runtime location permission to grant, so only the
                // location settings are opened.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }
        }

        this.requestLocation();
    }

    /**
     * 初始化搜索框控件
     */
    private void initSearchBox() {
        // Stored in a field for later keyboard handling.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEditText = (EditText) findViewById(R.id.gethome_search_term);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these editor actions hides the keyboard and is consumed by returning
                // true; other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_PREVIOUS || actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    // Only the search action starts a keyword search: the page is reset to 1, the
                    // list is cleared and the term is saved to history. With an empty keyword it
                    // only hides the result and error views.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        inputTipsMode = false;
                        searchErrorView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.GONE);
                        netErrorView.setVisibility(View.GONE);
                        currentLocationContainer.setVisibility(View.GONE);
                        historySearchRecord.setVisibility(View.GONE);
                        keyWordFooter.setVisibility(View.GONE);
                        keyWordSearchRecord.setVisibility(View.GONE);
                        page = 1;
                        if (currentKeyword != null && !currentKeyword.isEmpty()) {
                            keyWordSearchRecord.setVisibility(View.VISIBLE);
                            keyWordFooter.setVisibility(View.VISIBLE);
                            keyWordSearchAdapter.clearData();
                            searchKeyword();
                            saveSearchHistory();
                        }
                    }
                    if (currentKeyword == null || currentKeyword.isEmpty()) {
                        clearSearchButton.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    return false;
                }

            }
        });
        // Taps on the field go to onClick, which opens the history block.
        searchEditText.setOnClickListener(this);
        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(this);
        clearSearchButton.setVisibility(View.GONE);
        cancelSearchButton = (TextView) findViewById(R.id.gethome_address_search_cencel_button);
        cancelSearchButton.setOnClickListener(this);
        cancelSearchButton.setVisibility(View.GONE);
    }

    /**
     * 点击历史记录，填充到搜索框，并搜索
     *
     * @param keyword 历史搜索词
     * @param position 历史记录的下标
     */
    private void applyHistoryKeyword(String keyword, int position) {
        // ignoreTextChange is set before setText, so the watcher skips the input-tip request for
        // this programmatic change and clears the flag itself. A full keyword search from page 1
        // runs instead.
        ignoreTextChange = true;
        currentKeyword = keyword;
        searchEditText.setText(currentKeyword);
        searchEditText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
        Editable editable = searchEditText.getText();
        // Places the cursor after the filled-in keyword.
        Selection.setSelection(editable, editable.length());
        hideKeyboard();
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        currentLocationContainer.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.GONE);
        keyWordSearchRecord.setVisibility(View.VISIBLE);
        page = 1;
        if (currentKeyword != null) {
            keyWordFooter.setVisibility(View.VISIBLE);
            keyWordSearchAdapter.clearData();
            searchKeyword();
        }
    }

    /**
     * 当用户点击填充提示地址的处理方法
     *
     * @param poi 被点击的地址item
     */
    private void resolvePoiById(WlcPoiNearbyInfo poi) {
        // A tip without an id cannot be resolved, so the tap is ignored.
        if (poi.getId() == null || poi.getId().isEmpty()) {
            return;
        }
        PoiIdSearchReq poiReq = new PoiIdSearchReq();
        poiReq.id = poi.getId();
        new PoiIdSearchTask(poiReq, new RequestCallback() {
            @Override
            public void onSuccess(Object o) { handleResult((PoiIdSearchRspData) o); }

            public void handleResult(PoiIdSearchRspData poiIdSearchRspData) {
                if (poiIdSearchRspData == null || poiIdSearchRspData.pois == null || poiIdSearchRspData.pois.size() <= 0) {
                    return;
                }
                // The first POI found for the id is returned. Errors are ignored and leave the
                // screen open.
                selectPoi(poiIdSearchRspData.pois.get(0));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }
        }).execute();
    }

    /**
     * 当用户选择搜索结果的回调函数
     *
     * @param poi 被选择的地址信息
     */
    private void selectPoi(WlcPoiNearbyInfo poi) {
        DeliverAddrProvider.getInstance();
        // A null POI sends no result.
        if (poi == null) {
            return;
        }
        finishWithAddress(this, AddressUtils.fromPoiInfo(poi));
    }

    /**
     * 当用户选择送货地址的回调函数
     *
     * @param address 被选择的地址信息
     * @param pos     此地址的下标
     */
    private void selectDeliverAddress(DeliverAddrInfo address, int pos) {
        // A null address sends no result; pos is not used for the result.
        if (address == null) {
            return;
        }
        finishWithAddress(this, AddressUtils.fromDeliverAddrInfo(address));
    }

    private void initDeliverAddresses() {
        // false means the load only fills the list and does not continue into the add-address
        // flow.
        loadDeliverAddresses(false);
    }

    /**
     * 根据当前经纬度查询附近的POI，填充定位区域
     */
    private void searchNearbyPoi() {
        // The retry link is hidden while a new lookup runs and shown again by each failure path
        // below.
        currentLocationFail.setVisibility(View.GONE);
        double lng = this.longitude;
        double lat = this.latitude;
        // A zero pair counts as no fix: the header shows the failure text with a refresh link and
        // locationAvailable becomes false. Tapping refresh reaches handleLocationRetry, which asks
        // for location again unless settings are needed.
        if (lng == 0 && lat == 0) {
            currentLocationFail.setVisibility(View.VISIBLE);
            currentLocationFail.setText("刷新一下");
            currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            currentLocationText.setText("定位失败");
            currentLocationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
            locationAvailable = false;
        } else {
            PoiNearbyReq poiReq = new PoiNearbyReq();
            // Asks for one nearby POI, with extensions turned on.
            poiReq.count = 1L;
            poiReq.longitude = lng;
            poiReq.latitude = lat;
            poiReq.extensions = true;

            new PoiNearbySearch(poiReq, new RequestCallback<PoiNearbyRspData, JSONObject>() {
                @Override
                public void onSuccess(PoiNearbyRspData poiNearbyRspData) {
                    if (poiNearbyRspData != null && poiNearbyRspData.pois != null && poiNearbyRspData.pois.size() > 0) {
                        // The first POI supplies the header text, the place returned on tap and
                        // the city used by later searches.
                        WlcPoiNearbyInfo poiInfo = poiNearbyRspData.pois.get(0);
                        currentLocationText.setText(poiInfo.getName());
                        currentPoi = poiInfo;
                        currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon);
                        currentLocationText.setTextColor(getResources().getColor(R.color.triver_address_title_bg2));
                        locationAvailable = true;
                        currentCity = poiInfo.getCityname();
                    } else {
                        // An empty answer leaves the same failure state as a missing fix.
                        currentLocationFail.setVisibility(View.VISIBLE);
                        currentLocationFail.setText("刷新一下");
                        currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                        currentLocationText.setText("定位失败");
                        currentLocationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                        locationAvailable = false;
                    }

                }

                @Override
                public void onError(String errorCode, String errorMsg, JSONObject data) {
                    // A request error also leaves the failure state, so refresh can retry.
                    currentLocationFail.setVisibility(View.VISIBLE);
                    currentLocationFail.setText("刷新一下");
                    currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                    currentLocationText.setText("定位失败");
                    currentLocationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                    locationAvailable = false;
                }
            }).execute();
        }
    }

    private void reloadDeliverAddresses() {
        // Used after an add-address result, on network-error retry and after activity results.
        loadDeliverAddresses(false);
    }

    /**
     * addIfPossible is true only when handleDeliverAddrFailure needed the count first. Once the
     * list has arrived, that call goes back into the add flow or shows the limit message. Up to
     * 100 addresses are requested for bizType.
     */
    private void loadDeliverAddresses(final boolean addIfPossible) {
        currentLocationContainer.setVisibility(View.VISIBLE);
        historyAddressTitle.setVisibility(View.VISIBLE);
        DeliverAddrListReq deliverAddrListReq = new DeliverAddrListReq();
        deliverAddrListReq.maxCount = 100L;
        deliverAddrListReq.business = bizType;
        new DeliverAddrListTask(deliverAddrListReq, new RequestCallback<DeliverAddrListRspData, JSONObject>() {
            @Override
            public void onSuccess(DeliverAddrListRspData deliverAddrListRspData) {
                // The adapter is null after onDestroy, so a late response is dropped.
                if (deliverAddrAdapter == null) {
                    return;
                }
                if (null != deliverAddrListRspData && null != deliverAddrListRspData.result) {
                    deliverAddrAdapter.setData(deliverAddrListRspData.result);
                    deliverAddrCount = deliverAddrListRspData.result.size();
                    // Example: 5 saved addresses give a count of 5, and handleDeliverAddrFailure
                    // with empty strings does not match the session-expired pair, the count is no
                    // longer -1 and 5 < 20, so the add screen opens. With 20 or more, the limit
                    // message is shown.
                    if (addIfPossible && deliverAddrCount < 20) {
                        handleDeliverAddrFailure("", "");
                    } else if (addIfPossible) {
                        AddressUtils.showMessage(ChooseAddressActivity.this, "地址达到上限，无法添加");
                    }
                } else {
                    // With no list the count becomes 0, so a later add goes straight to the add
                    // screen, and the saved-address title is hidden.
                    deliverAddrCount = 0;
                    historyAddressTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject data) {
                // Errors are only logged; the count keeps its previous value, which may still be
                // -1.
                RVLogger.e("WMLChooseAddress", "onMtopRequestException() called with: retCode = [" + errorCode + "], retMsg = [" + errorMsg + "]");
            }
        }).execute();
    }

    /**
     * 搜索地址数据，含分页
     */
    private void searchKeyword() {
        // Results are appended page after page, and page 1 clears the end flag so a new search can
        // page again. The request carries the keyword, offset 10, the page and the current city.
        // The callback reports 0 when a response arrived and 2 on error.
        keyWordSearchRecord.setVisibility(View.VISIBLE);
        if (page == 1) {
            keyWordListEndFlag = false;
        }
        PoiKeywordReq poiReq = new PoiKeywordReq();
        poiReq.key = currentKeyword;
        poiReq.offset = 10L;
        poiReq.page = page;
        poiReq.city = currentCity;
        new PoiKeywordTask(poiReq, new RequestCallback<PoiKeywordRspData, JSONObject>() {
            @Override
            public void onSuccess(PoiKeywordRspData poiKeywordRspData) {
                if (poiKeywordRspData != null && poiKeywordRspData.pois != null) {
                    showKeywordResults(poiKeywordRspData.pois, 0);
                } else {
                    showKeywordResults(null, 0);
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject data) {
                showKeywordResults(null, 2);
            }

            private void showKeywordResults(List<WlcPoiNearbyInfo> result, int retCode) {
                if (keyWordSearchAdapter == null) {
                    return;
                }
                // Non-empty results are added after the existing rows, the error views are hidden,
                // and the footer is hidden with loading cleared.
                if (result != null && result.size() > 0) {
                    showResultsView();
                    keyWordSearchAdapter.addData(result);
                    hideKeyWordFooter();
                    keyWordSearchAdapter.notifyDataSetChanged();
                    searchEditText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                }

                // count is taken after any append. An empty page with no rows shows the no-result
                // view. An error shows the network-error view and switches the retry button to
                // keyword search. An empty page while rows exist, for example page 3 returning
                // nothing under 20 rows, sets the end flag. Any other case, including a missing
                // list, only hides the footer.
                int count = keyWordSearchAdapter.getCount();
                if ((retCode == 1 || retCode == 0 && result != null && result.size() <= 0 && count == 0)) {
                    showNoResultView();

                } else if (retCode == 2) {
                    showNetError();
                    retryAddressList = false;
                } else if (retCode == 0 && count != 0 && result != null && result.size() <= 0) {
                    keyWordListEndFlag = true;
                    hideKeyWordFooter();
                } else {
                    hideKeyWordFooter();
                }
            }
        }).execute();
    }

    public void showResultsView() {
        // Shows the result list with all error views hidden.
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        keyWordSearchRecord.setVisibility(View.VISIBLE);
    }

    public void showNetError() {
        // Shows the search error container with the network-error child; the retry button lives
        // there.
        keyWordSearchRecord.setVisibility(View.GONE);
        searchErrorView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    public void showNoResultView() {
        // Shows the same error container with the no-result child instead.
        keyWordSearchRecord.setVisibility(View.GONE);
        searchErrorView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }

    public void hideKeyWordFooter() {
        // Ends the loading state so the scroll listener may ask for the next page; each finished
        // page or tip request calls this.
        keyWordFooter.setVisibility(View.GONE);
        loading = false;
    }

    /****************
     * Life Cycling *
     ****************/

    @Override
    protected void onResume() {
        super.onResume();
        // Location is requested on every resume, including first start and return from the
        // settings screens, so a newly granted permission or a location switch just turned on
        // takes effect.
        requestLocation();
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the provider singleton, nulls the adapters so pending callbacks return early,
        // and unregisters both location listeners.
        DeliverAddrProvider.getInstance().release();
        deliverAddrAdapter = null;
        historySearchAdapter = null;
        keyWordSearchAdapter = null;
        currentPoi = null;
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
            locationManager = null;
        }
    }

    /**
     * 校验位置权限以及开关打开情况
     *
     * @return true 权限有效
     */
    private boolean isLocationEnabled() {
        // From API M on, the fine-location permission is checked first, and a missing permission
        // changes no views. On every version both providers are then checked, and the
        // "location off" state is shown here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }
        LocationManager manager = (LocationManager)getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled =  manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as off only when both providers are disabled; one enabled provider is
        // enough to go on.
        if (!gpsEnabled && !networkEnabled) {
            currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            SpannableString spannableString = new SpannableString("未开启定位");
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.triver_address_manager_text_color2)), 0, spannableString.length(), 0);
            currentLocationText.setText(spannableString);
            currentLocationFail.setVisibility(View.VISIBLE);
            currentLocationFail.setText("去开启定位");
            needLocationSettings = true;
            locationAvailable = false;
            return false;
        }
        return true;
    }

    /**
     * The first non-null fix from either provider wins. locationResolved is set before
     * applyLocation, so the GPS listener ignores later fixes. Each listener removes itself right
     * after its own fix, or on its next callback after the other one won.
     */
    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !locationResolved) {
                locationResolved = true;
                applyLocation(location);
                if (locationManager != null) {
                    locationManager.removeUpdates(networkLocationListener);
                    return;
                }
            } else if (locationResolved && locationManager != null) {
                locationManager.removeUpdates(networkLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Same handling as the network listener, for the GPS provider; both share locationResolved.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !locationResolved) {
                (locationResolved) = true;
                applyLocation(location);
                if (locationManager != null) {
                    locationManager.removeUpdates(gpsLocationListener);
                    return;
                }

            } else if (locationResolved && (locationManager != null)) {
                locationManager.removeUpdates(gpsLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * The lint check is suppressed because isLocationEnabled has already checked the fine-location
     * permission on API 23 and above. Nothing happens when the location header is hidden.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (!showLocateAddress) {
            return;
        }
        if (!isLocationEnabled()) {
            // With location off, applyLocation(null) leaves both coordinates at 0, and since
            // isLocationEnabled is false again it shows the location-off state and sets
            // needLocationSettings.
            applyLocation(null);
        } else {
            List<String> providers = locationManager.getProviders(true);
            Location location = null;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            // Before registering, the settings flag and retry link are cleared, the header shows
            // the locating text, and locationResolved is reset so that a fix from either provider
            // is accepted again.
            needLocationSettings = false;
            currentLocationFail.setVisibility(View.GONE);
            currentLocationText.setText("定位中…");
            locationResolved = false;
            // The minimum interval is 3000 ms and the minimum distance is 0. Each provider is
            // requested only if the device has it, because an absent provider makes
            // requestLocationUpdates throw.
            List<String> allProviders = locationManager.getAllProviders();
            if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, networkLocationListener);
            }
            if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpsLocationListener);
            }

        }
    }

    /**
     * Converts a fix and chooses between a nearby search and the location-off state. A null fix or
     * a failed conversion leaves both coordinates at 0.
     */
    private void applyLocation(Location location) {
        double longitudeTemp = 0.0;
        double latitudeTemp = 0.0;
        if (location != null) {
            try {
                // The returned array holds latitude at index 0 and longitude at index 1.
                double[] arr = AddressUtils.convertCoordinates(location.getLatitude(), location.getLongitude());
                latitudeTemp = arr[0];
                longitudeTemp = arr[1];
            } catch (Exception e) {
                RVLogger.e("WMLChooseAddress", "onGDLocation: ", e);
            }
        }
        longitude = longitudeTemp;
        latitude = latitudeTemp;
        // && binds tighter than ||, so the nearby search runs for a converted fix or whenever
        // location is enabled. Example: conversion throws, the coordinates stay 0, providers are
        // on, and searchNearbyPoi shows failure with refresh. A null fix with location off takes
        // the else branch.
        if (longitude != 0.0 && latitude != 0.0 && location != null || isLocationEnabled()) {
            searchNearbyPoi();
        } else {
            // Sets the location-off state here as well, because isLocationEnabled returns false
            // without changing views when only permission is missing.
            currentLocationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            SpannableString sp = new SpannableString("未开启定位");
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2)), 0, sp.length(), 0);
            currentLocationText.setText(sp);
            currentLocationFail.setVisibility(View.VISIBLE);
            currentLocationFail.setText("去开启定位");
            needLocationSettings = true;
            locationAvailable = false;
        }
    }

    private void queryNearbyDeliverAddress() {
        // The listener is set on the singleton before the query, so every answer goes to
        // handleDeliverAddrFailure whatever address it carries. The current coordinates are sent,
        // which are 0 without a fix.
        DeliverAddrProvider provider = DeliverAddrProvider.getInstance();
        provider.setOnNearByDeliverAddressListener(new DeliverAddrProvider.OnNearbyAddressListener() {

            @Override
            public void onNearbyAddress(DeliverAddrProvider.ArriveAddressInfo address, String retCode, String retMsg) {
                handleDeliverAddrFailure(retCode, retMsg);
            }
        });
        provider.queryNearby(longitude, latitude, null, sourceFrom);
    }

    /**
     * Decides the add-address flow. The session-expired pair stops here. A count of -1 loads the
     * list first and comes back here from its callback. Fewer than 20 addresses open the add
     * screen with request code 1112 and autofill off. Otherwise the limit message is shown.
     */
    private void handleDeliverAddrFailure(String retCode, String retMsg) {
        if (retCode.equals("FAIL_SYS_SESSION_EXPIRED") && retMsg.equals("Session过期")) {
            return;
        } else if (deliverAddrCount == -1) {
            loadDeliverAddresses(true);
        } else if (deliverAddrCount < 20) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("addressAutoFill", false);
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1112);
        } else {
            AddressUtils.showMessage(this, "地址达到上限，无法添加");
        }
    }

    /*********
     * 搜索框 *
     *********/

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Typing switches the text colour; keyword results and history selection set it back
            // to the list item colour.
            searchEditText.setTextColor(ChooseAddressActivity.this.getResources().getColor(R.color.triver_address_list_item_text_color1));
        }

        @Override
        public void afterTextChanged(Editable str) {
            // The field is the source of currentKeyword, so after any edit it is empty or
            // non-null, never null.
            currentKeyword = str.toString();
            if (currentKeyword == null || currentKeyword.isEmpty()) {
                clearSearchButton.setVisibility(View.GONE);
                showHistorySearchRecord();

            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
            // ignoreTextChange suppresses one tip request and is cleared here, so the next user
            // edit starts tips again.
            if (!ChooseAddressActivity.this.ignoreTextChange) {
                startInputTipsSearch(currentKeyword);
            } else {
                ChooseAddressActivity.this.ignoreTextChange = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. It broadcasts a cancel result with resultCode 0, which is
        // RESULT_CANCELED, and sets the same result; the superclass then does the default back
        // handling.
        if (keyCode == 4) {
            Intent intent = new Intent(ADDRESS_ACTION);
            intent.setPackage(getPackageName());
            intent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            intent.putExtra("resultCode", 0);
            sendBroadcast(intent);
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. For request 1112 the list is reloaded when an address object came back.
        if (resultCode == -1 && requestCode == 1112) {
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            DeliverAddrProvider.ArriveAddressInfo address = (DeliverAddrProvider.ArriveAddressInfo) extras.get("deliverAddress");
            if (address == null) {
                return;
            }
            this.reloadDeliverAddresses();
        }
        // For request 1113 the returned address is sent as the choice with its name and id cleared
        // first.
        if (resultCode == -1 && requestCode == 1113) {
            if (intent == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            DeliverAddrProvider.ArriveAddressInfo manager = (DeliverAddrProvider.ArriveAddressInfo) extras.get("deliverManager");
            if (manager == null) {
                return;
            }

            manager.name=null;
            manager.id=null;
            finishWithAddress(this, manager);
        }
        // Runs for every result that hits none of the early returns, including cancelled ones.
        reloadDeliverAddresses();

    }

    /**
     * Set just before a programmatic setText, so the watcher does not start an input-tip request
     * for it.
     */
    private boolean ignoreTextChange = false;
    /**
     * null means no search session is open; an empty string means a session with an empty field.
     */
    private String currentKeyword = null;
    /**
     * Adapter callbacks only pass the tapped item on to the matching handler.
     */
    private DeliverAddrAdapter.OnAddressSelectListener deliverAddrClickListener = new DeliverAddrAdapter.OnAddressSelectListener() {
        @Override
        public void onAddressSelected(DeliverAddrInfo address, int pos) {
            ChooseAddressActivity.this.selectDeliverAddress(address, pos);
        }
    };
    private HistorySearchAdapter.OnHistoryItemListener historyClickListener = new HistorySearchAdapter.OnHistoryItemListener() {
        @Override
        public void onHistoryItemSelected(String keyword, int position) {
            ChooseAddressActivity.this.applyHistoryKeyword(keyword, position);
        }
    };
    private KeyWordSearchAdapter.OnKeywordItemListener keyWordClickListener = new KeyWordSearchAdapter.OnKeywordItemListener() {
        @Override
        public void onKeywordItemSelected(WlcPoiNearbyInfo poi, int pos, boolean isTip) {
            // A tip carries only an id, so it is resolved to a full POI before returning, and the
            // typed keyword is saved to history. A keyword result is already a full POI and is
            // returned as is.
            if (isTip) {
                resolvePoiById(poi);
                saveSearchHistory();
            } else {
                selectPoi(poi);
            }
        }
    };

    /**
     * 为true时列表展示的是输入提示，滚动到底部不再分页加载
     */
    private boolean inputTipsMode = false;

    /**
     * 获取搜索填充地址数据
     *
     * @param key 搜索关键字
     */
    private void requestInputTips(String key) {
        // Sends the key, city and current coordinates. A non-empty answer replaces the list
        // through setTipsData instead of appending, and the footer is hidden on both success and
        // error.
        InputTipsSearchReq inputTipsSearchReq = new InputTipsSearchReq();

        inputTipsSearchReq.key = key;
        inputTipsSearchReq.city = currentCity;
        inputTipsSearchReq.latitude = latitude;
        inputTipsSearchReq.longitude = longitude;
        new InputTipsSearchTask(inputTipsSearchReq, new RequestCallback<InputTipsSearchRspData, JSONObject>() {
            @Override
            public void onSuccess(InputTipsSearchRspData inputTipsSearchRspData) {
                if (keyWordSearchAdapter != null && inputTipsSearchRspData != null && inputTipsSearchRspData.tips != null && inputTipsSearchRspData.tips.size() > 0) {
                    showResultsView();
                    keyWordSearchAdapter.setTipsData(inputTipsSearchRspData.tips);
                }
                hideKeyWordFooter();
            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject data) {
                hideKeyWordFooter();
            }
        }).execute();
    }

    private void startInputTipsSearch(String keyWord) {
        // An empty keyword starts no request; the watcher shows history in that case.
        if (keyWord == null || keyWord.isEmpty()) {
            return;
        }
        // Tips mode stops the scroll listener from paging. The list is cleared and the footer is
        // shown as a loading indicator until the tips arrive.
        inputTipsMode = true;
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        currentLocationContainer.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.GONE);
        keyWordSearchRecord.setVisibility(View.VISIBLE);
        keyWordFooter.setVisibility(View.VISIBLE);
        keyWordSearchAdapter.clearData();
        requestInputTips(keyWord);
    }

    /**
     * 缓存当前关键字词到本地记录
     */
    private void saveSearchHistory() {
        // Keeps a newest-first list separated by ampersands. Example: stored "b&c" and keyword "a"
        // give "a&b&c". A keyword already present leaves the history unchanged and in the same
        // order.
        if (currentKeyword == null || currentKeyword.isEmpty()) {
            return;
        }
        String content = AddressUtils.loadSearchHistory(this);

        if (content == null) {
            content = currentKeyword;
        } else if (!content.isEmpty()) {
            List<String> list = Arrays.asList(content.split("&"));

            if (!list.contains(currentKeyword)) {
                content = currentKeyword + "&" + content;
                // With 10 stored entries, the eleventh added at the front is dropped by cutting at
                // the last ampersand, so "k&e1&…&e10" becomes "k&e1&…&e9" and 10 entries remain.
                if (list.size() == 10) {
                    content = content.substring(0, content.lastIndexOf("&"));

                }
            }
        } else {
            // A stored empty string is replaced by the keyword alone.
            content = currentKeyword;
        }
        AddressUtils.saveSearchHistory(content, this);
    }

    /**
     * 定位结果是否已处理，避免两个定位监听器重复处理
     */
    private volatile boolean locationResolved = false;

    /**
     * 通过广播回传选中的地址并关闭页面
     *
     * @param activity  要关闭的页面
     * @param address 选中的地址
     */
    private void finishWithAddress(Activity activity, DeliverAddrProvider.ArriveAddressInfo address) {

        // With a null activity or address nothing is sent and the screen stays open.
        if (activity == null || address == null) {
            return;
        }
        // The broadcast carries RESULT_OK, the chosen address and the showAddress_page extra
        // echoed from the launch intent; then the given activity is finished.
        Intent intent = new Intent(ADDRESS_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("resultCode", Activity.RESULT_OK);
        intent.putExtra("address", address);
        intent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
        sendBroadcast(intent);
        activity.finish();
    }
}
