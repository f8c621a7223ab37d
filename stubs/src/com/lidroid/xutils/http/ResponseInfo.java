// Stand-in for xUtils 2's ResponseInfo (not served by any registry): a reply's result and headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

public final class ResponseInfo<T> {
    public final T result;
    private final Header[] headers;

    public ResponseInfo(T result, Header[] headers) {
        this.result = result;
        this.headers = headers;
    }

    public Header[] getAllHeaders() {
        return headers;
    }
}
