/*
 * Wraps an engine two-component vector for scripts, forwarding arithmetic, comparison,
 * interpolation and measurement calls to it. Engine results are turned back into wrappers with
 * toJAVARuntime. The wrapper holds a reference, not a copy: the constructor taking an engine
 * vector keeps that object. So set, lerp, blend and the coordinate setters change the vector that
 * every other holder of it sees. Each overload taking another Vector2 reads other.vector2, so a
 * null argument throws NullPointerException.
 */
package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;

public class Vector2 {

    public com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2 vector2;

    public Vector2(com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2 vector2) {
        this.vector2 = vector2;
    }

    public Vector2() {
        this.vector2 = new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2();
    }

    public Vector2(float x, float y) {
        this.vector2 = new com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2(x, y);
    }

    public float getX(){
        return vector2.x;
    }

    public void setX(float x){
        vector2.x = x;
    }

    public float getY(){
        return vector2.y;
    }

    public void setY(float y){
        this.vector2.y = y;
    }

    /**
     * The three overloads each of mul, div, sum and sub take a whole vector, separate x and y, or
     * one value. The result is whatever engine vector multiply, divide, add or remove returns,
     * wrapped anew.
     */
    public Vector2 mul(Vector2 other){
        return vector2.multiply(other.vector2).toJAVARuntime();
    }

    public Vector2 mul(float x, float y){
        return vector2.multiply(x, y).toJAVARuntime();
    }

    public Vector2 mul(float value){
        return vector2.multiply(value).toJAVARuntime();
    }

    public Vector2 div(Vector2 other){
        return vector2.divide(other.vector2).toJAVARuntime();
    }

    public Vector2 div(float x, float y){
        return vector2.divide(x, y).toJAVARuntime();
    }

    public Vector2 div(float value){
        return vector2.divide(value).toJAVARuntime();
    }

    public Vector2 sum(Vector2 other){
        return vector2.add(other.vector2).toJAVARuntime();
    }

    public Vector2 sum(float x, float y){
        return vector2.add(x, y).toJAVARuntime();
    }

    public Vector2 sum(float value){
        return vector2.add(value).toJAVARuntime();
    }

    public Vector2 sub(Vector2 other){
        return vector2.remove(other.vector2).toJAVARuntime();
    }

    public Vector2 sub(float x, float y){
        return vector2.remove(x, y).toJAVARuntime();
    }

    public Vector2 sub(float value){
        return vector2.remove(value).toJAVARuntime();
    }

    /**
     * These equals overloads take a Vector2 or numbers, not Object, so they do not override
     * Object.equals and hash-based collections still compare wrappers by identity.
     */
    public boolean equals(Vector2 other){
        return VectorUtils.equals(vector2, other.vector2);
    }

    public boolean equals(float x, float y){
        return VectorUtils.equals(vector2, x, y);
    }

    public boolean equals(float value){
        return VectorUtils.equals(vector2, value);
    }

    public void set(Vector2 other){
        vector2.set(other.vector2);
    }

    public void set(float x, float y){
        vector2.set(x, y);
    }

    public void set(float value){
        vector2.set(value);
    }

    public void lerp(Vector2 target, float deltaMultiplier){
        vector2.lerpQuick(target.vector2, deltaMultiplier);
    }

    public void lerp(float x, float y, float deltaMultiplier){
        vector2.lerpQuick(x, y, deltaMultiplier);
    }

    public void lerp(float value, float deltaMultiplier){
        vector2.lerpQuick(value, deltaMultiplier);
    }

    /**
     * The interpolation factor is seconds times the frame's deltaTime, so seconds = 2 at a
     * deltaTime of 0.016 passes 0.032 to lerpQuick, the same as calling lerp with that factor.
     */
    public void lerpInSeconds(Vector2 target, float seconds){
        vector2.lerpQuick(target.vector2, seconds * com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime);
    }

    public void lerpInSeconds(float x, float y, float seconds){
        vector2.lerpQuick(x, y, seconds * com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime);
    }

    public void lerpInSeconds(float value, float seconds){
        vector2.lerpQuick(value, seconds * com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime);
    }

    public void blend(Vector2 target, float deltaMultiplier){
        vector2.blendQuick(target.vector2, deltaMultiplier);
    }

    public void blend(float x, float y, float deltaMultiplier){
        vector2.blendQuick(x, y, deltaMultiplier);
    }

    public void blend(float value, float deltaMultiplier){
        vector2.blendQuick(value, deltaMultiplier);
    }

    public Vector2 normalize(){
        return vector2.normalize().toJAVARuntime();
    }

    /**
     * Calls the same engine normalize as normalize() but drops the returned vector, so whatever
     * that call does to the wrapped vector is the only effect.
     */
    public void normalizeLocal(){
        vector2.normalize();
    }

    public float length(){
        return vector2.length();
    }

    /**
     * Forwards to the engine's sqrtLength; sqrDistance likewise forwards to sqrtDistance.
     */
    public float sqrLength(){
        return vector2.sqrtLength();
    }

    public float distance(Vector2 other){
        return vector2.distance(other.vector2);
    }

    public float sqrDistance(Vector2 other){
        return vector2.sqrtDistance(other.vector2);
    }

    public float dot(Vector2 other){
        return vector2.dot(other.vector2);
    }

    public float dot(float x, float y){
        return vector2.dot(x, y);
    }

    public float dot(float value){
        return vector2.dot(value);
    }

    /**
     * Crossing two 2D vectors yields a Vector3, taken from the engine's cross result.
     */
    public Vector3 cross(Vector2 other){
        return vector2.cross(other.vector2).toJAVARuntime();
    }

    public Vector3 cross(float x, float y){
        return vector2.cross(x, y).toJAVARuntime();
    }

    public Vector2 copy(){
        return vector2.clone().toJAVARuntime();
    }

    /**
     * Static, so it needs no instance; each call wraps whatever the engine's zero() returns.
     */
    public static Vector2 zero(){
        return com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2.zero().toJAVARuntime();
    }
}
