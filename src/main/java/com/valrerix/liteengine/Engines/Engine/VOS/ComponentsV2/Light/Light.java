/*
 * Light is a scene component for one light source. It stores the light's settings: type, color,
 * intensity, ranges, shadow bias, resolution and bake options. While enabled it adds itself once
 * to the graphics engine's LIGHTS_LINK list, and it takes itself out again when disabled or
 * discarded. For shadows, calculateViewMatrix and getProjectionMatrix fill the cached viewMatrix
 * and lightProjection arrays, which calculateLightSpaceMatrix then combines, so they have to be
 * called in that order. The same settings are exposed to the editor inspector through callbacks,
 * and to the node-script interpreter through the static CD tables built by initInterpreteList.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light;

import JAVARuntime.Time;

import android.content.Context;
import android.graphics.Color;
import android.opengl.Matrix;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Cached matrices are rebuilt on each call unless the transform is static and a result already
 * exists. The editor's world edit mode always forces a rebuild, so edits to static lights show up
 * at once.
 */
public class Light extends Component implements Serializable
{
    @Expose public boolean allowShadow = true;
    /**
     * Defaults to opaque white. The inspector copies new colors into this same ColorINT instance,
     * while the script setter replaces the reference.
     */
    @Expose public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));
    /**
     * getPixelSize derives 1/shadowResolution from this value, and getShadowResolution replaces a
     * 0 here with 256.
     */
    @Expose public int shadowResolution;
    /**
     * May be null after the no-argument constructor. getLightTypeToFloat, getLightTypeName and
     * getProjectionMatrix then fall into their Point branch.
     */
    @Expose public Type type;
    @Expose public float intensity;
    @Expose public float angle;    //Angle of light (Spot)
    @Expose public float diameter; //Diameter of point or sun
    @Expose public float distance; //Distance of spot light
    @Expose public float minimalDistance; //Minimal distance
    @Expose public float max_angle; //Maximal angle for border of spot light
    @Expose public float min_bias; //Minimal bias to create the shadow
    @Expose public float max_bias; //Maximal bias to create the shadow
    /**
     * With bakeType 1, update clears bakeCalculated every bakeDelay seconds so drawMap asks for
     * the map again; bakeType 0 only forces redraws in editor edit mode.
     */
    @Expose public boolean allowBake;
    @Expose public boolean bakeCalculated;
    /**
     * Transient, so the elapsed bake time is not saved and restarts from 0.
     */
    public transient float bakeDelayTimer = 0;
    @Expose public int bakeType = 0;
    @Expose public float bakeDelay = 0.5f;
    /**
     * Set to 1 by the version-0 migration in update and carried by clone; nothing else in this
     * class reads it.
     */
    @Expose public int shadowsType = 0;
    @Expose private Editor shadowCompEditor;
    @Expose private Editor bakeCompEditor;
    @Expose private Editor shadowTypeCompEditor;
    /**
     * Records whether this light is currently in LIGHTS_LINK, so that add and remove each happen
     * only once per transition.
     */
    private boolean onGraphics;

    /**
     * One LightGECache per Material, created on demand by getLightGECache and dropped all at once
     * by invalidateLightCache.
     */
    private transient Map<Material, LightGECache> lightCaches = new HashMap<>();

    /**
     * 16-float 4x4 matrices for android.opengl.Matrix, allocated on first use and then overwritten
     * in place, so callers receive the same array every time.
     */
    private float[] viewMatrix = null, lightProjection = null;
    /**
     * Diameter and distances used when lightProjection was last built; getProjectionMatrix
     * compares them with the current values to decide whether to rebuild.
     */
    private float calculatedDiameter = 0;
    private float calculatedMinDistance = -1;
    private float calculatedMaxDistance = -1;
    /**
     * Result of multiplying lightProjection and viewMatrix in calculateLightSpaceMatrix; stays
     * null until that runs.
     */
    public float[] lightSpaceMatrix = null;
    public transient float[] lightMatrix;
    public transient FrameBuffer shadowMaping;

    /**
     * A value of 0 marks data that has not yet gone through the one-time migration in update,
     * which then sets it to 1.
     */
    @Expose public char version = 0;

    /**
     * Leaves type null and every float at 0; the zero values are later replaced lazily by the
     * defaults in the getters. The script constructor "Light()" uses this form.
     */
    public Light()
    {
        super(SERIALIZED_NAME);
        shadowResolution = 512;
        allowShadow = true;
    }

    /**
     * Builds a Point light with angle 30 and diameter 10.
     */
    public Light(float intensity)
    {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        this.angle = 30;
        this.type = Type.Point;
        this.diameter = 10;
        this.shadowResolution = 512;
        this.allowShadow = true;
    }

    /**
     * Leaves diameter at 0, which getDiameter turns into 10 on first use.
     */
    public Light(Type type, float intensity)
    {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        this.angle = 30;
        this.type = type;
        this.shadowResolution = 512;
        this.allowShadow = true;
    }

    public Light(Type type, float intensity, float diameter)
    {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        this.angle = 30;
        this.diameter = diameter;
        this.type = type;
        this.shadowResolution = 512;
        this.allowShadow = true;
    }

    public Light(Type type, float intensity, float diameter, float distance)
    {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        this.angle = 30;
        this.type = type;
        this.diameter = diameter;
        this.distance = distance;
        this.shadowResolution = 512;
        this.allowShadow = true;
    }

    /**
     * Full-settings constructor used by clone. The color is stored by reference, so clone passes
     * in its own copy.
     */
    public Light(Type type, float intensity, ColorINT color, float diameter, float distance, float minimalDistance, int resolution, boolean allowShadow, float angle, float max_angle, float min_bias, float max_bias, boolean allowBake, int bakeType, float bakeDelay, int shadowsType)
    {
        super(SERIALIZED_NAME);
        this.type = type;
        this.intensity = intensity;
        this.color = color;
        this.diameter = diameter;
        this.distance = distance;
        this.minimalDistance = minimalDistance;
        this.shadowResolution = resolution;
        this.allowShadow = allowShadow;
        this.angle = angle;
        this.max_angle = max_angle;
        this.min_bias = min_bias;
        this.max_bias = max_bias;
        this.allowBake = allowBake;
        this.bakeType = bakeType;
        this.bakeDelay = bakeDelay;
        this.shadowsType = shadowsType;
    }

    /**
     * Runs each frame while the component is enabled: it migrates old data, makes sure the light
     * is registered with the graphics engine, and advances the timed-bake counter.
     */
    @Override
    public void update(final GameObject gameObject, Engine engine, Context context, boolean isEdit)
    {
        super.update(gameObject, engine, context, isEdit);
        // One-time migration: bias 0.006 to 0.01, resolution 512, shadowsType 1, and diameter 32
        // for Sun lights. It overwrites any values already set, and because version becomes 1 it
        // never runs again for this instance.
        if (version == 0) {
            version = 1;
            min_bias = 0.006f;
            max_bias = 0.01f;
            shadowResolution = 512;
            shadowsType = 1;
            if (type == Type.Sun) {
                diameter = 32;
            }
        }
        // Re-adds the light after disabledUpdate or turnGarbage removed it and cleared the flag.
        if(!onGraphics){
            engine.graphicsEngine.LIGHTS_LINK.add(this);
            onGraphics = true;
        }
        // Timed rebake example: with bakeDelay 0.5 and a 0.016 s frame, the timer reaches 0.512 on
        // the 32nd frame, which clears bakeCalculated. The timer then resets to 0 and the 0.012
        // overshoot is dropped.
        if (allowBake) {
            if (bakeType == 1) {
                float deltaTime = Time.deltaTime() * 1f;
                bakeDelayTimer += deltaTime;
                if (bakeDelayTimer >= bakeDelay) {
                    bakeCalculated = false;
                    bakeDelayTimer = 0;
                }
            }
        }
    }

    @Override
    public void disabledUpdate(final GameObject gameObject, Engine engine, Context context, boolean isEdit) {
        super.disabledUpdate(gameObject, engine, context, isEdit);
        if (onGraphics) {
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }
    }

    @Override
    public Component.Type getType()
    {
        return Component.Type.Light;
    }

    @Override
    public List<InsEntry> getInspectorEntries(final Context context)
    {
        List<InsEntry> entries = new LinkedList<>();

        if(context == null)
            return entries;

        // The option order gives the indices that set() maps back to enum values: 0 Point, 1 Spot,
        // 2 Directional, 3 Sun. The same codes come from getLightTypeToFloat.
        List<String> lightTypes = new ArrayList<>();
        lightTypes.add("Point");
        lightTypes.add("Spot");
        lightTypes.add("Directional");
        lightTypes.add("Sun");

        entries.add(new InsEntry("Type", InsEntry.Type.NoteText));
        entries.add(new InsEntry(new InsEntryCallBack()
        {
            @Override
            public void set(Variable setter) {
                if(setter != null)
                {
                    // An int_value outside 0 to 3 leaves type unchanged.
                    if(setter.int_value == 0)
                    {
                        type = Type.Point;
                    }
                    else if(setter.int_value == 1)
                    {
                        type = Type.Spot;
                    }
                    else if(setter.int_value == 2)
                    {
                        type = Type.Directional;
                    }
                    else if(setter.int_value == 3)
                    {
                        type = Type.Sun;
                    }
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getLightTypeName(), lightTypes));

        //FLOAT VALUES
        entries.add(new InsEntry(new InsEntryCallBack()
        {
            @Override
            public void set(final Variable setter)
            {
                if(setter != null)
                {
                    intensity = setter.float_value;
                }
            }

            @Override
            public Variable get() {
                // The value goes to the inspector as a string, for example "2.5" for intensity
                // 2.5.
                return new Variable("", intensity+"");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_light_intensity), InsEntry.Type.SLFloat));

        //Color
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable setter) {
                if(setter != null)
                {
                    // Copies only intColor into the existing ColorINT, so anything else holding
                    // this color object sees the change too.
                    if(!setter.isNull()) {
                        color.intColor = setter.color_value.intColor;
                    }
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", color);
            }
        }, "Color", InsEntry.Type.Color, context));

        // Which extra rows appear depends on type: Point gets diameter; Spot gets distance, angle
        // (labelled MinAngle) and max_angle; Directional gets diameter and distance; Sun gets
        // none.
        if(type == Type.Point)
        {
            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        diameter = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", diameter+"");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_light_diameter), InsEntry.Type.SLFloat));
        }
        else if(type == Type.Spot)
        {
            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        distance = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", distance+"");
                }
            }, "Distance", InsEntry.Type.SLFloat));

            // The MinAngle row edits the angle field; getMax_angle later raises max_angle to at
            // least this value.
            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        angle = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", angle+"");
                }
            }, "MinAngle", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        max_angle = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", max_angle+"");
                }
            }, "MaxAngle", InsEntry.Type.SLFloat));
        }
        else if(type == Type.Directional)
        {
            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        diameter = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", diameter+"");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_light_diameter), InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack()
            {
                @Override
                public void set(final Variable setter)
                {
                    if(setter != null)
                    {
                        distance = setter.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", distance+"");
                }
            }, "Distance", InsEntry.Type.SLFloat));
        }

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context)
    {
        return new Light(type, intensity, color.clone(), diameter, distance, minimalDistance, shadowResolution, allowShadow, angle, max_angle, min_bias, max_bias, allowBake, bakeType, bakeDelay, shadowsType);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        if(onGraphics){
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }
        super.turnGarbage(engine, context);
    }

    /**
     * Passed to the Component constructor and returned as the inspector title.
     */
    public static final String SERIALIZED_NAME = "Light";

    /**
     * Look-at view from the light's global position toward position + forward, using the
     * transform's up vector. Static lights skip the rebuild once lightProjection exists.
     */
    public float[] calculateViewMatrix()
    {
        boolean allow = true;
        if(gameObject.transform.staticTransform)
        {
            if(lightProjection != null)
            {
                allow = false;
            }
        }
        if(Core.editor.worldViewConfig != null)
        {
            if(Core.editor.worldViewConfig.renderingWorldEditMode)
            {
                allow = true;
            }
        }
        if(allow)
        {
            if(viewMatrix == null)
            {
                viewMatrix = new float[16];
            }
            Vector3 position = gameObject.transform.getGlobalPosition();
            Vector3 forward = gameObject.transform.forward();
            Vector3 up = gameObject.transform.up();
            Matrix.setLookAtM(viewMatrix, 0, position.x, position.y, position.z, position.x + forward.x, position.y + forward.y, position.z + forward.z, up.x, up.y, up.z);
        }
        return viewMatrix;
    }

    /**
     * Places the eye at centre + size*r - forward*r, where r = diameter/2, and looks one unit
     * along forward. Example: diameter 32, centre and size at 0, forward (0,0,-1) gives eye
     * (0,0,16) and target (0,0,15).
     */
    public float[] calculateViewMatrix(final Vector3 centre, final Vector3 size)
    {
        boolean allow = true;
        if(gameObject.transform.staticTransform)
        {
            if(lightProjection != null)
            {
                allow = false;
            }
        }
        if(Core.editor.worldViewConfig != null)
        {
            if(Core.editor.worldViewConfig.renderingWorldEditMode)
            {
                allow = true;
            }
        }
        if(allow)
        {
            if (viewMatrix == null) {
                viewMatrix = new float[16];
            }
            Vector3 position = new Vector3();
            Vector3 spread = new Vector3();
            Vector3 up = gameObject.transform.up();
            Vector3 forward = gameObject.transform.forward();
            float ratio = diameter / 2;
            position.x = (size.x * ratio) - (forward.x * ratio) + centre.x;
            position.y = (size.y * ratio) - (forward.y * ratio) + centre.y;
            position.z = (size.z * ratio) - (forward.z * ratio) + centre.z;

            spread.x = position.x + forward.x;
            spread.y = position.y + forward.y;
            spread.z = position.z + forward.z;

            Matrix.setLookAtM(viewMatrix, 0, position.x, position.y, position.z, spread.x, spread.y, spread.z, up.x, up.y, up.z);
        }
        return viewMatrix;
    }

    /**
     * Reports whether the shadow map should be rendered. Without baking it always should; with
     * bakeType 0 it should in editor edit mode; otherwise only while bakeCalculated is false. This
     * method never sets bakeCalculated itself.
     */
    public boolean drawMap()
    {
        if (allowBake)
        {
            boolean editorEditMode = (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode);
            if(bakeType == 0 && editorEditMode) return true;
            else return !bakeCalculated;
        }
        else return true;
    }

    /**
     * Returns lightProjection only when it was rebuilt on this call. It returns null when the
     * cached matrix is still valid (read it through getLightProjection) and also for Point or null
     * types.
     */
    public float[] getProjectionMatrix(int screenWidth, int screenHeight)
    {
        boolean allow = true;
        if(gameObject.transform.staticTransform)
        {
            if(lightProjection != null)
            {
                allow = false;
            }
        }
        // A change in diameter or minimal distance forces a rebuild even for static lights. The
        // getters called here may also write their defaults into the fields.
        if(calculatedDiameter != diameter)
        {
            allow = true;
        }
        if(calculatedMinDistance != getMinimalDistance())
        {
            allow = true;
        }
        if(calculatedMinDistance != getDistance())
        {
            allow = true;
        }
        if(Core.editor.worldViewConfig != null)
        {
            if(Core.editor.worldViewConfig.renderingWorldEditMode)
            {
                allow = true;
            }
        }
        if(allow)
        {
            if (lightProjection == null) {
                lightProjection = new float[16];
            }
            // Records the inputs of this build so the next call can detect changes.
            calculatedDiameter = diameter;
            calculatedMinDistance = getMinimalDistance();
            calculatedMaxDistance = getDistance();
            // Sun: a square orthographic box of ±diameter/2 with near 1 and far equal to diameter.
            // getDiameter runs first, so a 0 diameter becomes 10 before it is used as far.
            // Example: diameter 32 gives -16..16 and far 32.
            if (type == Type.Sun) {
                float ratio = (getDiameter() / 2);
                float distance = diameter;
                Matrix.orthoM(lightProjection, 0, -ratio, ratio, -ratio, ratio, 1f, distance);
                return lightProjection;
            } else if (type == Type.Directional) {
                // Directional: an orthographic box of ±diameter (the full value, not half), with
                // near minimalDistance (default 1) and far distance (default 50).
                float nearPlane = getMinimalDistance();
                float farPlane = getDistance();
                float diameter = getDiameter();
                Matrix.orthoM(lightProjection, 0, -diameter, diameter, -diameter, diameter, nearPlane, farPlane);
                return lightProjection;
            } else if (type == Type.Spot) {
                // Spot: a perspective view with field of view max_angle + 35 degrees and far plane
                // distance squared. Example: max_angle 20 and distance 50 give 55 degrees and a
                // far plane of 2500. A zero screenHeight makes the aspect ratio infinite.
                float aspectRatio = (float) screenWidth / (float) screenHeight;
                float angleFOV = getMax_angle() + 35;
                float farPlane = getDistance() * getDistance();
                Matrix.perspectiveM(lightProjection, 0, angleFOV, aspectRatio, getMinimalDistance(), farPlane);
                return lightProjection;
            } else {
                return null;
            }
        }
        return null;
    }
    /**
     * The last built projection; null until getProjectionMatrix has built one.
     */
    public float[] getLightProjection()
    {
        return lightProjection;
    }

    /**
     * Combines lightProjection and viewMatrix through MatrixUtils.multiply. Both must already be
     * filled, so call calculateViewMatrix and getProjectionMatrix first. Static lights skip this
     * once lightSpaceMatrix exists.
     */
    public void calculateLightSpaceMatrix()
    {
        boolean allow = true;
        if(gameObject.transform.staticTransform)
        {
            if(lightSpaceMatrix != null)
            {
                allow = false;
            }
        }
        if(Core.editor.worldViewConfig != null)
        {
            if(Core.editor.worldViewConfig.renderingWorldEditMode)
            {
                allow = true;
            }
        }
        if(allow)
        {
            if (lightSpaceMatrix == null) {
                lightSpaceMatrix = new float[16];
            }
            MatrixUtils.multiply(lightSpaceMatrix, lightProjection, viewMatrix);
        }
    }

    /**
     * Replaces 0 with 20, then raises the value to angle if it is lower and logs an error.
     * Example: angle 30 with max_angle 0 becomes 20, then 30. It reads the angle field, not
     * getAngle, so an angle of 0 is not defaulted here.
     */
    public float getMax_angle()
    {
        if (max_angle == 0)
        {
            max_angle = 20;
        }
        if (max_angle < angle)
        {
            max_angle = angle;
            Core.console.LogError("MaxAngle of light needs to be >= MinAngle");
        }
        return max_angle;
    }

    /**
     * Replaces 0 with 15 and caps the value at 179, writing the result back into the field.
     */
    public float getAngle()
    {
        if (angle == 0)
        {
            angle = 15;
        }
        if (angle > 179) {
            angle = 179;
        }
        return angle;
    }

    /**
     * Replaces 0 with 50 and stores it, so later direct reads of the field also see 50.
     */
    public float getDistance() {
        if (distance == 0)
        {
            distance = 50;
        }
        return distance;
    }

    /**
     * Replaces a 0 diameter with 10, but Spot lights return twice the distance instead. Example:
     * distance 50 gives 100 whatever diameter is.
     */
    public float getDiameter()
    {
        if (diameter == 0)
        {
            diameter = 10;
        }
        if(type == Type.Spot) return getDistance() * 2;
        return diameter;
    }

    /**
     * Returned as stored, with no default; the version-0 migration sets 0.006.
     */
    public float getMin_bias() {
        return min_bias;
    }

    public float getMax_bias() {
        return max_bias;
    }

    /**
     * Replaces 0 with 1, which keeps the near plane of the projections from being 0.
     */
    public float getMinimalDistance() {
        if (minimalDistance == 0)
        {
            minimalDistance = 1;
        }
        return minimalDistance;
    }

    /**
     * Replaces 0 with 256 and stores it.
     */
    public int getShadowResolution()
    {
        if (shadowResolution == 0)
        {
            shadowResolution = 256;
        }
        return shadowResolution;
    }

    /**
     * Numeric type code: Point or null 0, Spot 1, Directional 2, Sun 3. These match the inspector
     * dropdown indices but not the enum ordinals.
     */
    public float getLightTypeToFloat()
    {
        if(type == Type.Spot)
        {
            return 1;
        }
        else if(type == Type.Directional)
        {
            return 2;
        }
        else if(type == Type.Sun)
        {
            return 3;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns the same strings as the inspector options and is passed there as the current
     * selection; a null type reads as "Point".
     */
    public String getLightTypeName()
    {
        if(type == Type.Spot)
        {
            return "Spot";
        }
        else if(type == Type.Directional)
        {
            return "Directional";
        }
        else if(type == Type.Sun)
        {
            return "Sun";
        }
        else {
            return "Point";
        }
    }

    /**
     * Uses the field directly, so 512 gives 0.001953125.
     */
    public float getPixelSize()
    {
        return 1f / (float) (shadowResolution);
    }

    /**
     * Declaration order makes the ordinals Sun 0, Directional 1, Spot 2, Point 3, which differ
     * from the codes of getLightTypeToFloat and the inspector indices.
     */
    public enum Type
    {
        /**
         * Global light with diameter
         */
        Sun,

        /**
         * Global light with diameter and distance
         */
        Directional,

        /**
         * A local light
         */
        Spot,

        /**
         * A local light with diameter
         */
        Point
    }

    //--------------------CACHE---------------------------
    public LightGECache getLightGECache(Material material)
    {
        // A null material gets a fresh cache that is not stored, so every call returns a different
        // object.
        if(material == null)
        {
            return new LightGECache();
        }
        // A key mapped to null gets a new cache stored in its place; lookup relies on Material's
        // equals and hashCode.
        if (lightCaches.containsKey(material))
        {
            LightGECache lightGECache = lightCaches.get(material);
            if (lightGECache == null)
            {
                lightGECache = new LightGECache();
                lightCaches.remove(material);
                lightCaches.put(material, lightGECache);
            }
            return lightGECache;
        }
        else
        {
            LightGECache lightGECache = new LightGECache();
            lightCaches.put(material, lightGECache);
            return lightGECache;
        }
    }

    /**
     * After clearing, every material receives a new, empty LightGECache on its next lookup.
     */
    public void invalidateLightCache()
    {
        if (lightCaches != null)
        {
            lightCaches.clear();
        }
    }

    //--------------------STATIC METHODS--------------------
    public static void getLightDirectionByObjRot(final GameObject mObj, final GameObject lObj, final Vector3 direction)
    {
        if (mObj != null && lObj != null && direction != null)
        {
            Vector3 tDir = new Vector3();
            tDir.x = mObj.transform.getGlobalPosition().x - lObj.transform.getGlobalPosition().x;
            tDir.y = mObj.transform.getGlobalPosition().y - lObj.transform.getGlobalPosition().y;
            tDir.z = mObj.transform.getGlobalPosition().z - lObj.transform.getGlobalPosition().z;
            lObj.transform.getGlobalRotation().rot(tDir, direction, false);
            direction.selfNormalize();
        }
    }

    //--------------------------------------------JAVARuntime----
    @Override
    public JAVARuntime.Light toJAVARuntime() {
        // Creates the script wrapper once and returns the same instance afterwards.
        if(run == null)
            run = new JAVARuntime.Light(this);
        return run;
    }

    JAVARuntime.Light run;

    //---------------INTERPRETER-----------
    public static CD[] dictionary;
    public static List<CD> constructors;
    public static void initInterpreteList()
    {
        List<CD> d = new ArrayList<>();
        // Both get and set check that parent is a non-null Light variable, log on failure, and
        // make get return null.
        d.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent)
            {
                if (parent != null && parent.type == Variable.Type.Light && parent.light != null)
                {
                    return new Variable("_nv", parent.light.enabled);
                }
                Core.console.LogError("Trying to get " + "enable" + " on a null " + Variable.Type.Light.toString());
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable setter)
            {
                if (parent != null && parent.type == Variable.Type.Light && parent.light != null)
                {
                    if (setter != null && setter.type == Variable.Type.Boolean)
                    {
                        // A null Boolean is treated as false and written back into the setter
                        // variable.
                        if(setter.booolean_value == null) {
                            setter.booolean_value = false;
                        }
                        parent.light.enabled = setter.booolean_value;
                    }
                    else {
                        Core.console.LogError("Trying to set " + "enable" + " on a null " + Variable.Type.Light.toString() + " with a null variable or a variable that are not " + Variable.Type.Boolean);
                    }
                }
                else {
                    Core.console.LogError("Trying to set " + "enable" + " on a null " + Variable.Type.Light.toString());
                }
            }
        }));
        // Unlike enabled, the getter reads parent.type without a null check. The setter accepts
        // Float or Int, and an Int such as 3 becomes 3.0f.
        d.add(new CD("intensity", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (parent.type == Variable.Type.Light) {
                    if (parent.light != null) {
                        return new Variable("_nv", parent.light.intensity);
                    } else {
                        Core.console.LogError("Trying to call " + "intensity" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable setter) {
                if (parent != null && setter != null) {
                    if (parent.light != null) {
                        if (setter.type == Variable.Type.Float) {
                            parent.light.intensity = setter.float_value;
                        } else if (setter.type == Variable.Type.Int) {
                            parent.light.intensity = setter.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + setter.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call " + "intensity" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Writes the raw field, so a script value of 0 is later turned into 10 by getDiameter.
        d.add(new CD("diameter", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (parent.type == Variable.Type.Light) {
                    if (parent.light != null) {
                        return new Variable("_nv", parent.light.diameter);
                    } else {
                        Core.console.LogError("Trying to call " + "diameter" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable setter) {
                if (parent != null && setter != null) {
                    if (parent.light != null) {
                        if (setter.type == Variable.Type.Float) {
                            parent.light.diameter = setter.float_value;
                        } else if (setter.type == Variable.Type.Int) {
                            parent.light.diameter = setter.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + setter.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call " + "diameter" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Writes the raw field, so a script value of 0 is later turned into 50 by getDistance.
        d.add(new CD("distance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (parent.type == Variable.Type.Light) {
                    if (parent.light != null) {
                        return new Variable("_nv", parent.light.distance);
                    } else {
                        Core.console.LogError("Trying to call " + "distance" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable setter) {
                if (parent != null && setter != null) {
                    if (parent.light != null) {
                        if (setter.type == Variable.Type.Float) {
                            parent.light.distance = setter.float_value;
                        } else if (setter.type == Variable.Type.Int) {
                            parent.light.distance = setter.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + setter.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call " + "distance" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // The setter stores the setter's ColorINT reference itself, so later changes to that
        // script color also change this light.
        d.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (parent.type == Variable.Type.Light) {
                    if (parent.light != null) {
                        return new Variable("_nv", parent.light.color);
                    } else {
                        Core.console.LogError("Trying to call " + "color" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable setter) {
                if (parent != null && setter != null) {
                    if (parent.light != null) {
                        if (setter.type == Variable.Type.Color) {
                            parent.light.color = setter.color_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type (  " + Variable.Type.Color + "  ) Provided type ( " + setter.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call " + "color" + " on a null " + Variable.Type.Light.toString());
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Copies the built list into the fixed array used as the property table.
        dictionary = new CD[d.size()];
        dictionary = d.toArray(dictionary);
        // Building the constructor list here means one initInterpreteList call fills both static
        // tables.
        getConstructors();
    }
    public static void getConstructors() {
        // Replaces any earlier list rather than appending, so repeated calls do not duplicate
        // entries.
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Light()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parent) {
                // Builds a Light only when the parent's parent is a New variable, otherwise
                // returns null. The resulting Light has a null type, which the getters treat as
                // Point.
                if(parent.getParent() != null && parent.getParent().type == Variable.Type.New) {
                    Light entrie = new Light();
                    Variable l = new Variable("", entrie);
                    return l;
                }
                return null;
            }
        }, 0, Variable.Type.Light)));
    }

    //------------------------INSPECTAVEL-------------------

    @Override
    public int getInspectorColor(Context context) {
        // Returns a color resource id, not a color value.
        return R.color.inspector_light;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }
}
