/*
 * Holds the one AsyncHttpClient that the service classes share and the two helpers they use:
 * params builds the form, and post sends it to server_url plus the service path.
 */
package com.obvalia.hhdc.hhyh.business;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 各个 Service 共用的请求：表单 POST 到 server_url + "服务名/方法名"。
 */
final class ServiceClient {

    /**
     * Static, so all service calls share this one client instance.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /** 每个请求用自己的上下文（以共用的为父）：同时进行的请求不会读到彼此已释放的连接 */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    private ServiceClient() {
    }

    /** 名字、值交替传入；值为 null 的字段不发送 */
    static RequestParams params(String... namesAndValues) {
        RequestParams params = new RequestParams();
        // Stops at the last full pair, so an odd trailing name with no value is ignored; e.g.
        // params("a","1","b",null,"c") sends only a=1.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return params;
    }

    static void post(Context context, String path, RequestParams params, HttpResponseUrils handler) {
        // For path "MemberService/coupon" the URL is the server_url resource followed directly by
        // that path, so server_url needs its own trailing separator.
        client.post(context, context.getString(R.string.server_url) + path, params, handler);
    }
}
