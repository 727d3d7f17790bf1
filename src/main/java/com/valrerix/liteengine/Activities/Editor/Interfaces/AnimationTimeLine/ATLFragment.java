/*
 * Shows a loaded animation as a horizontal timeline of frame slots and writes edits made to
 * objects into keyframes. onCreateView registers a Core2ATL listener in Core.eventListeners. Its
 * loadAnimation rebuilds fullList through createKeyframes, which then calls setList to build or
 * refresh the ATLAdapter. Move, rotate and scale events run on the UI thread, get or create the
 * current keyframe in Core.editor.worldViewConfig, and store the transform in that object's
 * FrameEntry. The play, reverse and stop buttons drive the editor's Animation, while startLooping
 * polls its frameTime to keep the selected slot in step until breakLoop is set; onDestroyView
 * removes the listener again.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.liteengine.Core.Components.EventListeners.Core2ATL;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.FrameEntry;
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class ATLFragment extends Fragment {
    /**
     * Returns the host activity, which is null while the fragment is detached, so each listener
     * checks it before posting work with runOnUiThread.
     */
    private android.app.Activity getLifecycleActivity() { return getActivity(); }

    private Animation animation;

    private Core2ATL core2ATL;

    /**
     * Set to ask the polling runnable in startLooping to stop at its next tick; it is cleared
     * again whenever polling restarts.
     */
    boolean breakLoop = false;
    /**
     * True while a polling runnable is scheduled, so that startLooping never queues a second one.
     */
    boolean loopRunning = false;

    /**
     * Milliseconds between polling ticks; 33 ms gives about 30 timeline updates per second.
     */
    int refreshKeyframeDelay = 33;

    private List<ATLKeyFrame> animationFrames;
    private ATLAdapter adapter;
    /**
     * One ATLKeyFrame per timeline slot, with list index equal to frameTime, because
     * createKeyframes adds slots 0..99 and loadMore appends from the current size. The list is
     * shared with the adapter through its constructor and setObjects.
     */
    private List<ATLKeyFrame> fullList;

    private RecyclerView recyclerView;
    private TextView selectAnimationM;

    private Context context;
    ImageView reverse_fore;
    ImageView stop_fore;
    ImageView play_fore;

    /**
     * Selected slot index, or -1 before the first build. It is the frame time for keyframes
     * created without an explicit time, and the start frame when play or reverse is pressed.
     */
    private int selectedFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animation_timeline, container, false);
        context = getContext();

        // Drops an adapter left from an earlier view, because setList only builds a new adapter,
        // bound to the new RecyclerView, while this field is null.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }

        // Resets the selection so that the next createKeyframes picks frame 0 and its keyframe
        // again.
        selectedFrame = -1;
        recyclerView = view.findViewById(R.id.recycler);

        // Kept in a field as well as the global slot, so that onDestroyView can clear the global
        // slot only if it still holds this instance.
        Core.eventListeners.core2ATL = core2ATL = new Core2ATL() {
            @Override
            public void loadAnimation(Animation loadedAnimation) {
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().runOnUiThread(() -> {
                        // A null animation is ignored, and the timeline keeps whatever it showed
                        // before.
                        if (loadedAnimation != null) {
                            animation = loadedAnimation;
                            // Cleared first because createKeyframes appends; without this, a
                            // reload would leave 200 slots, with old entries before the new ones.
                            if (fullList != null)
                                fullList.clear();
                            createKeyframes();
                            if (selectAnimationM != null)
                                selectAnimationM.setVisibility(View.GONE);
                        }

                    });
                }
            }

            @Override
            public void exit() {
                // Runs on the caller's thread, unlike loadAnimation. It empties the slots and
                // shows the prompt to pick an animation again.
                if (fullList != null)
                    fullList.clear();
                if (selectAnimationM != null)
                    selectAnimationM.setVisibility(View.VISIBLE);
            }

            @Override
            public Keyframe createKeyFrame(int frametime) {
                // Called directly from the listener, not posted to the UI thread; insertKeyFrame
                // posts its own row refresh.
                return insertKeyFrame(frametime);
            }

            @Override
            public Keyframe createKeyFrame() {
                return insertKeyFrame(selectedFrame);
            }

            @Override
            public void onObjectRotate(GameObject selected) {
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().runOnUiThread(() -> {
                        if (animation != null) {
                            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                                // Makes sure a keyframe exists, so an edit made before any
                                // keyframe was picked creates one at selectedFrame.
                                Keyframe keyframe = getCurrentKeyFrame();
                                FrameEntry frameEntry = getFrameEntryFromObjectInKeyFrame(keyframe, selected);
                                storeRotation(frameEntry, selected.transform.rotation);
                            }
                        }
                    });
                }
            }

            @Override
            public void onObjectMove(GameObject selected) {
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().runOnUiThread(() -> {
                        if (animation != null) {
                            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                                Keyframe keyframe = getCurrentKeyFrame();
                                FrameEntry frameEntry = getFrameEntryFromObjectInKeyFrame(keyframe, selected);
                                storePosition(frameEntry, selected.transform.position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onObjectScale(GameObject selected) {
                if (getLifecycleActivity() != null) {
                    getLifecycleActivity().runOnUiThread(() -> {
                        if (animation != null) {

                            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                                Keyframe keyframe = getCurrentKeyFrame();
                                FrameEntry frameEntry = getFrameEntryFromObjectInKeyFrame(keyframe, selected);
                                storeScale(frameEntry, selected.transform.scale);
                            }
                        }
                    });
                }
            }
        };

        workView(view);

        return view;
    }

    /**
     * Returns the editor's current keyframe. If none is set, it inserts one at selectedFrame and
     * stores it, so later edits reuse the same keyframe.
     */
    private Keyframe getCurrentKeyFrame() {
        Keyframe keyframe;

        if (Core.editor.worldViewConfig.keyframe == null) {
            keyframe = insertKeyFrame(selectedFrame);
            Core.editor.worldViewConfig.keyframe = keyframe;
        } else {
            keyframe = Core.editor.worldViewConfig.keyframe;
        }

        return keyframe;
    }

    /**
     * Gets the entry for the object through insertFrameEntryByGUID, keyed by its duplicable GUID.
     */
    private FrameEntry getFrameEntryFromObjectInKeyFrame(Keyframe keyframe, GameObject gameObject) {
        return keyframe.insertFrameEntryByGUID(gameObject.getGuid().getDUPLICABLE_GUID());
    }

    /**
     * The first time rotation is stored for an object, the animation's rotation flag for it is
     * false. The flag is then set, and every entry returned by getAllFrameEntryFromGUID for that
     * object is seeded with this rotation, so all its keyframes start from the same value. After
     * that, only the given entry is updated.
     */
    private void storeRotation(FrameEntry frameEntry, Quaternion rotation) {

        // Entries can lack a transform, so one is made with all three parts null and each part is
        // filled only when it is stored.
        if (frameEntry.transform == null)
            frameEntry.transform = new SBoneTransform(null, null, null);

        if (!animation.getProperty(frameEntry.objectUID).rotation) {
            System.out.println("ROTATION PROPERTY OF " + frameEntry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(frameEntry.objectUID).rotation = true;
            for (FrameEntry frameEntry1 : animation.getAllFrameEntryFromGUID(frameEntry.objectUID, true)) {
                System.out.println("INITIALIZING FRAMENTRY");
                if (frameEntry1.transform == null)
                    frameEntry1.transform = new SBoneTransform(null, null, null);

                if (frameEntry1.transform.rotation == null)
                    frameEntry1.transform.rotation = rotation.normalize();
                else
                    frameEntry1.transform.rotation.set(rotation.normalize());
            }
        }

        // An existing quaternion is updated in place with set; a new one is assigned only when the
        // entry has none.
        if (frameEntry.transform.rotation == null)
            frameEntry.transform.rotation = rotation.normalize();
        else
            frameEntry.transform.rotation.set(rotation.normalize());
    }

    /**
     * Same pattern as storeRotation for position: the first use seeds every entry of the object,
     * then the given entry is written.
     */
    private void storePosition(FrameEntry frameEntry, Vector3 position) {

        if (frameEntry.transform == null)
            frameEntry.transform = new SBoneTransform(null, null, null);

        if (!animation.getProperty(frameEntry.objectUID).position) {
            System.out.println("POSITION PROPERTY OF " + frameEntry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(frameEntry.objectUID).position = true;
            for (FrameEntry frameEntry1 : animation.getAllFrameEntryFromGUID(frameEntry.objectUID, true)) {
                System.out.println("INITIALIZING FRAMENTRY");
                if (frameEntry1.transform == null)
                    frameEntry1.transform = new SBoneTransform(null, null, null);

                if (frameEntry1.transform.position == null)
                    frameEntry1.transform.position = new Vector3();

                // Writes into the entry's own Vector3, which was created here if missing, instead
                // of keeping the object's transform vector.
                frameEntry1.transform.position.set(position);
            }
        }

        if (frameEntry.transform.position == null)
            frameEntry.transform.position = new Vector3();

        frameEntry.transform.position.set(position);
    }

    /**
     * Same pattern as storePosition, applied to scale.
     */
    private void storeScale(FrameEntry frameEntry, Vector3 scale) {

        if (frameEntry.transform == null)
            frameEntry.transform = new SBoneTransform(null, null, null);

        if (!animation.getProperty(frameEntry.objectUID).scale) {
            System.out.println("SCALE PROPERTY OF " + frameEntry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(frameEntry.objectUID).scale = true;
            for (FrameEntry frameEntry1 : animation.getAllFrameEntryFromGUID(frameEntry.objectUID, true)) {
                System.out.println("INITIALIZING FRAMENTRY");
                if (frameEntry1.transform == null)
                    frameEntry1.transform = new SBoneTransform(null, null, null);

                if (frameEntry1.transform.scale == null)
                    frameEntry1.transform.scale = new Vector3();

                frameEntry1.transform.scale.set(scale);
            }
        }

        // Uses a default of 1 here but a zero vector in the seeding loop; both are overwritten by
        // the set call that follows.
        if (frameEntry.transform.scale == null)
            frameEntry.transform.scale = new Vector3(1f);

        frameEntry.transform.scale.set(scale);
    }

    /**
     * Adds a new Keyframe at frameTime, sorts the animation's frames by time, and links it into
     * the matching timeline slot. Returns null when no animation is loaded.
     */
    private Keyframe insertKeyFrame(int frameTime) {


        if (animation != null) {
            Keyframe keyframe = new Keyframe(frameTime);
            this.animation.frames.add(keyframe);
            animation.dump();

            try {
                // Sorts ascending by frameTime. The listed exceptions from the sort are caught and
                // ignored, so the keyframe stays added even if the order is not restored.
                Collections.sort(this.animation.frames, (o1, o2) -> Float.compare(o1.frameTime, o2.frameTime));
            } catch (NullPointerException nullPointer) {

            } catch (ConcurrentModificationException concurrentModification) {

            } catch (IndexOutOfBoundsException indexOutOfBounds) {

            }

            System.out.println("POS SORT");
            animation.dump();


            // Scans every slot for a matching frameTime. In lists built here the slot index equals
            // the time, so inserting at 12 updates slot 12 only.
            for (int i = 0; i < fullList.size(); i++) {

                if (fullList.get(i).frameTime == frameTime) {
                    fullList.get(i).keyframe = keyframe;
                    if (getLifecycleActivity() != null) {
                        int finalI = i;
                        // The row refresh is posted to the UI thread because createKeyFrame can
                        // reach this method without runOnUiThread.
                        getLifecycleActivity().runOnUiThread(() -> {
                            if (adapter != null) {
                                adapter.notifyItemChanged(finalI);
                            }
                        });
                    }
                }
            }

            return keyframe;
        } else return null;
    }

    /**
     * Wires the refresh button and the three transport buttons. Each transport button is a
     * ConstraintLayout whose first child ImageView is tinted to mark which mode is active.
     */
    private void workView(View view) {
        selectAnimationM = view.findViewById(R.id.textView23);

        ImageView refresh = view.findViewById(R.id.refresh);
        if (refresh != null)
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds every slot from the animation's current frames, picking up
                    // keyframes added outside this timeline.
                    if (animation != null) {
                        if (fullList != null)
                            fullList.clear();
                        createKeyframes();
                    }
                }
            });

        ConstraintLayout reverse = view.findViewById(R.id.atl_reverse);
        reverse_fore = (ImageView) reverse.getChildAt(0);

        ConstraintLayout stop = view.findViewById(R.id.atl_stop);
        stop_fore = (ImageView) stop.getChildAt(0);

        ConstraintLayout play = view.findViewById(R.id.atl_play);
        play_fore = (ImageView) play.getChildAt(0);

        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse plays the editor animation in a loop at speed -1 from the selected slot,
                // starts polling, highlights only the reverse icon, and tells the animation editor
                // listener, if one is set.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.playInLoop();
                    Core.editor.worldViewConfig.Animation.setSpeed(-1);
                    startLooping();
                    if (Core.editor.worldViewConfig.Animation != null) {
                        Core.editor.worldViewConfig.Animation.frameTime = selectedFrame;
                    }
                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background_on);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
                    if (Core.eventListeners.core2AE != null)
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                }
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop halts the animation and resets the speed to 1, so that reverse does not
                // linger into the next run. It ends polling and selects the slot at the frame
                // where playback stopped.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.stop();
                    Core.editor.worldViewConfig.Animation.setSpeed(1);
                    breakLoop = true;

                    if (adapter != null) {
                        if (Core.editor.worldViewConfig.Animation != null) {
                            // The cast drops any fractional part of frameTime, so frame 12.7
                            // selects slot 12.
                            adapter.setSelected((int) Core.editor.worldViewConfig.Animation.frameTime);
                        }
                    }

                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
                    if (Core.eventListeners.core2AE != null)
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play works like reverse but at speed 1, highlighting only the play icon.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.playInLoop();
                    Core.editor.worldViewConfig.Animation.setSpeed(1);
                    startLooping();
                    if (Core.editor.worldViewConfig.Animation != null) {
                        Core.editor.worldViewConfig.Animation.frameTime = selectedFrame;
                    }
                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
                    if (Core.eventListeners.core2AE != null)
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                }
            }
        });
    }

    public void startLooping() {
        // Clears a stop request left from earlier so a new or still pending loop keeps running.
        breakLoop = false;
        // While a runnable is already scheduled, this call only clears breakLoop, and that
        // runnable keeps going.
        if (!loopRunning) {
            // The Handler binds to the calling thread's Looper, so this must be called on a thread
            // with one; here those are the UI thread button clicks and createKeyframes.
            Handler handler = new Handler();
            // Keeps the selected frame in sync with the playing animation until breakLoop is set
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        if (Core.editor.worldViewConfig.Animation != null) {
                            try {
                                // Any exception from setSelected is swallowed so that one bad tick
                                // does not stop the polling.
                                adapter.setSelected((int) Core.editor.worldViewConfig.Animation.frameTime);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // The runnable reschedules itself; loopRunning is cleared only when it sees
                    // breakLoop, so startLooping can start a fresh loop after that.
                    if (!breakLoop)
                        handler.postDelayed(this, refreshKeyframeDelay);
                    else
                        loopRunning = false;
                }
            };
            loopRunning = true;
            handler.postDelayed(runnable, refreshKeyframeDelay);
        }
    }

    /**
     * Appends slots 0..99, so callers clear fullList first. Each slot is linked to the keyframe at
     * that exact time, or to null. Tints the buttons from animation.playing and the sign of speed,
     * starts or stops polling to match, then hands the list to the adapter. Needs animation to be
     * non-null.
     */
    public void createKeyframes() {
        if (fullList == null)
            fullList = new LinkedList<>();
        for (int c = 0; c < 100; c++) {

            Keyframe keyframe = searchKeyframe(c);

            fullList.add(new ATLKeyFrame(c, keyframe, animation));
            // Only on the first build after onCreateView: selectedFrame becomes 0 at c == 0, and
            // frame 0's keyframe, if there is one, becomes the keyframe being edited.
            if (selectedFrame == -1) {
                if (c == 0 && keyframe != null) {
                    Core.editor.worldViewConfig.keyframe = keyframe;
                }
                selectedFrame = 0;
            }
        }

        if (animation.playing) {
            if (animation.speed > 0) {
                ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
            } else {
                ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background_on);
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            }

            startLooping();
        } else {
            ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
            ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
            ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            breakLoop = true;
        }
        setList();
    }

    /**
     * Linear scan that returns the first keyframe whose time equals frameTime exactly, so a
     * keyframe at 3.0 fills slot 3 and one at 3.5 fills no slot.
     */
    private Keyframe searchKeyframe(int frameTime) {
        for (Keyframe keyframe : animation.frames) {
            if (keyframe != null) {
                if (keyframe.frameTime == frameTime) {
                    return keyframe;
                }
            }
        }
        return null;
    }

    /**
     * Appends 10 more slots that continue from the current size, so 100 slots gain 100..109, then
     * reports that inserted range; exceptions from the notify call are ignored.
     */
    public void loadMore() {
        if (fullList == null)
            fullList = new LinkedList<>();
        int size = fullList.size();
        for (int c = 0; c < 10; c++) {
            int frameTime = size + c;
            Keyframe keyframe = searchKeyframe(frameTime);

            fullList.add(new ATLKeyFrame(frameTime, keyframe, animation));
        }
        this.adapter.setObjects(fullList, false);
        try {
            adapter.notifyItemRangeInserted(size, fullList.size() - size);
        } catch (Exception e) {
        }

    }

    /**
     * The first call sets up a horizontal layout, the adapter with its selection callback, pinch
     * zoom and endless scrolling. Later calls only hand the rebuilt list to the existing adapter.
     */
    public void setList() {
        if (this.adapter == null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

            recyclerView.setLayoutManager(linearLayoutManager);

            this.adapter = new ATLAdapter(context, getParentFragmentManager(), fullList, new Callbacks() {
                @Override
                public void onSelectFrame(int index) {
                    // Selecting a slot moves the animated object to that frame and makes the
                    // slot's keyframe, which may be null, the current one. With null, the next
                    // edit creates a keyframe at this index through getCurrentKeyFrame.
                    selectedFrame = index;

                    if (animation != null && Core.editor.worldViewConfig.AnimationObj != null) {
                        animation.setFrame(Core.editor.worldViewConfig.AnimationObj, index);
                        if (fullList.size() > index) {
                            Core.editor.worldViewConfig.keyframe = fullList.get(index).keyframe;
                            if (Core.editor.worldViewConfig.keyframe != null)
                                Core.editor.worldViewConfig.keyframe.logDump();
                        }
                    }
                }
            }, Mathf.dpToPx(16, context), 30);

            recyclerView.setAdapter(this.adapter);

            // Zoom is relative to the item size at the start of the pinch. It sits in a
            // one-element array so that the touch listener can update it.
            final int[] orginalSize = {adapter.size};
            final ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = detector.getScaleFactor();

                    // Truncates the scale factor to two decimals, for example 1.2378 becomes 1.23.
                    scale = (int) (detector.getScaleFactor() * 1f * 100f) / 100f;

                    if (adapter != null) {
                        // For example, a 48 px base times 1.23 gives 59 px, then clamped between
                        // the pixel sizes of 16 dp and 64 dp.
                        int scalated = (int) (orginalSize[0] * scale);
                        scalated = (int) Mathf.clamp(Mathf.dpToPx(16, context), scalated, Mathf.dpToPx(64, context));
                        adapter.setSize(scalated);
                    }

                    return super.onScale(detector);
                }
            });

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mScaleGestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // When the finger lifts or the gesture is cancelled, the current size
                        // becomes the base for the next pinch. Returning false lets the
                        // RecyclerView still scroll.
                        orginalSize[0] = adapter.size;
                    }
                    return false;
                }
            });


            // Removes change animations, so the frequent row refreshes from polling and keyframe
            // inserts apply at once.
            recyclerView.setItemAnimator(null);

            // Appends more frames when scrolling close to the end of the list
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int inc = 10;
                    // Loads more when the last visible item is within 10 of the end; with 100
                    // items and item 90 visible, 100 <= 100 triggers loadMore.
                    if ((linearLayoutManager.getItemCount() <= linearLayoutManager.findLastVisibleItemPosition() + inc))
                        loadMore();
                }
            });
        } else {
            adapter.setObjects(fullList);
        }
    }

    /**
     * Stops polling and clears the global listener only if it is still this fragment's, so a newer
     * view's listener is kept. It drops view references and destroys the adapter; animation and
     * fullList stay for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        breakLoop = true;
        if (Core.eventListeners.core2ATL == core2ATL)
            Core.eventListeners.core2ATL = null;
        core2ATL = null;

        context = null;
        recyclerView = null;

        if (adapter != null)
            adapter.destroy();

        adapter = null;

    }

}
