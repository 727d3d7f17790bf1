/*
 * Provides the screen where a seller enters an English and a Portuguese title and description, a
 * price, a thumbnail, up to eight gallery images, categories and one exported package file, then
 * queues them as a PackageUpload through StoreCore. Opening the screen checks the seller
 * permission, restores the last typed text from static fields, requests the category list from the
 * server and lists the exported packages as radio buttons. Gallery picks come back through
 * onActivityResult, keyed by request code, and become preview images. Checkbox and radio listeners
 * write their state into StoreCategorie objects and PFile extras, which verify and the getters
 * read when the user taps send. After the upload reports success or an error, a dialog closes the
 * screen.
 */
package com.valrerix.liteengine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUploadListener;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.Objects.StoreCategorie;
import com.valrerix.liteengine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Post.PostAsync;
import com.valrerix.liteengine.Utils.Post.PostUtils;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;
import com.valrerix.liteengine.Utils.Post.objects.PostParameters;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPPublishActivity extends SocialActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * whether a picked image becomes gallery media or the thumbnail, so the two must stay
     * distinct.
     */
    private static final int GALLERY_PICK = 9998;
    private static final int GALLERY_PICK_THUMB = 9999;

    /**
     * Static, so these drafts outlive the activity instance: send copies the inputs into them
     * before validation, and workViews writes any non-null ones back into the inputs when the
     * screen is built again.
     */
    public static String lastUsedPTTittle;
    public static String lastUsedENTittle;
    public static String lastUsedDescEN;
    public static String lastUsedDescPT;
    public static String lastUsedPrice;

    private TextInputEditText textEdit;
    private TextInputEditText textEditPT;
    private TextInputEditText textEditTittle;
    private TextInputEditText textEditTittlePT;
    private TextInputEditText textEditPrice;

    private TextView username;
    private TextView send;

    private LinearLayout categoriesContent;
    private LinearLayout ptLayout;

    private View addMedia;
    private View addThumb;

    private LinearLayout mediaContent;
    private View mediaContentBases;
    private TextView mediaTittle;

    private LinearLayout thumbContent;
    private View thumbContentBases;

    private PendingMediaUpload thumbMedia;
    /**
     * Images queued for upload in pick order; addMedia and the long-press removal keep it in step
     * with the previews in mediaContent, and its size never passes MAX_MEDIA.
     */
    private List<PendingMediaUpload> mediaList =  new LinkedList<>();

    /**
     * Cap on gallery images; once mediaList reaches it the add button is hidden until one image is
     * removed.
     */
    private static final int MAX_MEDIA = 8;

    /**
     * Flat list of every category from the server in response order; getCategories scans it, so
     * checked children are sent as well as roots.
     */
    private List<StoreCategorie> categories = new LinkedList<>();
    /**
     * Holds only categories whose parent is "-1"; the checkbox tree is drawn from these, and
     * validateCategories looks only at them.
     */
    private List<StoreCategorie> DepthLevelCategories = new LinkedList<>();

    private RadioGroup packageGroup;
    /**
     * Exported package files; each file's extra holds whether its radio button is checked and is
     * set to false when the list is built.
     */
    private List<PFile> packagesList;

    /**
     * Turns off restarting on rotation and starts with the exit popup off; tapping the English
     * description turns it on.
     */
    public MPPublishActivity() {
        super(R.layout.activity_marketplace_publish, "Without publishing!");
        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View v, Bundle savedInstanceState) {
        super.createView(v, savedInstanceState);
        TextView topbarTittle = v.findViewById(R.id.tittleTopbar2);
        View backTopbarButton = v.findViewById(R.id.backTopbar2);

        super.overrideTopbarTittleTextView(topbarTittle);
        super.overrideTopbarBackbutton(backTopbarButton);

        MLString MLTittle = new MLString("Publish package", "Publicar pacote");
        super.setTittle(MLTittle.toString());

        super.setTopbarVisibility(false);

        // Users whose admin list lacks "MPSeller" are sent out before any view is bound, so
        // workViews, the category request and the package list never run for them.
        if(!Core.settingsController.userController.getAdm().contains("MPSeller")){
            Toast.makeText(context, "No permission to sell packages", Toast.LENGTH_SHORT).show();
            exit();
            return;
        }

        // Reset so a rebuilt view starts with no queued images, matching the empty preview strip.
        mediaList = new LinkedList<>();

        textEdit = v.findViewById(R.id.textedit);
        textEditPT = v.findViewById(R.id.textedit_pt);
        textEditTittle = v.findViewById(R.id.textedit_tittle);
        textEditTittlePT = v.findViewById(R.id.textedit_tittle_pt);
        textEditPrice = v.findViewById(R.id.textedit_price);

        username = v.findViewById(R.id.username);
        send = v.findViewById(R.id.send);


        addMedia = v.findViewById(R.id.addmedia);
        addThumb = v.findViewById(R.id.addThumb);

        mediaContent = v.findViewById(R.id.mediaContent);
        thumbContent = v.findViewById(R.id.thumbContent);

        mediaContentBases = v.findViewById(R.id.openpost2);
        thumbContentBases = v.findViewById(R.id.thumbContentBases);

        mediaTittle = v.findViewById(R.id.medaTittle);

        ptLayout = v.findViewById(R.id.pt_layout);

        categoriesContent = v.findViewById(R.id.categoriesContent);

        packageGroup = v.findViewById(R.id.packageGroup);


        workViews();
    }

    /**
     * Fills the inputs from the static drafts, then wires the listeners and starts both lists;
     * categories arrive later from the server, while packages are read at once from the export
     * folder.
     */
    private void workViews(){
        if(lastUsedENTittle != null)textEditTittle.setText(lastUsedENTittle);

        if(lastUsedPTTittle != null)textEditTittlePT.setText(lastUsedPTTittle);

        if(lastUsedDescEN != null)textEdit.setText(lastUsedDescEN);

        if(lastUsedDescPT != null)textEditPT.setText(lastUsedDescPT);

        if(lastUsedPrice != null)textEditPrice.setText(lastUsedPrice);

        textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the English description turns the exit confirmation on; the other
                // inputs leave it as it was.
                allowExitPopup = true;
            }
        });
        username.setText(Core.settingsController.userController.getUsername());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drafts are saved before verify, so the text survives even when validation fails;
                // any exception while reading the fields is ignored and validation still runs.
                try{
                    lastUsedENTittle = textEditTittle.getText().toString();
                    lastUsedPTTittle = textEditTittlePT.getText().toString();
                    lastUsedDescEN = textEdit.getText().toString();
                    lastUsedDescPT = textEditPT.getText().toString();
                    lastUsedPrice = textEditPrice.getText().toString();
                }catch (Exception e){}
                // Once verify has passed, getPackage is non-null so toFile can be called on it,
                // thumbMedia is set and mediaList holds between one and MAX_MEDIA images.
                if(verify()){
                    StoreCore.addPackageUpload(new PackageUpload(getTittle(), getTittlePT(), getText(), getTextPt(), getCategories(), getPackage().toFile(), thumbMedia, mediaList, getPrice(), new PackageUploadListener() {
                        @Override
                        public void onSucess() {
                            // Both outcomes show a dialog whose only button dismisses it and
                            // closes the screen, so trying again means reopening the publish
                            // screen, where the drafts are restored.
                            SweetAlertDialog d = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                            d.setTitle("Nice!");
                            d.setContentText("Success, wait approval");
                            d.setConfirmText("Quit");
                            d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    d.dismissWithAnimation();
                                    exit();
                                }
                            });
                            d.show();
                        }

                        @Override
                        public void onError(String error) {
                            SweetAlertDialog d = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                            d.setTitle("Ops!");
                            d.setContentText(error);
                            d.setConfirmText("Quit");
                            d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    d.dismissWithAnimation();
                                    exit();
                                }
                            });
                            d.show();
                        }
                    }), context);
                    // Hidden once a valid upload is queued and never shown again on this screen,
                    // so a second tap cannot queue another.
                    send.setVisibility(View.GONE);
                    Toast.makeText(context, "Wait answer...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryPicking(GALLERY_PICK);
            }
        });

        addThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryPicking(GALLERY_PICK_THUMB);
            }
        });
        // Categories are drawn only when the network response arrives, while packages are listed
        // synchronously here.
        downloadCategories(context);
        constructPackages();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one bilingual toast; a
     * form with an empty Portuguese title and no thumbnail reports only the title. The price check
     * rejects 0, which getPrice also returns for an empty field.
     */
    private boolean verify(){
        if(getTittle().isEmpty()){
            Toast.makeText(context, new MLString("Tittle English could not be empty", "Titulo inglês não pode ficar em branco").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(getTittlePT().isEmpty()){
            Toast.makeText(context, new MLString("Tittle portuguese could not be empty", "Titulo português não pode ficar em branco").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(getText().isEmpty()){
            Toast.makeText(context, new MLString("Description English could not be empty", "Descrição inglês não pode ficar em branco").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(getTextPt().isEmpty()){
            Toast.makeText(context, new MLString("Description Portuguese could not be empty", "Descrição português não pode ficar em branco").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(getPrice() <= 0){
            Toast.makeText(context, new MLString("Invalid price", "Preço invalido").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(thumbMedia == null){
            Toast.makeText(context, new MLString("Please select the thumbnail", "Por favor selecione a thumbnail").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(getPackage() == null){
            Toast.makeText(context, new MLString("Please select one packagee", "Por favor selecione um pacote").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!validateCategories()){
            Toast.makeText(context, new MLString("Invalid categories", "Categoria invalida").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mediaList.size() <= 0){
            Toast.makeText(context, new MLString("Upload at least one image", "Selecione pelo menos 1 imagem").toString(), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns 0 for a null or empty field, otherwise whatever Mathf.StringToInt gives for the text
     * with 0 as its second argument; verify treats any result of 0 or below as invalid.
     */
    private int getPrice(){
        if(textEditPrice.getText() == null) return 0;

        String s = textEditPrice.getText().toString();
        if(s != null && !s.isEmpty()){
            return Mathf.StringToInt(s, 0);
        }else{
            return 0;
        }
    }

    /**
     * Returns the English title as typed, or "" when the editable is null or empty; the text is
     * not trimmed, so a title of only spaces passes verify.
     */
    private String getTittle(){
        if(textEditTittle.getText() == null) return "";

        String s = textEditTittle.getText().toString();
        if(s != null && !s.isEmpty()){
            return s;
        }else{
            return "";
        }
    }

    /**
     * Same pattern as getTittle, for the Portuguese title.
     */
    private String getTittlePT(){
        if(textEditTittlePT.getText() == null) return "";

        String s = textEditTittlePT.getText().toString();
        if(s != null && !s.isEmpty()){
            return s;
        }else{
            return "";
        }
    }



    /**
     * Same pattern as getTittle, for the English description.
     */
    private String getText(){
        if(textEdit.getText() == null) return "";

        String s = textEdit.getText().toString();
        if(s != null && !s.isEmpty()){
            return s;
        }else{
            return "";
        }
    }
    /**
     * Same pattern as getTittle, for the Portuguese description.
     */
    private String getTextPt(){
        if(textEditPT.getText() == null) return "";

        String s = textEditPT.getText().toString();
        if(s != null && !s.isEmpty()){
            return s;
        }else{
            return "";
        }
    }

    /**
     * Returns the first file whose extra is true; the RadioGroup keeps at most one button checked
     * and unchecking fires the listener with false, so at most one extra is true. The cast relies
     * on constructPackages having set every extra to a boolean.
     */
    private PFile getPackage(){
        for (PFile f:packagesList) {
            if((boolean)f.getExtra()) return f;
        }
        return null;
    }

    /**
     * Passes only when a root category is checked; a checked child under an unchecked root fails
     * here even though getCategories would send it.
     */
    private boolean validateCategories(){
        for (StoreCategorie sc : DepthLevelCategories) {
            if(sc.isChecked()) return true;
        }

        return false;
    }

    /**
     * Builds the id list from every checked category in server order; checked ids 3 and 7 give
     * "(3),(7)," with a trailing comma, and no checked category gives "".
     */
    private String getCategories(){
        String s = "";
        for (StoreCategorie sc : categories) {
            if(sc.isChecked()) s += "("+sc.getId()+"),";
        }

        return s;
    }

    /**
     * Shows the picked image as the thumbnail only when none is set; the else branch just keeps
     * the pick button hidden.
     */
    private void setThumb(Uri u){
        if(thumbMedia == null) {
            LinearLayout.LayoutParams basesParams = (LinearLayout.LayoutParams) thumbContentBases.getLayoutParams();
            int w = (int)Mathf.matchAspectRatio(16, 9, basesParams.height);
            int h = basesParams.height;
            // addSpace always attaches the spacer to mediaContent, so it is moved to thumbContent
            // here before the image is added after it.
            View space = addSpace(Mathf.dpToPx(8, context), h);
            mediaContent.removeView(space);
            thumbContent.addView(space);
            ImageView img = new ImageView(context);
            img.setImageURI(u);
            thumbContent.addView(img);
            PendingMediaUpload pm = new PendingMediaUpload(u);
            thumbMedia = pm;
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press removes the preview and its spacer, clears thumbMedia and shows
                    // the pick button again so another thumbnail can be chosen.
                    thumbContent.removeView(img);
                    thumbContent.removeView(space);
                    mediaList.remove(pm);

                    enableThumbUpload();
                    img.setOnClickListener(null);
                    Toast.makeText(context, "Thumbnail removed.", Toast.LENGTH_SHORT).show();
                    thumbMedia = null;

                    return true;
                }
            });

            // The image was added to its parent first, so LinearLayout has given it default
            // LinearLayout.LayoutParams and this cast is valid; width and height both come from
            // the base view's layout height, so thumbnails match its height.
            LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) img.getLayoutParams();
            paramsImg.width = w;
            paramsImg.height = h;
            img.setLayoutParams(paramsImg);
            disableThumbUpload();
        }else{
            //Not supposed to be...
            disableThumbUpload();
        }
    }

    private void disableThumbUpload(){
        addThumb.setVisibility(View.GONE);
    }

    private void enableThumbUpload(){
        addThumb.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a preview after an 8dp spacer and queues the image; each preview is sized from the
     * layout height of mediaContentBases, so all previews share one height.
     */
    private void addMedia(Uri u){
        if(mediaList.size() < MAX_MEDIA){
            LinearLayout.LayoutParams basesParams = (LinearLayout.LayoutParams) mediaContentBases.getLayoutParams();
            int w = (int)Mathf.matchAspectRatio(16, 9, basesParams.height);
            int h = basesParams.height;
            View space = addSpace(Mathf.dpToPx(8, context), h);
            ImageView img = new ImageView(context);
            img.setImageURI(u);
            mediaContent.addView(img);
            PendingMediaUpload pm = new PendingMediaUpload(u);
            mediaList.add(pm);
            // Removing an image drops it from both the strip and mediaList and re-enables the add
            // button, since the count is now below MAX_MEDIA.
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mediaContent.removeView(img);
                    mediaContent.removeView(space);
                    mediaList.remove(pm);

                    enableMediaUpload();
                    img.setOnClickListener(null);
                    Toast.makeText(context, "Media removed.", Toast.LENGTH_SHORT).show();

                    return true;
                }
            });

            LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) img.getLayoutParams();
            paramsImg.width = w;
            paramsImg.height = h;
            img.setLayoutParams(paramsImg);
            // Hides the add button as soon as the cap is reached; with seven images queued, the
            // eighth brings the size to 8 and triggers this.
            if(mediaList.size() >= MAX_MEDIA) {
                disableMediaUpload();
            }
        }else{
            // Reached only if a pick arrives at the cap; the image is dropped and the button stays
            // hidden.
            disableMediaUpload();
        }
    }

    /**
     * Adds the spacer to mediaContent before touching its layout params, because LinearLayout
     * assigns default ones only when the view gets a parent; callers that want it elsewhere remove
     * it and add it again.
     */
    private View addSpace(int w, int h){
        Space s = new Space(context);
        mediaContent.addView(s);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) s.getLayoutParams();
        params.width = w;
        params.height = h;
        s.setLayoutParams(params);
        return s;
    }

    private void disableMediaUpload(){
        addMedia.setVisibility(View.GONE);
        // The label spells out the cap of 8 held by MAX_MEDIA, and is shown only while the strip
        // is full.
        mediaTittle.setText("Media 8/8");
        mediaTittle.setTextColor(context.getResources().getColor(R.color.colorAccent));
    }

    private void enableMediaUpload(){
        addMedia.setVisibility(View.VISIBLE);
        mediaTittle.setText("Media");
        mediaTittle.setTextColor(context.getResources().getColor(R.color.interface_text_color));
    }

    /**
     * Opens the system image picker; the result comes back through onActivityResult with mode as
     * its request code.
     */
    private void openGalleryPicking(int mode){
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), mode);
    }

    /**
     * Posts the user's token map to the categories endpoint and shows a progress popup; the
     * success callback parses the "categories" array and hands it to createList, which dismisses
     * the popup.
     */
    private void downloadCategories(Context context) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String output) {
                System.out.println(output);
                JSONObject status = Json.stringToObject(output);
                JSONArray op = Json.getArray(status, "categories");
                MPPublishActivity.this.createList(op, context);
            }

            @Override
            public void processError(String error) {
                //ERROR
                System.out.println("ERROR: "+error);
                // When PostUtils.checkError returns 1 nothing more is done here; otherwise the
                // error body is parsed as JSON and its error_code picks the message.
                if(PostUtils.checkError(error, MPPublishActivity.this, popupDialog) == 1){

                }else{
                    //ERROR POPUP
                    JSONObject status = Json.stringToObject(error);

                    String errorCode = Json.getValueFromObject(status, "error_code");
                    if(MPPublishActivity.this.popupDialog != null){
                        // Only this one code gets the invalid-credentials message; every other
                        // code falls to the generic server error.
                        if(errorCode.equals("0x0005")){
                            MPPublishActivity.this.popupDialog.showError("Ops!", "Invalid credentials", "Got it");
                        }else {
                            MPPublishActivity.this.popupDialog.showError("Sorry", "Our server returned unknown error", "Got it");
                        }
                    }
                }
            }
        });

        HashMap<String, String> map = new HashMap<String, String>(){};
        map.putAll(Core.settingsController.userController.getPostToken(context));

        PostParameters post = new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/merchant/", "getCategories.php"), map, context);
        postAsync.execute(post);

        // Shown after execute returns; createList dismisses it once the response has been drawn.
        if(this.popupDialog != null) popupDialog.showProgress("Going on!", "Loading");
    }


    /**
     * Entries whose error value is "zero" are skipped, and each other entry becomes a
     * StoreCategorie named by MLString from its two language fields. A null array still runs the
     * tree build, which then stays empty, and still dismisses the popup.
     */
    private void createList(JSONArray array, Context context){
        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = Json.getObjectFromArray(array, i);

                if (Json.getValueFromObject(object, "error").equals("zero")) continue;

                categories.add(new StoreCategorie(Json.getValueFromObject(object, "id"),
                        new MLString(Json.getValueFromObject(object, "en_name"), Json.getValueFromObject(object, "pt_name")).toString(),
                        Json.getValueFromObject(object, "parent"),
                        Json.getValueFromObject(object, "order_index")));
            }
        }

        generateChildrens();

        constructCategories(DepthLevelCategories, 0);

        if(popupDialog != null) popupDialog.dimiss();
    }

    /**
     * Links each child to the first category whose id equals its parent value, then collects the
     * "-1" roots. A category whose parent id matches no entry gets no parent link and is not a
     * root, so it never appears in the checkbox tree.
     */
    private void generateChildrens(){
        //Set Parents
        for (StoreCategorie sc : categories) {
            if(sc.getParent().equals("-1")) continue;

            for (StoreCategorie scP : categories) {
                if(scP.getId().equals(sc.getParent())) {
                    scP.getChildrens().add(sc);
                    sc.setParentClass(scP);
                    break;
                }
            }
        }

        for (StoreCategorie scZ : categories) {
            if(scZ.getParent().equals("-1")) {
                DepthLevelCategories.add(scZ);
            }
        }
    }

    /**
     * Depth-first: each category's checkbox is followed by its whole subtree and then an 8dp
     * spacer. Depth becomes a dash prefix, so a grandchild at depth 2 named Maps shows as "--
     * Maps".
     */
    private void constructCategories(List<StoreCategorie> root, int depth){
        for (StoreCategorie cat : root) {
            String pref = "";
            for(int i = 0; i < depth; i++){
                pref += "-";
            }
            final CheckBox button = new CheckBox(context);
            button.setText(pref+" "+cat.getName());
            ImageUtils.setColorFilter(button, context, R.color.interface_text_color);
            button.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox writes its state back to the category, which validateCategories
                    // and getCategories read at send time.
                    cat.setChecked(isChecked);
                }
            });
            cat.setCheckButton(button);
            categoriesContent.addView(button);
            constructCategories(cat.getChildrens(), depth+1);

            Space space = new Space(context);
            categoriesContent.addView(space);
            ImageUtils.setSizeHeightDP(context, space, 8);
        }
    }

    /**
     * Lists the exported packages folder as radio buttons in the package group; each file's extra
     * starts false and then follows its button, which is what getPackage reads.
     */
    private void constructPackages(){
        packagesList = Core.projectController.getFilesInsideFolder(new File(Core.settingsController.editor.getExportedPackagesDirectory(context)), context, 0, null);
        for (PFile f : packagesList) {
            final RadioButton button = new RadioButton(context);
            button.setText(f.getName());
            ImageUtils.setColorFilter(button, context, R.color.interface_text_color);
            button.setTextColor(context.getResources().getColor(R.color.interface_text_color));
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    f.setExtra(isChecked);
                }
            });
            f.setExtra(false);
            packageGroup.addView(button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case(GALLERY_PICK):{
                if(resultCode == RESULT_OK){
                    Uri image = data.getData();
                    this.grantUriPermission("com.valrerix.engine", image, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.addMedia(image);
                }
                break;
            }

            case(GALLERY_PICK_THUMB):{
                if(resultCode == RESULT_OK){
                    Uri image = data.getData();
                    this.grantUriPermission("com.valrerix.engine", image, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.setThumb(image);
                }
                break;
            }

            default:{
            }
        }
    }
}
