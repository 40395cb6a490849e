/*
 * Throttles repeated taps and widens small tap targets. The three isClickable checks share one LRU
 * map from a view hash code to the last accepted tap time, so a stamp recorded by any of them also
 * gates the others. The enlarging methods post their work to the parent so the child's hit rect is
 * read after layout, and mark the child with a tag under clickReginExpandedFlag so repeated calls
 * do not enlarge it again.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.TouchDelegate;
import android.view.View;

import com.taobao.message.chat.R;

/**
 * 有IM业务特色的点击管理，目前主要用于防止控件连点时间间隔小于某一值
 */
public class IMClickManager {

    public volatile static IMClickManager mInstance = null;
    /**
     * A resource id used only as a View tag key, since setTag(int, Object) requires an application
     * resource id.
     */
    public static int clickReginExpandedFlag = R.drawable.abc_ratingbar_small_material;

    public static IMClickManager getInstance() {
        // Double-checked locking on a volatile field, so only one instance is published even when
        // threads race.
        if (mInstance == null) {
            synchronized (IMClickManager.class) {
                if (mInstance == null) {
                    mInstance = new IMClickManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Holds 100 keys; beyond that the least recently used view's stamp is dropped and its next tap
     * passes.
     */
    private LruCache<Integer, Long> laskClickTimeMap = new LruCache<Integer, Long>(100);

    public boolean isClickable1s(Integer viewHashCode) {
        Long lastTime = laskClickTimeMap.get(viewHashCode);
        if (lastTime != null) {
            // Uses elapsedRealtime so wall-clock changes do not affect the window. A rejected tap
            // does not refresh the stamp: taps at 0, 600 and 1100 ms pass, fail, pass, since 1100
            // is measured from 0.
            if (SystemClock.elapsedRealtime() - lastTime < 1000) {
                return false;
            } else {
                laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
            }
        } else {
            laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
        }
        return true;
    }

    public boolean isClickable700ms(Integer viewHashCode) {
        Long lastTime = laskClickTimeMap.get(viewHashCode);
        if (lastTime != null) {
            // Same rule with a 700 ms window; after an accepted tap at 0, a tap at 699 fails and
            // one at 700 passes.
            if (SystemClock.elapsedRealtime() - lastTime < 700) {
                return false;
            } else {
                laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
            }
        } else {
            laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
        }
        return true;
    }

    public boolean isClickable200ms(Integer viewHashCode) {
        Long lastTime = laskClickTimeMap.get(viewHashCode);
        if (lastTime != null) {
            if (SystemClock.elapsedRealtime() - lastTime < 200) {
                return false;
            } else {
                laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
            }
        } else {
            laskClickTimeMap.put(viewHashCode, SystemClock.elapsedRealtime());
        }
        return true;
    }


    //TODO 咱不支持多级扩展，默认只支持一级
    public void setEasyierToTap(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        // Skips a view already marked by this method or setPaddingMakeItEasyierToTap, since both
        // set the same tag.
        if (smallIcon == null || smallIcon.getTag(clickReginExpandedFlag) != null) {
            return;
        }
        final View parent = (View) smallIcon.getParent();
        // Posted so getHitRect sees the child's laid-out position rather than empty bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                smallIcon.getHitRect(bounds);
                //四周适当向外扩展
                bounds.top -= topGap;
                bounds.bottom += bottomGap;
                bounds.left -= leftGp;
                bounds.right += RightGap;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, smallIcon);
                // A parent holds a single TouchDelegate, so this replaces any delegate another
                // child set earlier; only one enlarged child per parent takes effect.
                parent.setTouchDelegate(touchDelegate);
                smallIcon.setTag(clickReginExpandedFlag, true);
            }
        });
    }

    /**
     * 这个APi的实现将预存Delegate对象
     * 这最大问题是如果需要，要创建非常多的Delegate对象且不能灵活释放，
     * 故这个方法的适用场景将非常有限
     * <p/>
     * 原因是如果要均匀的扩展其Parent、的TouchDelegate，那么必须要获取到同Parent下面的其他child的TouchDelegate
     * 才能在适当的时间将所有Delegate按照正确的顺序捆绑设置在Parent上，但是如果每个child设置TouchDelegate时再调用Parent.getTouchDelegate将只能获取
     * 原始TouchDelegaet,而不是经其他child设置的Delegate对象。
     * 也就是说child的Parent.getTouchDelegate只返回上一个child添加的Delegate
     * <p/>
     * 设想,对于第一个点击区域扩展的child对象，那它的parent.getTouchDelegate始终为null。
     * 那它parent的改变touch区域触发机制是parent区域都汇接，所以这就要求它的父控件区域一定要够大，
     * 否则parent.getTouchDelegate将中的Delegate冲很快失效
     * 但是对于后面设置区域扩展的child, 它的Parent.getTouchDegelegate将可以获取父“将可以获取到前面的child设置Delegate对象”但是仅仅是前一个
     * <p/>
     * 总之，这个Api依赖关系控件复杂，所产生的扩展效果太挫，请不要盲目使用。
     * <p/>
     * <p/>
     * 作用：
     * 此方法会就smallIcon将其父控件Parent的touch区域扩展四个方向，使最终效果是smallIcon看上去没变，但是点击task的能力变得更简单了
     * <p/>
     * 参数，
     * leftGp:向左扩展的像素值
     * topGap:向上扩展的像素值
     * RightGap:向右扩展的像素值
     * bottomGap：向下扩展的像素值
     */
    public void setEasyierToTapWhenBigIconHasMulutipleChildren(final View smallIcon, final int leftGp, final int RightGap, final int topGap, final int bottomGap) {
        if (smallIcon == null) {
            return;
        }
        final View parent = (View) smallIcon.getParent();
        // Here the tag caches the TouchDelegate itself; reapplying that same object synchronously
        // avoids building a new delegate on every call.
        TouchDelegate delegate = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
        if (delegate != null) {
            parent.setTouchDelegate(delegate);//每次setTouchDelegate需要保持相同的Delegate对象，不然会出现touch刷新上的bug
            return;
        }

        parent.post(new Runnable() {
            @Override
            public void run() {
                // Rechecked because two calls can post before either runs; the first to run
                // creates and caches the delegate, the second reuses it.
                TouchDelegate delegate = (TouchDelegate) smallIcon.getTag(clickReginExpandedFlag);
                if (delegate == null) {
                    Rect bounds = new Rect();
                    smallIcon.getHitRect(bounds);
                    //四周适当向外扩展
                    bounds.top -= topGap;
                    bounds.bottom += bottomGap;
                    bounds.left -= leftGp;
                    bounds.right += RightGap;

                    delegate = new TouchDelegate(bounds, smallIcon);
                    smallIcon.setTag(clickReginExpandedFlag, delegate);
                }
                parent.setTouchDelegate(delegate);//每次setTouchDelegate需要保持相同的Delegate对象，不然会出现touch刷新上的bug
            }
        });
    }

    public void setPaddingMakeItEasyierToTap(final View smallIcon, final int leftGap, final int rightGap, final int topGap, final int bottomGap) {
        if (smallIcon == null || smallIcon.getTag(clickReginExpandedFlag) != null) {
            return;
        }
        final View parent = (View) smallIcon.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Adds the gaps to the current padding, so the view grows in place without a
                // TouchDelegate and its parent's delegate is untouched.
                smallIcon.setPadding(smallIcon.getPaddingLeft() + leftGap, smallIcon.getPaddingTop() + topGap, smallIcon.getPaddingRight() + rightGap, smallIcon.getPaddingBottom() + bottomGap);
                smallIcon.setTag(clickReginExpandedFlag, true);
            }
        });
    }
}
