/*
 * Describes one section of the store home screen: an id, a multilingual title, a parent id, an
 * openable flag kept as a string, and the packages listed in it.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

public class StoreHomeCategory {

    private String id,parent,openable;
    private MLString tittle;
    private List<StorePackage> packages = new LinkedList<>();

    public StoreHomeCategory(String id, MLString tittle, String parent,String openable) {
        this.id = id;
        this.tittle = tittle;
        this.parent = parent;
        this.openable = openable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MLString getTittle() {
        return tittle;
    }

    public void setTittle(MLString tittle) {
        this.tittle = tittle;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean getOpenable() {
        // Only the exact string "false" makes this false; any other text, such as "False" or "0",
        // counts as openable, and openable must be non-null.
        return !openable.equals("false");
    }

    public void setOpenable(String openable) {
        this.openable = openable;
    }

    public List<StorePackage> getPackages() {

        // Recreates an empty list if setPackages stored null, so callers always get a list they
        // can add to.
        if(packages==null)
            packages = new LinkedList<>();

        return packages;
    }

    public void setPackages(List<StorePackage> packages) {
        this.packages = packages;
    }
}
