/*
 * Shows the head of the shared SnackCore message queue in a collapsible bar inside an activity
 * layout. The constructor collapses the bar, registers a listener with SnackCore and checks the
 * queue at once. Every later add or remove in SnackCore calls that listener, which reruns
 * checkMessages on the UI thread to show the first message or collapse the bar. show schedules the
 * message's removal by its Time, and that removal notifies again, so queued messages play one
 * after another. destroy takes the listener back out of the static list.
 */
package com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

public class CSnackbar {

    public LinearLayout layout;
    public Activity context;

    public TextView tittle;
    public TextView message;
    public ImageView icon;

    public Listeners listener;

    /**
     * True while the bar is expanded; open and close animate only when this changes, so showing
     * several queued messages in a row doesn't restart the expand animation.
     */
    public boolean open;

    public CSnackbar(LinearLayout layout, Activity context) {
        this.layout = layout;
        this.context = context;

        // Starting at height 0 makes the first open animate up from a collapsed bar.
        if(layout!=null) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = 0;
            layout.setLayoutParams(params);

            tittle = layout.findViewById(R.id.tittle);
            message = layout.findViewById(R.id.message);
            icon = layout.findViewById(R.id.icon);

            listener = new Listeners() {
                @Override
                public void notifySnack() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkMessages();
                        }
                    });
                }

                @Override
                public void show() {

                }
            };
            // The static list holds this listener, and through it this object, until destroy
            // removes it.
            SnackCore.listeners.add(listener);

            checkMessages();
        }
    }

    /**
     * Messages show in insertion order: index 0 stays up until its removal notifies every
     * listener, then the next one becomes index 0; an empty queue collapses the bar.
     */
    private void checkMessages(){
        if(SnackCore.messages.size()>0){
            show(SnackCore.messages.get(0));
        }else{
            close();
        }
    }

    public void show(final SnackMessage message){

        if(layout!=null && context!=null) {
            open();

            this.tittle.setText(message.tittle);
            this.message.setText(message.message);
            this.icon.setImageDrawable(ContextCompat.getDrawable(context, message.icon));
            layout.setBackgroundColor(ContextCompat.getColor(context, message.color));

            // Each call posts its own removal: SHORT after 3000 ms, MEDIUM 4500, LONG 6000,
            // BIGLONG 9000. NO_AUTO_CANCEL matches no branch and stays until something else
            // removes it. Showing the same head again, e.g. after another message is queued, posts
            // another removal; the later one finds nothing to remove but still notifies.
            if(message.time == SnackMessage.Time.SHORT){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnackCore.removeMessage(message);
                    }
                }, 3000);
            }else if(message.time== SnackMessage.Time.MEDIUM){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnackCore.removeMessage(message);
                    }
                }, 4500);
            }else if(message.time==SnackMessage.Time.LONG){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnackCore.removeMessage(message);
                    }
                }, 6000);
            }else  if(message.time==SnackMessage.Time.BIGLONG){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SnackCore.removeMessage(message);
                    }
                }, 9000);
            }
        }
    }

    public void open(){
        // Animates from the current height up to 48 dp converted to pixels.
        if(layout!=null && !open) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate)
                    .scaleHeight(layout, params.height, Mathf.dpToPx(48, context));
            open = true;
        }
    }

    public void close(){
        if(layout!=null && open) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate)
                    .scaleHeight(layout, params.height, 0);
            open = false;
        }
    }

    public void destroy(){
        SnackCore.listeners.remove(listener);
        
        // Nulling layout and context turns show, open and close into no-ops for any notify still
        // queued on the UI thread.
        layout = null;
        context = null;

        tittle = null;
        message = null;
        icon = null;

        listener = null;

        System.gc();
    }
}
