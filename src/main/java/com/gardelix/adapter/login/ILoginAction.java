/*
 * Supplies the action strings used for successful, failed and canceled logins.
 */
package com.gardelix.adapter.login;

public interface ILoginAction {
    public String getSuccessfulAction();
    public String getFailedAction();
    public String getCanceledAction();
}
