/*
 * Exposes the engine camera to scripts. Each getter reads the wrapped engine camera, either
 * through its getter or straight from a field. Each setter writes a public field of that camera
 * directly, and this wrapper does no range checks. The engine camera is reached through the typed
 * field below, which points to the same object the base Component keeps.
 */
package JAVARuntime;

/**
 * Script wrapper over the engine camera; its settings are plain component fields.
 */
public class Camera extends Component {
    /**
     * This is the typed view of the camera. The base class holds the same instance, so changes
     * made through either reference reach one object.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera component;

    public Camera(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera component) {
        // The base constructor has to run first, so the typed field can only be assigned after it.
        super(component);
        this.component = component;
    }

    /**
     * The cast reads back the component the base constructor stored, so both fields point to one
     * object.
     */
    public Camera() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera) super.component;
    }

    public float getRenderDistance() {
        return component.getRenderDistance();
    }

    public void setRenderDistance(float renderDistance) {
        component.renderDistance = renderDistance;
    }

    public float getFov() {
        return component.getFov();
    }

    public void setFov(float fov) {
        component.fov = fov;
    }

    public float getMinimalDistance() {
        return component.getMinimalDistance();
    }

    public void setMinimalDistance(float minimalDistance) {
        component.minimalDistance = minimalDistance;
    }

    public int getRenderPercentage() {
        return component.renderPercentage;
    }

    public void setRenderPercentage(int renderPercentage) {
        component.renderPercentage = renderPercentage;
    }

    public int getLayer() {
        return component.getLayer();
    }

    public void setLayer(int layer) {
        component.layer = layer;
    }

    public boolean isOrthographic() {
        // This reads true only for Orthographic. Any other projection value reads false.
        return component.getProjection() == com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera.Projection.Orthographic;
    }

    public void setOrthographic(boolean orthographic) {
        // Passing false always stores Perspective, whatever projection was set before. A round
        // trip through true and then false therefore ends on Perspective.
        component.projection = orthographic ? com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera.Projection.Orthographic : com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Camera.Camera.Projection.Perspective;
    }

    public float getOrthoDiameter() {
        return component.getOrtho_diameter();
    }

    public void setOrthoDiameter(float orthoDiameter) {
        component.ortho_diameter = orthoDiameter;
    }

    public boolean isDynamicResolution() {
        return component.dynamicResolution;
    }

    public void setDynamicResolution(boolean dynamicResolution) {
        component.dynamicResolution = dynamicResolution;
    }

    public int getTargetFPS() {
        return component.targetFPS;
    }

    public void setTargetFPS(int targetFPS) {
        component.targetFPS = targetFPS;
    }

    /**
     * The world direction through the screen point, in pixels; null without a projection.
     */
    public Vector3 screenPointNormal(float x, float y) {
        // The pixel point is passed to the engine as an engine Vector2. Only the ray's direction
        // is handed back to the script; its origin is discarded.
        com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection ray = component.screenPointToWorldRay(new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2(x, y));
        return ray == null ? null : ray.dir.toJAVARuntime();
    }
}
