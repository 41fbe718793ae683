/*
 * Stand-in for the PutData class of the advanced_httpurlconnection library, which no registry here serves.
 * Written from its callers: it sends the fields as an HTML form (POST) on its own thread, onComplete() waits
 * for the answer, and getResult() gives the answer's text (or the error's message).
 */
package com.vishnusivadas.advanced_httpurlconnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PutData {
    private final Thread thread = new Thread(this::put);
    private final String url, method;
    private final String[] field, data;
    private String result = "";

    public PutData(String url, String method, String[] field, String[] data) {
        this.url = url;
        this.method = method;
        this.field = field;
        this.data = data;
    }

    public boolean startPut() {
        thread.start();
        return true;
    }

    public boolean onComplete() {
        try {
            thread.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public String getResult() {
        return result;
    }

    private void put() {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < field.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(field[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(data[i] == null ? "" : data[i], "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                result = body.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            result = String.valueOf(e.getMessage());
        }
    }
}
