package JAVARuntime;

/**
 * Script wrapper over the engine collider, the shape the object's physics uses.
 */
public class Collider extends Component {
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider component;

    public Collider(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider component) {
        super(component);
        this.component = component;
    }

    /**
     * A box collider, as the node-script constructor makes.
     */
    public Collider() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider.Type.BoxCollider));
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Collider.Collider) super.component;
    }

    public Vector3 getOffsetPosition() {
        return component.getOffsetPosition().toJAVARuntime();
    }

    public void setOffsetPosition(Vector3 offsetPosition) {
        component.offsetPosition = offsetPosition.vector3;
    }

    public Vector3 getScale() {
        return component.getScale().toJAVARuntime();
    }

    public void setScale(Vector3 scale) {
        component.scale = scale.vector3;
    }

    /**
     * The model of model-shaped colliders; null when there is none.
     */
    public PFile getModelFile() {
        return component.modelFile == null ? null : new PFile(component.modelFile);
    }

    /**
     * Takes effect on the collider's next update.
     */
    public void setModelFile(PFile modelFile) {
        component.scheduleModelFile = modelFile == null || modelFile.getFilePath() == null ? "" : modelFile.getFilePath();
    }
}
