package com.taobao.taopai.business.image.edit.entities;

import java.util.List;

/** One sticker category of the image editor: its name and its stickers, in the server's order. */
public class PasterGroup {

    private String name;
    private List<Paster> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Paster> getList() {
        return list;
    }

    public void setList(List<Paster> list) {
        this.list = list;
    }
}
