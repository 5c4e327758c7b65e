/*
 * Builds a multipart/form-data upload for Volley in memory. getBodyContentType announces the
 * boundary fixed at construction. getBody writes one part for each text parameter, then one for
 * each file with a content type guessed from its name, then the closing delimiter.
 * parseNetworkResponse decodes the reply, and deliverResponse passes it to the listener. Both
 * constructors lead to the same state: a list of files sent under one part name.
 */
package com.college.courier.volleymulti;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields, then every file under the same part name.
 * The reply body is handed to the listener as a UTF-8 string.
 */
public class MultipartRequest extends Request<String> {
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    private final Response.Listener<String> mListener;
    private final String mPartName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;
    /**
     * Made once per request, so the header and the body use the same boundary.
     */
    private final String mBoundary = "----MultipartBoundary" + System.currentTimeMillis();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mPartName = partName;
        mFiles = new ArrayList<>();
        // A null file leaves the list empty, so only text parts are sent.
        if (file != null) {
            mFiles.add(file);
        }
        mParams = params;
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mPartName = partName;
        // The caller's list is kept as given, not copied; null becomes an empty list.
        mFiles = files != null ? files : new ArrayList<File>();
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file contents included, is held in memory as one byte array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // With null params only file parts are written; a null value is sent as an empty
            // field.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    write(bos, "--" + mBoundary + LINE_END);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(bos, LINE_END);
                    write(bos, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            for (File file : mFiles) {
                if (file == null) {
                    continue;
                }
                // The type comes from the file's extension, e.g. "photo.jpg" gives image/jpeg; an
                // unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                write(bos, "--" + mBoundary + LINE_END);
                write(bos, "Content-Disposition: form-data; name=\"" + mPartName + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                write(bos, "Content-Type: " + type + LINE_END);
                write(bos, LINE_END);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails partway through
                    // the copy.
                    in.close();
                }
                // Each part's data ends with CRLF before the next boundary line.
                write(bos, LINE_END);
            }
            // The trailing "--" after the boundary marks the end of the multipart body.
            write(bos, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            // Volley's dispatcher turns this into a VolleyError for the error listener.
            throw new RuntimeException("cannot read upload file: " + e.getMessage(), e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(CHARSET);
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The reply is decoded as UTF-8 whatever charset its headers name; cache headers are
            // still parsed from the response.
            body = new String(response.data, CHARSET);
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener drops the reply without error.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
