package com.taobao.pelrerix_opensdk.extend.audio.transformer;

/**
 * One voice transformer of the panel: its name, the engine's transform type, the tracking id and
 * its icon; selected while it is the one applied.
 */
public class TransformerData {
    private String name;
    private int type;
    private int tid;
    private String iconUrl;
    private boolean selected;

    public TransformerData(String name, int type, int tid, String iconUrl) {
        this.name = name;
        this.type = type;
        this.tid = tid;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getTid() {
        return tid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
