/*
 * Holds an image reference and a link address as plain strings with JavaBean accessors; both start
 * null and nothing here checks their format.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class AdvItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String   image;
    private String   linkaddr;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkaddr() {
        return linkaddr;
    }

    public void setLinkaddr(String linkaddr) {
        this.linkaddr = linkaddr;
    }

}
