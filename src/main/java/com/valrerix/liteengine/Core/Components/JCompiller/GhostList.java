/*
 * Wraps either an ArrayList or a plain List behind one set/get/size interface, choosing the
 * backing list by which constructor was called.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import java.util.ArrayList;
import java.util.List;

public class GhostList {
    private Type type;
    private ArrayList arrayList;
    private List list;

    /**
     * Java overload resolution picks this constructor whenever the argument's static type is
     * ArrayList, because it is more specific than List.
     */
    public GhostList(ArrayList arrayList) {
        this.arrayList = arrayList;
        this.type = Type.ArrayList;
    }

    public GhostList(List list) {
        this.list = list;
        this.type = Type.List;
    }

    /**
     * Index errors come from the backing list; nothing here checks bounds.
     */
    public void set(int index, Object object) {
        if (type == Type.ArrayList) {
            arrayList.set(index, object);
        } else if (type == Type.List) {
            list.set(index, object);
        }
    }

    public Object get(int index) {
        if (type == Type.ArrayList) {
            return arrayList.get(index);
        } else if (type == Type.List) {
            return list.get(index);
        }
        return null;
    }

    public int size() {
        if (type == Type.ArrayList) {
            return arrayList.size();
        } else if (type == Type.List) {
            return list.size();
        }

        return 0;
    }

    public enum Type {
        ArrayList, List
    }
}
