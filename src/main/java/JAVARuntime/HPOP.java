/*
 * Exposes an engine HPOP component's culling and render-distance settings to scripts, mostly by
 * reading and writing its public fields directly. Minimal distance and object size are written to
 * fields but read back through engine getter methods. The HPOP data is converted from the engine
 * hpop file on each read and replaced by the argument's inner file on write.
 */
package JAVARuntime;

public class HPOP extends Component{
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP component;

    public HPOP(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP component) {
        super(component);
        this.component = component;
    }
    /**
     * The superclass takes the new engine component first; casting the superclass's reference back
     * gives this class's typed field the same object.
     */
    public HPOP() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP) super.component;
    }

    public boolean isFovCulling() {
        return component.fovCulling;
    }

    public void setFovCulling(boolean fovCulling) {
        this.component.fovCulling = fovCulling;
    }

    public boolean isMaxRenderDistanceEnabled() {
        return component.enableMaxRenderDistance;
    }

    public void setMaxRenderDistanceEnabled(boolean maxRenderDistanceEnabled) {
        this.component.enableMaxRenderDistance = maxRenderDistanceEnabled;
    }

    public float getMaxRenderDistance() {
        return component.maxRenderDistance;
    }

    public void setMaxRenderDistance(float maxRenderDistance) {
        this.component.maxRenderDistance = maxRenderDistance;
    }

    public float getFovcBias() {
        return component.fovcBias;
    }

    public void setFovcBias(float fovcBias) {
        this.component.fovcBias = fovcBias;
    }

    /**
     * Reads through the engine getter, not the minimalDistance field that setMinimalDistance
     * writes.
     */
    public float getMinimalDistance() {
        return this.component.getMinimalDistance();
    }

    public void setMinimalDistance(float minimalDistance) {
        this.component.minimalDistance = minimalDistance;
    }

    /**
     * Reads through the engine getter, not the objectSize field that setObjectSize writes.
     */
    public float getObjectSize() {
        return this.component.getObjectSize();
    }

    public void setObjectSize(float objectSize) {
        this.component.objectSize = objectSize;
    }

    /**
     * Converts the engine hpop file anew on each call rather than caching a script object.
     */
    public HPOPData getHPOPData(){
        return component.hpopFile.toJAVARuntime();
    }
    public void setHPOPData(HPOPData hpopData){
        this.component.hpopFile = hpopData.hpopFile;
    }
}
