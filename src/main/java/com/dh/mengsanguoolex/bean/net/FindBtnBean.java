/*
 * Holds one find-page button as four strings. btnType is a String, so checking it against a number
 * means comparing text, for example "1".equals(getBtnType()).
 */
package com.dh.mengsanguoolex.bean.net;

/** 发现页的导航按钮：名称、类型（数字串）、图标和链接。 */
public class FindBtnBean {
    private String btnName;
    private String btnType;
    private String btnIcon;
    private String btnUrl;

    public String getBtnName() {
        return btnName;
    }

    public String getBtnType() {
        return btnType;
    }

    public String getBtnIcon() {
        return btnIcon;
    }

    public String getBtnUrl() {
        return btnUrl;
    }
}
