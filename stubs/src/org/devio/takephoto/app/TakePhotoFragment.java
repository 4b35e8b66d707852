// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: a Fragment that owns a
// TakePhoto and hands it the camera's result.
package org.devio.takephoto.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }
}
