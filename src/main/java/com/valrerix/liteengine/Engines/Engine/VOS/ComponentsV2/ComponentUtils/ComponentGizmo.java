/*
 * Builds and drives a small helper model for a component. createGizmo turns Gizmo settings into a
 * ModelRenderer with its own unsaved Material, registered in the engine's material manager. draw
 * and drawTransformed then hand that renderer a game object and a matrix and allow it to render.
 * draw takes the matrix from the caller, while drawTransformed builds it from the gizmo's own
 * Transform, which the setters create on first use. Both draw calls do nothing until createGizmo
 * has succeeded, and destroy releases the renderer and the transform so that createGizmo can run
 * again.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.ComponentUtils;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.Settings.Editor.Gizmo;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;

public class ComponentGizmo {
    public transient ModelRenderer gizmoRenderer;
    public Transform transform;

    /**
     * When true, both draw calls return at once unless the editor's world view is rendering in
     * world edit mode.
     */
    public boolean drawOnlyEditor = true;

    public ComponentGizmo() {

    }

    public void createGizmo(GraphicsEngine engine, String file, Gizmo engineGizmos) {

        // A second call keeps the existing renderer, and only destroy clears it so that a new one
        // can be built.
        if (gizmoRenderer != null || engineGizmos == null) return;

        gizmoRenderer = new ModelRenderer(engineGizmos.MESH, engineGizmos.MESH_FROM_ASSETS, file);
        Material gizmo = new Material();
        gizmo.file = file;
        gizmo.saveable = false;
        gizmo.shaderName = engineGizmos.SHADER;
        // The color always goes in as u_diffuseColor, and a texture entry is added only when the
        // Gizmo has one.
        gizmo.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", engineGizmos.color));
        if (engineGizmos.TEXTURE != null)
            gizmo.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", engineGizmos.TEXTURE));

        // Without a material manager the half-built renderer is dropped, so draw calls keep
        // returning early until a later createGizmo succeeds.
        if (engine == null || engine.materialManager == null) {
            gizmoRenderer = null;
            return;
        }

        // The renderer keeps the material returned by the manager, not the local one, and is then
        // linked to that material.
        gizmoRenderer.material = engine.materialManager.addMaterial(gizmo);
        gizmoRenderer.material.addLink(gizmoRenderer);

    }

    public void draw(Engine engine, Context context, GameObject gameObject, float[] renderMatrix) {

        if ((drawOnlyEditor && (Core.editor.worldViewConfig == null || !Core.editor.worldViewConfig.renderingWorldEditMode))) return;

        if (gizmoRenderer == null || engine == null || gameObject == null || gizmoRenderer.material == null) return;

        // Pending renderer changes are applied before the fields below mark the renderer ready to
        // draw.
        gizmoRenderer.makeScheduledChanges(engine, context);

        gizmoRenderer.gameObject = gameObject;
        gizmoRenderer.allowRender = true;
        gizmoRenderer.renderMatrix = renderMatrix;
    }

    public void drawTransformed(Engine engine, Context context, GameObject gameObject) {
        if ((drawOnlyEditor && (Core.editor.worldViewConfig == null || !Core.editor.worldViewConfig.renderingWorldEditMode))) return;

        if (gizmoRenderer == null || engine == null || gameObject == null || gizmoRenderer.material == null) return;

        gizmoRenderer.makeScheduledChanges(engine, context);

        if (transform == null) transform = new Transform();

        if (gizmoRenderer.material != null) {
            gizmoRenderer.gameObject = gameObject;
            gizmoRenderer.allowRender = true;
            // The matrix comes from the gizmo's own Transform, so setPosition, setScale and
            // setRotation place the gizmo apart from the game object.
            gizmoRenderer.renderMatrix = transform.calculateMatrixes(null).getGlobalMatrix();
        }
    }

    public void setPosition(float x, float y, float z) {
        if (transform == null) transform = new Transform();

        transform.position.x = x;
        transform.position.y = y;
        transform.position.z = z;
    }

    public void setScale(float x, float y, float z) {
        if (transform == null) transform = new Transform();

        transform.scale.x = x;
        transform.scale.y = y;
        transform.scale.z = z;
    }

    public void setScale(float x) {
        if (transform == null) transform = new Transform();

        transform.scale.x = x;
        transform.scale.y = x;
        transform.scale.z = x;
    }

    public void setScale(Vector3 vector3) {
        if (transform == null) transform = new Transform();

        transform.scale.x = vector3.x;
        transform.scale.y = vector3.y;
        transform.scale.z = vector3.z;
    }

    public void setRotation(Quaternion quaternion) {
        if (transform == null) transform = new Transform();

        // The quaternion is stored by reference, so later changes to it also move the gizmo.
        transform.rotation = quaternion;
    }

    public void destroy(Engine engine, Context context) {
        if (gizmoRenderer != null)
            gizmoRenderer.turnGarbage(engine, context);

        if (transform != null)
            transform.TurnGarbage();

        gizmoRenderer = null;
        transform = null;

    }
}
