package com.allatix.lichvannien;

import android.text.TextUtils;

/**
 * A saying with its author; Gson fills it from the server's data too.
 */
public final class Maxim {
    private String text = "";
    private String author = "";

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final boolean hasAuthor() {
        return !TextUtils.isEmpty(author);
    }
}
