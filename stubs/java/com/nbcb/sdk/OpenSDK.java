// Working replacement of the bank's open-platform SDK, which no registry serves: it sends the request
// over plain HTTP to the configured URL and neither signs nor encrypts it.
package com.nbcb.sdk;

import com.google.common.io.ByteStreams;
import com.nbcb.sdk.aes.exception.SDKException;
import com.nbcb.sdk.aes.param.ConfigParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OpenSDK {

    private static volatile ConfigParam config;

    public static void dynamicInit(ConfigParam configParam, boolean reload) {
        config = configParam;
    }

    /** POSTs the JSON body to publicUrl/productID/srvID and returns the bank's answer. */
    public static String send(String appId, String productID, String srvID, String body) throws SDKException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(config.getPublicUrl() + "/" + productID + "/" + srvID).openConnection();
            conn.setConnectTimeout(config.getConnectTimeOut());
            conn.setReadTimeout(config.getReadTimeOut());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("appKey", appId);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new SDKException(e.getMessage(), e);
        }
    }
}
