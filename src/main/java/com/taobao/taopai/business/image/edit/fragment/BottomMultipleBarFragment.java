/*
 * Hosts a bottom menu that switches between three child panels (filter, sticker via
 * BottomPasterFragment, and edit) inside R.id.fragment_container. Each panel is added on first
 * use. After that, showing one hides the other two in a single transaction on the activity's
 * fragment manager. The panel to show comes from a menu tap or from setShowFlag. A flag is only
 * acted on through SwitchHandler once onViewCreated has set up the view, so a flag set earlier is
 * applied then. Each child reports hide/show changes through onHiddenChanged, which keeps the
 * matching menu label's selected state in step.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.ImageFeatures;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.util.TPUTUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Function: 多功能菜单栏，通过 add/hide/show 在滤镜、贴纸和编辑面板之间切换
 */
public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {

    /**
     * Values for mFlag; FLAG_NONE, the default, matches no case in SwitchHandler, so a switch
     * message then changes nothing.
     */
    public static final int FLAG_NONE = -1;
    public static final int FLAG_FILTER = 1;
    public static final int FLAG_STICKER = 2;
    public static final int FLAG_EDIT = 3;
    public static final String TAG_ADD_NAME = BottomMultipleBarFragment.class.getName();

    /**
     * The three panels are created with this fragment and reused; the same instances are added,
     * shown and hidden for its whole lifetime.
     */
    private BottomFilterFragment    mBottomFilterFragment    = new BottomFilterFragment();
    private BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    private BottomPasterFragment    mBottomPasterFragment    = new BottomPasterFragment();
    private View.OnClickListener    mOnCloseClickListener;
    private TextView                mTextSticker;
    private TextView                mTextEdit;
    private TextView                mTextFilter;
    private LinearLayout            mMultiplelayout;

    private int mFlag = FLAG_NONE;
    private boolean mIsViewCreated = false; // view 创建完成后才发消息切换Fragment
    /**
     * A no-argument Handler is bound to the Looper of the thread constructing this fragment, so
     * switch messages run later on that thread's queue.
     */
    private Handler mHandler = new SwitchHandler(this);
    /**
     * Read from the arguments in onViewCreated; setupView and the show methods dereference it, so
     * they must not run before then.
     */
    private TaopaiParams params;
    private ImageOptions mConfig;
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    /**
     * @param flag 不同的menu,编辑/滤镜/贴纸
     */
    public void setShowFlag(int flag) {
        // The flag is always stored, but a message is sent only once the view exists. Before that,
        // onViewCreated sends the message itself and the handler reads the latest flag.
        mFlag = flag;
        if (mIsViewCreated) {
            Message msg = Message.obtain();
            msg.what = SwitchHandler.SWITCHOVER_FRAGMENT;
            mHandler.sendMessage(msg);
        }
    }

    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }

    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

   public BottomMultipleBarFragment () {
       // Config is captured once at construction; later changes to ImageManager's config do not
       // alter which menu entries setupView shows.
       mConfig = ImageManager.getInstance().getConfig();
   }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_multiple_bar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry a TaopaiParams under this key, or params is null and setupView
        // fails.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        setup(view);
        // setup完成之后，发送消息
        mIsViewCreated = true;
        Message msg = Message.obtain();
        msg.what = SwitchHandler.SWITCHOVER_FRAGMENT;
        // Posted rather than called directly, so the first switch runs in a later loop pass, after
        // onViewCreated has returned.
        mHandler.sendMessage(msg);
    }

    private void setup(View view) {
        setupView(view);

        // Listeners and arguments are set here, before the first switch message is handled, so
        // each child has them when it is first added.
        mBottomFilterFragment.setOnHiddenChangedListener(this);
        mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        mBottomPasterFragment.setOnHiddenChangedListener(this);

        // Only the filter and paster panels receive this fragment's arguments; the edit panel gets
        // none.
        mBottomFilterFragment.setArguments(getArguments());
        mBottomPasterFragment.setArguments(getArguments());

        // The close listener is copied to the children now; setting it on this fragment after
        // onViewCreated does not reach them.
        mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    private void setupView(View view) {
        // 滤镜
        View filter = view.findViewById(R.id.filter);
        filter.setOnClickListener(this);
        // Entries are only ever made visible here; when a config check fails the entry keeps the
        // visibility the layout gives it.
        if (mConfig.isShowPreview()) {
            filter.setVisibility(View.VISIBLE);
        }

        //贴纸
        View sticker = view.findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        if (mConfig.isFreeCrop()) {
            sticker.setVisibility(View.VISIBLE);
        }

        View edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(this);

        mMultiplelayout = (LinearLayout) view.findViewById(R.id.multiple_layout);
        if (params.isOnionBizType()) {
            mMultiplelayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.taopai_onion_top_corner));
        }
        //编辑入口
        if (mConfig.isLockAspect()){
            if(mConfig.isMultiSelect() && ImageFeatures.hasCropFeature()) {
                edit.setVisibility(View.VISIBLE);
            } else if (ImageFeatures.hasRotateOrAlbumFeature()) {
                edit.setVisibility(View.VISIBLE);
            }
        }

        // text
        mTextFilter = (TextView) view.findViewById(R.id.text_filter);
        mTextSticker = (TextView) view.findViewById(R.id.text_sticker);
        mTextEdit = (TextView) view.findViewById(R.id.text_edit);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        // Tracking arguments are rebuilt per tap from the current config, as in the edit panel.
        Map<String, String> map = new ArrayMap<>();
        map.put("biz_scene", ImageManager.getInstance().getConfig().getCancelText());
        map.put("biz_type", ImageManager.getInstance().getConfig().getConfirmText());

        if (i == R.id.filter) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Filter", TPUTUtil.toKeyValueArray(map));
            showOrHideFilterFragment();
        } else if (i == R.id.sticker) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Sticker", TPUTUtil.toKeyValueArray(map));
            showOrHideStickerFragment();
        } else if (i == R.id.edit) {
            ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Edit", TPUTUtil.toKeyValueArray(map));
            showOrHideEditPanelFragment();
        }

    }

    /**
     * When the filter panel is already visible nothing is hidden or shown, and an empty
     * transaction is committed.
     */
    public void showOrHideFilterFragment(){
        if (params.isOnionBizType()) {
            //显示滤镜时更改菜单的高度
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            // Filter and edit use the normal menu height, while the sticker panel uses a separate
            // onion height.
            linearParams.height = getResources().getDimensionPixelSize (R.dimen.taopai_paster_height_normal);
            mMultiplelayout.setLayoutParams(linearParams);
        }
        FragmentTransaction ft = getTransaction();
        if(ft == null) return;
        // The panel is added only when this instance is not added and no fragment with its tag
        // exists in the activity's manager, so a second fragment under the same tag is not added.
        if (!mBottomFilterFragment.isVisible()) {
            if (!mBottomFilterFragment.isAdded() &&
                    (getActivity().getSupportFragmentManager().findFragmentByTag(BottomFilterFragment.TAG_ADD_NAME) == null)) {
                ft.add(R.id.fragment_container, mBottomFilterFragment, BottomFilterFragment.TAG_ADD_NAME);
            }
            // Hiding the other two and showing this one in the same transaction makes the switch
            // apply as one step.
            ft.hide(mBottomEditPanelFragment).hide(mBottomPasterFragment).show(mBottomFilterFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved; that change is then not part of the saved state.
        ft.commitAllowingStateLoss();
    }

    private void showOrHideStickerFragment(){
        if (params.isOnionBizType()) {
            //显示贴纸时更改菜单的高度
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            linearParams.height = getResources().getDimensionPixelSize (R.dimen.taopai_paster_height_onion);
            mMultiplelayout.setLayoutParams(linearParams);
        }
        FragmentTransaction ft = getTransaction();
        if(ft == null) return;
        if (!mBottomPasterFragment.isVisible()) {
            if (!mBottomPasterFragment.isAdded() &&
                    (getActivity().getSupportFragmentManager().findFragmentByTag(BottomPasterFragment.TAG_ADD_NAME) == null)) {
                ft.add(R.id.fragment_container, mBottomPasterFragment, BottomPasterFragment.TAG_ADD_NAME);
            }
            ft.hide(mBottomFilterFragment).hide(mBottomEditPanelFragment).show(mBottomPasterFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void showOrHideEditPanelFragment(){
        if (params.isOnionBizType()) {
            //显示编辑面板时更改菜单的高度
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mMultiplelayout.getLayoutParams();
            linearParams.height = getResources().getDimensionPixelSize (R.dimen.taopai_paster_height_normal);
            mMultiplelayout.setLayoutParams(linearParams);
        }
        FragmentTransaction ft = getTransaction();
        if(ft == null) return;
        if (!mBottomEditPanelFragment.isVisible()){
            if (!mBottomEditPanelFragment.isAdded() &&
                    (getActivity().getSupportFragmentManager().findFragmentByTag(BottomEditPanelFragment.TAG_ADD_NAME) == null)) {
                ft.add(R.id.fragment_container, mBottomEditPanelFragment, BottomEditPanelFragment.TAG_ADD_NAME);
            }
            ft.hide(mBottomFilterFragment).hide(mBottomPasterFragment).show(mBottomEditPanelFragment);
        }
        ft.commitAllowingStateLoss();

    }

    @SuppressLint("CommitTransaction")
    private FragmentTransaction getTransaction() {
        if(getActivity() != null) {
            return getActivity().getSupportFragmentManager().beginTransaction();
        } else {
            return null;
        }
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment == mBottomFilterFragment) {
            mTextFilter.setSelected(!hidden);
        } else if (fragment == mBottomEditPanelFragment) {
            mTextEdit.setSelected(!hidden);
        } else if (fragment == mBottomPasterFragment) {
            mTextSticker.setSelected(!hidden);
        }
    }
    /**
     * 延迟切换Fragment。
     */
    public static class SwitchHandler extends Handler {
        public static final int SWITCHOVER_FRAGMENT = 100;
        private WeakReference<BottomMultipleBarFragment> fragmentRef;

        public SwitchHandler(BottomMultipleBarFragment reference) {
            fragmentRef = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BottomMultipleBarFragment frag = fragmentRef.get();
            if (frag == null) {return;}
            if (msg.what == SWITCHOVER_FRAGMENT) {
                // A flag not among the three cases, including FLAG_NONE, leaves the panels
                // unchanged.
                switch (frag.mFlag) {
                    case FLAG_FILTER:
                        frag.showOrHideFilterFragment();
                        break;
                    case FLAG_STICKER:
                        frag.showOrHideStickerFragment();
                        break;
                    case FLAG_EDIT:
                        frag.showOrHideEditPanelFragment();
                        break;
                }
            }
        }
    }

}
