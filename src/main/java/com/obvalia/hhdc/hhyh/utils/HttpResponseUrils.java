package com.obvalia.hhdc.hhyh.utils;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 网络请求回调：服务端应答的文本交给 onSuccess / onFailure。
 */
public abstract class HttpResponseUrils extends TextHttpResponseHandler {
}
