/*
 * Keeps its object two units in front of the editor camera. start places it there immediately, and
 * each update eases it toward that point so it trails camera movement. The target is the camera's
 * global position plus its forward vector times 2.
 */
package com.valrerix.liteengine.Activities.Editor.Modules.TextureModule;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

public class TextureModuleComponent extends Component {
    public TextureModuleComponent() {
        super("ignore");
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean b) {
        super.start(gameObject, engine, context, b);

        Vector3 v = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition();
        v.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.forward().multiply(2));
        gameObject.transform.getPosition().set(v);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean b) {
        super.update(gameObject, engine, context, b);

        Vector3 v = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition();
        v.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.forward().multiply(2));
        // The blend factor is Time.deltaTime, so the step scales with frame time: at 0.016 s a
        // linear blend moves the object 1.6% of the remaining distance that frame.
        gameObject.transform.getPosition().lerp(v, Time.deltaTime * 1);
    }

    @Override
    public String getTittle() {
        return "TextureModuleComponent";
    }
}
