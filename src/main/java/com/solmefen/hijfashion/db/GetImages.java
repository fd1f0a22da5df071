package com.solmefen.hijfashion.db;

/**
 * One image record of tags/{tag}/{id}, as DataSnapshot.getValue(GetImages.class) fills it.
 */
public class GetImages {
    String id;
    String url;
    String author;
    String note;
    String original_link;
    long like;
    long link;
    long count;

    public GetImages() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public String getNote() {
        return note;
    }

    public String getOriginal_link() {
        return original_link;
    }

    public long getLike() {
        return like;
    }

    public long getLink() {
        return link;
    }

    public long getCount() {
        return count;
    }
}
