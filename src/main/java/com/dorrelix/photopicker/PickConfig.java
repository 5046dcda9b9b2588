/*
 * Immutable picker settings made through the nested Builder. The Builder defaults to multi-select
 * with up to 9 images. The class is Serializable so it can be sent as an intent extra to the
 * picker screen.
 */
package com.dorrelix.photopicker;

import java.io.Serializable;

/**
 * 图片选择器的配置：最多可选几张、是否多选
 */
public class PickConfig implements Serializable {
    private final int maxNum;
    private final boolean multiSelect;

    private PickConfig(Builder builder) {
        this.maxNum = builder.maxNum;
        this.multiSelect = builder.multiSelect;
    }

    public int getMaxNum() {
        // Single-select always reports 1, whatever maxNum holds; for example,
        // maxNum(5).multiSelect(false) gives 1.
        return multiSelect ? maxNum : 1;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public static class Builder {
        private int maxNum = 9;
        private boolean multiSelect = true;

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public PickConfig build() {
            return new PickConfig(this);
        }
    }
}
