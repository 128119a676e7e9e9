/*
 * Gets a square picture for the calling Activity in two launches. startCamera or startAlbum opens
 * a system screen; the caller's onActivityResult must pass request 2107 to getDataFromCamera and
 * 2106 to getDataFromAlbum. Each of these starts the system crop as request 2108, whose result
 * goes to savePhoto. The camera writes into the file named at construction, while an album pick is
 * cropped straight from its content Uri.
 */
package com.gardara.wjlr.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera (2107) or album (2106) picture, then the system crop (2108) returning a square "data" bitmap.
 */
public class CropHelper {

    private Activity mActivity;
    private File mFile;

    public CropHelper(Activity act, String path) {
        mActivity = act;
        mFile = new File(path);
    }

    public void startCamera() {
        // The old file is removed first, so a cancelled capture leaves no file and the exists
        // check in getDataFromCamera starts no crop from a stale picture.
        mFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        mActivity.startActivityForResult(intent, 2107);
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, 2106);
    }

    public void getDataFromCamera(Intent data) {
        // The capture result Intent is not read, because the picture is expected in mFile, where
        // EXTRA_OUTPUT asked for it.
        if (mFile.exists()) {
            crop(Uri.fromFile(mFile));
        }
    }

    public void getDataFromAlbum(Intent data) {
        if (data != null && data.getData() != null) {
            crop(data.getData());
        }
    }

    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With aspect 1:1 and output 200 by 200, the cropped picture always comes back square.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data asks the crop to put the bitmap in the result's "data" extra, which
        // savePhoto reads instead of a file.
        intent.putExtra("return-data", true);
        mActivity.startActivityForResult(intent, 2108);
    }

    public void savePhoto(Intent data, String path) {
        // The crop result must carry the "data" bitmap; savePhoto has no other source for it.
        Bitmap bitmap = data.getParcelableExtra("data");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect. An IOException is only
            // printed, and the file at path may then be partial or missing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
