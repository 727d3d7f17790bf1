package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.Pipelines.Render.GUIRPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;

/**
 * Editor outline of a UI rect: four strips drawn as GUI images around a rect of the given scale.
 * Positions follow the GUI convention of UIRect, where a transform position is the negated
 * top-left corner.
 */
public class Border {
    public Vector2 scale = new Vector2();

    private final int thickness;
    private final String name;
    private final ColorINT color;
    private float borderSize = 1;

    private Transform[] sides;
    private UIImage[] images;

    /**
     * thickness is the strip width in pixels at border size 1.
     */
    public Border(int thickness, String name, ColorINT color) {
        this.thickness = thickness;
        this.name = name;
        this.color = color;
    }

    public void construct(Context context, GraphicsEngine graphicsEngine) {
        sides = new Transform[4];
        images = new UIImage[4];
        for (int i = 0; i < 4; i++) {
            sides[i] = new Transform(name + " " + i);
            images[i] = new UIImage(color);
        }
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    /**
     * Queues the four strips for this frame's GUI pass around the rect whose transform position is
     * position.
     */
    public void update(Engine engine, Context context, Vector3 position) {
        if (sides == null || engine == null || engine.graphicsEngine == null) return;

        float t = thickness * borderSize;
        float left = -position.x;
        float top = -position.y;
        float w = scale.x;
        float h = scale.y;

        place(0, left - t, top - t, w + 2 * t, t, position.z);
        place(1, left - t, top + h, w + 2 * t, t, position.z);
        place(2, left - t, top, t, h, position.z);
        place(3, left + w, top, t, h, position.z);

        for (int i = 0; i < 4; i++) {
            engine.graphicsEngine.guiToRender.add(new GUIRPL(sides[i], images[i], engine));
        }
    }

    private void place(int i, float x, float y, float width, float height, float z) {
        sides[i].position.set(-x, -y, z);
        sides[i].scale.set(width, height, 1);
    }
}
