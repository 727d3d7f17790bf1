/*
 * Lets scripts cast rays against scene colliders through an engine laser that carries a gizmo
 * color. Each trace hands the core engine and the renderer context, taken from the core's event
 * listeners, to the engine laser. A null engine hit is returned as null, and any other hit is
 * wrapped in a new LaserHit. destroy hands the same engine and context pair to the laser's
 * turnGarbage.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;

public class Laser {
    public com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser laser;
    public Laser(com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser laser){
        this.laser = laser;
    }
    public Laser() {
        laser = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser();
    }
    public Laser(Color gizmoColor){
        laser = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.Laser();
        // Stores the color's inner value as the gizmo color; getColor converts it back to a script
        // Color on each call.
        laser.gizmoColor = gizmoColor.colorINT;
    }
    public Color getColor(){
        return laser.gizmoColor.toJAVARuntime();
    }
    public void setColor(Color color){
        laser.gizmoColor = color.colorINT;
    }
    public LaserHit trace(Ray ray){
        LaserHit laserHit = null;
        com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit hit = laser.traceColliders(ray.ray,Core.engine,Core.eventListeners.core2Renderer.getContext());
        if(hit!=null) laserHit = new LaserHit(hit);
        return laserHit;
    }

    /**
     * Builds an engine ray from a RayDirection of the origin and direction vectors plus the
     * distance, then traces it exactly as the Ray overload does.
     */
    public LaserHit trace(Vector3 origin, Vector3 direction, float distance){
        LaserHit laserHit = null;
        com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection rayDirection = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.RayDirection(origin.vector3,direction.vector3);
        com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray ray = new com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray(rayDirection,distance);
        com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit hit = laser.traceColliders(ray,Core.engine,Core.eventListeners.core2Renderer.getContext());
        if(hit!=null) laserHit = new LaserHit(hit);
        return laserHit;
    }
    /**
     * This object keeps its reference to the engine laser after turnGarbage is called.
     */
    public void destroy(){
        laser.turnGarbage(Core.engine,Core.eventListeners.core2Renderer.getContext());
    }
}
