package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for xUtils 2's RequestParams (no registry here serves xUtils): query arguments, and
 * the form fields and files of a POST body. The body is form-encoded, or multipart/form-data
 * once a file is added. Everything is sent as UTF-8.
 */
public class RequestParams {
    private static final String CHARSET = "UTF-8";
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<String> fileKeys = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    /**
     * A null value is sent as an empty one.
     */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value == null ? "" : value));
    }

    public void addBodyParameter(List<NameValuePair> params) {
        bodyParams.addAll(params);
    }

    public void addBodyParameter(String key, File file) {
        fileKeys.add(key);
        files.add(file);
    }

    /**
     * The url with the query arguments appended (after "&" when it already has a query).
     */
    String buildUrl(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(queryParams);
    }

    /**
     * Sets the content type of conn and writes the body to it.
     */
    void writeBody(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            body.write(encode(bodyParams).getBytes(CHARSET));
        } else {
            String boundary = "----RequestParams" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (NameValuePair pair : bodyParams) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
                        + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
                        + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes(CHARSET));
            }
            for (int i = 0; i < files.size(); i++) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKeys.get(i)
                        + "\"; filename=\"" + files.get(i).getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                Files.copy(files.get(i).toPath(), body);
                body.write("\r\n".getBytes(CHARSET));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        }
        conn.setFixedLengthStreamingMode(body.size());
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
