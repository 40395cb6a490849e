/*
 * Builds the content of an alert dialog inside a given window, either as a list of selectable
 * items or as a stack of title, scrollable message, custom view and up to three buttons. The
 * configuration fields are filled first. Then setupView sets the layout and resolves views by ID
 * from the window, so it must run after those fields are set. The views it finds are kept in
 * fields, so later calls such as setMessage and the key handlers act on the live dialog. Item
 * clicks go to itemListener and then dismiss the dialog, while every button shares
 * buttonClickListener.
 */
package com.taobao.qui.component;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.qui.R;

public class AlertDialogController{
    private Window window;
    private DialogInterface dialogInterface;

    private CharSequence title;
    private CharSequence message;
    private View customView;

    /**
     * True only when custom padding should be applied to the custom content frame; setView clears
     * it, so padding chosen before a setView call is not applied.
     */
    private boolean paddingSpecified;
    /**
     * Layout resource for the window content; 0 selects the default qui_alert_dialog layout.
     */
    private int layoutResId;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;

    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;

    /**
     * When non-null and non-empty, the dialog shows these as a list instead of the title, message
     * and button panels.
     */
    private CharSequence[] items;

    /**
     * Attached to all three buttons, so it receives the clicked button view and has to tell them
     * apart itself.
     */
    View.OnClickListener buttonClickListener;
    private DialogInterface.OnClickListener itemListener;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View     neutralButton;

    /**
     * Null until setupView runs, which is why the key handlers test it.
     */
    private ScrollView scrollView;

    public void setMessage(CharSequence message) {
        this.message = message;
        // Before setupView the view is null, so the text is only stored and applied later when the
        // message panel is built.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setView(View view) {
        this.customView = view;
        paddingSpecified = false;
    }

    /**
     * Passes the key to the message scroll view so arrow and page keys scroll a long message;
     * returns false before setupView or when the scroll view does not consume the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Same forwarding as onKeyDown, for the key release.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }
    /**
     * @return True if the view or one of its descendants is a text editor
     */
    static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) view;
        // Walks the children from last to first, recursing depth-first, and stops at the first
        // editor found; an empty group yields false.
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            if (containsTextEditor(vg.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the window's input method flags, sets its content view and builds
     * either the item list or the title, message, button and custom panels.
     */
    public void setupView() {
        // Handle IME mode.
        if (customView != null && containsTextEditor(customView)) {
            // FLAG_ALT_FOCUSABLE_IM is cleared when the custom view has an editor so the soft
            // keyboard can appear, and set otherwise.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // The content view has to be set before setupItems or setupPanels, since both look up
        // views by ID in it.
        if (layoutResId == 0) {
            window.setContentView(R.layout.qui_alert_dialog);
        } else {
            window.setContentView(layoutResId);
        }
        // An empty items array falls back to the panel layout, just as null does.
        if (items != null && items.length > 0) {
            setupItems();
        } else {
            setupPanels();
        }
    }

    private void setupPanels() {
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        // Each step hides its own views when it has nothing to show; the flags from buttons and
        // title decide the panel and divider visibility below.
        setupMessageView(contentPanel);
        boolean hasButtons = setupButtons();
        boolean hasTitle = setupTitle();

        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
        if(customView != null){
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.customContent);
            // The custom view fills the customContent frame; padding is applied only when
            // paddingSpecified is set.
            custom.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (paddingSpecified) {
                custom.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // Example: no title, no custom view and a null message hide the divider even when buttons
        // are shown.
        if (!hasTitle && customView == null && message == null) {
            window.findViewById(R.id.bottom_divider_line).setVisibility(View.GONE);
        }
    }

    private boolean setupTitle() {

        boolean hasTitle = true;

        titleView = (TextView) window.findViewById(R.id.alert_title);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            hasTitle = false;
        }
        return hasTitle;
    }

    private void setupMessageView(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        // Special case for users that only want to display a String
        messageView = (TextView) window.findViewById(R.id.alert_message);
        // A layout without alert_message leaves the message panel as the layout defines it.
        if (messageView == null) {
            return;
        }

        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            // The TextView is removed from the scroll view as well as hidden, and the whole
            // contentPanel is then hidden.
            scrollView.removeView(messageView);

            contentPanel.setVisibility(View.GONE);
        }
    }

    private boolean setupButtons() {
        // Each visible button adds its bit, e.g. positive and neutral give 1 | 4 = 5.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        positiveButton = (TextView) window.findViewById(R.id.alert_positivebutton);
        positiveButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton = (TextView) window.findViewById(R.id.alert_negativebutton);
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        neutralButton = window.findViewById(R.id.alert_neutralbutton);
        neutralButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            ((TextView) window.findViewById(R.id.neutral_title)).setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }
        // Only positive text gives 1 and hides the button divider; only neutral gives 4 and hides
        // button_layout; 0 hides the whole panel. Combinations such as 3, 5, 6 or 7 change none of
        // these.
        if (whichButtons == BIT_BUTTON_POSITIVE || whichButtons == BIT_BUTTON_NEGATIVE) {
            window.findViewById(R.id.button_divider).setVisibility(View.GONE);
        } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
            window.findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else if (whichButtons == 0) {
            window.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        }

        return whichButtons != 0;
    }

    private void setupItems() {
        // A limitHeight of 0 sets no maximum height, since createView applies one only above 100.
        View view = ContextMenuDialog.ContextMenuBuilder.createView(window.getContext(), title, items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row position set by addItems, passed on as the which argument.
                int index = (Integer) v.getTag();
                if (itemListener != null) {
                    itemListener.onClick(dialogInterface, index);
                }
                // The dialog is dismissed even when no itemListener is set.
                dialogInterface.dismiss();
            }
        },0);
        // The standard alert layout is hidden and the menu view is appended to dialog_root.
        window.findViewById(R.id.alert_dialog).setVisibility(View.GONE);
        LinearLayout rootLl = (LinearLayout) window.findViewById(R.id.dialog_root);
        rootLl.addView(view);
    }
}
