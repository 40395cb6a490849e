/*
 * A PopupWindow showing a vertical list of text menu items, built lazily from a list of MenuItem2
 * records. Adding, removing or badging an item only edits the list and sets the invalidate flag.
 * The views are rebuilt from the list on the next call to show, with a divider between
 * neighbouring items. The direction picks the background, and show displays anything only for one
 * of the two DIR constants. show toggles: calling it while the menu is visible dismisses it
 * instead.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.qui.DisplayUtil2;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;

/**
 * 弹出菜单窗口
 * 
 */
public class CoPopupMenu extends PopupWindow implements View.OnClickListener {

	public static final int DIR_RIGHT_DOWN = 1;
	public static final int DIR_LEFT_DOWN = 2;

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_WITH_BUBBLE = 2;

	public static final float DEF_TEXT_SIZE = 16;
	public static final int DEF_TEXT_COLOR = 0xFFFFFFFF;
	/**
	 * Item height and horizontal padding are in dp and are converted to pixels in the constructor.
	 */
	public static final int DEF_ITEM_HEIGHT = 43;
    public static final int DEF_ITEM_PADDING = 16;

	private ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>(5);

	private OnSelectMenuListener listener;
	private LinearLayout rootView;
	private Context context;
	int mDirection;
	/**
	 * True when menuItems has changed since the views were last built. buildContentView reads it
	 * and resets it.
	 */
	boolean invalidate = false;
	private int itemHeight;
	private int padding;

	public interface OnSelectMenuListener {
	}

	public CoPopupMenu(Context context, int direction) {
		this(context, direction, null);
	}

	/**
	 * @param direction
	 *            PopupWindow显示的方向
	 */
	public CoPopupMenu(Context context, int direction, OnSelectMenuListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.mDirection = direction;
		this.itemHeight = DisplayUtil2.dp2px(context, DEF_ITEM_HEIGHT);
        this.padding = DisplayUtil2.dp2px(context, DEF_ITEM_PADDING);
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.qui_popup_menu, null);

        switch (mDirection){
            case DIR_RIGHT_DOWN:
                rootView.setBackgroundResource(R.drawable.qui_popup_menu_right_down);
                break;
            case DIR_LEFT_DOWN:
                rootView.setBackgroundResource(R.drawable.qui_popup_menu_left_down);
                break;
        }
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		setTouchable(true);
	}

	public void setOnSelectMenuListener(OnSelectMenuListener menuListener) {
		this.listener = menuListener;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the MenuItem2 set in addMenu. The popup closes only when a listener is
		// registered, so without one a click leaves it open.
		MenuItem2 item = (MenuItem2) v.getTag();
		if (listener != null && item != null) {
			this.dismiss();
		}
	}

	/**
	 * Changes only the first item with a matching id, and the switch to TYPE_WITH_BUBBLE stays:
	 * passing false only hides the dot. An unknown id changes nothing, not even the flag.
	 */
	public void showBubble(int itemId, boolean show) {
		if (menuItems != null) {
			for (MenuItem2 menuItem : menuItems) {
				if (menuItem.itemId == itemId) {
					menuItem.badge = show?1:0;
					menuItem.type = TYPE_WITH_BUBBLE;
					invalidate = true;
					break;
				}
			}
		}
	}

	private void addMenu(MenuItem2 menuItem, boolean addDivider) {
		if(menuItem == null) return;
		if (addDivider) {
			CeDivider line = new CeDivider(context);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(context.getResources().getColor(R.color.qui_opacity_light02));
			rootView.addView(line);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		params.gravity = Gravity.LEFT;
		// Plain items are built in code with the DEF styling. Bubble items inflate a layout, find
		// its tv_text and red_dot views by id, and take their text styling from that layout.
		if (menuItem.type != TYPE_WITH_BUBBLE) {
			TextView tv = new TextView(context);
			tv.setLayoutParams(params);
			tv.setPadding(padding, 0, padding, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(DEF_TEXT_SIZE);
			tv.setTextColor(DEF_TEXT_COLOR);
			tv.setText(menuItem.label);
			tv.setTag(menuItem);
			tv.setOnClickListener(this);
			rootView.addView(tv);
		} else {
			View textAndBubble = LayoutInflater.from(context).inflate(R.layout.qui_pop_menu_redhint_item, null);
			textAndBubble.setLayoutParams(params);
			TextView tv = (TextView)textAndBubble.findViewById(R.id.tv_text);
			tv.setText(menuItem.label);
			View bubbleView = textAndBubble.findViewById(R.id.red_dot);
			if (bubbleView != null ) {
				bubbleView.setVisibility(menuItem.badge>0?View.VISIBLE:View.GONE);
			}
			textAndBubble.setTag(menuItem);
			textAndBubble.setOnClickListener(this);
			rootView.addView(textAndBubble);
		}
	}

	private void buildContentView() {
		if (invalidate) {
			invalidate = false;
			// 重新构造PopMenu控件布局
			rootView.removeAllViews();
			// i records whether an item has already been added, so dividers go only between items:
			// three items give item, divider, item, divider, item.
			int i=0;
			for (MenuItem2 menuItem : menuItems) {
				addMenu(menuItem, i>0);
				i = 1;
			}
		}
	}

	/**
	 * A null array keeps the current items. An empty array clears the list, and show then returns
	 * without showing anything.
	 */
	public void setMenus(String[] menus) {
		if (menus == null)
			return;
		menuItems.clear();
		addMenus(menus);
	}

	public void addMenu(int id, String name) {
		MenuItem2 menuItem = new MenuItem2();
		menuItem.itemId = id;
		menuItem.label = name;

		menuItems.add(menuItem);
		invalidate = true;
	}

	public void addMenu(String name) {
		MenuItem2 menuItem = new MenuItem2();
		// The id is the current size, so it can repeat an existing id: with ids 0, 1 and 2,
		// removing 0 and then adding gives id 2 a second time.
		menuItem.itemId = menuItems.size();
		menuItem.label = name;

		menuItems.add(menuItem);
		invalidate = true;
	}

	public void addMenus(String[] menus) {
		if (menus != null && menus.length > 0) {
			for (int i = 0; i < menus.length; i++) {
				// The id is the array index, so adding to a list that already has items can
				// duplicate ids.
				this.addMenu(i, menus[i]);
			}
		}
	}

	/**
	 * Removes only the first item with that id. An id that is not present leaves both the list and
	 * the flag unchanged.
	 */
	public void removeMenu(int id) {
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).itemId == id) {
				invalidate = true;
				menuItems.remove(i);
				break;
			}
		}
	}

	public void removeMenu(String name) {
		for (int i = 0; i < menuItems.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so a null name removes the first item
			// whose label is null.
			if (TextUtils.equals(name, menuItems.get(i).label)) {
				invalidate = true;
				menuItems.remove(i);
				break;
			}
		}
	}

	public void show(View anchor) {
		show(anchor, 0, 0);
	}

	public void show(View anchor, int xoff, int yoff) {
		if (isShowing()) {
			this.dismiss();
			return;
		}
		try {
			// An empty list returns before any rebuild, so the window is not shown.
			if (menuItems.size() == 0)
				return;
			// 刷新视图
			buildContentView();

			switch (mDirection) {
			case DIR_RIGHT_DOWN:
			case DIR_LEFT_DOWN:
				showAsDropDown(anchor, xoff, yoff);
				break;
			}
		} catch (Exception e) {
			// Exceptions thrown while building or showing the menu are logged and not passed to
			// the caller.
			Log.e("Popmenu", e.getMessage(), e);
		}

	}

	public void destroy() {
		if (isShowing()) {
			this.dismiss();
		}
		context = null;
		menuItems.clear();
	}

	private class MenuItem2 {
		int itemId;
		String label;
		int type = TYPE_NORMAL;
		int badge;
	}
}
