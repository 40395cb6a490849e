// Stands in for the host app's base activity com.taobao.baseactivity.CustomBaseActivity (outside code): a plain Activity.
package com.taobao.baseactivity;

import android.app.Activity;

public class CustomBaseActivity extends Activity {
}
