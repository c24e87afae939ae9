/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the parameters of one
 * request. Text parameters go out as a form, or as a JSON object when the content type is set to
 * JSON; any file parameter makes the body multipart. A null value is left out.
 */
package com.lidroid.xutils.http;

import com.google.gson.JsonObject;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    /**
     * A map keeps one value per name, so adding a name again replaces the earlier value, unlike
     * xUtils 2, which keeps every pair in a list.
     */
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private final Map<String, String> fileTypes = new LinkedHashMap<String, String>();
    private String contentType;
    private HttpEntity bodyEntity;

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null);
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.put(name, file);
        fileTypes.put(name, mimeType);
    }

    /** The type of a body made of text parameters only. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** A ready body, sent instead of the parameters. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
            ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                if (e.getValue() != null) {
                    builder.addTextBody(e.getKey(), e.getValue(), text);
                }
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                String type = fileTypes.get(e.getKey());
                builder.addBinaryBody(e.getKey(), e.getValue(),
                        type == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(type),
                        e.getValue().getName());
            }
            return builder.build();
        }
        if (contentType != null && contentType.contains("json")) {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                if (e.getValue() != null) {
                    json.addProperty(e.getKey(), e.getValue());
                }
            }
            return new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
        }
        // With no parameters this still returns an empty form body, where xUtils 2 returns null.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : bodyParams.entrySet()) {
            if (e.getValue() != null) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
    }
}
