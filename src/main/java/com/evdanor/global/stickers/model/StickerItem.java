package com.evdanor.global.stickers.model;

/**
 * A sticker: its stored image bytes, if any, and the URL it loads from otherwise.
 */
public class StickerItem {
    private String actualitem_url;
    private byte[] imageBytes;

    public StickerItem(String actualitem_url, byte[] imageBytes) {
        this.actualitem_url = actualitem_url;
        this.imageBytes = imageBytes;
    }

    public String getActualitem_url() {
        return actualitem_url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
