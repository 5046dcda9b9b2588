package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 图片上传结果：各图的地址。 */
public class UpdateImageResp {
    private List<String> url;

    public List<String> getUrl() {
        return url;
    }
}
