/*
 * Supplies the dialog shown while a feature installs; null means show nothing.
 */
package com.alibaba.android.split.ui;

import android.app.Dialog;

public interface IInstallDialogFactory {

    Dialog createDialog();

}
