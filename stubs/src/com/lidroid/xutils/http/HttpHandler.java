// Stand-in for xUtils 2's HttpHandler (not served by any registry): cancels a request in flight.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {
    private volatile Call call;
    private volatile boolean cancelled;

    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
