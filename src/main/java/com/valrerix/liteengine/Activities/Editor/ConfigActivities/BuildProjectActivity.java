/*
 * Screen for editing the loaded project's build settings and requesting an APK build. On create it
 * loads the saved BuildConfigs, or a new one if none is returned, and each work method then binds
 * one group of views to that shared object. The text fields, orientation checkboxes and world
 * picker write their values back and save the whole object after every confirmed change. The icon
 * is picked from the gallery, scaled to 512x512 and written as a PNG under the project's editor
 * settings folder, which is the same path the icon view loads from. The request button checks
 * login and requires a chosen world zero, then hands the configs to the package builder and closes
 * the screen.
 */
package com.valrerix.liteengine.Activities.Editor.ConfigActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.liteengine.Activities.Social.MarketPlace.Activities.PlusActivity;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.liteengine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.liteengine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BuildProjectActivity extends AppCompatActivity {

    private Activity context;
    private ImageView iconImage;
    /**
     * One instance is shared by every listener below; each listener mutates it in place and then
     * saves the whole object, so the last save always holds every field.
     */
    public BuildConfigs buildConfigs;
    private View topbarBack;
    private TextView tittleTV;
    /**
     * Both listener callbacks are empty; the dialog is used here only to show error messages.
     */
    public PopupDialog popupDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buildproject);
        // Keeps a touch outside the window from closing the screen while the user is editing.
        setFinishOnTouchOutside(false);

        // Stretches the window to the full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        context = this;

        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });

        // TOPBAR
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        topbarBack = findViewById(R.id.backTopbar2);
        topbarBack.setOnClickListener(backListener);

        tittleTV = (TextView) findViewById(R.id.tittleTopbar2);
        tittleTV.setText(new MLString("Build APK", "Exportar APK").toString());

        //CONFIGS

        buildConfigs = BuildConfigs.load(this);

        // A null result falls back to a default object, so the work methods below can read fields
        // without null checks.
        if (buildConfigs == null){
            buildConfigs = new BuildConfigs();
        }

        //WORK

        workIcon();
        workPackage();
        workVersions();
        workOrientations();
        workWorld();
        workRequestButton();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private static final int GALLERY_PICK = 9999;
    private static final int CROP_PHOTO = 9998;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; other request codes and cancelled picks fall
        // through to the superclass call alone.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {

            Uri uri = data.getData();

            // Grants read access on the picked URI to the named package.
            context.grantUriPermission("com.valrerix.engine", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Same path that displayIcon loads, so an import replaces the icon shown on the next
            // load.
            String IconDir = Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR/APP/Settings/Icon/512x.png";

            importUri(uri, IconDir, context, new OnIconListener() {
                @Override
                public void importedSuccess() {
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    popupDialog.showError("Ops!", "Something went wrong", "Ok");
                }
            });
        }
    }

    /**
     * Decodes the image behind the URI, scales it to 512x512, writes it as a PNG to destination,
     * shows it in iconImage and reports the outcome through the listener. An IOException from
     * opening or reading the URI reaches the outer catch and is only printed, so in that case
     * neither callback runs.
     */
    private void importUri(Uri uri, String destination, Context context, OnIconListener onIconListener) {
        try {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null when the data cannot be decoded as an image, for example a
            // non-image file.
            if (bitmap == null) {
                if (onIconListener != null)
                    onIconListener.onError();
                return;
            }
            // Scales to exactly 512x512 whatever the source aspect ratio, so a 1024x768 picture is
            // squeezed horizontally rather than cropped; true enables filtering for smoother
            // scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

            {
                // If createNewFile fails, the error is only printed; the FileOutputStream below
                // opens or creates the file itself and reports its own failure through onError.
                if (!new File(destination).exists()) {
                    try {
                        new File(destination).createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                try (FileOutputStream out = new FileOutputStream(destination)) {
                    // PNG is a lossless format, the compression factor (100) is ignored
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Sets the new bitmap directly, so the view updates without reloading the file
                    // through Glide.
                    iconImage.setImageBitmap(bitmap);
                    if (onIconListener != null)
                        onIconListener.importedSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (onIconListener != null)
                        onIconListener.onError();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void workIcon() {
        iconImage = (ImageView) findViewById(R.id.imageView6);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under GALLERY_PICK.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_PICK);
            }
        });

        displayIcon();
    }

    private void displayIcon() {

        // Disk caching is turned off because the icon is always rewritten to the same path, so a
        // cached copy could show the old image; a missing or unreadable file shows the error
        // drawable.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.package_failedload)
                .diskCacheStrategy(DiskCacheStrategy.NONE);


        Glide.with(context)
                .load(Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR/APP/Settings/Icon/512x.png")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(iconImage);
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 512x512, with the bitmap returned in
     * the result extras under the CROP_PHOTO request code.
     */
    private void cropPhoto(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 512);
        cropIntent.putExtra("outputY", 512);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, CROP_PHOTO);
    }

    private void workPackage() {
        TextInputEditText domain = findViewById(R.id.domain);
        TextInputEditText company = findViewById(R.id.company);
        TextInputEditText appname = findViewById(R.id.appname);
        TextInputEditText launchername = findViewById(R.id.launchername);

        // Fields are filled from the saved configs before the listeners are attached.
        domain.setText(buildConfigs.domainName);
        company.setText(buildConfigs.companyName);
        // The appname field maps to appNameP, and the launchername field maps to appName.
        appname.setText(buildConfigs.appNameP);
        launchername.setText(buildConfigs.appName);

        TextView.OnEditorActionListener saveListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The && terms bind tighter than ||, so the null check on event guards only the
                // Enter-key branch; IME search or done actions pass even when event is null.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Shift+Enter does not save; IME actions arrive with a null event and always
                    // save.
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.

                        //SAVE

                        try {
                            // All four fields are read and saved together, so confirming any one
                            // of them also stores unconfirmed edits in the others.
                            buildConfigs.domainName = domain.getText().toString();
                            buildConfigs.companyName = company.getText().toString();
                            buildConfigs.appNameP = appname.getText().toString();
                            buildConfigs.appName = launchername.getText().toString();

                            BuildConfigs.save(buildConfigs, context);
                        } catch (Exception e) {
                            return false;
                        }

                        // Every path returns false so the default editor action handling still
                        // runs after the save.
                        return false;
                    }
                }
                return false; // pass on to other listeners.
            }
        };

        domain.setOnEditorActionListener(saveListener);
        company.setOnEditorActionListener(saveListener);
        appname.setOnEditorActionListener(saveListener);
        launchername.setOnEditorActionListener(saveListener);
    }

    private void workVersions() {

        TextInputEditText vc = findViewById(R.id.vc);
        TextInputEditText vn = findViewById(R.id.vn);

        // versionCode is kept as a String; the typed text is stored as is, with no numeric check
        // here.
        vc.setText(buildConfigs.versionCode);
        vn.setText(buildConfigs.versionName);

        TextView.OnEditorActionListener saveListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.

                        //SAVE

                        try {
                            // Both version fields are saved together whichever one was confirmed.
                            buildConfigs.versionName = vn.getText().toString();
                            buildConfigs.versionCode = vc.getText().toString();


                            BuildConfigs.save(buildConfigs, context);
                        } catch (Exception e) {
                            return false;
                        }

                        return false;
                    }
                }
                return false; // pass on to other listeners.
            }
        };

        vc.setOnEditorActionListener(saveListener);
        vn.setOnEditorActionListener(saveListener);
    }

    private void workOrientations() {

        final CheckBox pot = findViewById(R.id.pc);
        final CheckBox lot = findViewById(R.id.lc);

        final ImageView pon = findViewById(R.id.pi);
        final ImageView lon = findViewById(R.id.li);

        // Id 0 is bound to portrait and id 1 to landscape; workOrientation switches on these
        // values.
        workOrientation(0, pot, pon);
        workOrientation(1, lot, lon);
    }

    /**
     * Sets the checkbox from the configs before attaching its listener, so this initial setChecked
     * does not trigger a save.
     */
    private void workOrientation(final int id, final CheckBox checkBox, ImageView touchView) {

        switch (id) {
            case 0:
                checkBox.setChecked(buildConfigs.getOrientations().isPortrait());
                break;
            case 1:
                checkBox.setChecked(buildConfigs.getOrientations().isLandscape());
                break;
        }

        // Every toggle writes the matching orientation flag and saves at once; an id other than 0
        // or 1 changes no flag but still saves.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (id) {
                    case 0:
                        buildConfigs.getOrientations().setPortrait(isChecked);
                        break;
                    case 1:
                        buildConfigs.getOrientations().setLandscape(isChecked);
                        break;
                }

                BuildConfigs.save(buildConfigs, context);
            }
        });

        // Tapping the image flips the checkbox, which fires the listener above and saves the
        // change.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    private void workWorld() {
        final ImageView imageView = findViewById(R.id.imageView7);
        final TextView worldTv = findViewById(R.id.worldtv);

        // If either view is absent from the layout, world selection is not wired.
        if (worldTv == null || imageView == null) {
            return;
        }

        worldTv.setText(buildConfigs.worldZero);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a file selector filtered to world files and receives the chosen file
                // through select.
                FileSelector.show(FormatDictionaries.WORLD, context, new SelectorInterface() {
                    @Override
                    public void select(PFile pFile) {

                        if (context == null || pFile == null) {
                            return;
                        }
                        String path = pFile.getPath();

                        // A null or empty path clears worldZero but leaves the label showing its
                        // previous text; every case that reaches here ends in a save.
                        if (path != null) {
                            if (!path.equals("")) {
                                worldTv.setText(path);
                                buildConfigs.worldZero = path;
                            } else {
                                buildConfigs.worldZero = "";
                            }

                        } else {
                            buildConfigs.worldZero = "";
                        }

                        BuildConfigs.save(buildConfigs, context);
                    }
                });
            }
        };

        worldTv.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
    }

    private void workRequestButton() {

        View.OnClickListener onRequestClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when requestLogin returns true.
                if (Core.settingsController.userController.requestLogin(context)) {
                    // An empty string counts as unset, matching how the world selector clears the
                    // field.
                    if (buildConfigs.worldZero != null && !buildConfigs.worldZero.isEmpty()) {
                        // The project name is filled in at request time from the currently loaded
                        // project.
                        buildConfigs.projectName = Core.projectController.getLoadedProjectName();
                        Core.packageBuilder.requestCompilation(null, Core.eventListeners.core2editor.getActivity(), buildConfigs);
                        // Closes this screen as soon as compilation has been requested.
                        finish();
                    } else {
                        popupDialog.showError("Ops!", "Please select the world zero", "Ok");
                    }
                }
            }
        };

        LinearLayout plusLayout = findViewById(R.id.plusLayout);
        LinearLayout normalLayout = findViewById(R.id.normalLayout);

        //IF PARTNER, SHOW ONLY THE FREE BUTTON. OTHERWISE SHOW THE 20 PRICE BUTTON AND A FREE BUTTON THAT OPENS PLUS

        if (Core.settingsController.userController.isPartner()) {
            normalLayout.setVisibility(View.GONE);
            setRequestListener(
                    plusLayout,
                    "FREE",
                    onRequestClickListener
            );
        } else {
            normalLayout.setVisibility(View.VISIBLE);

            setRequestListener(
                    normalLayout,
                    "20",
                    onRequestClickListener
            );

            setRequestListener(
                    plusLayout,
                    "FREE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, PlusActivity.class));
                        }
                    }
            );
        }
    }

    /**
     * Looks up the price label and buy button inside the given layout, so the same ids in both
     * layouts resolve to separate views; a missing child is skipped.
     */
    private void setRequestListener(LinearLayout main, String price, View.OnClickListener onClickListener) {
        TextView priceTv = main.findViewById(R.id.price);
        if (priceTv != null)
            priceTv.setText(price);

        LinearLayout buyButton = main.findViewById(R.id.buyButton);
        if (buyButton != null)
            buyButton.setOnClickListener(onClickListener);
    }
}
