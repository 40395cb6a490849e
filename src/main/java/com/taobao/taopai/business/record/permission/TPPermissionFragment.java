/*
 * Shows a non-cancelable dialog with one row each for camera, microphone and storage access,
 * showing only the rows for permissions passed in through the Builder's arguments. Each row's
 * activated state follows whether its permission is granted, and is refreshed when the view is
 * created, on every resume and after a denied request result. Tapping a row either asks the
 * platform for the permission or opens the system permission page through PermissionPageUtils.
 * Once every requested permission is granted, finish reports RESULT_OK through the
 * ResponseDialogFragment base and removes the fragment, while the dismiss link reports
 * RESULT_CANCELED instead.
 */
package com.taobao.taopai.business.record.permission;

import com.taobao.taopai.business.R;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.taopai.business.ui.common.ResponseDialogFragment;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.PermissionUtil;

public class TPPermissionFragment extends ResponseDialogFragment implements View.OnClickListener {
    /**
     * Request codes passed to ActivityCompat.requestPermissions in onClick and matched again in
     * onRequestPermissionsResult; each row has its own code, so a result refreshes only that row.
     */
    public static final int REQ_CAMERA_PERMISSION = 3;
    public static final int REQ_MIC_PERMISSION = 4;
    public static final int REQ_STORAGE_PERMISSION = 5;

    /**
     * Bundle key shared by Builder.fillArguments, which writes the permission array, and onCreate,
     * which reads it back.
     */
    private static final String KEY_REQUESTED_PERMISSIONS = "permissions";

    private Button mCamLayout;
    private Button mAlbumLayout;
    private Button mMicLayout;
    private TextView mDismissTextView;

    /**
     * Permission names the caller asked for; they decide which rows appear and which grants
     * checkPermissionSuccess waits for.
     */
    private String[] requestedPermissions;

    /**
     * Set by the first finish call so later calls return early; it is never reset.
     */
    private boolean mFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // dismiss link or when all requested permissions are granted.
        setCancelable(false);
        Bundle args = getArguments();
        requestedPermissions = args.getStringArray(KEY_REQUESTED_PERMISSIONS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamLayout = (Button) view.findViewById(R.id.permission_camera_layout);
        mAlbumLayout = (Button)view.findViewById(R.id.permission_album_layout);
        mMicLayout = (Button)view.findViewById(R.id.permission_mic_layout);
        mDismissTextView = (TextView)view.findViewById(R.id.permission_dismiss_textview);

        mCamLayout.setOnClickListener(this);
        mAlbumLayout.setOnClickListener(this);
        mMicLayout.setOnClickListener(this);
        mDismissTextView.setOnClickListener(this);

        // Runs after the listeners are attached; if everything is already granted, this can finish
        // the fragment right away.
        executeBindings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads grants on each resume, which picks up changes made on the system settings page
        // opened by launchPermissionPage.
        executeBindings();
    }

    private boolean isPermissionGranted(String permission) {
        // Reads the live grant state from ContextCompat, so the answer can change between calls
        // while the fragment is shown.
        return ContextCompat.checkSelfPermission(
                getContext(), permission) == PackageManager.PERMISSION_GRANTED ? true : false;
    }

    private boolean isPermissionRequested(String permission) {
        boolean result = false;
        // Linear scan for an exact name match; TextUtils.equals also treats two nulls as equal.
        for (String name : requestedPermissions) {
            if (TextUtils.equals(name, permission)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only requested rows are made visible, and each refresh can call finish. The result and the
     * removal are still sent only once, however many rows reach finish.
     */
    private void executeBindings() {
        if (isPermissionRequested(Manifest.permission.CAMERA)) {
            mCamLayout.setVisibility(View.VISIBLE);
            setCamPermisssionConfim();
        }
        if (isPermissionRequested(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setVisibility(View.VISIBLE);
            setMicPermisssionConfim();
        }
        // Either storage permission being requested shows the album row, but
        // setAlbumPermisssionConfim marks it granted only when both are.
        if (isPermissionRequested(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                isPermissionRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumLayout.setVisibility(View.VISIBLE);
            setAlbumPermisssionConfim();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_camera_layout) {
            // Nothing happens when the camera is already granted or below Android M, where
            // permissions are granted at install time.
            if (!isPermissionGranted(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request dialog is used only when the platform reports a rationale to show;
                // otherwise the system permission page is opened.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.CAMERA)) {
                    //申请相机权限
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_CAMERA, REQ_CAMERA_PERMISSION);
                } else {
                    launchPermissionPage();
                }

            }

        } else if (id == R.id.permission_album_layout) {
            if ((!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the read permission's rationale decides the path, though the request
                    // itself uses the PermissionUtil storage array.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //申请存储权限
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_STORAGE, REQ_STORAGE_PERMISSION);
                    } else {
                        launchPermissionPage();
                    }

                }
            }

        } else if (id == R.id.permission_mic_layout) {
            if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        //申请录制音频权限
                        ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_MIC, REQ_MIC_PERMISSION);
                    } else {
                        launchPermissionPage();
                    }

                }
                ActivityCompat.requestPermissions(getActivity(), PermissionUtil.PERMISSION_MIC, REQ_MIC_PERMISSION);
            }

        } else if (id == R.id.permission_dismiss_textview) {
            // Reports a cancel through the base class; unlike finish, it neither sets mFinished
            // nor removes the fragment.
            sendResult(Activity.RESULT_CANCELED, null);
        }
    }

    private void launchPermissionPage() {
        // 跳转到系统管理页面
        try {
            // Any Throwable from building the helper or jumping to the settings page is reported
            // to Trackers instead of propagating, leaving the dialog open.
            PermissionPageUtils permissionPageUtils = new PermissionPageUtils(getContext());
            permissionPageUtils.jumpPermissionPage();
        } catch (Throwable e) {
            Trackers.sendError(0, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The platform delivers empty result arrays when a request is interrupted, so there is
        // nothing to read.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case REQ_CAMERA_PERMISSION:
                // Only the first result entry is inspected, and only a denial refreshes the row
                // from this callback.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    setCamPermisssionConfim();
                }
                break;
            case REQ_MIC_PERMISSION:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    setMicPermisssionConfim();
                }
                break;
            case REQ_STORAGE_PERMISSION:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    setAlbumPermisssionConfim();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the camera row's activated state from the live grant, then checks all requested
     * permissions, so refreshing three rows runs that check three times.
     */
    public void setCamPermisssionConfim() {
        if (isPermissionGranted(Manifest.permission.CAMERA)) {
            mCamLayout.setActivated(true);
        } else {
            mCamLayout.setActivated(false);
        }
        checkPermissionSuccess();
    }

    public void setAlbumPermisssionConfim() {
        // Both storage permissions must be granted for the row to show as activated; one alone
        // leaves it off.
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mAlbumLayout.setActivated(true);
        } else {
            mAlbumLayout.setActivated(false);
        }
        checkPermissionSuccess();
    }

    public void setMicPermisssionConfim() {
        if (isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            mMicLayout.setActivated(true);
        } else {
            mMicLayout.setActivated(false);
        }
        checkPermissionSuccess();
    }

    public void checkPermissionSuccess() {
        boolean needFinish = true;
        // Every requested permission must be granted, whichever row it belongs to. With an empty
        // array nothing is missing and the fragment finishes at once; with camera and microphone
        // requested and only the camera granted, needFinish ends false.
        for (String permission : requestedPermissions) {
            if (!isPermissionGranted(permission)) {
                needFinish = false;
            }
        }

        if (needFinish) {
            finish();
        }
    }

    public void finish() {
        finish(true);
    }

    public void finish(boolean withAnimation) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // RESULT_OK is sent before the removal is committed, and commit runs asynchronously, so
        // the caller gets the result while the view may still be on screen.
        super.sendResult(Activity.RESULT_OK, null);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (withAnimation) {
            // Zero means no enter animation; only the removal plays the exit animation resource.
            fragmentTransaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    /**
     * Carries the permission list into the fragment arguments; the base Builder decides when
     * fillArguments and newFragment are called.
     */
    public static class Builder extends ResponseDialogFragment.Builder<TPPermissionFragment> {
        private String[] permissions;

        public Builder setPermissions(String... permissions) {
            // Keeps the varargs array as given; calling it again replaces the earlier list.
            this.permissions = permissions;
            return this;
        }

        @Override
        protected void fillArguments(Bundle args) {
            super.fillArguments(args);
            args.putStringArray(KEY_REQUESTED_PERMISSIONS, permissions);
        }

        @Override
        protected TPPermissionFragment newFragment() {
            return new TPPermissionFragment();
        }
    }
}
