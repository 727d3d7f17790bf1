package com.valrerix.liteengine.Engines.Engine.VOS.Animation;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorded transforms of the animated objects at one frame.
 */
public class Keyframe implements Serializable {
    @Expose
    public int frameTime;
    @Expose
    public List<FrameEntry> entryList = new ArrayList<>();

    public Keyframe(int frameTime) {
        this.frameTime = frameTime;
    }

    /**
     * The first entry recorded for the object, or null.
     */
    public FrameEntry getFrameEntryByGUID(String guid) {
        for (FrameEntry entry : entryList) {
            if (entry != null && entry.objectUID != null && entry.objectUID.equals(guid)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the object's entry, adding an empty one when this keyframe has none yet.
     */
    public FrameEntry insertFrameEntryByGUID(String guid) {
        FrameEntry entry = getFrameEntryByGUID(guid);
        if (entry == null) {
            entry = new FrameEntry(guid);
            entryList.add(entry);
        }
        return entry;
    }

    public void logDump() {
        Log.d("Keyframe", "frame " + frameTime + " entries " + entryList.size());
    }
}
