/*
 * Offers a choice between taking a photo and picking a local image to set an avatar, and hands the
 * choice to a CropHelper. popSelectDialog first checks for an SD card through OSUtils, then shows
 * either the list dialog or a short toast.
 */
package com.gardara.wjlr.cropimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.gardara.wjlr.tools.OSUtils;

public class ChooseDialog {

    /**
     * 没有SD卡
     */
    public static final String SDCARD_NOT_EXISTS = "SD卡不存在，无法设置头像";

    private Activity mActivity = null;

    private CropHelper mCropHelper = null;

    /**
     * The positions here are the which values handled in setDialog: 0 starts the camera and 1 the
     * album, so any reordering must be mirrored in that switch.
     */
    private String[] items = new String[]{"拍照", "选择本地图片"};

    public ChooseDialog(Activity act, CropHelper helper) {
        mActivity = act;
        mCropHelper = helper;
    }

    /**
     * 弹出dialog让用户选择
     */
    public void popSelectDialog(Context context) {
        if (OSUtils.ExistSDCard()) {
            setDialog(context);
        } else {
            showToast(SDCARD_NOT_EXISTS);
        }
    }

    /**
     * 弹出显示框
     */

    private void setDialog(Context context) {

        new AlertDialog.Builder(context).setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                mCropHelper.startCamera();
                                break;
                            case 1:
                                mCropHelper.startAlbum();
                                break;
                            // Any other index is ignored and the helper is not called.
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showToast(String msg) {
        // Uses the activity given to the constructor, not the context passed to popSelectDialog.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
