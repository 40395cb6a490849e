/*
 * Turns search-bar Props into State. The constructor copies the scope placeholder, hint and back
 * flag, and start builds a fresh State from them and passes it to setState for ViewSearchBar to
 * render.
 */
package com.taobao.message.x.search.component;

import com.taobao.message.container.common.mvp.BaseReactPresenter;

public class PresenterSearchBar extends BaseReactPresenter<ContractSearchBar.State> {

    private String mSearchScopePlaceholder;
    private String mHintText;
    private boolean mAllowBack;

    public PresenterSearchBar(ContractSearchBar.Props mProps) {
        mSearchScopePlaceholder = mProps.searchScopePlaceholder;
        mHintText = mProps.hintText;
        mAllowBack = mProps.allowBack;
    }

    @Override
    public void start() {
        ContractSearchBar.State state = new ContractSearchBar.State();
        state.allowBack = mAllowBack;
        state.tagText = mSearchScopePlaceholder;
        state.hintText = mHintText;
        setState(state);
    }
}
