// Stand-in for the Aliyun SLS log service Android SDK, as the monitor uploaders name it (vendored under com.taobao.taobao.message.monitor.upload.sls):
// the answer to a post.
package com.taobao.taobao.message.monitor.upload.sls.result;

import com.taobao.taobao.message.monitor.upload.sls.core.Result;

public class PostLogResult extends Result {
}
