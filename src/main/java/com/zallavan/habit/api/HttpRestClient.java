package com.zallavan.habit.api;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Posts an Api's params as a form to BASE_URL + getKeyUrl(). The answer comes on the main thread:
 * code 0 gives Success(keyUrl, the parser's result of the whole reply), any other code
 * Failed(keyUrl, msg), a network error Failed(keyUrl, "网络连接失败").
 */
public class HttpRestClient {

    private static final String NET_ERROR = "网络连接失败";
    /**
     * Ends with "/"; R.string.server_url unless set before initClient (tests set it).
     */
    public static String BASE_URL;
    private static AsyncHttpClient client;

    public static void initClient() {
        if (BASE_URL == null) {
            BASE_URL = Application.sContext.getString(R.string.server_url);
        }
        client = new AsyncHttpClient();
        // A post that changes data must not be sent twice; a lost connection fails at once.
        client.setMaxRetriesAndTimeout(0, 0);
    }

    public static void api(final AbsApi api, final OnApiListener listener) {
        final String keyUrl = api.getKeyUrl();
        client.post(BASE_URL + keyUrl, api.getParams(), new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String content = TextHttpResponseHandler.getResponseString(body, getCharset());
                String msg = NET_ERROR;
                boolean ok = false;
                try {
                    JSONObject jo = new JSONObject(content);
                    ok = jo.getInt("code") == 0;
                    msg = jo.optString("msg", NET_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parsed even without a listener: some parsers keep what they read.
                Object result = ok ? api.getParser().parse(content) : null;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.Success(keyUrl, result);
                } else {
                    listener.Failed(keyUrl, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (listener != null) {
                    listener.Failed(keyUrl, NET_ERROR);
                }
            }
        });
    }
}
