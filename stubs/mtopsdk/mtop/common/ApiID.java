// Stand-in for the mtop SDK's mtopsdk.mtop.common.ApiID: the handle of an asynchronous server API call.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private final Future<?> future;

    public ApiID(Future<?> future) {
        this.future = future;
    }

    public boolean cancelApiCall() {
        return future != null && future.cancel(true);
    }
}
