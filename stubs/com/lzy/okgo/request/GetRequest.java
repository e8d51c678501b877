// A stand-in for com.lzy.okgo.request.GetRequest of okgo (not served): a GET of one URL.
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
