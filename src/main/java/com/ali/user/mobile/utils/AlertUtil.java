/*
 * Shows a one-button confirmation dialog: it inflates the confirm layout, fills its title and
 * content views from the AlertModel, and passes the view to the supplied IDialogHelper with a
 * button labelled from the aliuser_i_know string resource. Tapping the button does nothing beyond
 * whatever the helper itself does on a click.
 */
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.R;
import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.model.AlertModel;

/**
 * 弹层工具
 */
public class AlertUtil {


    /**
     * 确认对话框
     * @param context 当前activity
     * @param alertModel 内容
     * @param dialogHelper 弹层UI服务
     */
    public static void alertConfirm(Context context, final AlertModel alertModel, IDialogHelper dialogHelper) {

        // The layout is inflated with a null parent, so the dialog helper decides how the view is
        // attached and sized.
        LayoutInflater inflater= LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.aliuser_alert_confirm_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView content = (TextView) view.findViewById(R.id.dialog_content);
        // An empty or null title leaves whatever text the layout defines for dialog_title, while
        // content is set for any non-null value, including an empty one.
        if (!TextUtils.isEmpty(alertModel.title)) {
            title.setText(alertModel.title);
        }
        if (alertModel.content != null) {
            content.setText(alertModel.content);
        }

        // The context is cast to Activity, so callers must pass an Activity context or this throws
        // ClassCastException. An empty string is passed where the helper takes a title, because
        // the title already sits inside the custom view.
        dialogHelper.alert((Activity)context,"", view, context.getString(R.string.aliuser_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 无操作
            }
        }, null, null, false, null);
    }
}
