/*
 * Previews a texture file on a primitive mesh in the editor scene. The constructor registers a
 * context-menu entry for texture files and the left and right panels. onStart and onOpenFile both
 * call createObject, which builds the preview object only once; onOpenFile then binds the opened
 * file to the material's "Texture" entry. onStop destroys the object and clears the field, so the
 * next start builds a fresh one.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.TextureModule;

import JAVARuntime.ContextMenu;
import JAVARuntime.ExecutionAllow;
import JAVARuntime.Material;
import JAVARuntime.ModelRenderer;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;
import JAVARuntime.SpatialObject;

import com.valrerix.liteengine.Utils.FormatDictionaries;

public class TextureModule extends JAVARuntime.Module {

    private SpatialObject cube;
    private ModelRenderer cubeMR;
    private Material cubeMaterial;
    private ModuleConfig moduleConfig = new ModuleConfig();

    public TextureModule() {
        super("TextureConfig");
        setExecution(new ExecutionAllow(true, false));

        setCloseWhenDetach(true);
        setHideEditorTools(true);

        addLeftPanel(111104);
        addRightPanel(111106);

        // Adds a "Configure texture" entry to the context menu of files in the
        // FormatDictionaries.TEXTURE format.
        moduleConfig.contextMenus.add(new ContextMenu(FormatDictionaries.TEXTURE, "Configure texture"));
        setModuleConfigs(moduleConfig);
    }

    @Override
    public void onStart() {
        createObject();
    }

    @Override
    public void onStop() {
        if (cube != null) {
            cube.destroy();
            cube = null;
        }
    }

    @Override
    public void onOpenFile(PFile pFile) {
        createObject();

        if (cube != null && cubeMR != null && cubeMaterial != null) {

            if (pFile != null) {
                cubeMaterial.setTextureFile("Texture", pFile);
            }
        }
    }

    /**
     * Guarded by cube == null, so repeated calls from onStart and onOpenFile reuse one object; the
     * renderer and material are built together with it. TextureModuleComponent is attached so the
     * object follows the editor camera.
     */
    private void createObject() {
        if (cube == null) {
            cube = new SpatialObject("TEXTURE_MODULE_IGNORE");
            cubeMR = new ModelRenderer();
            cubeMR.attachPrimitive(456);

            cubeMaterial = new Material();
            cubeMaterial.reloadEntries();
            cubeMR.setMaterial(cubeMaterial);
            cube.addComponent(new TextureModuleComponent());

            cube.addComponent(cubeMR);
        }
    }
}
