/*
 * Hosts the music picker screen. It builds a MusicSelectPresenter from the enter parameters and
 * the launching intent, plays an enter animation on create and an exit animation on finish, and
 * passes back presses and child results to the presenter. A child result for request 5 with
 * RESULT_OK becomes this activity's own result; other results for that request only update the
 * presenter's like-changed flag.
 */
package com.taobao.taopai.business.music.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicBootstrap;

public class MusicSelectActivity extends BasePresenterActivity {
  @Override
  protected BasePresenter2 createPresenter() {
    return createMusicPresenter();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Set before super.onCreate so the enter animation applies to this activity's opening
    // transition.
    overridePendingTransition(R.anim.tp_window_in, 0);
    super.onCreate(savedInstanceState);
    MusicBootstrap.install(this);
  }

  protected MusicSelectPresenter createMusicPresenter() {
    return new MusicSelectPresenter(this, getEnterParams(), getIntent());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
      // Results without an intent are ignored, so the like flag keeps its previous value.
      if (data == null) {
          return;
      }
    if (requestCode == 5) {
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        ((MusicSelectPresenter)presenter).setLikeChanged(data.getBooleanExtra("like_change", false));
    }
  }

    /**
     * super is not called; the presenter sets the result and finishes the activity itself.
     */
    @Override
    public void onBackPressed() {
        ((MusicSelectPresenter)presenter).finishWithResult();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default closing transition.
        overridePendingTransition(0, R.anim.tp_window_out);
    }

    private TaopaiParams getEnterParams() {
    // When no serialized params extra is present, the params are parsed from the intent's data URI
    // instead.
    final TaopaiParams source = (TaopaiParams)getIntent().getSerializableExtra("taopai_enter_param");
    if (source == null) {
      return TaopaiParams.from(getIntent().getData());
    } else {
      return source;
    }
  }
}
