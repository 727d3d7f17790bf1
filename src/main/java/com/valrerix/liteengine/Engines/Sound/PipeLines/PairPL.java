/*
 * Bundles one Player with the Listener so calculatePair can read both from one argument.
 */
package com.valrerix.liteengine.Engines.Sound.PipeLines;

public class PairPL {

    public Player player;
    public Listener listener;

    public PairPL(Player player, Listener listener) {
        this.player = player;
        this.listener = listener;
    }

}
