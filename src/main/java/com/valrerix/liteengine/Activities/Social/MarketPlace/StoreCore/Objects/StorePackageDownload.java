/*
 * Imports a downloaded store package into a project on a background thread: it unzips the file at
 * filepath into the project's folder, asks for the downloaded file to be deleted, and then reports
 * success or failure to both an ImportListener and the stored PackageDownloadListener. The public
 * state and error fields let other code poll progress, with state going to 1 when the import
 * starts. filepath and filename are not set by the constructor, so filepath must be assigned
 * before doImport runs.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.content.Context;

import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.ImportListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.liteengine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.io.IOException;

public class StorePackageDownload {

    public String storeName,token,project,filepath,filename;
    public long requestID;
    public int state /*0 to nothing, 1 to import, 2 finished*/,error/*0 to nothing, 1 to error*/;

    public PackageDownloadListener packageDownloadListener;

    public StorePackageDownload(String storeName, String token, String project, PackageDownloadListener packageDownloadListener) {
        this.storeName = storeName;
        this.token = token;
        this.project = project;
        this.packageDownloadListener = packageDownloadListener;
    }

    public void doImport(final Context context,final ImportListener importListener){
        new Thread(){

            public void run(){

                // Set on the worker thread, so a caller polling state may still see 0 briefly
                // after doImport returns.
                state=1;

                boolean result=false;

                try {
                    // An IOException leaves result false, which sends the flow into the failure
                    // branch.
                    result=ZipUtils.unzipPackage(new File(filepath),new File(Core.projectController.getProjectLocation(project,context)+"/"),StorePackageDownload.this,context);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(result){
                    Core.projectController.deletion.deleteFile(filepath, new Listener() {
                        @Override
                        public void onSucess() {
                            state=2;
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFileDeleted() {

                        }
                    });
                    // State is set to 2 here without waiting for the deletion callback, then both
                    // listeners are notified on this worker thread, not the UI thread.
                    state=2;
                    if(importListener != null)
                        importListener.onSuccess();
                    if(packageDownloadListener != null)
                        packageDownloadListener.onSuccess();
                }else {
                    Core.projectController.deletion.deleteFile(filepath, new Listener() {
                        @Override
                        public void onSucess() {
                            state=2;
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFileDeleted() {

                        }
                    });
                    // In this branch state reaches 2 only if the deletion listener reports
                    // success; error is set to 1 either way.
                    error=1;
                    if(importListener != null)
                        importListener.onError();
                    if(packageDownloadListener != null)
                        packageDownloadListener.onError();
                }

            }

        }.start();
    }
}
