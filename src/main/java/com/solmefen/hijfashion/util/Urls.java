package com.solmefen.hijfashion.util;

/**
 * Node names of the Realtime Database: APP is the root of every db/ class, LINK holds each image's
 * links and ULINK each user's index of the links they added.
 */
public class Urls {
    public static final String APP = "hijfashion";
    public static final String LINK = "links";
    public static final String ULINK = "user_links";
}
