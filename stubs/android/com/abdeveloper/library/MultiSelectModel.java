package com.abdeveloper.library;

/**
 * Stand-in for the MultiSelectDialog library (not served by any registry): one choice of the
 * dialog, an id and the name shown for it.
 */
public class MultiSelectModel {
    final int id;
    final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
