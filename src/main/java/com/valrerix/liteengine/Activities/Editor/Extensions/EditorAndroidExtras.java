/*
 * Launches system pickers for images or files with startActivityForResult and routes the matching
 * result back to a one-shot callback. Each opener stores its callback in a static field before
 * starting the picker. The host activity must pass its onActivityResult arguments to catchResult,
 * which matches the request code, invokes the stored callback once and clears it. The file picker
 * runs only on Android 10 and later; older versions show a bilingual error dialog instead.
 * importUri copies the content behind a URI into a local file through the content resolver.
 */
package com.valrerix.liteengine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.Project.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class EditorAndroidExtras {
	/**
	 * These request codes are claimed by catchResult, so the host activity should not reuse them
	 * for its own requests.
	 */
	private static final int GALLERY_PICK = 9999;
	private static final int FILE_PICK = 9998;

	/**
	 * Each field holds at most one pending callback per picker, so opening the same picker again
	 * before its result arrives replaces the earlier callback.
	 */
	public static OnGalleryReturn onGalleryReturn;
	public static OnFileReturn onFileReturn;

	public static void openGalleryPicking(Activity activity, OnGalleryReturn og) {
		try {
			onGalleryReturn = og;

			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(i, GALLERY_PICK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFilePicking(Activity activity, OnFileReturn of) {
		openFilePicking(activity, "*/*", of);
	}

	public static void openFilePicking(Activity activity, String mimeType, OnFileReturn of) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				onFileReturn = of;
				Intent chooseFile;
				Intent intent;
				chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
				chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
				chooseFile.setType(mimeType);
				intent = Intent.createChooser(chooseFile, "Choose a file");
				activity.startActivityForResult(intent, FILE_PICK);
			} else {
				SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
				pDialog.setTitle("Ops!");
				pDialog.setContentText(new MLString(
						"Google's Scoped Storage update made this function only possible from Android 10 onwards",
						"A atualização ScopedStorage da Google, tornou essa função possível somente a partir do Android 10"
				).toString());
				pDialog.setConfirmText("Ok");
				pDialog.setConfirmClickListener(sweetAlertDialog -> {
					pDialog.dismissWithAnimation();
				});

				pDialog.show();
				onFileReturn = null; // Avoid leaks
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true whenever the request code belongs to a picker, even if no callback was pending.
	 * The callback receives the raw result code and intent, so it must check for cancellation
	 * itself.
	 */
	public static boolean catchResult(int requestCode, int resultCode, Intent intent, Activity a) {
		boolean found = true;

		switch (requestCode) {
			case GALLERY_PICK: {
				if (onGalleryReturn != null) {
					onGalleryReturn.onSuccess(requestCode, resultCode, intent, a);
					// The callback is cleared after the call so that a later result cannot run it
					// a second time.
					onGalleryReturn = null;
				}
				break;
			}
			case FILE_PICK: {
				if (onFileReturn != null) {
					onFileReturn.onSuccess(requestCode, resultCode, intent, a);
					onFileReturn = null;
				}
				break;
			}
			default: {
				found = false;
			}
		}

		return found;
	}

	/**
	 * Returns false only when the content resolver cannot open the URI; the copy's own boolean is
	 * only written to the console.
	 */
	public static boolean importUri(Uri uri, String newPath, Context c) {
		try {

			InputStream inputStream = c.getContentResolver().openInputStream(uri);
			boolean a = FileUtils.copyInputStreamToFile(inputStream, new File(newPath));
			Core.console.LogError("IMPORTING " + newPath + " RESULT " + a);
			return true;
		} catch (FileNotFoundException e) {
			Core.console.LogError("IMPORTING " + newPath + " RESULT EXCEPTION ");
			e.printStackTrace();

			return false;
		}
	}
}
