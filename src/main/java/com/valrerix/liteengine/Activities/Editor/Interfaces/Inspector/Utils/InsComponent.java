package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsComponentCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

/**
 * One inspector card: a title bar and its entries. The card offers an enable checkbox only when it
 * has an enableCallback, and keeps its open state in editor when it has one.
 */
public class InsComponent {
    public String tittle;
    public String rightTittle;
    public List<InsEntry> entries = new LinkedList<>();
    /**
     * Entries drawn in the title bar of a nested card, e.g. the material file of a renderer.
     */
    public List<InsEntry> topbar_entries;
    /**
     * Colour resource of the title bar; topbarColorDirect, when set, wins over it.
     */
    public int topbarColor = R.color.interface_container_tittle;
    public JAVARuntime.Color topbarColorDirect;
    public boolean enabled;
    public boolean allowEnable;
    public InsEntryCallBack enableCallback;
    public Editor editor;
    public InsComponentCallbacks insComponentCallbacks;

    public InsComponent(String tittle, boolean enabled) {
        this.tittle = tittle;
        this.enabled = enabled;
    }

    public InsComponent(String tittle, boolean enabled, Editor editor) {
        this(tittle, enabled);
        this.editor = editor;
    }

    public InsComponent(String tittle, boolean enabled, InsEntryCallBack enableCallback) {
        this(tittle, enabled);
        this.enableCallback = enableCallback;
        this.allowEnable = enableCallback != null;
    }

    public InsComponent(String tittle, boolean enabled, InsEntryCallBack enableCallback, Editor editor) {
        this(tittle, enabled, enableCallback);
        this.editor = editor;
    }
}
