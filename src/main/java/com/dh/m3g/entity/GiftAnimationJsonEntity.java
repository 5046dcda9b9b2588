package com.dh.m3g.entity;

import java.util.List;

/**
 * The description that comes with a gift animation's sprite sheet, read from JSON by the field
 * names: info (the gift's id and the animation's whole time in ms, timeLength) and frames, each
 * frame's rectangle (x, y, w, h) on the sheet, in playing order.
 */
public class GiftAnimationJsonEntity {
    private InfoBean info;
    private List<FramesBean> frames;

    public InfoBean getInfo() { return info; }
    public List<FramesBean> getFrames() { return frames; }

    public static class InfoBean {
        private String id;
        private String timeLength;

        public String getId() { return id; }
        public String getTimeLength() { return timeLength; }
    }

    public static class FramesBean {
        private FrameBean frame;

        public FrameBean getFrame() { return frame; }
    }

    /** A frame's rectangle on the sheet, in pixels. */
    public static class FrameBean {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() { return x; }
        public int getY() { return y; }
        public int getW() { return w; }
        public int getH() { return h; }
    }
}
