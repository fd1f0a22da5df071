package com.solmefen.hijfashion.db;

/**
 * One link record of LINK/{imageId}/{linkKey}, as DataSnapshot.getValue(GetLinks.class) fills it.
 */
public class GetLinks {
    String url;
    String title;
    String desc;
    String image;

    public GetLinks() {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}
