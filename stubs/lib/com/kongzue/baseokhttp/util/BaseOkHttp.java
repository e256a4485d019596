// Stand-in for BaseOkHttp's global settings, read by HttpRequest on every request.
package com.kongzue.baseokhttp.util;

import com.kongzue.baseokhttp.listener.ParameterInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;

public class BaseOkHttp {
    /** Logs each request and reply with android.util.Log. */
    public static boolean DEBUGMODE = false;
    /** Put before a URL that does not start with "http". */
    public static String serviceUrl = "";
    /** Headers sent with every request. */
    public static Parameter overallHeader;
    /** Given the parameters of a GET with a Parameter; its return is sent instead. */
    public static ParameterInterceptListener<? super Parameter> parameterInterceptListener;
    /** Sees each reply first; false stops its delivery. */
    public static ResponseInterceptListener responseInterceptListener;
}
