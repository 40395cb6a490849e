/*
 * Abstract base for popup windows that take live items one at a time, then show them as a package
 * and react to going invisible. Both constructors set the window dim to zero, so content behind
 * the popup is not darkened.
 */
package com.taobao.live4anchor.live.weex;

import android.content.Context;

import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.valtebex.taolive.sdk.model.common.LiveItem;

public abstract class BaseGoodsPackagePopupWindow extends BasePopupWindow{
	public BaseGoodsPackagePopupWindow(Context context, int theme,
			boolean bPopFromRight) {
		super(context, theme, bPopFromRight);
		this.getWindow().setDimAmount(0);//去掉背景阴影
	}
	public BaseGoodsPackagePopupWindow(Context context) {
		super(context);
		this.getWindow().setDimAmount(0);//去掉背景阴影
	}
	public abstract void addProduct(LiveItem mLiverItem);
	public abstract void showPackage();
	public abstract void onInvisible();
	public void destroy(){
		
	};

	
}
