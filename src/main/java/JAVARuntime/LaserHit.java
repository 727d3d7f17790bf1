/*
 * Holds an engine laser hit recording the object struck, the hit point, the normal and the
 * distance. Reads convert each value to a script type. Writes store the argument's inner engine
 * object.
 */
package JAVARuntime;

public class LaserHit {
    public com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit laserHit;
    public LaserHit(com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit laserHit){
        this.laserHit = laserHit;
    }

    /**
     * Builds the engine hit with null for its first two arguments and a zero distance.
     */
    public LaserHit() {
        laserHit = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit(null,null,0);
    }
    /**
     * Each argument is dereferenced for its inner engine object, so a null argument throws
     * NullPointerException; the engine constructor also receives a trailing zero.
     */
    public LaserHit(Vector3 point, Vector3 direction, SpatialObject spatialObject, float distance){
        laserHit = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit(point.vector3,direction.vector3,spatialObject.gameObject,distance,0);
    }

    /**
     * Converts the engine game object on each call, so repeated calls are not guaranteed to return
     * the same script object.
     */
    public SpatialObject getObject(){
        return laserHit.gameObject.toJAVARuntime();
    }
    public void setObject(SpatialObject spatialObject){
        laserHit.gameObject = spatialObject.gameObject;
    }
    public Vector3 getPoint(){
        return laserHit.point.toJAVARuntime();
    }
    public void setPoint(Vector3 point){
        laserHit.point = point.vector3;
    }
    public Vector3 getNormal(){
        return laserHit.normal.toJAVARuntime();
    }
    public void setNormal(Vector3 normal){
        laserHit.normal = normal.vector3;
    }
    public float setDistance(){
        return laserHit.distance;
    }
    public float getDistance(){
        return laserHit.distance;
    }
    public void setDistance(float distance){
        laserHit.distance = distance;
    }
}
