/*
 * Shows a bottom-style dialog for one product attached to a sticker item. The item arrives as a
 * serialized argument. It is read in onCreateView, and onViewCreated binds its image and name.
 * onStart then sizes the window to half the screen width, pinned left with a small margin. Tapping
 * the product row opens a page whose URL is built from the item's id.
 */
package com.taobao.taopai.business.module.capture;

import com.taobao.taopai.business.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.embed.NavSupport;

/**
 * Desc: 美妆贴纸商品详情FragmentDialog
 */
public class GoodsDialogFragment extends DialogFragment{
    /**
     * The %s is replaced with the item id when the product row is tapped.
     */
    public static String ADDCARD_URL= "http://a.m.store.example/sku%s.htm";
    public static final String GOODS_ITEM = "goods_item";
    public static final String GOODS_ITEM_ID = "item_id";
    private PasterItemBean goodsDetailModel;
    private LinearLayout goodsItem;
    private ImageView logoImage;
    private TextView goodsDes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog is built, so the no-title bottom style is used.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0xcc000000));
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        d.getMetrics(dm);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参值

        // The transparent drawable replaces the one set above, so only the inflated layout's own
        // background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        p.gravity = Gravity.LEFT;
        // With left gravity, x is the offset from the left edge. On a 1080-pixel-wide screen x is
        // 54 and width is 540.
        p.x = dm.widthPixels / 20;
        p.width = 1 * dm.widthPixels / 2; // 宽度是屏幕的1/2
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p); // 设置生效

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("GoodsDialogFragment","GoodsDialogFragment onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("GoodsDialogFragment","GoodsDialogFragment onDestroyView");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // May leave the model null; later code checks for null before using it.
            goodsDetailModel = (PasterItemBean) bundle.getSerializable(GOODS_ITEM);
        }
        return inflater.inflate(R.layout.taopai_dialog_paster_goodsdetail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goodsItem = (LinearLayout) view.findViewById(R.id.tp_goods);
        logoImage = (ImageView) view.findViewById(R.id.tp_goods_logo);
        goodsDes = (TextView) view.findViewById(R.id.tp_goods_des);
        if (null != goodsDetailModel) {
            String imageUrl = goodsDetailModel.itemMainUrl;
            // The name is set only when the image URL is present, so an item without an image
            // shows neither.
            if (null != imageUrl) {
                TPAdapterInstance.mImageAdapter.setImage(imageUrl, logoImage);
                goodsDes.setText(goodsDetailModel.itemName);
            }
        }
        goodsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the model exists and has a non-empty itemId. The id comes
                // from the model, not from the item_id argument.
                if (null != goodsDetailModel && !TextUtils.isEmpty(goodsDetailModel.itemId)) {
                    String url = String.format(ADDCARD_URL, goodsDetailModel.itemId);
                    Context context = getContext();
                    NavSupport.openPage(context,url);
                }
            }
        });
    }

    /**
     * Builds the arguments bundle. item_id holds the first bindItems entry, or null when the array
     * is null or empty. For example, {"123","456"} stores "123".
     */
    public static Bundle newArguments(PasterItemBean topBanner, String[] bindItems) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(GOODS_ITEM, topBanner);
        String itemId = null;
        if (null != bindItems && bindItems.length > 0) {
           itemId = bindItems[0];
        }
        arguments.putString(GOODS_ITEM_ID,itemId);
        return arguments;
    }
}
