/*
 * Relays between the caller and the crop dialog: onCreate rewrites the ratio extra and shows
 * CropDialog, onAttachFragment hooks this activity in as the dialog's callback, cropRdy sends back
 * the path, and CropDialog's dismiss ends the page when no crop did.
 */
package com.taobao.pelrerix_opensdk.publish4.crop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.tblive_opensdk.publish4.crop.PelreRixCropDialogFragment;

/**
 * The crop page ImageUtils starts for a result: it shows the crop dialog on the intent's extras
 * and answers the cropped file's path under CROP_RESULT_PATH; closing the dialog cancels.
 */
public class PelreRixCropActivity extends FragmentActivity implements PelreRixCropDialogFragment.OnCropCallback {
    public static final String CROP_RATIO = PelreRixCropDialogFragment.CROP_RATIO;
    public static final String CROP_URI = PelreRixCropDialogFragment.CROP_URI;
    public static final String CROP_RESULT_PATH = PelreRixCropDialogFragment.CROP_RESULT_PATH;
    public static final String CROP_WIDTH = PelreRixCropDialogFragment.CROP_WIDTH;
    public static final String CROP_HEIGHT = PelreRixCropDialogFragment.CROP_HEIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation; after a re-creation the fragment manager brings the dialog
        // back itself, and onAttachFragment reconnects its callback.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            // The page is asked for a named ratio (RATIO16_9, ...); the dialog crops to "w:h".
            String ratio = args.getString(CROP_RATIO, PelreRixCropDialogFragment.RATIO1_1);
            // For example "ratio16_9" loses its first five characters to "16_9" and becomes
            // "16:9"; a value not starting with lower-case "ratio" passes unchanged.
            args.putString(CROP_RATIO, ratio.startsWith("ratio") ? ratio.substring(5).replace('_', ':') : ratio);
            CropDialog dialog = new CropDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "crop");
        }
    }

    @Override
    public void onAttachFragment(android.support.v4.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        // This also runs for a dialog the fragment manager restores, so the callback is set
        // whichever way the fragment was made.
        if (fragment instanceof PelreRixCropDialogFragment) {
            ((PelreRixCropDialogFragment) fragment).setOnCropCallback(this);
        }
    }

    @Override
    public void cropRdy(String ret) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(CROP_RESULT_PATH, ret));
        finish();
    }

    public static class CropDialog extends PelreRixCropDialogFragment {
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // After cropRdy the activity is already finishing, so nothing more happens; any other
            // dismiss finishes with no result set, which the caller receives as RESULT_CANCELED.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }
}
