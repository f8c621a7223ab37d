// Stand-in for xUtils 2's RequestParams (not served by any registry): query parameters, headers
// and a body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private HttpEntity bodyEntity;
    private String contentType;

    /**
     * Unlike xUtils 2, which keeps the charset it is given, the charset constructor below drops
     * its argument in this stub.
     */
    public RequestParams() {
    }

    /** The body entity carries its own charset. */
    public RequestParams(String charset) {
    }

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public List<String[]> getQueryStringParams() {
        return query;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }
}
