/*
 * Sends a multipart form POST and returns the response body as a string. An instance initializer
 * builds connection parameters with 15-second connect and read timeouts. postMultipart creates a
 * fresh client from those parameters for each call, sends every map entry as a UTF-8 text part and
 * shuts the client's connections down afterwards. The call blocks until the response is read, so
 * on Android it has to run off the main thread.
 */
package com.welviza.universal.tv.remote.control;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    HttpGet getRequest = null;
    HttpPost postRequest = null;
    DefaultHttpClient client;
    HttpContext httpContext;
    HttpResponse lastResponse = null;

    {
        HttpParams httpParams = new BasicHttpParams();
        // 15000 ms, or 15 s, to open the connection.
        int timeoutConnection = 15000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 15000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        client = new DefaultHttpClient(httpParams);
        httpContext = new BasicHttpContext();
    }

    public String postMultipart(String url, HashMap<String, String> data) throws IOException {
        String out = "";

        // A new client with the 15 s timeouts set up above, shut down after the post.
        HttpClient client = new DefaultHttpClient(this.client.getParams());
        // Forces HTTP/1.1 for requests from this client.
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpResponse response;

        // Logs the URL and then every field key and value to standard output.
        System.out.println("URL :: " + url);
        HttpPost post = new HttpPost(url);

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // A null map throws NullPointerException here; an empty map sends a form with no parts.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            System.out.println(entry.getKey() + " : " + entry.getValue());
           
            // Each value becomes a text/plain part encoded in UTF-8, named by its map key.
            entity.addPart(entry.getKey(), new StringBody(entry.getValue(),"text/plain",Charset.forName("UTF-8")));
        }

        post.setEntity(entity);
        try {
            response = client.execute(post);
            // Reads the whole body as UTF-8; an IOException from execute or from reading reaches
            // the caller after the finally block runs.
            out = EntityUtils.toString(response.getEntity(),"UTF-8");
        } finally {
            // Frees this call's connections; this client is not used again.
            client.getConnectionManager().shutdown();
        }
        return out;
    }
}
