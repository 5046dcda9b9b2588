/*
 * Mutable holder for one wall post, set field by field; nothing is checked or required.
 */
package com.dh.mengsanguoolex.bean;

import java.util.List;

/** 发布涂墙的内容：文字、图片地址、话题、位置（经纬度、地址、城市）。 */
public class GraffitiPublishEntity {
    private String content;
    /**
     * Image addresses as strings, not image data; null until set.
     */
    private List<String> imageUrls;
    private String topic;
    /**
     * Primitive doubles, so a post without a location reads 0.0, 0.0 rather than null, which is a
     * real point.
     */
    private double lon;
    private double lat;
    /**
     * address and city are separate strings; neither is derived from the coordinates here.
     */
    private String address;
    private String city;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
