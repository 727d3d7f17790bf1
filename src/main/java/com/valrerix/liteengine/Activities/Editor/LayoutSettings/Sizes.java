/*
 * Stores the pixel sizes of the editor panels, persisting them through Gson @Expose fields while
 * the Context stays unserialized. A zero field means unset: each getter converts a fixed dp
 * default to pixels with Mathf.dpToPx, stores the result and returns it. With create true the
 * constructor fills most fields at once; profiller is left at zero and only gets its 220 dp
 * default from its getter. After deserialization setContext must provide a context before a getter
 * meets a zero field.
 */
package com.valrerix.liteengine.Activities.Editor.LayoutSettings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;

public class Sizes implements Serializable {
    /**
     * Not exposed, so it is absent after deserialization until setContext supplies it.
     */
    private Context context;
    @Expose
    private int worldObjects;

    @Expose
    private int lightSettings;

    @Expose
    private int projectFiles;

    @Expose
    private int properties;

    @Expose
    private int createNew;

    @Expose
    private int worldeditsettings;

    @Expose
    private int userpanel;

    @Expose
    private int atl;
    @Expose
    private int animationEditor;

    @Expose
    private int profiller;

    public Sizes(Context context, boolean create) {
        this.context = context;

        // With create false every field stays zero, and each getter computes its default on first
        // use.
        if (create) {
            worldObjects = Mathf.dpToPx(220, context);
            lightSettings = Mathf.dpToPx(350, context);
            projectFiles = Mathf.dpToPx(450, context);
            properties = Mathf.dpToPx(400, context);
            createNew = Mathf.dpToPx(220, context);
            worldeditsettings = Mathf.dpToPx(400, context);
            userpanel = Mathf.dpToPx(200, context);
            atl = Mathf.dpToPx(150, context);
            animationEditor = Mathf.dpToPx(150, context);
        }
    }

    /**
     * Example: a loaded layout with worldObjects 0 makes the first call compute 220 dp in pixels
     * and keep it, so later calls return that stored value even after the context changes.
     */
    public int getWorldObjects() {
        if (worldObjects == 0) {
            worldObjects = Mathf.dpToPx(220, context);
        }

        return worldObjects;
    }

    public int getLightSettings() {
        if (lightSettings == 0) {
            lightSettings = Mathf.dpToPx(350, context);
        }

        return lightSettings;
    }

    public int getProjectFiles() {
        if (projectFiles == 0) {
            projectFiles = Mathf.dpToPx(450, context);
        }

        return projectFiles;
    }

    public int getProperties() {
        if (properties == 0) {
            properties = Mathf.dpToPx(400, context);
        }
        return properties;
    }

    public int getCreateNew() {
        if (createNew == 0) {
            createNew = Mathf.dpToPx(220, context);
        }
        return createNew;
    }

    public int getWorldeditsettings() {
        if (worldeditsettings == 0) {
            worldeditsettings = Mathf.dpToPx(400, context);
        }
        return worldeditsettings;
    }

    public int getUserpanel() {
        // This fallback is 200 dp, the same size the constructor starts userpanel at.
        if (userpanel == 0) {
            userpanel = Mathf.dpToPx(200, context);
        }

        return userpanel;
    }

    public int getAtl() {
        if (atl == 0) {
            atl = Mathf.dpToPx(150, context);
        }

        return atl;
    }

    public int getAnimationEditor() {
        if (animationEditor == 0) {
            animationEditor = Mathf.dpToPx(150, context);
        }

        return animationEditor;
    }

    /**
     * The constructor never sets profiller, so this getter always supplies its 220 dp default on
     * first use.
     */
    public int getProfiller() {
        if (profiller == 0) {
            profiller = Mathf.dpToPx(220, context);
        }

        return profiller;
    }

    /**
     * Like every setter here, passing 0 marks the size unset, so the next getter call restores the
     * dp default.
     */
    public void setWorldObjects(int worldObjects) {
        this.worldObjects = worldObjects;
    }

    public void setLightSettings(int lightSettings) {
        this.lightSettings = lightSettings;
    }

    public void setProjectFiles(int projectFiles) {
        this.projectFiles = projectFiles;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }

    public void setCreateNew(int createNew) {
        this.createNew = createNew;
    }

    public void setWorldeditsettings(int worldeditsettings) {
        this.worldeditsettings = worldeditsettings;
    }

    public void setUserpanel(int userpanel) {
        this.userpanel = userpanel;
    }

    public void setAtl(int atl) {
        this.atl = atl;
    }

    public void setAnimationEditor(int animationEditor) {
        this.animationEditor = animationEditor;
    }

    public void setProfiller(int profiller) {
        this.profiller = profiller;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only the context is cleared; stored sizes remain, but a getter that meets a zero field would
     * then convert with a null context.
     */
    public void destroy() {
        context = null;
    }
}
