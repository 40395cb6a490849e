/*
 * Contract for opening pages by url. Calls either go one shot through openPage or
 * openPageForResult, or as a chain from navigation(context), adding flags, extras, a request code
 * or a fragment, then ending with start(url).
 */
package com.taobao.taopai.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ITPNavAdapter {
    ITPNavAdapter  navigation(Context context);
    void openPageForResult(Activity activity, String url, int requestCode);

    void  openPage(Context context, String url);

    ITPNavAdapter  addFlags(int flag);

    ITPNavAdapter  putExtra(Bundle  bundle);
    ITPNavAdapter  forResult(int  requestCode);
    ITPNavAdapter  withFragment(Fragment  fragment);
    void  start(String  url);
}
