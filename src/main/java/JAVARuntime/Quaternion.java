package JAVARuntime;

/**
 * Wraps one engine rotation; getters and setters act on it directly. Angles are in degrees.
 */
public class Quaternion {

    public com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion quaternion;

    /**
     * Keeps the given engine rotation rather than copying it.
     */
    public Quaternion(com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion quaternion) {
        this.quaternion = quaternion;
    }

    /**
     * The identity rotation.
     */
    public Quaternion() {
        this.quaternion = new com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion();
    }

    /**
     * From Euler angles.
     */
    public Quaternion(float x, float y, float z) {
        this.quaternion = new com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion(x, y, z);
    }

    public Quaternion(float w, float x, float y, float z) {
        this.quaternion = new com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion((double) w, x, y, z);
    }

    public float getW() {
        return quaternion.w;
    }

    public void setW(float w) {
        quaternion.w = w;
    }

    public float getX() {
        return quaternion.x;
    }

    public void setX(float x) {
        quaternion.x = x;
    }

    public float getY() {
        return quaternion.y;
    }

    public void setY(float y) {
        quaternion.y = y;
    }

    public float getZ() {
        return quaternion.z;
    }

    public void setZ(float z) {
        quaternion.z = z;
    }

    public void fromEuler(float x, float y, float z) {
        quaternion.fromEuler(x, y, z);
    }

    public void fromEuler(Vector3 angles) {
        quaternion.fromEuler(angles.vector3.x, angles.vector3.y, angles.vector3.z);
    }

    /**
     * A copy: changing it does not turn this rotation.
     */
    public Vector3 toEuler() {
        quaternion.generateEuler();
        return quaternion.getEulerAngles().vector.clone().toJAVARuntime();
    }

    /**
     * Turns this rotation to face the direction.
     */
    public void lookTo(Vector3 direction) {
        quaternion.set(com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion.lookTo(direction.vector3));
    }

    /**
     * The vector turned by this rotation.
     */
    public Vector3 rotate(Vector3 vector) {
        return quaternion.rot(vector.vector3, true).toJAVARuntime();
    }

    /**
     * This rotation followed by the other, as a new rotation.
     */
    public Quaternion mul(Quaternion other) {
        com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion result = quaternion.clone();
        result.mul(other.quaternion);
        return result.toJAVARuntime();
    }

    /**
     * Starts turning toward the target; each frame covers speed times the frame delta of the
     * remaining angle.
     */
    public void slerpTo(Quaternion target, float speed) {
        quaternion.slerpTo(target.quaternion, speed);
    }

    public Quaternion normalize() {
        return quaternion.normalize().toJAVARuntime();
    }

    public void normalizeLocal() {
        quaternion.selfNormalize();
    }

    public void set(Quaternion other) {
        quaternion.set(other.quaternion);
    }

    /**
     * This overloads rather than overrides Object.equals, as Vector2 does.
     */
    public boolean equals(Quaternion other) {
        return quaternion.equally(other.quaternion.w, other.quaternion.x, other.quaternion.y, other.quaternion.z);
    }

    public Quaternion copy() {
        return quaternion.clone().toJAVARuntime();
    }

    public static Quaternion zero() {
        return new Quaternion();
    }
}
