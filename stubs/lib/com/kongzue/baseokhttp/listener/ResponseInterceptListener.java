// Stand-in for BaseOkHttp's ResponseInterceptListener: sees each reply first; false stops its delivery.
package com.kongzue.baseokhttp.listener;

import android.content.Context;

public interface ResponseInterceptListener {
    boolean onResponse(Context context, String url, String response, Exception error);
}
