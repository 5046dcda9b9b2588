package com.dh.paysdk.support;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The pay server's addresses and answers: the query that carries an order's fields, and the text
 * of an answer.
 */
public class PayUrlUtils {

    /** The answer's text without the byte-order mark and surrounding blanks that the server may send. */
    public static String decodeResponse(String response) {
        if (response == null) {
            return "";
        }
        String text = response.trim();
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /** name=value&... of the order's fields that are set, each value URL-encoded. */
    public static String buildQuery(Object payInfo) {
        StringBuilder sb = new StringBuilder();
        JsonObject fields = new Gson().toJsonTree(payInfo).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (field.getValue().isJsonNull()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(field.getKey()).append('=').append(field.getValue().getAsString());
            }
        }
        return sb.toString();
    }
}
