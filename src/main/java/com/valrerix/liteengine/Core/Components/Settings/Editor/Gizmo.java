package com.valrerix.liteengine.Core.Components.Settings.Editor;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.Texture.TexConfig;

/**
 * How the editor draws a component's gizmo: a mesh (from the app's assets or the project), the
 * shader, a colour and an optional texture.
 */
public class Gizmo {
    public String MESH;
    public boolean MESH_FROM_ASSETS;
    public String SHADER;
    public ColorINT color;
    public String TEXTURE;
    public TexConfig texConfig;

    public Gizmo(String MESH, boolean MESH_FROM_ASSETS, String SHADER, ColorINT color) {
        this.MESH = MESH;
        this.MESH_FROM_ASSETS = MESH_FROM_ASSETS;
        this.SHADER = SHADER;
        this.color = color;
    }

    /**
     * A copy that can be recoloured without changing the shared settings entry.
     */
    public Gizmo clone() {
        Gizmo gizmo = new Gizmo(MESH, MESH_FROM_ASSETS, SHADER, color);
        gizmo.TEXTURE = TEXTURE;
        gizmo.texConfig = texConfig;
        return gizmo;
    }
}
