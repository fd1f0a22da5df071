package com.solmefen.hijfashion.db;

/**
 * One user record of users/{uid}, as DataSnapshot.getValue(GetUsers.class) fills it.
 */
public class GetUsers {
    String name;
    String url;

    public GetUsers() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
