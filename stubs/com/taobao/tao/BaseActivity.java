// Stand-in for the host app's base activity (com.taobao.tao.BaseActivity, outside code): plain, an AppCompat activity
// with the host's public action-bar menu, its status bar decorator, and no toolbar of its own (the theme's action bar).
package com.taobao.tao;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.actionbar.TBPublicMenu;

public class BaseActivity extends AppCompatActivity {
    private TBPublicMenu publicMenu;
    private SystemBarDecorator systemBarDecorator;

    public Toolbar getToolbar() {
        return null;
    }

    public SystemBarDecorator getSystemBarDecorator() {
        if (systemBarDecorator == null) {
            systemBarDecorator = new SystemBarDecorator(this);
        }
        return systemBarDecorator;
    }

    public TBPublicMenu getPublicMenu() {
        if (publicMenu == null) {
            publicMenu = new TBPublicMenu(this);
        }
        return publicMenu;
    }
}
