/*
 * Inflates the fandom welcome layout and shows either a personal greeting or a configured welcome
 * image. The greeting uses the wish-list topic from the global fandom info and the user's nick.
 * The nick is taken from the fandom info first and from the logged-in account otherwise. When
 * either value is missing, the image is loaded instead and no exposure is tracked.
 */
package com.taobao.taolive.room.ui.fandom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.FandomInfo;

public class FandomWelcomeFrame extends ViewComponent {
    private AliUrlImageView mImageQuote;
    private TextView mTextHi;
    private TextView mTextContent;
    private View mWelcomeText;

    public FandomWelcomeFrame(Context context, boolean portrait) {
        super(context, portrait);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_fandom_welcome);
            mContainer = stub.inflate();
            initViews();
        }
    }

    private void initViews() {
        AliUrlImageView imageWelcome = mContainer.findViewById(R.id.taolive_fandom_welcome_image);
        mWelcomeText = mContainer.findViewById(R.id.taolive_fandom_welcome_text);
        mImageQuote = mContainer.findViewById(R.id.taolive_fandom_welcome_quote);
        mTextHi = mContainer.findViewById(R.id.taolive_fandom_welcome_hi);
        mTextContent = mContainer.findViewById(R.id.taolive_fandom_welcome_content);
        // updateWelcomeText returns true only when the greeting was filled in; then the welcome
        // image is hidden, otherwise it is loaded as the fallback.
        if (updateWelcomeText()) {
            imageWelcome.setVisibility(View.GONE);
        } else {
            imageWelcome.setImageUrl(TaoLiveConfig.fandomWelcomeImage());
        }
    }

    /**
     * Makes the text block visible only when both the topic and the nick are non-empty; a null
     * fandomInfo, modules or wishList returns false and leaves the views untouched.
     */
    private boolean updateWelcomeText() {
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (fandomInfo == null
                || fandomInfo.modules == null || fandomInfo.modules.wishList == null) {
            return false;
        }
        String title = fandomInfo.modules.wishList.topic;
        String userNick = fandomInfo.userNick;
        // The nick from the fandom info wins; the logged-in account's nick is used only when that
        // one is empty and a login adapter exists.
        if (TextUtils.isEmpty(userNick) && UserAccountAdapter.getLoginAdapter() != null) {
            userNick = UserAccountAdapter.getLoginAdapter().getNick();
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(userNick)) {
            return false;
        }
        mWelcomeText.setVisibility(View.VISIBLE);
        mTextContent.setText(title);
        mTextHi.setText(String.format("hi %s", userNick));
        mImageQuote.setImageUrl(
                "https://img.example/imgextra/i3/O1CN01caeiGx1fUAU4ywK9D_!!6000000004009-2-tps-63-48.png");
        // Exposure is tracked only for the text greeting, never for the image fallback.
        trackShow();
        return true;
    }

    private void trackShow(){
        TrackUtils.trackShow("Show-Xinyuandan", null);
    }
}
