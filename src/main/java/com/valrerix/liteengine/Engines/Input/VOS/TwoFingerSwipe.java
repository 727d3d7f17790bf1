/*
 * TwoFingerSwipe merges two movement vectors into one swipe factor, one axis at a time. An axis
 * counts only when both inputs move in the same direction along it, and then the component with
 * the larger magnitude wins; otherwise that axis is zero. The constructor computes factor once,
 * and getFactor returns that stored vector.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;

public class TwoFingerSwipe {
    private Vector2 slide;
    private Vector2 factor;

    public TwoFingerSwipe(Vector2 a, Vector2 b){
        // The field has no initializer, so inside the constructor this check always creates the
        // vector.
        if(factor == null){
            factor = new Vector2();
        }

        //Verify the x
        if(a.x == 0){
            factor.x = 0;
        }else if(a.x > 0){
            if(b.x == 0){
                factor.x = 0;
            }else if(b.x > 0){
                //Get the biggest
                factor.x = getMaxFrom(a.x, b.x);
            }else{
                //Don't use the value
                factor.x = 0.0f;
            }
        }else{
            //Get the smallest
            if(b.x < 0) {
                factor.x = getMinFrom(a.x, b.x);
            }else{
                //Don't use the value
                factor.x = 0.0f;
            }
        }

        //Verify the y
        if(a.y == 0){
            factor.y = 0;
        }else if(a.y > 0){
            if(b.y == 0){
                factor.y = 0;
            }else if(b.y > 0){
                //Get the biggest
                factor.y = getMaxFrom(a.y, b.y);
            }else{
                //Don't use the value
                factor.y = 0.0f;
            }
        }else{
            //Get the smallest
            if(b.y < 0) {
                factor.y = getMinFrom(a.y, b.y);
            }else{
                //Don't use the value
                factor.y = 0.0f;
            }
        }
    }

    public Vector2 getSlide() {
        // slide is created empty on first request, so callers get a zero vector rather than null.
        if(slide == null){
            slide = new Vector2();
        }
        return slide;
    }

    public Vector2 getFactor() {
        if(factor == null){
            factor = new Vector2();
        }

        return factor;
    }

    private boolean isPositiveDirection(Vector2 a, Vector2 b){

        // The dot product is positive only when the vectors are less than 90 degrees apart: (1,0)
        // and (1,1) give 1, which is true, while perpendicular vectors give 0, which is false.
        if((a.x*b.x + a.y*b.y) > 0){
            return true;
        }else{
            return false;
        }

    }

    private float getMaxFrom(float a, float b){
        // On a tie it returns b, which equals a, so the choice does not matter.
        return a > b ? a : b;
    }

    private float getMinFrom(float a, float b){
        return a < b ? a : b;
    }
}
