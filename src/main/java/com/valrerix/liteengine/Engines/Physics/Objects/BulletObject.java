/*
 * Holds the JBullet objects and the loader component behind one physics-enabled game object,
 * tagged by a Type that the chosen constructor sets. Every field is transient, so Java
 * serialization of this class writes none of them. They are filled in at runtime and cleared
 * together by reset, which keeps only type.
 */
package com.valrerix.liteengine.Engines.Physics.Objects;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.MotionState;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.V1LoaderAreaTrigger;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.V1LoaderForceField;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.V1LoaderRigidbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.V1LoaderStaticbody;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV1.V1LoaderVehiclePhysics;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

import javax.vecmath.Vector3f;

public class BulletObject implements Serializable {

    public transient GameObject o;
    public transient RigidBody rigidBody;
    public transient CollisionObject collisionObject;
    /**
     * Set by the component constructors or the Type constructor. The no-argument constructor
     * leaves it null, and reset does not touch it.
     */
    public transient Type type;

    //Specific Data
    public transient CompoundShape compoundShape;
    public transient Vector3f localInertia;
    public transient Transform transform;
    public transient MotionState motionState;

    public transient V1LoaderRigidbody componentRigibody;
    public transient V1LoaderStaticbody componentV1LoaderStaticbody;
    public transient V1LoaderForceField componentV1LoaderForceField;
    public transient V1LoaderAreaTrigger componentV1LoaderAreaTrigger;
    /**
     * No constructor sets this field and no Type value matches it. It is assigned directly and
     * cleared by reset.
     */
    public transient V1LoaderVehiclePhysics vehiclePhysics;


    public BulletObject() {
    }

    /**
     * Each component constructor stores its one component and sets the matching Type, so at most
     * one component field is non-null after construction.
     */
    public BulletObject(V1LoaderRigidbody controller) {
        this.componentRigibody = controller;
        type = Type.Rigidbody;
    }

    public BulletObject(V1LoaderStaticbody componentV1LoaderStaticbody) {
        this.componentV1LoaderStaticbody = componentV1LoaderStaticbody;
        type = Type.Staticbody;
    }

    public BulletObject(V1LoaderForceField componentV1LoaderForceField) {
        this.componentV1LoaderForceField = componentV1LoaderForceField;
        type = Type.ForceField;
    }

    public BulletObject(V1LoaderAreaTrigger componentV1LoaderAreaTrigger) {
        this.componentV1LoaderAreaTrigger = componentV1LoaderAreaTrigger;
        type = Type.AreaTrigger;
    }

    public BulletObject(Type type) {
        this.type = type;
    }

    /**
     * Allocated per instance rather than left null, so a vector exists before any physics data is
     * attached. reset replaces it with a fresh instance instead of zeroing the old one.
     */
    public transient Vector3f velocity = new Vector3f();


    public enum Type {
        Rigidbody,
        Staticbody,
        ForceField,
        AreaTrigger
    }

    public void reset() {
        o = null;
        motionState = null;
        compoundShape = null;
        localInertia = null;
        rigidBody = null;
        collisionObject = null;
        transform = null;
        componentRigibody = null;
        componentV1LoaderStaticbody = null;
        componentV1LoaderForceField = null;
        componentV1LoaderAreaTrigger = null;
        velocity = new Vector3f();
        vehiclePhysics = null;
    }
}
