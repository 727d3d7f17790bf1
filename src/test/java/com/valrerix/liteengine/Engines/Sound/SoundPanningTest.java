/*
 * Checks the left and right volumes that SoundEngine.calculateFrame gives a SoundPlayer from the
 * player's position relative to a SoundListener. Each simulated frame recomputes both transforms'
 * matrices, registers the listener and the player through their update calls, runs calculateFrame,
 * and then freeMemory drops the frame's registrations. The tests move the source, turn the
 * listener, skip the listener for one frame and push the source past half the player's diameter.
 */
package com.valrerix.liteengine.Engines.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPanningTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Engine engine;
    private GameObject ears;
    private GameObject source;
    private SoundPlayer player;

    @Before
    public void setUp() {
        engine = new Engine();
        // The Engine gets its SoundEngine directly, which is all calculateFrame needs here.
        engine.soundEngine = new SoundEngine(context);
        ears = new GameObject(new Transform("ears"));
        source = new GameObject(new Transform("source"));
        player = new SoundPlayer();
        // A diameter of 20 gives an audible radius of 10, so the source is heard at x = 3 and
        // silent at x = 11.
        player.diameter = 20;
    }

    /**
     * One engine frame: the components register, the sound engine pans, and the frame's entries
     * are dropped.
     */
    private void frame() {
        // Matrices are computed before the components update, so positions and rotations set by a
        // test apply in the same frame.
        ears.transform.calculateMatrixes(null);
        source.transform.calculateMatrixes(null);
        // A new listener registers every frame, because freeMemory drops the previous frame's
        // entries.
        new SoundListener().update(ears, engine, context, false);
        player.update(source, engine, context, false);
        engine.soundEngine.calculateFrame(engine);
        // Without freeMemory, registrations would build up across frames and the no-listener frame
        // below could not happen.
        engine.soundEngine.freeMemory();
    }

    @Test
    public void volumesPanWithTheSourceSideRelativeToTheListener() {
        source.transform.position.set(3, 0, 0);
        frame();
        // With the listener at the origin, a source at +3 on x is expected entirely in the left
        // volume.
        assertTrue(player.leftVolume > 0.3f);
        assertEquals(0f, player.rightVolume, 1e-4f);

        source.transform.position.set(-3, 0, 0);
        frame();
        assertEquals(0f, player.leftVolume, 1e-4f);
        assertTrue(player.rightVolume > 0.3f);

        // Turning the listener around swaps the ears.
        ears.transform.rotation = new Quaternion(0, 180, 0);
        frame();
        assertTrue(player.leftVolume > 0.3f);
        assertEquals(0f, player.rightVolume, 1e-4f);
    }

    @Test
    public void aSourceWithoutAListenerOrBeyondHalfTheDiameterIsSilent() {
        source.transform.position.set(3, 0, 0);
        frame();
        assertTrue(player.leftVolume > 0.3f);

        // A frame in which no listener registered mutes every source.
        player.update(source, engine, context, false);
        engine.soundEngine.calculateFrame(engine);
        assertEquals(0f, player.leftVolume, 1e-4f);
        assertEquals(0f, player.rightVolume, 1e-4f);
        engine.soundEngine.freeMemory();

        frame();
        assertTrue(player.leftVolume > 0.3f);
        // x = 11 is past half the diameter of 20.
        source.transform.position.set(11, 0, 0);
        frame();
        assertEquals(0f, player.leftVolume, 1e-4f);
        assertEquals(0f, player.rightVolume, 1e-4f);
    }
}
