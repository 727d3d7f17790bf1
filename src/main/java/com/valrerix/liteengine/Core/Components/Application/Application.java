package com.valrerix.liteengine.Core.Components.Application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrerix.liteengine.Activities.Editor.Interfaces.SceneOLDWO.SceneViewIntarface;

import java.util.Locale;

//Classe para poder salvar variaveis globais
public class Application
{
    //Interface pra poder atribuir porem nao é obrigatório atribuir nao.
    //Application.activityComunication = null; remove a conexão
    public static ActivityComunication activityComunication;
    public static SceneViewIntarface sceneViewIntarfaceApp;

    public static boolean runningMaximized;

    public static boolean isKeyboardShowing = false;

    /**
     * Read once when the class loads; a later device locale change is not picked up.
     */
    public static String localeLGSTR = Locale.getDefault().getLanguage();
    public static Locale localeLG = Locale.forLanguageTag(Locale.getDefault().getLanguage());

    /**
     * Does nothing when no activity is attached.
     */
    public static void playMaximized()
    {
        //Importante checar se a activityComunication nunca sera nula
        if(activityComunication != null)
        {
            activityComunication.playMaximized();
        }
    }

    public static void stopMaximized()
    {
        //Importante checar se a activityComunication nunca sera null
        if(activityComunication != null)
        {
            activityComunication.stopMaximized();
        }
    }

    /**
     * Clears the static references so a finished activity or scene view is not kept reachable.
     */
    public static void destroy()
    {
        Application.activityComunication = null;
        Application.sceneViewIntarfaceApp = null;
    }

    public static void openLink(String link, Context context)
    {
        String url = link;

        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "https://"+url;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

}
