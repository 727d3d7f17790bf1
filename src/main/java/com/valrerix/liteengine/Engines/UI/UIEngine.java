/*
 * Mirrors the engine's UIText list onto Android TextViews inside a ConstraintLayout. renderScene
 * gets a connector and layout through Core.uiEngineConnection, then asks the connector to render
 * and passes activityReturn, whose callback runs renderOnUIThread. waitingRenderCallback blocks
 * new requests until that callback finishes, so at most one request is outstanding.
 * renderOnUIThread creates, updates, hides or detaches one TextView per UIText. It also moves the
 * view and sets its size from the owning game object's transform when the text reports a position
 * change.
 */
package com.valrerix.liteengine.Engines.UI;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIEngine {

    /**
     * Each entry is given its own TextView in layout on its first pass through renderOnUIThread.
     */
    public List<UIText> uiTexts = Collections.synchronizedList(new ArrayList<UIText>());

    public ActivityReturn activityReturn;
    public ActivityConnector activityConnector;

    public ConstraintLayout layout;

    /**
     * Set when a request is sent and cleared only at the end of renderOnUIThread; until the
     * callback arrives, renderScene sends nothing new.
     */
    private boolean waitingRenderCallback;

    public UIEngine() {
        activityReturn = new ActivityReturn() {
            @Override
            public void renderScene(Context context, Engine engine) {
                renderOnUIThread(context, engine);
            }
        };
    }

    public void onSurfaceCreated(final Context context) {
        // Replaces the callback with an equivalent one and retries the connection if none has been
        // made yet.
        activityReturn = new ActivityReturn() {
            @Override
            public void renderScene(Context context, Engine engine) {
                renderOnUIThread(context, engine);
            }
        };

        if (activityConnector == null){
            tryConnection();
        }
    }

    public void renderScene(Engine engine) {
        if (activityConnector == null) {
            tryConnection();
        }

        // Only one request at a time; later calls return without rendering while the flag is set.
        if (activityConnector != null && !waitingRenderCallback) {
            waitingRenderCallback = true;
            activityConnector.renderScene(engine, activityReturn);
        }

    }

    public void renderOnUIThread(final Context context, final Engine engine) {
        // Runs before the texts are synced, so any UIText changes it makes appear in this same
        // pass.
        engine.onUIRender(context);

        new ListInterator().interate(uiTexts, new Interator() {
            @Override
            public void onObject(Object object, int index) {
                UIText text = (UIText) object;

                // A garbage text has its view removed from layout and dropped; on later passes it
                // has no view and returns here at once.
                if (text.isGarbage()) {
                    if (text.getTextView() != null) {
                        layout.removeView(text.getTextView());
                        text.setTextView(null);
                    }
                    return;
                }

                // A text's first pass adds a new TextView to layout, which must already be set,
                // and pins it to the parent's top-left corner.
                if (text.getTextView() == null) {
                    text.setTextView(new TextView(context));
                    layout.addView(text.getTextView());
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) text.getTextView().getLayoutParams();
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    text.getTextView().requestLayout();
                }
                // GONE hides the view without keeping its space; text, size, colour and position
                // are left as they were.
                if (!text.isRender()) {
                    text.getTextView().setVisibility(View.GONE);
                } else {
                    text.getTextView().setVisibility(View.VISIBLE);
                    text.getTextView().setText(text.getText());
                    // Font size is applied in scale-independent pixels.
                    text.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, text.getFontSize());
                    text.getTextView().setTextColor(text.getFontColor().intColor);

                    // Each alignment maps to the matching View constant; a value not listed keeps
                    // the previous alignment.
                    switch (text.getAlignment()) {
                        case StartOfTheView:
                            text.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            break;
                        case StartOfTheText:
                            text.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            break;
                        case Center:
                            text.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            break;
                        case EndOfTheText:
                            text.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                            break;
                        case EndOfTheView:
                            text.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                            break;
                    }

                    //Atualiza a posição da textView
                    if (text.positionChanged()) {
                        // A missing game object, transform or rect part throws
                        // NullPointerException, which is printed and skips the reposition for this
                        // pass.
                        try {
                            // Transform x and y are negated and truncated to whole pixels, and
                            // scale x and y become width and height; position (-40, -25) gives
                            // left 40 and top 25.
                            int left = (int) -text.getGameObject().transform.position.x;
                            int top = (int) -text.getGameObject().transform.position.y;
                            boolean toRight = false;
                            boolean toBottom = false;
                            int width = (int) text.getGameObject().transform.scale.x;
                            int height = (int) text.getGameObject().transform.scale.y;

                            if (text.getUiRect() != null) {
                                // With a uiRect, a negative result anchors to the far edge
                                // instead; Screen.width 1080 and rect right 1000 give a right
                                // margin of 80. Without a uiRect a negative value stays a negative
                                // margin.
                                if (left < 0) {
                                    left = Screen.width - text.getUiRect().right;
                                    toRight = true;
                                }
                                if (top < 0) {
                                    top = Screen.height - text.getUiRect().bottom;
                                    toBottom = true;
                                }
                            }

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) text.getTextView().getLayoutParams();
                            // Each axis sets one edge constraint and clears the opposite one with
                            // UNSET and a zero margin, so the view is never tied to both edges.
                            if (!toRight) {
                                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                                params.leftMargin = left;
                                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                                params.rightMargin = 0;
                            } else {
                                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                                params.leftMargin = 0;
                                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                                params.rightMargin = left;
                            }
                            if (!toBottom) {
                                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                params.topMargin = top;
                                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                                params.bottomMargin = 0;
                            } else {
                                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                                params.topMargin = 0;
                                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                                params.bottomMargin = top;
                            }

                            // Scale is used as raw pixels; in ConstraintLayout 0 means match
                            // constraints, -1 match parent and -2 wrap content.
                            params.width = width;
                            params.height = height;

                            text.getTextView().requestLayout();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNull(int index) {

            }
        });

        // Cleared after the whole list is processed so the next renderScene call can send a new
        // request.
        waitingRenderCallback = false;
    }

    /**
     * With no connection, or a null result, both fields stay unchanged and the next renderScene or
     * onSurfaceCreated call tries again.
     */
    private void tryConnection() {
        if (Core.uiEngineConnection != null){
            ConnectionReturn connectionReturn = Core.uiEngineConnection.connect();
            if (connectionReturn != null){
                activityConnector = connectionReturn.getActivityConnector();
                layout = connectionReturn.getConstraintLayout();
            }
        }
    }

    public void reset() {

    }


}
