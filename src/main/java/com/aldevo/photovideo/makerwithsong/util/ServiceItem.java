package com.aldevo.photovideo.makerwithsong.util;

/**
 * One entry of the feed: its name, the link it opens and its icon's URL.
 */
public class ServiceItem {
    private String name;
    private String link;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
