/*
 * Records the compiler and linker messages of one shader and uploads them again only after their
 * content changes. Each setter clears sent only when the new text differs. hasInformationToSend
 * tells whether any message is non-empty, and send posts every field with the user id and app
 * version through PostAsync. sent is exposed for serialization along with the messages, while the
 * in-flight flag sending is transient.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;

import java.io.Serializable;
import java.util.HashMap;

public class Dump implements Serializable {

    @Expose
    private String shaderName;
    @Expose
    private String vertexError;
    @Expose
    private String fragmentError;
    @Expose
    private String programErrorInfo;
    @Expose
    private String shaderErrorInfo;

    @Expose
    private boolean sent = false;

    /**
     * Blocks overlapping uploads; either callback clears it.
     */
    private transient boolean sending = false;

    public Dump(String shaderName, String vertexError, String fragmentError, String programErrorInfo, String shaderErrorInfo) {
        this.shaderName = shaderName;
        this.vertexError = vertexError;
        this.fragmentError = fragmentError;
        this.programErrorInfo = programErrorInfo;
        this.shaderErrorInfo = shaderErrorInfo;
    }

    public String getShaderName() {
        return shaderName;
    }

    public String getVertexError() {
        return vertexError;
    }

    public String getFragmentError() {
        return fragmentError;
    }

    public String getProgramErrorInfo() {
        return programErrorInfo;
    }

    public String getShaderErrorInfo() {
        return shaderErrorInfo;
    }

    public boolean isSent() {
        return sent;
    }

    /**
     * A null current value always counts as a change, so setting null over null still clears sent.
     * The three setters below follow the same rule.
     */
    public void setVertexError(String vertexError) {
        if(this.vertexError != null){
            if(this.vertexError.equals(vertexError)){
                return;
            }
        }
        sent = false;
        this.vertexError = vertexError;
    }

    public void setFragmentError(String fragmentError) {
        if(this.fragmentError != null){
            if(this.fragmentError.equals(fragmentError)){
                return;
            }
        }
        sent = false;
        this.fragmentError = fragmentError;
    }

    public void setProgramErrorInfo(String programErrorInfo) {
        if(this.programErrorInfo != null){
            if(this.programErrorInfo.equals(programErrorInfo)){
                return;
            }
        }
        sent = false;
        this.programErrorInfo = programErrorInfo;
    }

    public void setShaderErrorInfo(String shaderErrorInfo) {
        if(this.shaderErrorInfo != null){
            if(this.shaderErrorInfo.equals(shaderErrorInfo)){
                return;
            }
        }
        sent = false;
        this.shaderErrorInfo = shaderErrorInfo;
    }

    /**
     * True when at least one of the four messages is non-null and non-empty; an empty string
     * counts as nothing to send.
     */
    public boolean hasInformationToSend(){
        boolean send = false;
        if(getVertexError() != null){
            if(!getVertexError().isEmpty()){
                send = true;
            }
        }

        if(getFragmentError() != null){
            if(!getFragmentError().isEmpty()){
                send = true;
            }
        }

        if(getProgramErrorInfo() != null){
            if(!getProgramErrorInfo().isEmpty()){
                send = true;
            }
        }

        if(getShaderErrorInfo() != null){
            if(!getShaderErrorInfo().isEmpty()){
                send = true;
            }
        }

        return send;
    }

    /**
     * Returns at once while an earlier upload is pending. Only a successful response marks the
     * dump as sent. An error only clears sending, so a later call tries again.
     */
    public void send(Context context){
        if(sending){
            return;
        }
        sending = true;
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                System.out.println(output);

                sent = true;
                sending = false;
            }

            @Override
            public void processError(String error) {
                System.out.println("Error: "+error);

                sending = false;
            }
        });

        String userid = "";

        // The user id stays empty when no user is logged in or the lookup throws.
        try {
            if(Core.settingsController.userController.isLogged()){
                userid = Core.settingsController.userController.getUserID();
            }
        }catch (Exception throwable){

        }

        // A final copy is needed because the anonymous map below captures it and userid is
        // reassigned.
        String finalUserID = userid;
        // Field values are read when the map is built, so setters called after this do not change
        // this request.
        postAsync.execute(new PostParameters(
                Core.settingsController.serverPreferences.getUrl("backend/view/users/configs/", "uploadShaderError.php"),
                new HashMap<String, String>(){{
                    put("shaderName", shaderName);
                    put("vertexError", vertexError);
                    put("fragmentError", fragmentError);
                    put("programInfo", programErrorInfo);
                    put("shaderInfo", shaderErrorInfo);

                    put("userid", finalUserID);

                    put("appversion", Core.settingsController.getAppVersion(context));
                }}, context));
    }
}
