/*
 * setUp builds a scene with two roots, Parent at x 10 and Doomed with one child, and makes it
 * Core.worldController.loadedScene, the scene that Instantiate, Destroy and setParent queue their
 * changes on. Each test queues changes, checks that nothing has moved yet, then calls
 * scene.makeInstantiates once and checks the resulting hierarchy.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Instantiate, Destroy and setParent only queue their change on the loaded scene; the frame
 * applies the queues when it starts (Scene.makeInstantiates, the first step of Engine's frame).
 */
@RunWith(RobolectricTestRunner.class)
public class InstantiateQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine();
    private Scene scene;
    private GameObject parent, doomed;

    @Before
    public void setUp() {
        scene = new Scene();
        parent = new GameObject(new Transform("Parent", new Vector3(10, 0, 0)));
        doomed = new GameObject(new Transform("Doomed"));
        doomed.getChildren().add(new GameObject(new Transform("DoomedChild")));
        scene.getChildren().add(parent);
        scene.getChildren().add(doomed);
        // Must be set before any queuing call, since those calls record their change on the loaded
        // scene.
        Core.worldController.loadedScene = scene;
    }

    @Test
    public void queuedChangesApplyAtTheStartOfTheNextFrame() {
        GameObject root = new GameObject(new Transform("Root"));
        GameObject child = new GameObject(new Transform("Child"));
        // Without a parent argument the object is queued as a new root; with Parent it is queued
        // as Parent's child.
        parent.Instantiate(root);
        parent.Instantiate(child, parent);
        // Doomed's child is destroyed with it; the queue holds only the request.
        doomed.Destroy();

        // Nothing changes before the frame.
        assertEquals(2, scene.getChildren().size());
        assertEquals(0, parent.getChildren().size());
        assertFalse(doomed.isGarbage());

        scene.makeInstantiates(true, engine, context);

        // Still 2 roots: Doomed leaves and Root joins, leaving Parent at index 0 and Root at index
        // 1.
        assertEquals(2, scene.getChildren().size());
        assertSame(root, scene.getChildren().get(1));
        assertSame(child, parent.getChildren().get(0));
        assertSame(parent, child.parent);
        assertTrue(doomed.isGarbage());
        assertFalse(ObjectUtils.notGarbage(doomed));
        // The queue is empty after being applied, so a second call would add nothing again.
        assertTrue(scene.getToInstantiate().isEmpty());
    }

    @Test
    public void setParentMovesTheObjectBetweenListsNextFrame() {
        GameObject child = new GameObject(new Transform("Child", new Vector3(1, 0, 0)));
        parent.getChildren().add(child);
        child.parent = parent;
        // Matrices are built first so the child's world position is known: local x 1 under Parent
        // at 10 gives a world x of 11.
        for (GameObject o : scene.getChildren()) o.transform.calculateMatrixes(null);
        child.transform.update(child);
        child.transform.calculateMatrixes(parent.transform.getMatrixPack());

        // Only queues the move; the next check shows the parent link is unchanged until the frame.
        child.setParent(null);
        assertSame(parent, child.parent);

        scene.makeInstantiates(true, engine, context);

        assertTrue(scene.getChildren().contains(child));
        assertFalse(parent.getChildren().contains(child));
        // A move to the roots keeps the world place.
        assertTrue(child.transform.position.equally(11, 0, 0));
    }
}
