package com.valrerix.liteengine.Core.Components.Application;

//Interface para fazer a comunicação da activity com a core (Quando necessário)
//Precisar ser implementado na MainActivity do aplicativo
//E atribuido no valor ActivityComunication activityComunication; da classe Application

//Ou chamando Application.activityComunication.X(Y);
public interface ActivityComunication
{
    /**
     * Implemented by the main activity and set on Application.activityComunication. The field may
     * be null, so calls go through Application's null-checked wrappers.
     */
    void stopMaximized();
    void playMaximized();
}
