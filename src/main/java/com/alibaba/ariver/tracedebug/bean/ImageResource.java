package com.alibaba.ariver.tracedebug.bean;

/**
 * One image element of a page for the image scale audit. The page's images script gives its src
 * and on-screen rect (parsed from JSON by these names); the collector then fills in the shown
 * size, the natural size of the picture and whether it lies off screen.
 */
public class ImageResource {
    private String src;
    private ClientRect clientRect;
    private int clientWidth;
    private int clientHeight;
    private int naturalWidth;
    private int naturalHeight;
    private boolean offScreen;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ClientRect getClientRect() {
        return clientRect;
    }

    public void setClientRect(ClientRect clientRect) {
        this.clientRect = clientRect;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public void setClientWidth(int clientWidth) {
        this.clientWidth = clientWidth;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public void setClientHeight(int clientHeight) {
        this.clientHeight = clientHeight;
    }

    public int getNaturalWidth() {
        return naturalWidth;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public int getNaturalHeight() {
        return naturalHeight;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setOffScreen(boolean offScreen) {
        this.offScreen = offScreen;
    }

    /** The element's rect on the page, in CSS pixels. */
    public static class ClientRect {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }
}
