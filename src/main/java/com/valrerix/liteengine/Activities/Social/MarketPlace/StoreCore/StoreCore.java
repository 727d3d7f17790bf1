/*
 * Runs the client side of a package marketplace through static state: buying a package,
 * downloading and importing it, fetching a package's full details, and a queue of merchant
 * uploads. A purchase posts to a buy endpoint and records a StorePackageDownload in downloads. The
 * download then passes through permission checks before DownloadManager gets it. The receiver that
 * onCoreStart installs matches each finished download by requestID, runs its import and swaps the
 * snackbar messages. selectPackage replaces selectedPackage with the server's fuller record before
 * opening the caller's screen. Merchant uploads run one at a time from packageUploads: a metadata
 * post returns an ID, then the package file, the thumbnail and each media item are sent in order
 * before the next queued upload starts.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackageDownload;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.liteengine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.UploadUriAsync;
import com.valrerix.liteengine.Utils.Post.objects.FUUriParameters;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StoreCore {

    /**
     * Package list served by getFiles, which recreates it if it has been set to null; delete
     * empties it in place.
     */
    public static List<StorePackage> files = new LinkedList<>();
    /**
     * Every download started by buyPackage is appended here. The completion receiver scans this
     * list to find the entry whose requestID matches the finished DownloadManager job.
     */
    public static List<StorePackageDownload> downloads = new LinkedList<>();

    /**
     * The single "downloading" snackbar. buyPackage replaces any previous one, and the completion
     * receiver removes it, sets it to null and shows an "importing" message instead.
     */
    public static SnackMessage snackMessage;

    public static StoreUserTopBar userTopBar;


    /**
     * Prefix placed in front of a random UUID to build each downloaded file's name in
     * startDownloadPackage.
     */
    public static String tempPackageName = "";



    /**
     * Chooses the purchase endpoint in buyPackage: SingleUsage posts to buyPack.php and AcessUsage
     * posts to buyPackAccessUsage.php.
     */
    public enum BuyType{
        SingleUsage,
        AcessUsage
    }
    /**
     * Posts pack_id plus the user's post token to the buy endpoint for the given type. On success
     * it records the download and starts the permission chain that leads to DownloadManager.
     * popupDialog may be null; when it is present it shows progress, then either closes or shows
     * an error that depends on the server's code.
     */
    public static void buyPackage(String projectname, String packid, PopupDialog popupDialog, BuyType type, Context context, PackageDownloadListener packageDownloadListener){

        // All three are needed later: projectname picks the destination folder, packid is the
        // posted ID, and context is used for strings, dialogs and the download service.
        if(projectname == null || packid == null || context == null){
            Core.console.LogError("Could not buy package (project || pack || context = null)");
            if(popupDialog != null){
                popupDialog.showError("Sorry!","Something went wrong","Ok :<");
            }
            return;
        }

        // The callbacks run when the async post finishes, after buyPackage has already returned
        // and shown the progress dialog.
        PostAsync post = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String r) {

                System.out.println(r);

                // The success body is a JSON object whose download_token builds the download URL
                // and whose name becomes the store name shown in the import snackbars.
                JSONObject jsonObject = Json.stringToObject(r);
                String token = Json.getValueFromObject(jsonObject,"download_token");
                String name = Json.getValueFromObject(jsonObject,"name");

                // Added to downloads before DownloadManager is involved. Its requestID is filled
                // in later by startDownloadPackage, and the receiver uses that ID to match
                // completions.
                StorePackageDownload download = new StorePackageDownload(name,token,projectname,packageDownloadListener);
                downloads.add(download);

                // Starts the chain INTERNET check, then verifyForDownload, then an optional
                // storage check, then startDownloadPackage. Each step runs inside the previous
                // step's callback.
                checkPermissionBeforeDownload(download, context);



                // Removing the old message first keeps at most one "downloading" snackbar on
                // screen when several purchases overlap.
                if (snackMessage != null) SnackCore.removeMessage(snackMessage);
                snackMessage = new SnackMessage(context.getString(R.string.activity_marketplace_downloadingpackage),context.getString(R.string.activity_marketplace_snackbarnotclose), R.drawable.pack_shadow, R.color.snackbar_yellow, SnackMessage.Time.NO_AUTO_CANCEL);
                SnackCore.addMessage(snackMessage);

                if(popupDialog != null){
                    popupDialog.dimiss();
                }
            }

            @Override
            public void processError(String r) {
                System.out.println("ERROR: "+r);
                // A return of 1 from checkError means the response was already handled with the
                // dialog, so only other errors reach the error_code branch.
                if(PostUtils.checkError(r,context,popupDialog) == 1){
                    return;
                }else{
                    JSONObject jsonObject = Json.stringToObject(r);
                    String token = Json.getValueFromObject(jsonObject, "error_code");

                    if(popupDialog != null){
                        // The code maps 0x0005 to the invalid-credentials dialog and 0x0002 to the
                        // not-enough-coins dialog, with the coins text chosen by language through
                        // MLString. Any other code gets a generic server-error message.
                        if(token.equals("0x0005")){
                            popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        }else if(token.equals("0x0002")){
                            popupDialog.showError("Ops!",new MLString("Seems like you have not enough coins","Parece que você não tem moedas suficientes").toString(),"Got it");
                        }else{
                            popupDialog.showError("Sorry","Our server returned unknown error","Got it");
                        }

                    }

                }
            }
        });

        // The double-brace initializer creates an anonymous HashMap subclass that holds pack_id.
        // The credential fields are merged in after it.
        Map<String, String> maps = new HashMap<String, String>(){
            {
                put("pack_id",packid);


            }
        };
        // The token fields from userController identify the buyer to the server and are merged
        // over the same map.
        maps.putAll(Core.settingsController.userController.getPostToken(context));

        if(type == BuyType.SingleUsage) post.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/","buyPack.php"),maps,context));
        else if(type == BuyType.AcessUsage) post.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/","buyPackAccessUsage.php"), maps, context));

        // Shown after execute is queued. The success callback later dismisses it, and the error
        // callback replaces it with an error.
        if(popupDialog != null){
            popupDialog.showProgress("Going on!","Buying package");
        }


    }

    /**
     * Checks INTERNET through Dexter. When granted, it continues to verifyForDownload. When
     * denied, it shows an error dialog whose "Try again" button dismisses it and calls this method
     * again, so the user can retry without limit.
     */
    public static void checkPermissionBeforeDownload(StorePackageDownload download, Context context) {

            Dexter.withContext(context).withPermission(Manifest.permission.INTERNET).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    verifyForDownload(download, context);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("Ops!")
                            .setContentText("We need ethernet permission")
                            .setConfirmText("Try again")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    dialog.dismissWithAnimation();
                                    checkPermissionBeforeDownload(download, context);

                                }
                            }).show();

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues the request without showing a custom rationale, so the system
                    // prompt appears directly.
                    token.continuePermissionRequest();
                }
            }).check();

    }
    /**
     * Chooses by SDK level: below API 23 the download first goes through the
     * WRITE_EXTERNAL_STORAGE check in askDownloadPermission, and on API 23 or higher it starts
     * directly.
     */
    public static void verifyForDownload(StorePackageDownload download, Context context){


        if(Build.VERSION.SDK_INT < 23){

            askDownloadPermission(download,context);

        }else{

            startDownloadPackage(download,context);
        }
    }
    /**
     * Queues the file with DownloadManager and fills in the download's filepath, filename and
     * requestID. The receiver set up in onCoreStart later uses requestID to find this record. A
     * null download or context makes it return without doing anything.
     */
    public static void startDownloadPackage(StorePackageDownload download, Context context){
        if(download == null || context == null){
            return;
        }

        // The server preferences turn the token from the purchase response into the download URL.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Core.settingsController.serverPreferences.getPackageDownload(download.token)));
        request.setTitle("Downloading package...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // A fresh UUID per call keeps repeated downloads of the same package from overwriting each
        // other in the shared folder.
        String uuid = UUID.randomUUID().toString();
        String fileName = tempPackageName + uuid;

        // Two forms of the project path are built. The first, with the folder suffix, becomes
        // download.filepath and is the folder created below. The second is passed as the directory
        // argument of setDestinationInExternalFilesDir, which places the file under the app's
        // external files directory.
        String filepath = Core.projectController.getProjectLocation(download.project,context) + "/_EDITOR/STR/PF/";
        String filepathwef = Core.projectController.getProjectLocationWESF(download.project,context) + "/_EDITOR/STR/PF/";
        System.out.println("DOWNLOADING "+filepath+fileName);
        download.filepath = filepath + fileName;
        download.filename = fileName;

        File dir = new File(filepath);
        // mkdirs creates any missing parent folders. Nothing happens when the folder already
        // exists.
        if (!dir.exists()) dir.mkdirs();

        request.setDestinationInExternalFilesDir(context,filepathwef,fileName);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the job ID that ACTION_DOWNLOAD_COMPLETE later carries in
        // EXTRA_DOWNLOAD_ID. Storing it on the download is what links the broadcast back to this
        // record.
        long id = manager.enqueue(request);

        download.requestID = id;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE and starts the download only when it is granted. When it is
     * denied, a dialog offers "Try again", which reruns this check recursively with the same
     * download.
     */
    private static void askDownloadPermission(StorePackageDownload download, Context context) {

        Dexter.withContext(context).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                startDownloadPackage(download, context);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Ops!")
                        .setContentText("We can't write external storage")
                        .setConfirmText("Try again")
                        .setConfirmClickListener(clickedDialog -> {
                            dialog.dismissWithAnimation();
                            askDownloadPermission(download, context);

                        }).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();



    }

    /**
     * Start listeners
     */
    public static void onCoreStart(Context appContext){


        // A single receiver handles completions for every download made through this class. Each
        // import reports back through SnackCore.
        BroadcastReceiver onCompleteCall = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter already limits the receiver to this action. The check also guards
                // against other intents if the receiver is reused.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // Falls back to 0 when the extra is missing. The loop below then runs an
                    // import only for a download whose requestID equals that value.
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    try{
                        // DownloadManager broadcasts completions for jobs from any source in this
                        // app, so only entries whose stored requestID equals the broadcast ID are
                        // imported.
                        for (StorePackageDownload download : downloads) {

                            if(download.requestID == downloadId){

                                SnackMessage finalMessage = null;



                                // The "downloading" message becomes an "importing" message only
                                // when one exists. Otherwise finalMessage stays null and the
                                // callbacks skip removing it.
                                if(snackMessage != null){
                                    SnackCore.removeMessage(snackMessage);
                                    snackMessage = null;
                                    finalMessage = new SnackMessage(context.getString(R.string.activity_marketplace_importingpackage),context.getString(R.string.activity_marketplace_snackbarnotclose), R.drawable.pack_shadow, R.color.snackbar_yellow, SnackMessage.Time.NO_AUTO_CANCEL);
                                    SnackCore.addMessage(finalMessage);
                                }

                                // An effectively final copy is needed so the anonymous
                                // ImportListener can capture the message.
                                SnackMessage finalMessage1 = finalMessage;
                                // Each import outcome shows a snackbar. When the editor activity
                                // can be reached, the snackbar is posted on its UI thread;
                                // otherwise SnackCore is called directly from the callback's
                                // thread.
                                download.doImport(context, new ImportListener() {

                                    @Override
                                    public void onSuccess() {
                                        Activity activity = null;
                                        // Looking up the editor activity may throw when the
                                        // core-to-editor listener is not set up. The exception is
                                        // printed and the direct SnackCore path is taken instead.
                                        try{
                                           activity = Core.eventListeners.core2editor.getActivity();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        if(activity != null){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(finalMessage1 != null){
                                                        SnackCore.removeMessage(finalMessage1);
                                                    }
                                                    // A short green message that starts with the
                                                    // package's store name confirms the import.
                                                    SnackCore.addMessage(new SnackMessage(download.storeName +" "+context.getString(R.string.activity_marketplace_succespackage), context.getString(R.string.activity_marketplace_tittle), R.drawable.pack_shadow, R.color.snackbar_green, SnackMessage.Time.SHORT));
                                                }
                                            });
                                        }else {
                                            if(finalMessage1 != null){
                                                SnackCore.removeMessage(finalMessage1);
                                            }
                                            SnackCore.addMessage(new SnackMessage(download.storeName + " "+context.getString(R.string.activity_marketplace_succespackage), context.getString(R.string.activity_marketplace_tittle), R.drawable.pack_shadow, R.color.snackbar_green, SnackMessage.Time.SHORT));

                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        Activity activity = null;
                                        try{
                                            activity = Core.eventListeners.core2editor.getActivity();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        if(activity != null){
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(finalMessage1 != null){
                                                        SnackCore.removeMessage(finalMessage1);
                                                    }
                                                    // A red medium-length message names the package that
                                                    // failed to import.
                                                    SnackCore.addMessage(new SnackMessage("An error (0x001) occurred while importing package ("+download.storeName+")", context.getString(R.string.activity_marketplace_tittle), R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.MEDIUM));
                                                }
                                            });
                                        }else {
                                            if(finalMessage1 != null){
                                                SnackCore.removeMessage(finalMessage1);
                                            }
                                            SnackCore.addMessage(new SnackMessage("An error (0x001) occurred while importing package ("+download.storeName+")", context.getString(R.string.activity_marketplace_tittle), R.drawable.anchor_remove, R.color.snackbar_red, SnackMessage.Time.MEDIUM));

                                        }
                                    }

                                });

                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };


        // Registered on the application context passed in, so the receiver keeps listening no
        // matter which activity started the download.
        appContext.registerReceiver(onCompleteCall, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Selects the package and fetches its full info from the server
     */
    public static StorePackage selectedPackage;
    /**
     * Sets selectedPackage to the list entry at once. It then fetches the full record, replaces
     * selectedPackage with it and calls openActivity. A null package is ignored. A failed request
     * reports through checkError and never opens the screen.
     */
    public static void selectPackage(StorePackage selectedPackage, Context context, PackageInfoListener packageInfoListener){
        if(selectedPackage == null) return;

        // Assigned before the request, so code that reads selectedPackage while the response is
        // pending sees the list entry's data.
        StoreCore.selectedPackage = selectedPackage;
        // Logged-in users send their post token to getPackInfo.php and receive the own flag.
        // Guests call getPackInfoNotLogged.php without credentials and own is fixed at 0.
        if(Core.settingsController.userController.isLogged()){
            PostAsync getPackagePost = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String output) {
                    System.out.println(output);

                    JSONObject jsonObject = Json.stringToObject(output);

                    // Name and description each come as an English field and a _pt field, and
                    // MLString picks between them. Prices are parsed from strings through
                    // Mathf.StringToInt.
                    StorePackage pack = new StorePackage(
                            Json.getValueFromObject(jsonObject, "pack_id"),
                            new MLString(Json.getValueFromObject(jsonObject,
                                    "name"), Json.getValueFromObject(jsonObject, "name_pt"))
                                    .toString(),
                            Mathf.StringToInt(Json.getValueFromObject(jsonObject, "price_magiccoins")),
                            Mathf.StringToInt(Json.getValueFromObject(jsonObject, "price_acessusage_mc"), -1),
                            Json.getValueFromObject(jsonObject, "tags"),
                            Json.getValueFromObject(jsonObject, "download_quantity"),
                            Json.getValueFromObject(jsonObject, "created_at"),
                            new MLString(Json.getValueFromObject(jsonObject,
                                    "description"), Json.getValueFromObject(jsonObject, "description_pt"))
                                    .toString(),
                            Json.getValueFromObject(jsonObject, "sent_by_user_id"),
                            Json.getValueFromObject(jsonObject, "sent_by_username"),
                            Json.getValueFromObject(jsonObject, "min_version"),
                            Json.getValueFromObject(jsonObject, "promotion"),
                            Json.getValueFromObject(jsonObject, "promotion_usageaccess"),
                            Mathf.StringToInt(Json.getValueFromObject(jsonObject, "own"), 0)
                            );

                    StoreCore.selectedPackage = pack;
            // Opens only after selectedPackage holds the full record, so the opened screen reads
            // the fetched data and not the list entry.
            if(packageInfoListener != null) packageInfoListener.openActivity();
                }

                @Override
                public void processError(String output) {
                    System.out.println(output);
                    // A null dialog is passed, so any message checkError shows must appear without
                    // a popup.
                    PostUtils.checkError(output,context,null);
                }
            });

            Map<String, String> maps = new HashMap<String, String>(){
                {
                    put("pack_id", selectedPackage.getId());
                }
            };
            maps.putAll(Core.settingsController.userController.getPostToken(context));

            getPackagePost.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/","getPackInfo.php"),maps,context));
        }else{
            PostAsync getPackagePost = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String output) {
                    System.out.println(output);

                    JSONObject jsonObject = Json.stringToObject(output);

                    // Same parsing as the logged-in branch, except that ownership is always 0,
                    // since no user token was sent.
                    StorePackage pack = new StorePackage(
                            Json.getValueFromObject(jsonObject, "pack_id"),
                            new MLString(Json.getValueFromObject(jsonObject,
                                    "name"), Json.getValueFromObject(jsonObject, "name_pt"))
                                    .toString(),
                            Mathf.StringToInt(Json.getValueFromObject(jsonObject, "price_magiccoins")),
                            Mathf.StringToInt(Json.getValueFromObject(jsonObject, "price_acessusage_mc"), -1),
                            Json.getValueFromObject(jsonObject, "tags"),
                            Json.getValueFromObject(jsonObject, "download_quantity"),
                            Json.getValueFromObject(jsonObject, "created_at"),
                            new MLString(Json.getValueFromObject(jsonObject,
                                    "description"), Json.getValueFromObject(jsonObject, "description_pt"))
                                    .toString(),
                            Json.getValueFromObject(jsonObject, "sent_by_user_id"),
                            Json.getValueFromObject(jsonObject, "sent_by_username"),
                            Json.getValueFromObject(jsonObject, "min_version"),
                            Json.getValueFromObject(jsonObject, "promotion"),
                            Json.getValueFromObject(jsonObject, "promotion_usageaccess"),
                            0
                    );

                    StoreCore.selectedPackage = pack;
                    if(packageInfoListener != null) packageInfoListener.openActivity();
                }

                @Override
                public void processError(String output) {
                    System.out.println(output);
                    PostUtils.checkError(output,context,null);
                }
            });

            Map<String, String> maps = new HashMap<String, String>(){
                {
                    put("pack_id", selectedPackage.getId());
                }
            };

            getPackagePost.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/","getPackInfoNotLogged.php"),maps,context));
        }


    }
    /**
     * Clears the shared selection. A pending selectPackage response will still set it again when
     * it arrives.
     */
    public static void unselectPackage(){
        selectedPackage = null;
    }


    public static void exitStore(){


    }



    /**
     * Selected category
     */
    public static StoreHomeCategory selectedCategory;


    /**
     * Recreates the list when the field has been set to null, so callers always receive a usable
     * list.
     */
    public static List<StorePackage> getFiles() {
        if(files == null){
            files = new LinkedList<>();
        }
        return files;
    }


    /**
     * Empties the list but keeps the same object, so references from getFiles stay valid.
     */
    public static void delete(){
        getFiles().clear();
    }




    /**
     * PACKAGE UPLOAD / MERCHANT
     */

    public static int MAX_UPLOAD_TRIES = 3;

    /**
     * FIFO queue of merchant uploads. Index 0 is the upload in progress, and it stays in the list
     * until its chain finishes or gives up.
     */
    public static List<PackageUpload> packageUploads = new LinkedList<>();
    public static List<PackageUpload> getPackageUploads() {
        if(packageUploads == null) packageUploads = new LinkedList<>();
        return packageUploads;
    }

    /**
     * True while an upload chain is running. It becomes false only when executeUploads finds the
     * queue empty.
     */
    private static boolean runningUploads = false;
    /**
     * Appends the upload and starts processing only when idle. For example, adding A starts A, and
     * adding B while A runs just queues B. When A ends, its chain calls executeUploads, which
     * picks up B.
     */
    public static void addPackageUpload(PackageUpload packageUpload, Context context){
        getPackageUploads().add(packageUpload);

        if(!runningUploads) executeUploads(context);
    }

    /**
     * Posts the metadata of the head upload to postPackage.php. On success the returned ID is
     * stored and the file stage begins. On failure the item is dropped, its listener is told, and
     * the next one starts. With an empty queue it clears runningUploads and shows a toast.
     */
    public static void executeUploads(Context context) {
        if(getPackageUploads().size() > 0){
            runningUploads = true;


            // Read without removing it, so later stages can still remove this exact object when
            // they finish.
            PackageUpload currentUpload = getPackageUploads().get(0);


            PostAsync postAsync = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String r) {
                    System.out.println(r);

                    JSONObject jsonObject = Json.stringToObject(r);
                     String postid = Json.getValueFromObject(jsonObject,"id");

                    // Later stages send this ID with the package file, the thumbnail and each
                    // media item, so those files attach to this post.
                    currentUpload.setUploadedToID(postid);
                    currentUpload.setRequestReturn(1);

                    uploadPackage(currentUpload, context);

                }

                @Override
                public void processError(String r) {
                    System.out.println("ERROR: "+r);
                    currentUpload.setRequestReturn(2);
                    // Removed before the recursive call so that the next executeUploads reads a
                    // new head and does not post this item again.
                    getPackageUploads().remove(currentUpload);

                    if(PostUtils.checkError(r,context, null) != 1){
                        JSONObject jsonObject = Json.stringToObject(r);
                        String errorCode = Json.getValueFromObject(jsonObject, "error_code");
                        String errorMessage = Json.getValueFromObject(jsonObject,"error_message");


                    }

                    if(currentUpload.getListener() != null) currentUpload.getListener().onError("Requestt: "+r);

                    // Moves on to the next queued upload after this one fails.
                    executeUploads(context);

                }
            });

            Map<String, String> maps = new HashMap<String, String>(){
                {
                    put("name",currentUpload.getTittle());
                    put("name_pt",currentUpload.getTittle_pt());
                    put("description",currentUpload.getDescription());
                    put("description_pt", currentUpload.getDescription_pt());
                    // Counts media items before uploadMedias removes them one by one, so the
                    // server receives the full number up front.
                    put("imgQuantity",""+currentUpload.getMediaList().size());
                    put("cost",""+ currentUpload.getPrice());
                    put("categories",""+currentUpload.getCategories());
                }
            };

            // The merchant's credentials are added after the form fields.
            maps.putAll(Core.settingsController.userController.getPostToken(context));

            postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/","postPackage.php"), maps,context));


        }else{
            // Reached whenever the queue drains, so the toast appears once per run whatever the
            // individual outcomes were.
            runningUploads = false;
            Toast.makeText(context,"Upload finished, waiting approval",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sends the package file to the ID returned by postPackage; success moves on to the thumbnail.
     * A failure re-sends the file until getUploadPackageTries reaches MAX_UPLOAD_TRIES; after
     * that the listener is notified, the item is dropped and the next queued upload starts.
     */
    public static void uploadPackage(PackageUpload postUpload, Context context){

        PostInterface imageInterface = new PostInterface() {

            @Override
            public void processFinish(String s) {
                System.out.println("UPLOAD PACKAGE RESULT "+s);
                uploadThumb(postUpload, context);
            }

            @Override
            public void processError(String s) {

                // Tries are compared before being incremented, so the give-up check counts the
                // retries already made. For example, once the counter equals MAX_UPLOAD_TRIES, the
                // next failure stops retrying.
                if(postUpload.getUploadPackageTries() >= MAX_UPLOAD_TRIES){
                    System.out.println("PACKAGE COULD NOT BE UPLOADED");
                    if(postUpload.getListener() != null) postUpload.getListener().onError("PackageUpload: "+s);
                    getPackageUploads().remove(postUpload);
                    executeUploads(context);
                }else{
                    postUpload.addUploadPackgeTries();
                    uploadPackage(postUpload, context);
                }
                // Both branches above reach this logging and the error_code parsing below,
                // including after a retry has already been issued.
                System.out.println("UPLOAD PACKAGE RESULT ERRROR "+s);

                JSONObject jsonObject = Json.stringToObject(s);
                String errorCode = Json.getValueFromObject(jsonObject, "error_code");

                if(errorCode.equals("0x0005")){

                }else{

                }

            }
        };

        UploadUriAsync uploadUriAsync = new UploadUriAsync(imageInterface);
        // The package file is sent with an id parameter that carries the post ID returned by
        // postPackage.
        uploadUriAsync.execute(new FUUriParameters(postUpload.getPackageUri(), Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/","uploadPackage.php"),new String[]{"id="+postUpload.getUploadedToID()},null, context));
    }
    /**
     * Sends the thumbnail to uploadThumb.php with the post ID. On success it moves on to the media
     * stage. On failure it retries using the thumbnail's own try counter; after MAX_UPLOAD_TRIES
     * it reports to the listener, drops the upload and starts the next queued one.
     */
    public static void uploadThumb(PackageUpload postUpload, Context context){
        PendingMediaUpload mediaUpload = postUpload.getThumbnail();

        PostInterface imageInterface = new PostInterface() {

            @Override
            public void processFinish(String s) {
                System.out.println("UPLOAD THUMB RESULT "+s);
                uploadMedias(postUpload, context);

            }

            @Override
            public void processError(String s) {
                // The counter belongs to the thumbnail's PendingMediaUpload, separate from the
                // package file's counter.
                if(mediaUpload.getUploadTries() >= MAX_UPLOAD_TRIES){
                    System.out.println("THUMB COULD NOT BE UPLOADED");
                    if(postUpload.getListener() != null) postUpload.getListener().onError("Thumbnail: "+s);
                    getPackageUploads().remove(postUpload);
                    executeUploads(context);
                }else{
                    mediaUpload.addUploadTries();
                    uploadThumb(postUpload, context);
                }
                System.out.println("UPLOAD THUMB RESULT ERRROR "+s);

                JSONObject jsonObject = Json.stringToObject(s);
                String errorCode = Json.getValueFromObject(jsonObject, "error_code");

                if(errorCode.equals("0x0005")){

                }else{

                }

            }
        };

        UploadUriAsync uploadUriAsync = new UploadUriAsync(imageInterface);
        uploadUriAsync.execute(new FUUriParameters(mediaUpload.getUri(), Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/","uploadThumb.php"),new String[]{"id="+postUpload.getUploadedToID()},null, context));
    }

    /**
     * Uploads media items one at a time, always taking index 0. Success removes that item and
     * recurses. A failure below the limit increments its tries and resends the same item. At the
     * limit the item is removed and the listener is told, but the remaining media still go up.
     * With an empty list the upload is reported as successful and the queue advances.
     */
    public static void uploadMedias(PackageUpload postUpload, Context context){
        if(postUpload.getMediaList().size() > 0){

            PendingMediaUpload mediaUpload = postUpload.getMediaList().get(0);


            PostInterface imageInterface = new PostInterface() {

                @Override
                public void processFinish(String s) {
                    // Prints the number left after this item. For example, with three items queued
                    // it prints "pending 2".
                    System.out.println("UPLOAD RESULT "+s+" pending "+(postUpload.getMediaList().size()-1));


                    postUpload.getMediaList().remove(mediaUpload);
                    uploadMedias(postUpload, context);
                }

                @Override
                public void processError(String s) {
                    // Unlike the package and thumbnail stages, giving up on one media item does
                    // not abandon the whole upload, because the recursion below continues with the
                    // rest.
                    if(mediaUpload.getUploadTries() >= MAX_UPLOAD_TRIES){
                        System.out.println("IMAGE COULD NOT BE UPLOADED");
                        postUpload.getMediaList().remove(mediaUpload);
                        if(postUpload.getListener() != null) postUpload.getListener().onError("Media: "+s);
                    }else{
                        mediaUpload.addUploadTries();
                    }
                    // Runs for both outcomes: it resends the same head item after an increment, or
                    // moves on once the failed item has been removed.
                    uploadMedias(postUpload, context);
                    System.out.println("UPLOAD RESULT ERRROR "+s);

                    JSONObject jsonObject = Json.stringToObject(s);
                    String errorCode = Json.getValueFromObject(jsonObject, "error_code");

                    if(errorCode.equals("0x0005")){

                    }else{

                    }

                }
            };

            UploadUriAsync uploadUriAsync = new UploadUriAsync(imageInterface);
            // Each media file is tied to the post through postid and carries its video link as a
            // separate parameter.
            uploadUriAsync.execute(new FUUriParameters(mediaUpload.getUri(), Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/","uploadImage.php"),new String[]{"postid="+postUpload.getUploadedToID(),"videolink="+mediaUpload.getVideoLink()},null, context));

        }else{

            // onSucess is called once the media list is empty, even if some items were earlier
            // dropped with an onError report.
            if(postUpload.getListener() != null) postUpload.getListener().onSucess();
            getPackageUploads().remove(postUpload);

            // Starts the next queued upload, or ends the run and shows the toast if none remain.
            executeUploads(context);
        }

    }




}
