/*
 * Turns a list of terrain triangles into Bullet physics by spreading them over static collider
 * game objects, each with a compound shape of at most maxTrianglesPerCollider triangles. update
 * builds the colliders once, guarded by onPhysics, then drives each collider's physics on every
 * call. disabledUpdate forwards a disabled update to the same colliders and keeps them. destroy
 * turns them into garbage and resets onPhysics, so the next update rebuilds them. Each triangle
 * caches its TriangleShape, which every compound shape reuses.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Physics.TerrainStaticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;

public class ModelTerrainCollision extends TerrainCollision {
    /**
     * Set directly or through addTriangle; while it is null, update and disabledUpdate leave
     * physics alone.
     */
    public ArrayList<CollisionTriangle> triangles;
    public int maxTrianglesPerCollider = 64; // Esse valor deve ser sempre dividido por 2, para tudo funcionar certo
    /**
     * Holds the colliders made by generateCollisionPhysics; destroy sets it to null, so code that
     * may run after destroy goes through getPhysicsObjects.
     */
    public ArrayList<GameObject> physicsObjects = new ArrayList<>();

    @Override
    public void update(Engine engine, GameObject terrain, Context context) {
        if (triangles != null && terrain != null) {
            generateCollisionPhysics(engine, terrain);
        }

        if (physicsObjects != null) {
            for (GameObject gameObject : physicsObjects) {
                // Recomputes the collider's matrices and makes it its own master parent before its
                // physics update on every call.
                gameObject.transform.calculateMatrixes(null);

                gameObject.masterParent = gameObject;
                gameObject.getObjectPhysics().update(gameObject, engine, context);
            }
        }
    }

    @Override
    public void disabledUpdate(Engine engine, GameObject terrain, Context context) {
        if (triangles != null && terrain != null) {
            removeCollisionPhysics(engine, terrain, context);
        }
    }

    @Override
    public void clear() {
        getPhysicsObjects().clear();
    }

    public void generateCollisionPhysics(Engine engine, GameObject terrain) {
        // Each collider object takes half of its triangles from the first half of the list
        // and half from the second half

        if (!onPhysics) {
            // Test if this terrain collision has less than maxTrianglesPerCollider
            float colliders = 1;
            // Collider count: 100 triangles at 64 per collider gives 100/64 = 1.5625, which rounds
            // up to 2. Any count up to 64, zero included, gives one collider, so an empty list
            // still yields one collider with no shapes.
            float division = (float) triangles.size() / (float) maxTrianglesPerCollider;
            if (division > 1) {
                colliders = Mathf.ceil(division);
            }

            // Copy of the second half: for 100 triangles it holds triangles 50..99, and for an odd
            // count such as 5 it takes the larger part, triangles 2..4.
            ArrayList<CollisionTriangle> other = new ArrayList<>(triangles.subList(triangles.size() / 2, triangles.size()));

            // Recreates the list if destroy set it to null, since the add below uses the field
            // directly.
            getPhysicsObjects();

            int index = 0;

            for (int col = 0; col < colliders; col++) {
                // Each collider is built from the terrain's transform and attached to the terrain.
                GameObject gameObject = new GameObject(terrain.transform);
                gameObject.attachedTo = terrain;

                gameObject.setObjectPhysics(new ObjectPhysics(new TerrainStaticbody()));

                CompoundShape compoundShape = gameObject.getObjectPhysics().getActivePhysicsController().getBulletShape();


                // Takes up to half a collider's share from the first half, from index up to the
                // lesser of index + max/2 and the half boundary. With 100 triangles, collider 0
                // gets 0..31 and collider 1 gets 32..49.
                for (int i = index; i < triangles.size() - other.size(); i++) {
                    if (i < (maxTrianglesPerCollider / 2) + index) {
                        // add triangle to compoundShape;
                        CollisionTriangle co = triangles.get(i);

                        if (co.triangleShape == null) {
                            co.triangleShape = new TriangleShape(co.triangle.v0.toVector3f(), co.triangle.v1.toVector3f(), co.triangle.v2.toVector3f());
                        }

                        Transform transform = new Transform();
                        transform.setIdentity();
                        compoundShape.addChildShape(transform, co.triangleShape);
                    }
                }

                // Uses the same offset window on the second half: collider 0 gets other 0..31,
                // which are triangles 50..81, and collider 1 gets other 32..49, triangles 82..99.
                // All 100 triangles are placed once.
                for (int i = index; i < other.size(); i++) {
                    if (i < (maxTrianglesPerCollider / 2) + index) {
                        // add triangle to compoundShape;
                        CollisionTriangle co = other.get(i);

                        if (co.triangleShape == null) {
                            co.triangleShape = new TriangleShape(co.triangle.v0.toVector3f(), co.triangle.v1.toVector3f(), co.triangle.v2.toVector3f());
                        }

                        Transform transform = new Transform();
                        transform.setIdentity();
                        compoundShape.addChildShape(transform, co.triangleShape);
                    }
                }

                physicsObjects.add(gameObject);

                // The offset moves by half a collider on each pass, because each pass takes that
                // many from both halves.
                index += maxTrianglesPerCollider / 2;
            }

            // Marks the build done, so later updates skip it until destroy clears the flag.
            onPhysics = true;
        }
    }

    public void removeCollisionPhysics(Engine engine, GameObject terrain, Context context) {
        if (onPhysics) {
            getPhysicsObjects();

            // The colliders stay in the list and onPhysics stays true, so enabling again resumes
            // them without a rebuild.
            for (GameObject g : physicsObjects) {
                g.transform.calculateMatrixes(null);

                g.masterParent = g;
                g.getObjectPhysics().disabledUpdate(g, engine, context);
            }
        }
    }

    @Override
    public void destroy(Engine engine, Context context) {
        if (onPhysics) {
            getPhysicsObjects();

            for (GameObject g : physicsObjects) {
                g.getObjectPhysics().turnGarbage(engine, context);
            }

            physicsObjects.clear();
            physicsObjects = null;

            onPhysics = false;
        }
    }

    /**
     * Adds every triangle to the caller's compound shape with an identity transform, creating
     * missing cached shapes. Unlike generateCollisionPhysics, it ignores maxTrianglesPerCollider.
     */
    public void addShapesDirectly(CompoundShape compoundShape) {
        for (CollisionTriangle co : triangles) {
            if (co.triangleShape == null) {
                co.triangleShape = new TriangleShape(co.triangle.v0.toVector3f(), co.triangle.v1.toVector3f(), co.triangle.v2.toVector3f());
            }

            Transform transform = new Transform();
            transform.setIdentity();
            compoundShape.addChildShape(transform, co.triangleShape);
        }
    }

    public CompoundShape addShapesV1() {
        CompoundShape compoundShape = new CompoundShape();

        for (CollisionTriangle co : triangles) {
            if (co.triangleShape == null) {
                co.triangleShape = new TriangleShape(co.triangle.v0.toVector3f(), co.triangle.v1.toVector3f(), co.triangle.v2.toVector3f());
            }

            Transform transform = new Transform();
            transform.setIdentity();
            compoundShape.addChildShape(transform, co.triangleShape);
        }

        return compoundShape;
    }

    public void addTriangle(CollisionTriangle collisionTriangle) {
        getTriangles().add(collisionTriangle);
    }

    /**
     * Collects the triangles that have a corner at grid cell (xAxe, zAxe); the else-if chain adds
     * a triangle once even when several of its corner index pairs match.
     */
    public ArrayList<CollisionTriangle> findTriangles(int xAxe, int zAxe) {
        ArrayList<CollisionTriangle> ret = new ArrayList<>();

        getTriangles();

        for (CollisionTriangle co : triangles) {
            if (co.V0Index.equally((float) xAxe, (float) zAxe)) {

                ret.add(co);
            } else if (co.V1Index.equally((float) xAxe, (float) zAxe)) {

                ret.add(co);
            } else if (co.V2Index.equally((float) xAxe, (float) zAxe)) {

                ret.add(co);
            }
        }

        return ret;
    }

    public ArrayList<CollisionTriangle> getTriangles() {
        if (triangles == null) triangles = new ArrayList<>();
        return triangles;
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.Model;
    }

    public ArrayList<GameObject> getPhysicsObjects() {
        if (physicsObjects == null) physicsObjects = new ArrayList<>();
        return physicsObjects;
    }
}
