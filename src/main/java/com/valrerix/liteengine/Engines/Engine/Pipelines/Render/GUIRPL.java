/*
 * Bundles a transform, a UI image and the engine into one object; the constructor sets all three
 * public fields, and callers can change them later.
 */
package com.valrerix.liteengine.Engines.Engine.Pipelines.Render;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;

public class GUIRPL {
    public Transform transform;
    public UIImage uiImage;
    public Engine engine;

    public GUIRPL(Transform transform, UIImage uiImage, Engine engine) {
        this.transform = transform;
        this.uiImage = uiImage;
        this.engine = engine;
    }
}
