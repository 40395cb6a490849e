package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.content.Intent;

/**
 * Contract for editor sub-panels: report a panel type and receive forwarded activity results.
 */
public interface ISubPanel {
    int getPanelType();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
