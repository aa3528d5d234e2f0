/*
 * Gson root of the server reply; getItemArray gives null when the JSON has no itemArray.
 */
package com.evdanor.backgroundchangerofphoto.crosspromotion;

import java.util.List;

/**
 * The server's JSON: {"itemArray": [ ...apps ]}.
 */
public class CrossPromotionList {
    private List<AppsList> itemArray;

    public List<AppsList> getItemArray() {
        return itemArray;
    }
}
