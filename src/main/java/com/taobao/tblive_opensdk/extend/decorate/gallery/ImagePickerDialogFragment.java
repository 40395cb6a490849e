package com.taobao.tblive_opensdk.extend.decorate.gallery;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.taobao.pelrerix_opensdk.decorate.gallery.fragment.ImageGalleryFragment;
import com.taobao.tblive_opensdk.R;

/**
 * The full-screen image picker the decorate tools open: it hosts the gallery, which crops (when
 * the arguments ask for it: "needCrop", "crop_ratio") and uploads the picked image, then posts
 * "decorate_imagepicker_upload" with the arguments' "from"; the opener dismisses it on that event.
 */
public class ImagePickerDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.tblive_image_picker_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The opener sets new arguments before each show, so the gallery is made afresh with them.
        Fragment gallery = new ImageGalleryFragment();
        gallery.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.image_picker_container, gallery)
                .commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
