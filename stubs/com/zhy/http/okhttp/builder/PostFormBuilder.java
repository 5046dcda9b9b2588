// Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder of hongyang okhttputils, which no registry serves: a POST of a url-encoded form.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request request() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        return base().url(url).post(form.build()).build();
    }
}
