/*
 * FTouch records one touch point: its current position, previous position, slide vector and
 * pressed flag. The setters write components into the existing vectors and create one only if it
 * is null, so a vector returned earlier reflects later updates. getSlide hands out a reused copy,
 * so callers cannot change the stored slide through it.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

public class FTouch {
    public Vector2 position;
    private Vector2 oldPosition;
    private Vector2 slide;
    public boolean pressed;
    private Vector2 clonedSlide;

    public FTouch(){
        // oldPosition starts from new Vector2(-1) instead of the default vector used by the other
        // fields.
        this.oldPosition = new Vector2(-1);
        this.position = new Vector2();
        this.slide = new Vector2();
        this.pressed = false;
        this.clonedSlide = new Vector2();
    }

    public void setPosition(float x, float y) {
        if(position == null)position = new Vector2();
        position.x = x;
        position.y = y;
    }

    public void setSlide(float x, float y) {
        if(slide == null)slide = new Vector2();
        this.slide.x = x;
        this.slide.y = y;
    }


    public void setOldPosition(float x, float y) {
        if(oldPosition == null)oldPosition = new Vector2();
        this.oldPosition.x = x;
        this.oldPosition.y = y;
    }

    public Vector2 getOldPosition(){
        return oldPosition;
    }

    public Vector2 getSlide() {
        // Copies slide into the single clonedSlide buffer, so each call overwrites the vector
        // returned by the previous call.
        clonedSlide.set(slide);
        return clonedSlide;
    }
}
