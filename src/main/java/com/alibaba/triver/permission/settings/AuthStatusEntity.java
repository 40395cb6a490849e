/*
 * Mutable model for one authorization scope row, holding its kind, display texts, on and expanded
 * flags, and optional child scopes of the same type, which gives a two-level tree as used by the
 * settings list.
 */
package com.alibaba.triver.permission.settings;

import java.util.List;

public class AuthStatusEntity {
    enum AuthType{
        Device,
        UserInfo,
        Subscribe;
    }
    private AuthType authType;
    private String scopeNick;
    private String scopeName;
    private String description;
    private boolean checked;
    private boolean expanded;
    /**
     * Null means no children; the settings adapter counts null as zero child rows.
     */
    private List<AuthStatusEntity> subScopes;

    public String getScopeNick() {
        return scopeNick;
    }

    public void setScopeNick(String scopeNick) {
        this.scopeNick = scopeNick;
    }

    /**
     * The name accessors read and write scopeName, so there is no separate name field.
     */
    public String getName() {
        return scopeName;
    }

    public void setName(String name) {
        this.scopeName = name;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public List<AuthStatusEntity> getSubScopes() {
        return subScopes;
    }

    public void setSubScopes(List<AuthStatusEntity> subScopes) {
        this.subScopes = subScopes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
