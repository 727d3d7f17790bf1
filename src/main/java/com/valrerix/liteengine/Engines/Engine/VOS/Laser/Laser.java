/*
 * Finds what a ray hits, either through the physics engine or by testing the triangles of editor
 * meshes directly. traceColliders passes straight to traceCollidersNonGizmo, which asks
 * PhysicsUtils for a hit in the engine's dynamics world and then measures the distance from the
 * ray origin to the hit point. traceEditorMeshRenderers walks the editor scene tree depth-first,
 * carrying the nearest hit so far in a one-element array. For each ModelRenderer the ray is moved
 * into the mesh's local space, every triangle is tested, and a closer hit replaces the stored one.
 * initInterpreteList exposes trace() and a no-argument constructor to node scripts.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Laser;

import android.content.Context;
import android.opengl.Matrix;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.valrerix.liteengine.Engines.Engine.VOS.Laser.VOS.Ray;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Physics.Objects.PhysicsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Casts rays: against the colliders of the physics world (the nearest body with contact
 * response), or against the meshes of the editor's own scene for its gizmos.
 */
public class Laser {
    /**
     * Both stay null until initInterpreteList fills them.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * Starts as ColorINT(255, 0, 0) and is set to null by turnGarbage.
     */
    public ColorINT gizmoColor = new ColorINT(255, 0, 0);

    /**
     * The nearest collider on the ray, or null; the world is traced as last simulated.
     */
    public LaserHit traceColliders(Ray ray, Engine engine, Context context) {
        // Delegates without change, so both methods give the same hit for the same ray.
        return traceCollidersNonGizmo(ray, engine, context);
    }

    public LaserHit traceCollidersNonGizmo(Ray ray, Engine engine, Context context) {
        // With no engine or no physics engine, null is passed as the world.
        LaserHit hit = PhysicsUtils.traceRayRuntime(ray, engine == null || engine.physicsEngine == null ? null : engine.physicsEngine.dynamicsWorld);
        // The physics hit carries the fraction of the ray; the distance is measured here.
        if (hit != null) hit.distance = ray.rayDirection.orig.distance(hit.point);
        return hit;
    }

    /**
     * The nearest triangle of a ModelRenderer of an enabled editor object, or null.
     */
    public LaserHit traceEditorMeshRenderers(Ray ray) {
        // No ray or no editor scene means no hit.
        if (ray == null || Core.worldController.editorScene == null) return null;
        // A one-element array lets each recursive traceMeshes call read and replace the shared
        // nearest hit.
        LaserHit[] best = {null};
        // The loop runs over a copy of the children, so changes to the scene's child list during
        // the trace do not disturb it.
        for (GameObject o : new ArrayList<>(Core.worldController.editorScene.getChildren()))
            traceMeshes(o, ray, best);
        return best[0];
    }

    private void traceMeshes(GameObject o, Ray ray, LaserHit[] best) {
        // Returning here also skips the whole subtree, because children are only visited further
        // down. A disabled or non-editor parent therefore hides its enabled editor children too.
        if (!ObjectUtils.isEnabled(o) || !o.isEditorObject()) return;

        // An object with no matrix pack has its own meshes skipped, but its children are still
        // visited.
        if (o.transform.getMatrixPack() != null) {
            for (Component c : o.getObjectComponents().findComponents(Component.Type.ModelRenderer)) {
                Vertex vertex = ((ModelRenderer) c).getVertex();
                // Renderers whose getVertex is null are passed over.
                if (vertex != null) traceVertex(o, vertex, o.transform.getMatrixPack().getGlobalMatrix(), ray, best);
            }
        }
        for (GameObject child : new ArrayList<>(o.getChildren()))
            traceMeshes(child, ray, best);
    }

    /**
     * The ray goes into the mesh's local space, where the hit parameter t is the same as in world
     * space, so hits of different meshes compare directly.
     */
    private void traceVertex(GameObject o, Vertex vertex, float[] matrix, Ray ray, LaserHit[] best) {
        float[] inverse = new float[16];
        // A singular matrix, for example a scale of zero on one axis, cannot be inverted, so that
        // mesh is skipped.
        if (!Matrix.invertM(inverse, 0, matrix, 0)) return;

        Vector3 orig = ray.rayDirection.orig, dir = ray.rayDirection.dir;
        float[] lo = new float[4], ld = new float[4];
        // The origin goes in with w = 1, so the inverse translation applies. The direction goes in
        // with w = 0, so only rotation and scale apply and it is not renormalized. This is what
        // keeps the parameter t the same in both spaces.
        Matrix.multiplyMV(lo, 0, inverse, 0, new float[]{orig.x, orig.y, orig.z, 1}, 0);
        Matrix.multiplyMV(ld, 0, inverse, 0, new float[]{dir.x, dir.y, dir.z, 0}, 0);
        Vector3 localOrig = new Vector3(lo[0], lo[1], lo[2]);
        Vector3 localDir = new Vector3(ld[0], ld[1], ld[2]);

        // A positive ray.distance caps the parameter; zero or less means no limit.
        float maxT = ray.distance > 0 ? ray.distance : Float.MAX_VALUE;
        // The stored best hit holds a world distance, so it is turned back into a parameter by
        // dividing by the length of dir. With a length of 2 and a best distance of 10, bestT is 5,
        // and only triangles nearer than that can win.
        float bestT = best[0] == null ? maxT : best[0].distance / dir.distance(new Vector3());
        Triangle hitTriangle = null;
        for (Triangle t : vertex.getTriangleList()) {
            float d = intersect(localOrig, localDir, t.v0, t.v1, t.v2);
            // Misses return -1 and points behind the origin have negative parameters, so both fail
            // d >= 0. The strict comparison keeps the earlier triangle on a tie.
            if (d >= 0 && d < bestT) {
                bestT = d;
                hitTriangle = t;
            }
        }
        // Nothing in this mesh beat the current best, so the shared hit stays as it was.
        if (hitTriangle == null) return;

        // Vertices are taken to world space before the normal is built, so the normal follows the
        // object's rotation and scale.
        Vector3 a = toWorld(matrix, hitTriangle.v0), b = toWorld(matrix, hitTriangle.v1), c = toWorld(matrix, hitTriangle.v2);
        Vector3 normal = Vector3.triangleNormal(a, b, c);
        // The parameter found in local space gives the world hit point directly from the world
        // origin and direction.
        Vector3 point = orig.add(dir.multiply(bestT));
        // The recorded distance is bestT times the length of dir, which is exactly what the bestT
        // conversion for later meshes divides back.
        best[0] = new LaserHit(point, normal, o, orig.distance(point), 0);
    }

    private static Vector3 toWorld(float[] matrix, Vector3 v) {
        float[] out = new float[4];
        // w = 1, so the full transform, translation included, is applied.
        Matrix.multiplyMV(out, 0, matrix, 0, new float[]{v.x, v.y, v.z, 1}, 0);
        return new Vector3(out[0], out[1], out[2]);
    }

    /**
     * Möller-Trumbore: the ray parameter of the hit, or -1 for a miss; both faces count.
     */
    private static float intersect(Vector3 o, Vector3 d, Vector3 v0, Vector3 v1, Vector3 v2) {
        // e1 and e2 are the two triangle edges leaving v0.
        float e1x = v1.x - v0.x, e1y = v1.y - v0.y, e1z = v1.z - v0.z;
        float e2x = v2.x - v0.x, e2y = v2.y - v0.y, e2z = v2.z - v0.z;
        float px = d.y * e2z - d.z * e2y, py = d.z * e2x - d.x * e2z, pz = d.x * e2y - d.y * e2x;
        float det = e1x * px + e1y * py + e1z * pz;
        // A near-zero determinant means the ray runs parallel to the triangle's plane, which
        // counts as a miss.
        if (Math.abs(det) < 1e-9f) return -1;
        float inv = 1f / det;
        float tx = o.x - v0.x, ty = o.y - v0.y, tz = o.z - v0.z;
        // u, and v below, are barycentric coordinates; any value outside the triangle returns -1.
        float u = (tx * px + ty * py + tz * pz) * inv;
        if (u < 0 || u > 1) return -1;
        float qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
        float v = (d.x * qx + d.y * qy + d.z * qz) * inv;
        if (v < 0 || u + v > 1) return -1;
        // Worked example: for the triangle (0,0,0), (1,0,0), (0,1,0) and a ray from (0.2, 0.2, -1)
        // along (0, 0, 1), det is -1, u and v are both 0.2, and the returned parameter is 1. That
        // gives the point (0.2, 0.2, 0).
        return (e2x * qx + e2y * qy + e2z * qz) * inv;
    }

    public void turnGarbage(Engine engine, Context context) {
        // Only the gizmo colour is released.
        gizmoColor = null;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("trace()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The ray is the first argument of this one-argument script call.
                Variable ray = pl.getVariables().get(0);
                // The parent must hold a Laser and the argument must be a non-null Ray; otherwise
                // an error is logged and the call yields null.
                if (pl.getParent() == null || pl.getParent().laser_value == null || ray == null || ray.type != Variable.Type.Ray || ray.ray_value == null) {
                    Core.console.LogError("NS Error: trace() needs a Laser and a Ray");
                    return null;
                }
                // A null context is passed; context is not read on this path.
                LaserHit hit = pl.getParent().laser_value.traceColliders(ray.ray_value, pl.getEngine(), null);
                // No hit gives null rather than an empty LaserHit variable.
                return hit == null ? null : new Variable("", hit);
            }
        }, 1, Variable.Type.LaserHit)));
        dictionary = list.toArray(new CD[list.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Laser()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Only a New expression builds a Laser; a plain call returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                    return new Variable("", new Laser());
                return null;
            }
        }, 0, Variable.Type.Laser)));
    }
}
