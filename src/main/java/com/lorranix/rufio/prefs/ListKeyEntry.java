package com.lorranix.rufio.prefs;

/** SKELETON */
public class ListKeyEntry {
    public ListKeyEntry(String title, String description, String value, String property) {
    }

    public ListKeyEntry(String title, String description, String value, String property, int action) {
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getValue() {
        return null;
    }
}
