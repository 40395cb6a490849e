/*
 * Provides a back-to-home title bar button inflated from a layout once in getView. Clicking its
 * inner back view logs a "Backhome" event tagged "subpage" and asks the page's app context to go
 * back home. setPage keeps the page for that handler and also passes it to the superclass.
 * setTheme swaps the icon image and the back view's border between dark and light drawables using
 * the inherited isDarkStyle check, and hide and show toggle the root between GONE and VISIBLE.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.action.BackHomeActionApi;

public class BackHomeAction2 extends FrameTypeAction implements BackHomeActionApi {
    private View rootView;
    private ImageView icon;
    private View backView;
    private PageContext page;

    @Override
    public View getView(Context context) {
        if(rootView == null){
            // Inflated with no parent, so the params set next decide its size: width wraps content
            // and height fills the parent.
            rootView = View.inflate(context, R.layout.triver_tool_back_to_home,null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            backView = rootView.findViewById(R.id.triver_back_view);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugUtils.commitClickEvent(page,
                       "Backhome", new Pair<String, String>("miniapp_object_type", "subpage"));

                    // page is read when clicked, so a setPage after getView is still used.
                    if(page != null){
                        page.getAppContext().backToHome();
                    }
                }
            });
            icon = rootView.findViewById(R.id.back_icon);
        }
        return rootView;
    }

    @Override
    public void setPage(PageContext page) {
        super.setPage(page);
        this.page = page;
    }

    @Override
    public void setTheme(String theme) {
        // The superclass handles its part first; the null checks below make this a no-op for these
        // views until getView has found them.
        super.setTheme(theme);
        if(icon != null){
            icon.setImageResource(isDarkStyle(theme)? R.drawable.triver_tools_back_to_home_dark : R.drawable.triver_tools_back_to_home_light);
        }
        if(backView != null){
            backView.setBackgroundResource(isDarkStyle(theme)? R.drawable.triver_round_border_back_dark : R.drawable.triver_round_border_back);
        }
    }


    @Override
    public void hide() {
        if(rootView != null){
            rootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if(rootView != null){
            rootView.setVisibility(View.VISIBLE);
        }
    }

}
