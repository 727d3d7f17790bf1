package com.valrerix.liteengine.Core.Components.Application;

//Interface para fazer a comunicação da RendererComunication com a core (Quando necessário)
//Precisar ser implementado na RENDERER do aplicativo
public interface RendererComunication
{
    /**
     * Implemented by the renderer so core code can ask for a scene save or a camera property
     * refresh.
     */
    void saveScene();
    void refreshCameraProperties();
}
