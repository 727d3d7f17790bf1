package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection;

/**
 * Wraps one engine ray, which Laser.trace follows from its origin along its direction.
 */
public class Ray {

    public com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray ray;

    public Ray(com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray ray) {
        this.ray = ray;
    }

    /**
     * Keeps the inner engine vectors of origin and direction.
     */
    public Ray(Vector3 origin, Vector3 direction) {
        ray = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray(new RayDirection(origin.vector3, direction.vector3));
    }

    public Ray(Vector3 origin, Vector3 direction, float distance) {
        ray = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray(new RayDirection(origin.vector3, direction.vector3), distance);
    }

    public Vector3 getOrigin() {
        return ray.rayDirection.orig.toJAVARuntime();
    }

    public Vector3 getDirection() {
        return ray.rayDirection.dir.toJAVARuntime();
    }

    public float getDistance() {
        return ray.distance;
    }
}
