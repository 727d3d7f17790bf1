/*
 * Computes stereo volumes for each registered sound player against one listener. calculateFrame
 * walks the players list and skips incomplete entries. It mutes players while the listener lacks a
 * component, position or rotation, and otherwise passes player and listener to calculatePair,
 * which writes leftVolume and rightVolume on the player's component. freeMemory empties the list
 * and listener fields but keeps both objects, while destroy nulls them.
 */
package com.valrerix.liteengine.Engines.Sound;

import android.content.Context;
import android.util.Log;

import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Sound.PipeLines.Listener;
import com.valrerix.liteengine.Engines.Sound.PipeLines.PairPL;
import com.valrerix.liteengine.Engines.Sound.PipeLines.Player;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundEngine {

    public List<Player> players = Collections.synchronizedList(new ArrayList<Player>());
    public Listener listener = new Listener(null, null, null);

    public Context context;

    public SoundEngine(Context context) {
        this.context = context;
    }

    public void calculateFrame(Engine engine) {
        // size() is reread on every pass; get is wrapped so an entry removed meanwhile by another
        // thread gives null and is skipped.
        for (int i = 0; i < players.size(); i++) {
            Player player = null;
            try {
                player = players.get(i);
            } catch (Exception ignored) {
            }

            if (player != null && player.comp != null && player.position != null) {

                if (listener == null || listener.comp == null || listener.position == null || listener.rotation == null) {
                    player.comp.leftVolume = 0;
                    player.comp.rightVolume = 0;
                } else {
                    PairPL pair = new PairPL(player, listener);
                    calculatePair(pair);
                }
            }
        }
    }

    public void calculatePair(PairPL pair) {
        // Equal positions skip the direction and distance math and play at full volume in both
        // channels.
        if (VectorUtils.equals(pair.player.position, pair.listener.position)) {
            pair.player.comp.leftVolume = 1;
            pair.player.comp.rightVolume = 1;
            return;
        }

        Vector3 direction = pair.player.position.remove(pair.listener.position).normalize();
        Vector3 temp = new Vector3();
        pair.listener.rotation.rot(direction, temp, false);
        direction.set(temp);

        // Positive x feeds only the left channel, and negative x, flipped to positive, feeds only
        // the right; x = 0.6 gives left 0.6 and right 0.
        float leftPower = Mathf.clamp(0f, direction.x, 1f);


        float rightPower = Mathf.clamp(-1f, direction.x, 0f);
        rightPower *= -1;

        float up = direction.z;
        // up is added to both channels: positive z or y counts in full, negative ones count at
        // most 0.7 each; z = -0.9 and y = 0.2 give 0.7 + 0.2 = 0.9.
        if (direction.z < 0) up = Mathf.clamp(0f, -direction.z, 0.7f);
        up += direction.y < 0 ? Mathf.clamp(0f, -direction.y, 0.7f) : direction.y;

        //soma
        leftPower = leftPower + up;
        rightPower = rightPower + up;

        //divide
        leftPower /= 1.5f;
        rightPower /= 1.5f;

        //Calculating distance
        float distance = 1 - pair.player.position.sqrtDistance(pair.listener.position) / ((pair.player.comp.diameter / 2) * (pair.player.comp.diameter / 2));

        distance = Mathf.clamp(0f, distance, 1);

        leftPower *= distance;
        rightPower *= distance;

        pair.player.comp.leftVolume = leftPower;
        pair.player.comp.rightVolume = rightPower;


    }

    private void log(String s) {
        Log.d("SOUNDENGINE", s);
    }

    public void freeMemory() {
        players.clear();
        listener.comp = null;
        listener.position = null;
        listener.rotation = null;
    }

    public void destroy() {
        context = null;
        players.clear();
        players = null;
        listener = null;
    }

}
