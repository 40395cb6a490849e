// Stand-in for the share SDK's com.ut.share.data.ShareData: what is shared (text, title, link,
// image) and as which kind of message. A message that is neither text nor image goes as a web page.
package com.ut.share.data;

public class ShareData {

    /** The kind of message; WEBPAGE unless set otherwise. */
    public enum MessageType {
        TEXT, IMAGE, WEBPAGE
    }

    private MessageType type = MessageType.WEBPAGE;
    private String businessId;
    private String title;
    private String text;
    private String link;
    private String imagePath;
    private String imageUrl;
    private float price;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
