// Stand-in for the sign-in SDK's alert content (com.ali.user.mobile.model.AlertModel, outside code): a dialog's title and text.
package com.ali.user.mobile.model;

public class AlertModel {
    public String title;
    public String content;
}
