// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: starts the camera app with the
// output file as EXTRA_OUTPUT and reports that file; the picture is not cropped.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUriParse;

import java.io.File;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_PICK_PICTURE_FROM_CAPTURE_CROP = 1002;

    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * The CropOptions argument is ignored, so the captured picture is reported uncropped, whereas
     * TakePhoto crops it with these options before reporting.
     */
    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        File file = new File(outPutUri.getPath());
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TUriParse.convertFileUriToFileProviderUri(fragment.getContext(), outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, RC_PICK_PICTURE_FROM_CAPTURE_CROP);
        } catch (ActivityNotFoundException | SecurityException e) {
            listener.takeFail(TResult.of(TImage.of(file.getPath())), "没有可用的相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_PICTURE_FROM_CAPTURE_CROP || outPutUri == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File file = new File(outPutUri.getPath());
        TResult result = TResult.of(TImage.of(file.getPath()));
        if (file.length() > 0) {
            listener.takeSuccess(result);
        } else {
            listener.takeFail(result, "拍照失败");
        }
    }
}
