/*
 * Holds an engine HPO made of a position, rotation, scale and static flag. Reads convert engine
 * values to script types. Writes store the inner engine object of the script value passed in.
 */
package JAVARuntime;

public class HPO {
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo;

    public HPO(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo) {
        this.hpo = hpo;
    }

    public HPO(){
        hpo = new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO();
    }

    /**
     * Each argument is dereferenced for its inner engine object, so passing null for any of them
     * throws NullPointerException.
     */
    public HPO(Vector3 position, Quaternion rotation, Vector3 scale){
        hpo = new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO(position.vector3,rotation.quaternion,scale.vector3,true);
    }

    public Vector3 getPosition() {
        return hpo.getPosition().toJAVARuntime();
    }

    public void setPosition(Vector3 position) {
        hpo.setPosition(position.vector3);
    }

    public Quaternion getRotation() {
        return hpo.getRotation().toJAVARuntime();
    }

    public void setPosition(Quaternion rotation) {
        hpo.setRotation(rotation.quaternion);
    }

    public void setRotation(Quaternion rotation) {
        hpo.setRotation(rotation.quaternion);
    }

    public Vector3 getScale() {
        return hpo.getScale().toJAVARuntime();
    }

    public void setScale(Vector3 scale) {
        hpo.setScale(scale.vector3);
    }

    public boolean isStatic() {
        return hpo.isStatic();
    }

    public void setStatic(boolean isStatic) {
        hpo.setStatic(isStatic);
    }

    /**
     * Returns the float array from the engine HPO's getMatrix without making a copy here.
     */
    public float[] getMatrix(){
        return hpo.getMatrix();
    }
}
