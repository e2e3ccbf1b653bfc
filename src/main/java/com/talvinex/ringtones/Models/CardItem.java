/*
 * Holds one int, set at construction and returned unchanged by getText.
 */
package com.talvinex.ringtones.Models;

public class CardItem {

    private int mTextResource;

    public CardItem(int text) {
        mTextResource = text;
    }


    public int getText() {
        return mTextResource;
    }

}
