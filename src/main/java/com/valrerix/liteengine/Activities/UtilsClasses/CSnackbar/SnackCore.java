/*
 * Process-wide message queue and listener registry shared by every CSnackbar; each add or remove
 * notifies all registered listeners.
 */
package com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class SnackCore{

    /**
     * Copy-on-write lists let notifySnacks iterate while destroy removes a listener or a timer
     * removes a message.
     */
    public static List<SnackMessage> messages = new CopyOnWriteArrayList<>();
    public static List<Listeners> listeners = new CopyOnWriteArrayList<>();

    public static void addMessage(SnackMessage snackMessage){
        messages.add(snackMessage);
        notifySnacks();
    }

    public static void removeMessage(SnackMessage snackMessage){
        messages.remove(snackMessage);
        notifySnacks();
    }

    public static void notifySnacks(){
        if(listeners!=null && listeners.size()>0){
            for(Listeners listener : listeners){
                if(listener!=null){
                    listener.notifySnack();
                }
            }
        }
    }
}
