package com.dh.m3g.util;

/**
 * 话题涂鸦排序规则
 */
public enum TopicGraffitiSortRule {

    // 最新
    LATEST,
    // 热门
    HOT
}
