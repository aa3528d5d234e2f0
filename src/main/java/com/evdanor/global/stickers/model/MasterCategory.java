package com.evdanor.global.stickers.model;

/**
 * A sticker category; its icon is loaded from the icon URL.
 */
public class MasterCategory {
    private String icon_Image;

    public MasterCategory(String icon_Image) {
        this.icon_Image = icon_Image;
    }

    public String getIcon_Image() {
        return icon_Image;
    }
}
