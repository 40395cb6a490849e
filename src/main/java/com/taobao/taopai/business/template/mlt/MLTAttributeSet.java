package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

/**
 * A producer's template attributes: what the editor shows for it, and for audio its content type
 * and resource id.
 */
@Keep
public class MLTAttributeSet
{
    public String cover;

    public String tag;

    public String desc;

    public String guide;

    public int type;

    public String resourceId;
}
