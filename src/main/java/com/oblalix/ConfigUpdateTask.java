/*
 * Fetches remote config on a worker thread. When the agent is initialized, it posts a binary
 * request built from app, channel, account and session fields. A 200 response is decoded into a
 * config object, handed to DCConfigParams, and then the registered callback fires. Any error,
 * including network failure, is caught and printed, so the caller's thread never sees it.
 */
package com.oblalix;

import com.oblalix.a.d;
import com.oblalix.a.e;
import com.oblalix.c.a;
import com.oblalix.c.c;
import com.oblalix.c.q;
import com.oblalix.c.s;
import com.oblalix.c.t;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class ConfigUpdateTask implements Runnable {
    public void run() {
        try {
            // Before init, the identifiers read below are not set, so the request is skipped with
            // only a log line.
            if (!c.d) {
                s.d("[DCConfigParams.update]:DCAgent not init,DCConfigParams.update error.");
                return;
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://cf.gdatacube.net:8001/config/update");

            d commonData = new d();
            commonData.a(t.f);
            commonData.b(t.g);
            commonData.c(a.b());
            commonData.e(a.f());
            commonData.d(t.e);
            commonData.a((byte) 2);
            commonData.f(DCConfigParams.d());

            BasicHttpParams httpParams = new BasicHttpParams();
            e updateData = new e();

            // A 10 s connect timeout and a 5 s read timeout bound how long this thread can block.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            httpPost.setParams(httpParams);
            httpPost.setHeader("Content-Type", "dataeye-binary-data");
            httpPost.setEntity(new ByteArrayEntity(commonData.m()));
            HttpResponse httpresponse = httpClient.execute(httpPost);
            // Any non-200 response is dropped silently, leaving the stored config and the callback
            // untouched.
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                byte[] result = q.b(EntityUtils.toByteArray(httpresponse.getEntity()));
                updateData.a(new com.oblalix.b.c(result));
                DCConfigParams.b(updateData);
                // The callback runs on this worker thread, and only after the new config has been
                // stored.
                if (DCConfigParams.a != null)
                    DCConfigParams.a.callback();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
