/*
 * Builds a multipart form body. Every text field from params is added first, then one file part
 * for each files entry, named by the key and read from the path value. Neither map may be null.
 */
package com.gardara.wjlr.tools;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Map;

/**
 * Multipart form body: text fields, then files (field name to file path).
 */
public class OkHttpPicManager {

    public RequestBody getBody(Map<String, String> params, Map<String, String> files) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : files.entrySet()) {
            File file = new File(e.getValue());
            // Every file is labelled image/png whatever it holds, and its part's file name is the
            // last segment of the path. OkHttp reads the file when the body is written, so a
            // missing file fails at send time, not here.
            builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        }
        return builder.build();
    }
}
