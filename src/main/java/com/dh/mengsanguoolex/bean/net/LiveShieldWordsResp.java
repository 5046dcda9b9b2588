/*
 * Holds one list of strings, null until set and returned as stored.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

public class LiveShieldWordsResp {
    private List<String> huyas;

    public List<String> getHuyas() {
        return huyas;
    }

    public void setHuyas(List<String> huyas) {
        this.huyas = huyas;
    }
}
