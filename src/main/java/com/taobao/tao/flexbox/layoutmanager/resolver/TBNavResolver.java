/*
 * Drives a navigation bar from a layout node. Its first child, a template that resolveContentChild
 * swaps for its concrete resolver, is bound to data. render sizes that child to the screen width
 * minus twice the overflow menu width and to the action bar height; outside the main activity it
 * then installs the child as the action bar's custom view. Scroll signals turn a scroll distance
 * into an opacity capped at 1. applyAlpha uses that opacity to tint the nav and menu icons with a
 * color blended from the title colors, and to fade the action bar background and the status bar.
 * currentAlpha keeps the last opacity, with -1 meaning not yet chosen.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;
import com.taobao.tao.flexbox.layoutmanager.resolver.TBNavParams;
import com.taobao.tao.flexbox.layoutmanager.drawable.BackgroundDrawableFactory;
import com.taobao.uikit.actionbar.TBPublicMenu;

public class TBNavResolver extends ViewGroupResolver {

  private float currentAlpha = -1;
  private BaseViewResolver rootResolver;
  /**
   * Set in the constructor from the context's simple class name; when true the nav is not attached
   * to the action bar and scroll fades are not applied.
   */
  boolean isMainActivity = false;

  @Override
  protected NodeStyle generateViewParams() {
    // Returning TBNavParams here is what makes the casts of viewParams to TBNavParams elsewhere
    // hold; subclasses supply their own params through createViewParams.
    return createViewParams();
  }

  @Keep
  public TBNavResolver(Context context) {
    super(context);
    isMainActivity = context.getClass().getSimpleName().equals("WeTaoMainActivity");
  }

  /** Whether the nav stands in the page itself rather than in the activity's action bar (the main activity's case). */
  public boolean isEmbedded() {
    return isMainActivity;
  }

  protected TBNavParams createViewParams() {
    return new TBNavParams();
  }

  @Override
  public View onCreateView() {
    return null;
  }

  @Override
  public Drawable onCreateDrawable() {
    return null;
  }

  @Override
  public boolean needAddYogaNodeChild() {
    return false;
  }

  @Override
  protected boolean needNode() {
    return false;
  }

  /**
   * Needs at least one child. A TemplateResolver in slot 0 is replaced by its internal resolver
   * and reparented to this resolver, so later calls get the concrete resolver directly; if that
   * throws, the template stays and is returned.
   */
  BaseViewResolver resolveContentChild(){
    if(children.get(0) instanceof TemplateResolver){
      TemplateResolver templateResolver = (TemplateResolver)children.get(0);
      try {
        BaseViewResolver processedResolver = templateResolver.getInternalViewResolver(false);
        children.set(0, processedResolver);
        processedResolver.parent = (this);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    return children.get(0);
  }

  @Override
  public void refresh() {
    BaseViewResolver resolver = resolveContentChild();
    resolver.bindData(getData());
    if (!isMainActivity) {
      // After rebinding, the stored opacity is applied again to the view and the bar.
      resolveContentChild().getView().setAlpha(currentAlpha);
      applyAlpha(currentAlpha);
    }
  }

  @Override
  protected void render(boolean force) {
    if (isShown) {
      BaseViewResolver resolver = resolveContentChild();
      // width
      resolver.setNodeWidth(DensityUtils.getScreenWidth(context) - ((BaseActivity)context).getPublicMenu().getCustomOverflow().getWidth() * 2);
      if(((BaseActivity)getContext()).getSupportActionBar() != null) {
        resolver.setNodeHeight(((BaseActivity) getContext()).getSupportActionBar().getHeight());
      }
      resolver.bindData(getData());
      View nav = resolver.getView();
      // The nav view's own background is removed; applyAlpha paints the child's background onto
      // the action bar with the fade opacity instead.
      nav.setBackgroundDrawable(null);
      if (!isMainActivity) {
        attachToActionBar(nav);
      }
    }
  }

  @Override
  public ViewHierarchyUpdate updateViewHierarchy(JSONObject jObject) {
    // Updates only rebind data and report no hierarchy change.
    doBindData(jObject);
    return null;
  }

  private void attachToActionBar(View nav) {
    ActionBar actionBar = ((BaseActivity)getContext()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
          | ActionBar.DISPLAY_HOME_AS_UP);
      actionBar.setCustomView(nav);
    }

    // Without data, the custom view is installed but no opacity is set.
    if (getData() == null) {
      return;
    }


    // On the first attach the opacity starts at 0 when fading is enabled and at 1 otherwise; later
    // attaches keep the stored value.
    if (isAlphaFadeEnabled()) {
      if (currentAlpha == -1) {
        currentAlpha = 0;
      }
    } else {
      if (currentAlpha == -1) {
        currentAlpha = 1;
      }
    }
    nav.setAlpha(currentAlpha);
    applyAlpha(currentAlpha);
  }

  @Override
  public void handleEvent(BaseViewResolver resolver, String signal, Object... params) {
    switch (signal) {
      case "onScroll": {
        int scrollDistance = (Integer) params[0];
        int distance = (Integer) params[1];
        // alpha = scrollDistance / distance, e.g. 150 / 300 = 0.5. It is clamped to 1, as in
        // recycleScroll.
        float alpha = (float) scrollDistance / (float) distance;
        if (alpha > 1f) {
          alpha = 1f;
        }
        // When fading is off or this is the main activity, the computed opacity is dropped.
        if (isAlphaFadeEnabled() && !isMainActivity) {
          currentAlpha = alpha;
          resolveContentChild().getView().setAlpha(currentAlpha);
          applyAlpha(currentAlpha);
        }
        break;
      }
      case "recycleScroll": {
        // Ignored when the page tree holds a TabbarHostResolver, returning before any opacity
        // change.
        if(hasTabbarHost()){
          return;
        }
        int scrollDistance = (Integer) params[0];
        int distance = (Integer) params[1];
        float alpha = (float) scrollDistance / (float) distance;
        if (alpha > 1f) {
          alpha = 1f;
        }
        if (isAlphaFadeEnabled() && !isMainActivity) {
          currentAlpha = alpha;
          resolveContentChild().getView().setAlpha(currentAlpha);
          applyAlpha(currentAlpha);
        }
        break;
      }
    }
  }

  private void applyAlpha(float alpha) {
    BaseActivity context = (BaseActivity)getContext();
    ActionBar actionBar = context.getSupportActionBar();
    // Uses the view with the action_bar id if it is a Toolbar, and falls back to the activity's
    // own toolbar.
    View actionBarView = context.findViewById(R.id.action_bar);
    Toolbar toolbar = null;
    if (actionBarView instanceof Toolbar) {
      toolbar = (Toolbar) actionBarView;
    }else{
      toolbar = context.getToolbar();
    }

    int titleColor;
    if (isAlphaFadeEnabled()) {
      titleColor = DensityUtils.blendColor(((TBNavParams) this.viewParams).titleColor,
          ((TBNavParams) this.viewParams).scrolledTitleColor, alpha);
    } else {
      titleColor = ((TBNavParams) this.viewParams).titleColor;
    }
    if (toolbar != null) {
      Drawable navIcon = toolbar.getNavigationIcon();
      if (navIcon != null) {
        // Mutating the wrapped icon keeps the tint from changing other users of the same drawable
        // state.
        Drawable wrappedIcon = DrawableCompat.wrap(navIcon);
        wrappedIcon.mutate();
        DrawableCompat.setTint(wrappedIcon, titleColor);
      }
    }

    TBPublicMenu menu = context.getPublicMenu();
    if (menu != null) {
      menu.setActionViewIconColor(titleColor);
    }

    // Example: opacity 0.5 gives 127, since the cast truncates 127.5.
    int iAlpha = (int)(alpha * 255);
    NodeStyle style = resolveContentChild().viewParams;
    // A style background takes precedence over backgroundColor; either way a new drawable is built
    // on each call and carries the fade alpha.
    if (style.background != null) {
      Drawable bgDrawable = BackgroundDrawableFactory.createBackground(null,style);
      bgDrawable.setAlpha(iAlpha);
      if (actionBar != null) {
        actionBar.setBackgroundDrawable(bgDrawable);
      }
    } else if (style.backgroundColor != 1) {
      Drawable colorDrawable = new ColorDrawable(style.backgroundColor);
      colorDrawable.setAlpha(iAlpha);
      if (actionBar != null) {
        actionBar.setBackgroundDrawable(colorDrawable);
      }
    }

    // The status bar keeps the RGB of statusBarColor and takes the fade alpha, for example
    // argb(127, r, g, b) at opacity 0.5.
    int tintColor = ((TBNavParams) viewParams).statusBarColor;
    context.getSystemBarDecorator().setStatusBarColor(Color.argb(iAlpha, Color.red(tintColor),
        Color.green(tintColor), Color.blue(tintColor)), true);

  }

  public boolean isAlphaFadeEnabled(){
    return ((TBNavParams)viewParams).alphaFadeEnabled;
  }

  public boolean hasTabbarHost(){
    if(rootResolver == null) {
      // The root is looked up once and cached for later checks.
      rootResolver = findRootViewResolver();
    }
    return rootResolver != null && rootResolver.findViewResolverByType(TabbarHostResolver.class) != null;
  }

  public JSONArray getNavItems(){
    // Returns null when no params exist yet.
    if(viewParams == null) {
      return null;
    }

    return ((TBNavParams)viewParams).navItems;
  }
}
