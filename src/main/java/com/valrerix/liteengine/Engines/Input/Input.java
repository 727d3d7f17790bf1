/*
 * Buffers Android touch events into ten per-pointer records and, once per frame, turns them into
 * the touch states that scripts read: down, up, long press and slide. Pinch and rotation come from
 * Android gesture detectors. A two-finger swipe is built when the first two touches both slide.
 * Keys and axes added during a frame are queued and merged at the next preFrame, so the key loop
 * there is not changed while it runs. Calls run as init (fills the touch lists), startEngine
 * (creates the detectors), then onTouch from the view, and preFrame and posFrame around each
 * frame; initInterpreteList fills the static dictionary of script functions.
 */
package com.valrerix.liteengine.Engines.Input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.Engines.Input.Utils.RotationGestureDetector;
import com.valrerix.liteengine.Engines.Input.VOS.Axis;
import com.valrerix.liteengine.Engines.Input.VOS.FTouch;
import com.valrerix.liteengine.Engines.Input.VOS.Key;
import com.valrerix.liteengine.Engines.Input.VOS.Pinch;
import com.valrerix.liteengine.Engines.Input.VOS.PinchRotate;
import com.valrerix.liteengine.Engines.Input.VOS.Touch;
import com.valrerix.liteengine.Engines.Input.VOS.TwoFingerSwipe;
import com.valrerix.liteengine.Engines.Input.VOS.Vibrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Input {
    /**
     * Filled by initInterpreteList with the functions scripts can call; it stays null until that
     * runs.
     */
    public static CD[] dictionary;
    public void destroy(){
    }
    /**
     * Compared in seconds against pressedTime, which adds up Time.deltaTime, so 300 becomes a 0.3
     * s hold.
     */
    private final int longClickMiliseconds = 300;
    /**
     * A slide whose sqrtLength is below this value is zeroed and does not mark the touch as
     * slided.
     */
    private final float slidingDeadZone = 1.f;

    //described variables
    public List<Axis> axis = Collections.synchronizedList(new ArrayList<Axis>());//synchronized, thread safe array
    public List<Axis> scheduledAxis = Collections.synchronizedList(new ArrayList<Axis>());//synchronized, thread safe array
    public List<Key> keys = Collections.synchronizedList(new ArrayList<Key>());//synchronized, thread safe array
    public List<Key> scheduledKeys = Collections.synchronizedList(new ArrayList<Key>());//synchronized, thread safe array
    /**
     * One record per pointer id 0-9 after init; only preFrame writes them, so scripts see one
     * steady state per frame.
     */
    public List<Touch> touchs = new LinkedList<Touch>();//not synchronized
    private  List<FTouch> front_touchs = new LinkedList<FTouch>();//touchs written by onTouch and read in preFrame
    /**
     * Non-null from onScaleBegin until the preFrame that follows onScaleEnd.
     */
    public Pinch pinch = null;
    public PinchRotate pinchRotate = null;
    public TwoFingerSwipe twoFingerSwipe = null;
    /**
     * Set by detectTwoFingerSwipe during preFrame and copied to twoFingerSwipe at the start of the
     * next preFrame, so a detected swipe is published one frame later and posFrame clears it after
     * that frame.
     */
    private TwoFingerSwipe twoFingerSwipeFront = null;
    /**
     * True in a frame where touches 0 and 1 were both pressed and slided.
     */
    boolean lastFrameHad2Fingers;
    public Vibrate vibrate = new Vibrate();


    //local variables
    private boolean inited = false;
    private boolean started = false;

    /**
     * The inited guard makes repeat calls do nothing, so both touch lists keep exactly ten entries
     * and list index matches pointer id.
     */
    public void init(Context context){
        if(inited == false){
            //init touchs
            for(int i = 0;i<10;i++){
                touchs.add(new Touch());
                front_touchs.add(new FTouch());
            }
        }
        inited = true;
    }

    /**
     * Detectors are built once; reset sets started to false so the next call builds them again.
     */
    public void startEngine(Context context){
        if(started == false){
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The int casts cut both factors to two decimals, e.g. a factor of 1.057 gives
                    // 105 and so 1.05, and its inverse 0.946 gives 94 and so 0.94.
                    int inversalValue = (int) (1.f/detector.getScaleFactor()*100f);
                    int value = (int) (detector.getScaleFactor()*1.f*100f);
                    float inversalScaleFactor = inversalValue/100f;
                    float scaleFactor = value/100f;

                    if(pinch != null){
                        pinch.factor = scaleFactor;
                        pinch.inversalFactor = inversalScaleFactor;
                    }
                    return super.onScale(detector);
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Each new gesture replaces the pinch object, so values from an earlier
                    // gesture are dropped.
                    pinch = new Pinch(1);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector){
                    // Clearing is left to preFrame so the pinch stays readable for the rest of the
                    // current frame.
                    schedulePinchDeletion = true;
                }
            });

            rotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
                @Override
                public void OnRotation(RotationGestureDetector rotationDetector) {
                    // Created on the first rotation callback; preFrame clears it once touches 0
                    // and 1 are both released.
                    if(pinchRotate == null){
                        pinchRotate = new PinchRotate(0);
                    }

                    pinchRotate.angle = rotationDetector.getAngle();
                }
            });

            started = true;
        }
    }

    //rotation gesture detector
    private RotationGestureDetector rotationGestureDetector;
    //pinch recognizer
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set by onScaleEnd and consumed by the next preFrame.
     */
    public boolean schedulePinchDeletion;

    /**
     * Clears keys, axes and the pinch; touch records and pinchRotate are kept.
     */
    public void reset(){
        this.axis.clear();
        this.scheduledAxis.clear();
        this.keys.clear();
        this.scheduledKeys.clear();
        this.schedulePinchDeletion = false;
        pinch = null;

        started = false;
    }





    //register the touch in front touch, to engine read and update the touchs
    public void onTouch(View v, MotionEvent event){
        if(event == null){
            return;
        }
        if(mScaleDetector != null){
            mScaleDetector.onTouchEvent(event);
        }
        if(rotationGestureDetector != null){
            rotationGestureDetector.onTouchEvent(event);
        }



        // Masking removes the pointer index bits, so a second finger's POINTER_DOWN or POINTER_UP
        // falls into the same cases as the first finger's.
        int maskAction = (event.getAction()) & MotionEvent.ACTION_MASK;

        switch (maskAction){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:{
                // The action index finds the pointer inside this event; the pointer id stays the
                // same across events and picks the front record.
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                float x = event.getX(index);
                float y = event.getY(index);

                //atualiza posicionamento no frontendtouch
                front_touchs.get(id).setPosition(x,y);
                // Old position equals the touch point, so the first MOVE measures its slide from
                // here and not from the -1,-1 release marker.
                front_touchs.get(id).setOldPosition(x,y);
                front_touchs.get(id).pressed = true;

                break;
            }
            case MotionEvent.ACTION_MOVE:{
                int pq = event.getPointerCount();
                // A MOVE event holds every active pointer, so every one is updated, not just the
                // one that caused the event.
                for(int z = 0; z< pq;z++){

                    int id = event.getPointerId(z);
                    float x = event.getX(z);
                    float y = event.getY(z);

                    //atualiza a posicao e o slide
                    if(front_touchs.get(id).getOldPosition().x >= 0 && front_touchs.get(id).getOldPosition().y >= 0){
                        float newSlideX = x - front_touchs.get(id).getOldPosition().x;
                        float newSlideY = y - front_touchs.get(id).getOldPosition().y;

                        front_touchs.get(id).setSlide(newSlideX,newSlideY);
                    }
                    front_touchs.get(id).setOldPosition(x,y);
                    front_touchs.get(id).setPosition(x,y);
                    front_touchs.get(id).pressed = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:{
                int index = event.getActionIndex();
                int id = event.getPointerId(index);

                //atualiza no front touch, setando o slide pra zero em UP
                front_touchs.get(id).setSlide(0,0);
                // The -1,-1 marker makes the next MOVE skip the slide calculation until a DOWN
                // sets a real position.
                front_touchs.get(id).setOldPosition(-1,-1);
                front_touchs.get(id).pressed = false;
                break;
            }
            // Cancel releases every pointer at once, since the event does not say which ones
            // ended.
            case MotionEvent.ACTION_CANCEL:{
                for(FTouch front : front_touchs){
                    front.setSlide(0,0);
                    front.setOldPosition(-1,-1);
                    front.pressed = false;
                }
                break;
            }
        }
    }

    public void preFrame(){
        //update twofinger gesture recognizer
        if(twoFingerSwipeFront != null){
            twoFingerSwipe = twoFingerSwipeFront;
        }

        //coloca as atualizacoes do front End Touch, nos touchs
        for(int i = 0,tc=touchs.size();i<tc;i++){
            Touch btouch = touchs.get(i);
            FTouch front = front_touchs.get(i);

            btouch.pressed = front.pressed;






            //Long Press
            if(!btouch.longPressed){
                // pressedTime grows while the touch is held. Once it reaches 0.3 s, longDown and
                // longPressed turn true; on the next frame the else branch clears longDown, so it
                // lasts one frame. At 60 fps that is about 18 frames of holding.
                if(btouch.pressed == true && !btouch.longSetted){
                    btouch.pressedTime += Time.deltaTime;

                    if(btouch.pressedTime >= longClickMiliseconds/1000f){
                        btouch.longDown = true;
                        btouch.longSetted = true;
                        btouch.longPressed = true;
                    }
                }
            }else {
                btouch.longDown = false;
            }




            //down
            if(!btouch.down) {
                if (btouch.pressed == true && !btouch.downSetted) {
                    btouch.downSetted = true;
                    btouch.down = true;
                }
            }else{
                btouch.down = false;
            }






            //UP
            if(!btouch.pressed) {
                if (!btouch.up) {
                    if(!btouch.upSetted){
                        btouch.up = true;
                        btouch.upSetted = true;
                    }
                } else {
                    btouch.up = false;
                }
            }else {
                btouch.upSetted = false;
            }






            //inicializando toda variavel usada abaixo, se o touch for despressionado
            if(btouch.pressed == false && btouch.up == false) {
                btouch.downSetted = false;
                btouch.longSetted = false;
                btouch.pressedTime = 0;
                btouch.slided = false;
                btouch.longPressed = false;
                btouch.longDown = false;
            }

















            //SLIDING
            btouch.position.x = front.position.x;
            btouch.position.y = front.position.y;
            btouch.setOldPosition(front.getOldPosition().x,front.getOldPosition().y);
            btouch.setSlide(front.getSlide());
            Vector2 slide = btouch.getSlide();

            // The front slide stays until the next MOVE, so a slide equal to last frame's counts
            // as no new motion and is zeroed. The -9999 lastSlide marker makes sure the first real
            // slide never matches it.
            if(!btouch.slided){
                if(slide.sqrtLength() >= slidingDeadZone){
                    btouch.slided = true;

                    if(VectorUtils.equals(slide,btouch.getLastSlide())){
                        btouch.slided = false;
                        btouch.setSlide(0,0);
                    }else{
                        btouch.setLastSlide(slide.clone().x,slide.clone().y);
                    }
                }else{
                    btouch.setSlide(0,0);
                    btouch.setLastSlide(-9999,-9999);
                }
            }else{
                if(VectorUtils.equals(slide,btouch.getLastSlide())){
                    btouch.setSlide(0,0);
                }else{
                    btouch.setLastSlide(slide.clone().x,slide.clone().y);
                }
            }


            //resetando slide dos touchs nao pressionados
            if(!btouch.pressed) {
                btouch.setSlide(0, 0);
                btouch.setOldPosition(-1,-1);
                btouch.setLastSlide(-9999,-9999);
            }
        }




        // The gets throw if init has not run and the touch lists are empty; the exception is
        // ignored so the frame goes on.
        try{
            //two finger swipe detection
            if(touchs.get(0).pressed && touchs.get(0).slided){
                if (touchs.get(1).pressed && touchs.get(1).slided){
                    detectTwoFingerSwipe(touchs.get(0).getSlide(),touchs.get(1).getSlide());
                    lastFrameHad2Fingers = true;
                }else{
                    twoFingerSwipeFront = null;
                    lastFrameHad2Fingers = false;
                }
            }else{
                twoFingerSwipeFront = null;
                lastFrameHad2Fingers = false;
            }
        }catch (Exception e){
            //Touchs nao sendo inilicializados sem problemas
        }




        //desativar o pinch
        if(schedulePinchDeletion){
            pinch = null;
            schedulePinchDeletion = false;
        }





        //resolver o problema de registro durante o frame, onde a lista de execucao do for seria modificada, ao usar o registerKey
        if(scheduledKeys.size() > 0){
            keys.addAll(scheduledKeys);
            scheduledKeys.clear();
        }

        if(scheduledAxis.size() > 0){
            axis.addAll(scheduledAxis);
            scheduledAxis.clear();
        }



        //atualiza todas as keys, checando se um schedule de telcado está ativo ou não
        for(Key key: keys){
            if(key.schedulePressed){
                if(!key.pressed){
                    key.pressed = true;
                    key.scheduleDisable = true;
                    key.schedulePressed = false;
                    key.down = true;
                }
            }else if(key.scheduleDisable){
                key.pressed = false;
                key.scheduleDisable = false;
                key.down = false;
            }
        }




        //Pinch Rotation
        try{
            // Rotation ends only when both of the first two touches are released.
            if(!(touchs.get(0).pressed) && !(touchs.get(1).pressed)){
                pinchRotate = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * Runs after each frame, so a published swipe is seen for that one frame only.
     */
    public void posFrame(){
        twoFingerSwipe = null;
    }




    /**
     * Stores the two slides as the pending swipe; twoFingerSwipe picks it up at the next preFrame.
     */
    public void detectTwoFingerSwipe(Vector2 localSlide0o, Vector2 localSlide1o){
        twoFingerSwipeFront = new TwoFingerSwipe(localSlide0o,localSlide1o);
    }

    /**
     * Returns a clone of the largest slide among slided touches, measured by sqrtLength. Because
     * the comparison is strict, ties keep the lower index, and if no touch slides, touch 0's slide
     * is returned.
     */
    public Vector2 getMaxSlide(){
        float higher = 0f;
        int index = 0;

        for(int i =0;i<touchs.size();i++){
            Touch own = getTouch(i);

            if(own != null && own.slided == true){
                Vector2 slide = own.getSlide();
                float sqrt = slide.sqrtLength();
                if(sqrt > higher){
                    higher = sqrt;
                    index = i;
                }
            }
        }
        return touchs.get(index).getSlide().clone();
    }

    //retorna um touch
    public Touch getTouch(int index){
        if(touchs.size() > index){
            return touchs.get(index);
        }
        return null;
    }






    //key
    public void registerKey(String key, boolean down, boolean pressed, boolean up){
        Key preKey = getKey(key);

        if(preKey == null){
            scheduledKeys.add(new Key(key,pressed, down, up));
        }
    }
    public void registerKey(Key key){
        if(key != null){
            Key preKey = getKey(key.key);

            if(preKey == null){
                scheduledKeys.add(key);
            }
        }
    }
    /**
     * Updates every key with a matching name, not only the first. An unknown name is queued
     * through registerKey, and a failed loop returns without registering.
     */
    public void setKey(String keytxt, boolean down, boolean pressed, boolean up){
        boolean set = false;
        try{
            for(Key key: keys){
                if(key.key.equals(keytxt)){
                    key.pressed = pressed;
                    key.down = down;
                    key.up = up;
                    set = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        if(!set){
            registerKey(keytxt, down, pressed, up);
        }
    }
    /**
     * Also copies the schedule flags, so a caller can ask preFrame for a one-frame press; an
     * unknown key object is queued as it is.
     */
    public void setKey(Key newKey){
        boolean set = false;
        try{
            for(Key key: keys){
                if(key.key.equals(newKey.key)){
                    key.pressed = newKey.pressed;
                    key.down = newKey.down;
                    key.up = newKey.up;

                    key.schedulePressed = newKey.schedulePressed;
                    key.scheduleDisable = newKey.scheduleDisable;

                    set = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        if(!set){
            registerKey(newKey);
        }
    }
    /**
     * Searches only the live list, so keys still in scheduledKeys give null.
     */
    public Key getKey(String key){
        try{
            for(Key ownKey: keys){
                if(ownKey.key.equals(key)){
                    return ownKey;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
    /**
     * With register true, a missing key is added straight to keys, not queued, and returned at
     * once; this is the path the script registerKey() uses.
     */
    public Key getKey(String key, boolean register){
        for(Key ownKey: keys){
            if(ownKey.key.equals(key)){
                return ownKey;
            }
        }

        if(register) {
            Key ownKey = new Key(key, false);
            this.keys.add(ownKey);
            return ownKey;
        }

        return null;
    }





    //axis
    public void registerAxis(String axis, Vector2 value){
        Axis preAxis = getAxis(axis);

        if(preAxis == null){
            scheduledAxis.add(new Axis(axis,value));
        }
    }

    /**
     * Writes into the existing value's x and y, so anyone holding that Axis sees the change; a
     * missing name is queued through registerAxis.
     */
    public void setAxis(String axis, Vector2 value){
        boolean set = false;
        for(Axis xxx: this.axis){
            if(xxx.name.equals(axis)){
                xxx.value.x = value.x;
                xxx.value.y = value.y;
                set = true;
            }
        }
        if(!set){
            this.registerAxis(axis,value);
        }
    }
    public Axis getAxis(String axis){
        for(Axis xxx: this.axis){
            if(xxx.name.equals(axis)){
                return xxx;
            }
        }
        return null;
    }


    /**
     * Each CD joins a script-visible name, a callback, the number of arguments and the result
     * type. Callbacks check that the first argument is present and of the right type, log to
     * Core.console and return null if not, and otherwise wrap the engine Input result in a
     * Variable named "_NV".
     */
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();

        //getKey
        list.add(new CD(new Caller("getKey()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) != null){
                    //Get Key
                    if(pl.getVariables().get(0).type == Variable.Type.String){
                        return new Variable("_NV",pl.getEngine().input.getKey(pl.getVariables().get(0).str_value));
                    }else{Core.console.LogError("NS Error: getKey() needs a string variable"); return null;}
                }else{Core.console.LogError("NS Error: getKey() was called with the 1 variable null"); return null;}
            }
        },1, Variable.Type.Key)));


        //getTouch
        list.add(new CD(new Caller("getTouch()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) != null){
                    //Get Touch
                    if(pl.getVariables().get(0).type == Variable.Type.Int){
                        return new Variable("_NV",pl.getEngine().input.getTouch(pl.getVariables().get(0).int_value));
                    }else{Core.console.LogError("NS Error: getTouch() needs a Int variable"); return null;}
                }else{Core.console.LogError("NS Error: getTouch() was called with the 1 variable null"); return null;}
            }
        },1, Variable.Type.Touch)));


        //getMaxSlide
        list.add(new CD(new Caller("getMaxSlide()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                return new Variable("_NV",pl.getEngine().input.getMaxSlide());
            }
        },0, Variable.Type.Vector2)));

















        //getAxis
        list.add(new CD(new Caller("getAxis()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) != null){
                    //Get Axis
                    if(pl.getVariables().get(0).type == Variable.Type.String){
                        return new Variable("_NV",pl.getEngine().input.getAxis(pl.getVariables().get(0).str_value));
                    }else{Core.console.LogError("NS Error: getAxis() needs a string variable"); return null;}
                }else{Core.console.LogError("NS Error: getAxis() was called with the 1 variable null"); return null;}
            }
        },1, Variable.Type.Axis)));


        //registerKey
        list.add(new CD(new Caller("registerKey()", new CallerInterface() {
            // Goes through getKey with register true, so the key exists right away and the script
            // gets the key, old or new.
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getVariables().get(0) != null){
                    //Get Key
                    if(pl.getVariables().get(0).type == Variable.Type.String){
                        return new Variable("_NV",pl.getEngine().input.getKey(pl.getVariables().get(0).str_value,true));
                    }else{Core.console.LogError("NS Error: registerKey() needs a string variable"); return null;}
                }else{Core.console.LogError("NS Error: registerKey() was called with the 1 variable null"); return null;}
            }
        },1, Variable.Type.Key)));



        // The array is sized to the list, so toArray fills it in place.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
    }
}
