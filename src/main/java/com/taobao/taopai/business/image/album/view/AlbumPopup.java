/*
 * Shows the album list as a full-width drop-down anchored under a view. Opening it with showAt
 * starts AlbumLoaderHelper with this object as its callback, and each loaded cursor is swapped
 * into the list's adapter. Dismissing the popup stops loading and then notifies the caller's
 * dismiss listener. The height and the item click listener are handed straight to the popup window
 * and the list view.
 */
package com.taobao.taopai.business.image.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.adapter.AlbumAdapter;
import com.taobao.taopai.business.image.album.loader.AlbumLoaderHelper;

/**
 * 选择相册的popup
 */

public class AlbumPopup implements AlbumLoaderHelper.AlbumCallback {

    private PopupWindow popupWindow;
    private AlbumAdapter adapter;
    private AlbumLoaderHelper loaderHelper;
    private ListView listView;
    private PopupWindow.OnDismissListener dismissListener;
    private View contentView;

    public AlbumPopup(FragmentActivity context){
        popupWindow = new AnimationPopupWindow(context);
        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);

        contentView = LayoutInflater.from(context).inflate(R.layout.taopai_album_popup_window, null);
        popupWindow.setContentView(contentView);
        listView = (ListView)contentView.findViewById(R.id.list);
        // The adapter starts with no cursor, so rows appear only once onCursorLoaded supplies one.
        adapter = new AlbumAdapter(context, null, false);
        listView.setAdapter(adapter);

        loaderHelper = new AlbumLoaderHelper(context);

        // A background together with outside-touchable and focusable lets a touch outside the
        // popup, or the back key, dismiss it, which runs the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(255));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Loading stops first so no further cursor reaches the adapter after the popup
                // closes; the caller's listener, if one was set, runs afterwards.
                loaderHelper.stopLoading();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPopupHeight(int height) {
        popupWindow.setHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAt(View view) {
        // Loading starts before the popup is shown, so the list fills in while the popup is
        // already visible.
        loaderHelper.startLoading(this);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onReset() {
        // Clearing the cursor on reset keeps the adapter from holding the previous cursor after
        // the loader resets.
        adapter.swapCursor(null);
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }
}
