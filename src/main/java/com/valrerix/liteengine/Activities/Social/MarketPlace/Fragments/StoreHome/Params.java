/*
 * Plain holder of four public strings (text, publisher, categories, sortby), set by its only
 * constructor and reassignable afterwards.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Fragments.StoreHome;

public class Params {
    public String text;
    public String publisher;
    public String categories;
    public String sortby;

    public Params(String text, String publisher, String categories, String sortby) {
        this.text = text;
        this.publisher = publisher;
        this.categories = categories;
        this.sortby = sortby;
    }
}
