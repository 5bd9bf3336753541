/*
 * Reads a whole byte stream into a string line by line, closing the stream afterwards.
 */
package com.yd.newsdk.sdk.utils.io;

import com.yd.config.utils.LogcatUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReader {
    public static String readAll(InputStream in) {
        String result;
        try {
            // Uses the platform default charset. A null stream throws here, and the outer catch
            // turns that into a null result.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Line breaks are normalised to "\n" and one is appended after every line, so
                    // "a\r\nb" becomes "a\nb\n".
                    builder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogcatUtil.d("YdSDK_NET_RESP" + e.toString());
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogcatUtil.d("YdSDK_NET_RESP" + e.toString());
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogcatUtil.d("YdSDK_NET_RESP" + e.toString());
            return null;
        }
        return result;
    }
}
