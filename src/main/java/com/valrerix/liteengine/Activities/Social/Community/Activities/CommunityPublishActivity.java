/*
 * Collects a post's destination, text and images, checks them, then queues the post with
 * CommunityCore and closes the screen. The feed type comes from the radio group, the images from
 * gallery picks that come back through onActivityResult, and both are read only when send is
 * pressed. Sending does not wait for the network: CommunityCore carries the upload on after this
 * screen is gone, and the feed's refresh shows it as pending.
 */
package com.valrerix.liteengine.Activities.Social.Community.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valrerix.liteengine.Activities.Social.Community.Core.CommunityCore;
import com.valrerix.liteengine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.liteengine.Activities.Social.Community.Core.PostUpload;
import com.valrerix.liteengine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;

import java.util.LinkedList;
import java.util.List;

/**
 * Writes a post for one of the feeds, with images from the gallery. The official feed is offered
 * to admin roles ("Official", "Dev") only, and takes an English and a Portuguese text. The post
 * goes to CommunityCore's upload queue, and the feed shows it as uploading until it is sent.
 */
public class CommunityPublishActivity extends SocialActivity {

    /**
     * Request code matched in onActivityResult so that only gallery picks started here add an
     * image.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Starts as Unsselected, so send refuses to queue anything until a destination has been chosen
     * in the radio group.
     */
    private PostUpload.Type type = PostUpload.Type.Unsselected;
    /**
     * Picked images in pick order; the same list object is passed to the PostUpload, whose
     * uploader sends them head first.
     */
    private List<PendingMediaUpload> mediaList = new LinkedList<>();

    private EditText text;
    private EditText textPt;
    private LinearLayout mediaContent;

    public CommunityPublishActivity() {
        super(R.layout.activity_community_publish);
    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {
        super.createView(view, savedInstanceState);
        super.setTittle(new MLString("Publish", "Publicar").toString());

        text = view.findViewById(R.id.community_publish_text);
        textPt = view.findViewById(R.id.community_publish_text_pt);
        mediaContent = view.findViewById(R.id.community_publish_media);

        // A substring test on the role text, so any role string containing "Official" or "Dev"
        // makes the official option visible.
        String adm = Core.settingsController.userController.getAdm();
        if (adm.contains("Official") || adm.contains("Dev"))
            view.findViewById(R.id.community_publish_official).setVisibility(View.VISIBLE);

        RadioGroup typeGroup = view.findViewById(R.id.community_publish_type);
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other checked id leaves type as it was; the Portuguese box then follows the
            // resulting type.
            if (checkedId == R.id.community_publish_feed) type = PostUpload.Type.Feed;
            else if (checkedId == R.id.community_publish_askhelp) type = PostUpload.Type.Akshelp;
            else if (checkedId == R.id.community_publish_bugreport) type = PostUpload.Type.Bugreport;
            else if (checkedId == R.id.community_publish_official) type = PostUpload.Type.Official;
            // The official feed is written in English here and in Portuguese below.
            textPt.setVisibility(type == PostUpload.Type.Official ? View.VISIBLE : View.GONE);
        });

        view.findViewById(R.id.community_publish_addimage).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE));
        view.findViewById(R.id.community_publish_send).setOnClickListener(v -> send());
    }

    private void send() {
        String written = text.getText().toString().trim();
        String writtenPt = textPt.getText().toString().trim();

        if (type == PostUpload.Type.Unsselected) {
            popupDialog.showError("Ops!", new MLString("Choose where to publish", "Escolha onde publicar").toString(), "Got it");
            return;
        }
        // An official post needs both texts; for example, English filled and Portuguese blank
        // shows "Please write something".
        if (written.isEmpty() || (type == PostUpload.Type.Official && writtenPt.isEmpty())) {
            popupDialog.showError("Ops!", new MLString("Please write something", "Escreva algo").toString(), "Got it");
            return;
        }

        PostUpload upload = new PostUpload(written, mediaList, type);
        if (type == PostUpload.Type.Official) {
            // Official posts send text_gl and text_pt instead of the filtered text, so the English
            // text is stored as text_gl here.
            upload.setText_gl(written);
            upload.setText_pt(writtenPt);
        }
        CommunityCore.addPostUpload(upload, this);
        // Shows the "uploading" row at once.
        if (CommunityCore.refreshs != null) CommunityCore.refreshs.refreshAll();
        // Leaves at once; the text and image uploads go on in CommunityCore with the application
        // context.
        exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results without a URI, add nothing to the list or the preview.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mediaList.add(new PendingMediaUpload(data.getData()));

            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(data.getData());
            // Each pick gets a 64 dp square preview appended to the media row, in the same order
            // as mediaList.
            mediaContent.addView(image, new LinearLayout.LayoutParams(Mathf.dpToPx(64, this), Mathf.dpToPx(64, this)));
        }
    }
}
