package com.taobao.ugc.mini.viewmodel.data;

/**
 * A goods item shared into a post: its id, picture, price, title, the link it opens and the source
 * it came from. Two items are the same goods when their ids are equal (the remove handler finds the
 * tapped item in the list this way).
 */
public class Item {

    public String id;

    public String pic;

    public String price;

    public String title;

    public String actionUrl;

    public int sourceId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
