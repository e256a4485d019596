// Stand-in for BaseOkHttp's ParameterInterceptListener: returns the parameters a request is sent with.
package com.kongzue.baseokhttp.listener;

import android.content.Context;

public interface ParameterInterceptListener<T> {
    T onIntercept(Context context, String url, T parameter);
}
