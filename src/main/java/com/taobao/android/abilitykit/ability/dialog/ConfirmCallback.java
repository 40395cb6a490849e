/*
 * Receives the dialog outcome: true for confirm, false for cancel.
 */
package com.taobao.android.abilitykit.ability.dialog;

public interface ConfirmCallback {

    void onResult(boolean result);

}
