package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.VOS.Time;

/**
 * Wraps one engine transform. Getters hand out wrappers of its own vectors and rotation, so
 * changing them moves the object; setters store the argument's inner engine object.
 */
public class Transform {

    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform transform;

    public Transform(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform transform) {
        this.transform = transform;
    }

    public String getName() {
        return transform.getName();
    }

    public void setName(String name) {
        transform.setName(name);
    }

    public Vector3 getPosition() {
        return transform.getPosition().toJAVARuntime();
    }

    public void setPosition(Vector3 position) {
        transform.setPosition(position.vector3);
    }

    public Quaternion getRotation() {
        return transform.getRotation().toJAVARuntime();
    }

    public void setRotation(Quaternion rotation) {
        transform.setRotation(rotation.quaternion);
    }

    public Vector3 getScale() {
        return transform.getScale().toJAVARuntime();
    }

    public void setScale(Vector3 scale) {
        transform.setScale(scale.vector3);
    }

    /**
     * Where the last frame placed the object in the world.
     */
    public Vector3 getGlobalPosition() {
        return transform.getGlobalPosition().toJAVARuntime();
    }

    public Quaternion getGlobalRotation() {
        return transform.getGlobalRotation().toJAVARuntime();
    }

    public Vector3 getGlobalScale() {
        return transform.getGlobalScale().toJAVARuntime();
    }

    /**
     * Moves along the object's own axes.
     */
    public void move(float x, float y, float z) {
        transform.translate(x, y, z);
    }

    public void move(Vector3 step) {
        transform.translate(step.vector3);
    }

    /**
     * Units per second: the step is scaled by the frame time.
     */
    public void moveInSeconds(float x, float y, float z) {
        transform.translate(x * Time.deltaTime, y * Time.deltaTime, z * Time.deltaTime);
    }

    /**
     * Degrees about the object's own axes.
     */
    public void rotate(float x, float y, float z) {
        transform.rotate(x, y, z);
    }

    public void rotate(Vector3 angles) {
        transform.rotate(angles.vector3);
    }

    /**
     * Degrees per second: the angles are scaled by the frame time.
     */
    public void rotateInSeconds(float x, float y, float z) {
        transform.rotate(x * Time.deltaTime, y * Time.deltaTime, z * Time.deltaTime);
    }

    /**
     * Places the object at the position, in its parent's space.
     */
    public void teleportTo(float x, float y, float z) {
        transform.position.set(x, y, z);
    }

    public void teleportTo(Vector3 position) {
        transform.position.set(position.vector3);
    }

    /**
     * Turns the object to face the point.
     */
    public void lookTo(Vector3 point) {
        transform.lookTo(point.vector3);
    }

    // The object's own directions in the world, each a new vector.
    public Vector3 forward() {
        return transform.forward().toJAVARuntime();
    }

    public Vector3 back() {
        return transform.back().toJAVARuntime();
    }

    public Vector3 left() {
        return transform.left().toJAVARuntime();
    }

    public Vector3 right() {
        return transform.right().toJAVARuntime();
    }

    public Vector3 up() {
        return transform.up().toJAVARuntime();
    }

    public Vector3 down() {
        return transform.down().toJAVARuntime();
    }
}
