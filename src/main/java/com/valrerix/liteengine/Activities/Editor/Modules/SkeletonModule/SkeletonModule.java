/*
 * Opens skeleton editing for the selected object's ModelRenderer. onStart looks up that component.
 * If the component already carries a skeleton, onStart puts the skeleton into editor mode, onStop
 * takes it out again, and requestEditor supplies the SkeletonEditor panel. If the renderer has no
 * skeleton, a popup offers to create one; the new skeleton is only scheduled on the renderer, so
 * the module must be reopened to edit it. With no selected object, or one without a ModelRenderer,
 * a popup is shown and the module detaches at once.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.SkeletonModule;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valrerix.liteengine.Activities.Editor.Modules.Core.PopupListener;
import com.valrerix.liteengine.Activities.Editor.Panels.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

public class SkeletonModule extends com.valrerix.liteengine.Activities.Editor.Modules.Core.Module {

    private Skeleton skeleton;
    private static final String REQUIRED_COMPONENT = "ModelRenderer";
    private ModuleConfig config = new ModuleConfig();

    public SkeletonModule() {
        super("Skeleton");
        setExecution(new ExecutionAllow(true, false));
        setRequestSelectedObject(true);
        setFocusOnSelectedObject(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        GameObject object = getSelectedObject();

        if (object != null) {
            // The component is searched by type, so the cast holds whenever a ModelRenderer is
            // found; a null result takes the else branch below.
            ModelRenderer modelRenderer = (ModelRenderer) object.getObjectComponents().findComponent(Component.Type.ModelRenderer);

            if (modelRenderer != null) {
                // Kept in a field so onStop can leave editor mode on the same skeleton; it stays
                // null on every path that does not enter editor mode.
                skeleton = modelRenderer.skeleton;

                if (skeleton != null) {
                    skeleton.enterEditorMode(true, getActivityContext());
                } else {
                    showEnableSkeleton(modelRenderer);
                }
            } else {
                showNoModelRendererSelected();
                // Detaches right after showing the popup instead of waiting for the user to answer
                // it.
                super.detach();
            }
        } else {
            showNoModelRendererSelected();
            super.detach();
        }
    }

    /**
     * Offers to create a skeleton; the confirm and cancel buttons both end by detaching the
     * module.
     */
    private void showEnableSkeleton(ModelRenderer modelRenderer) {
        showPopup(1, "Ops!", new MLString("Skeleton is not enabled on this Object", "Esqueleto desativado nesse objeto").toString(), "Activate", "Back", new PopupListener() {
            @Override
            public void onConfirm() {
                // The new skeleton is linked to both the renderer and its game object before being
                // handed over, so it starts with the same owner as the renderer.
                Skeleton newSkeleton = new Skeleton();
                newSkeleton.meshRenderer = modelRenderer;
                newSkeleton.gameObject = modelRenderer.gameObject;

                // Stored as scheduled rather than as modelRenderer.skeleton, so this module's
                // skeleton field stays null and onStop will not call enterEditorMode; the popup
                // below asks the user to reopen the module to edit it.
                modelRenderer.scheduledSkeleton = newSkeleton;

                showPopup(2, "Success", "Please re-enter skeleton module", "OK", null);
                detach();
            }

            @Override
            public void onCancel() {
                detach();
            }
        });
    }

    private void showNoModelRendererSelected() {
        showPopup(0, "Ops!", new MLString("Please select a object with (ModelRenderer) component", "Selecione um objeto com o componente (ModelRenderer)").toString(), "Ok", null);
    }

    @Override
    public void onStop() {
        // Null when the object had no ModelRenderer, or had no skeleton when the module
        // started. In those cases editor mode was never entered.
        if (skeleton != null) {
            skeleton.enterEditorMode(false, getActivityContext());
        }
    }

    @Override
    public Editor requestEditor(View cointainer, Activity activity, FragmentManager fm) {
        return new SkeletonEditor(cointainer, activity, fm);
    }

    @Override
    public String requestComponent() {
        return REQUIRED_COMPONENT;
    }
}
