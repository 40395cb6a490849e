/*
 * Shows the filter tab: the root LinearLayout is handed to a FilterListController that starts at
 * the filter index stored in the current project and applies choices through the component's
 * filter. Filter changes are reported to the host activity when it implements
 * FilterChangeListener.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.filter.FilterListController;
import com.taobao.taopai.business.edit.filter.FilterListController.FilterChangeListener;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.util.TPUTUtil;

/**
 *  滤镜界面
 */

public class FilterFeatureFragment extends TPEditFeatureBaseFragment {

    private FilterListController filterController;

    private FilterChangeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FilterChangeListener){
            // Stays null when the host does not implement the interface, and the controller then
            // receives that null.
            listener = (FilterChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (LinearLayout) inflater.inflate(R.layout.tp_edit_filter_fragment, container, false);
    }

    @Override
    void initFeature() {

        FilterComponent fc = getComponent();

        // The controller is created once with the saved filter index; later calls only re-run
        // initScrollHelper on the existing one.
        if (filterController == null) {
            int index = ProjectEditUtils.getEditorFilterIndex(fc.session().getProject());
            filterController = new FilterListController(getActivity(), index
                , null, (LinearLayout) getView(), fc.filter());
            filterController.setListener(listener);
        }
        filterController.initScrollHelper();
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackFilterClick();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
