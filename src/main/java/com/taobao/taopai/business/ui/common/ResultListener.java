/*
 * Implemented by host activities to receive results from response fragments and dialogs.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;

public interface ResultListener{

	void onActivityResult(int requestCode, int resultCode, Intent intent);

}
