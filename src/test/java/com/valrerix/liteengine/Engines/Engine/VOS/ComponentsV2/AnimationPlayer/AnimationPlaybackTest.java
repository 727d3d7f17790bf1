/*
 * Puts a two-keyframe Animation straight into an AnimationPlayer and drives
 * AnimationPlayer.update, setting Time.deltaTime so each call advances an exact number of
 * animation frames. The keyframes target the arm by the duplicable GUID "arm", found under root.
 * Between frame 0 (x 0) and frame 10 (x 10) the expected x equals the frame number, which makes
 * positions easy to trace.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlaybackTest {
    private GameObject root;
    private GameObject arm;
    private AnimationPlayer player;
    private Animation animation;

    @Before
    public void setUp() {
        root = new GameObject(new Transform("root"));
        arm = new GameObject(new Transform("arm"));
        // Must equal the key passed to insertFrameEntryByGUID in key(), or no keyframe entry
        // reaches this object.
        arm.getGuid().setDUPLICABLE_GUID("arm");
        root.getChildren().add(arm);

        animation = new Animation();
        animation.frames.add(key(0, new Vector3(0, 0, 0)));
        animation.frames.add(key(10, new Vector3(10, 0, 0)));

        // Put in as already loaded, so the player reads no file.
        player = new AnimationPlayer();
        player.getAnimationsList().add(animation);
        animation.file = "Files/walk.anim";
        player.animationFiles.add(animation.file);
    }

    private static Keyframe key(int frame, Vector3 position) {
        Keyframe keyframe = new Keyframe(frame);
        // Only position is keyed; rotation and scale are passed as null.
        keyframe.insertFrameEntryByGUID("arm").transform = new SBoneTransform(position, null, null);
        return keyframe;
    }

    private void advanceFrames(float frames) {
        // deltaTime times FRAMES_PER_SECOND equals frames, so each call moves the animation that
        // many frames; Time.deltaTime is static and shared by other tests.
        Time.deltaTime = frames / AnimationPlayer.FRAMES_PER_SECOND;
        player.update(root, null, RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void playingMovesTheObjectBetweenTwoKeyframesAndStopsOnTheLast() {
        animation.play();

        // Frame 5 lies halfway between the keyframes, so x is 5.
        advanceFrames(5);
        assertEquals(5f, arm.transform.position.x, 1e-3f);

        // 5 + 10 goes past the last keyframe at 10: the position holds at 10 and playback stops.
        advanceFrames(10);
        assertEquals(10f, arm.transform.position.x, 1e-3f);
        assertFalse(animation.isPlaying());

        // A stopped animation no longer moves the object.
        arm.transform.position.x = 3;
        advanceFrames(2);
        assertEquals(3f, arm.transform.position.x, 1e-3f);
    }

    @Test
    public void aLoopWrapsAroundInBothDirections() {
        animation.playInLoop();

        // In a loop, frame 12 over a length of 10 wraps to frame 2, so x is 2.
        advanceFrames(12);
        assertTrue(animation.isPlaying());
        assertEquals(2f, arm.transform.position.x, 1e-3f);

        animation.setSpeed(-1);
        // Backwards from 2 by 4 gives -2, which wraps to frame 8.
        advanceFrames(4);
        assertTrue(animation.isPlaying());
        assertEquals(8f, arm.transform.position.x, 1e-3f);
    }
}
