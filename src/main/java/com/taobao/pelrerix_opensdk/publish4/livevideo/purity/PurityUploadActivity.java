package com.taobao.pelrerix_opensdk.publish4.livevideo.purity;

import android.app.Activity;

/**
 * The pending-uploads page that the time-moving header's banner opens. Only its name is known from
 * its opener (no file holds its list or the request that fills it), so it opens empty.
 */
public class PurityUploadActivity extends Activity {
}
