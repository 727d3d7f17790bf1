/*
 * Models one node of a store category tree for a checkbox-based picker: each node keeps its id,
 * name, parent id and order index as strings, links to its parent node and its children, and may
 * hold the CheckBox that shows it. Checking a node through setChecked also ticks the parent's
 * CheckBox, while setCheckedQuick changes only the stored flag, so code that fills the tree can
 * set states without touching the widgets.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.widget.CheckBox;

import java.util.LinkedList;
import java.util.List;

public class StoreCategorie {

    private String id,name,parent,orderIndex;
    private boolean checked;
    /**
     * Starts as an empty list so children can be added without a null check, unless setChildrens
     * replaces it.
     */
    private List<StoreCategorie> childrens = new LinkedList<>();
    /**
     * Null for a root node, in which case setChecked touches no other widget.
     */
    private StoreCategorie parentClass;
    private CheckBox checkButton;

    public StoreCategorie(String id, String name, String parent, String orderIndex) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.orderIndex = orderIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    /**Sets the checked state; when checking, also checks the parent's check button, but never clears it*/
    public void setChecked(boolean checked) {
        this.checked = checked;

        if(checked){
            if(parentClass!=null && parentClass.getCheckButton()!=null)
                parentClass.getCheckButton().setChecked(checked);
        }
    }

    /**
     * Sets only the flag and leaves every CheckBox unchanged.
     */
    public void setCheckedQuick(boolean checked){
        this.checked = checked;
    }

    public List<StoreCategorie> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<StoreCategorie> childrens) {
        this.childrens = childrens;
    }

    public StoreCategorie getParentClass() {
        return parentClass;
    }

    public void setParentClass(StoreCategorie parentClass) {
        this.parentClass = parentClass;
    }

    public CheckBox getCheckButton() {
        return checkButton;
    }

    public void setCheckButton(CheckBox checkButton) {
        this.checkButton = checkButton;
    }

    @Override
    public String toString() {
        return id+" "+name+" "+parent;
    }
}
