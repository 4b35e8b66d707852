/*
 * Base for the gallery's screens: registers each instance with the shared ActivityManager,
 * launches the camera and reports outcomes to the callback held by GalleryFinal. takePhoto names a
 * JPEG in the chosen folder, keeps its FileProvider Uri in captureUri and starts the camera with
 * request code 1001. onActivityResult turns that Uri back into a path, has it media-scanned and
 * passes a PhotoInfo to the subclass through onPhotoCaptured. returnPhotos and finishWithResult
 * notify the callback, then close the edit and select screens either at once or after 500 ms.
 */
package com.valrilin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;

import cn.finalteam.toolsfinal.ActivityManager;
import cn.finalteam.toolsfinal.DateUtils;
import cn.finalteam.toolsfinal.DeviceUtils;
import cn.finalteam.toolsfinal.FileUtils;
import cn.finalteam.toolsfinal.Logger;
import cn.finalteam.toolsfinal.StringUtils;

import com.zalsaro.R;
import com.zalsaro.widget.CustomToast;
import com.valrilin.gallery.model.PhotoInfo;
import com.valrilin.gallery.utils.MediaScanner;
import com.valrilin.gallery.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.devio.takephoto.uitl.TUriParse;

public abstract class PhotoBaseActivity extends Activity {

	/**
	 * Static, so one folder applies to every subclass; when it is blank or null, takePhoto uses
	 * the configured take-photo folder.
	 */
	protected static String photoDirectory;

	protected int screenWidth = 720;
	protected int screenHeight = 1280;
	private Uri captureUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		ActivityManager.getActivityManager().addActivity(this);

		mediaScanner = new MediaScanner(PhotoBaseActivity.this);

		DisplayMetrics displayMetrics = DeviceUtils.getScreenPix(this);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// The camera runs in another app, and this activity may be recreated before the result
		// arrives; without restoring captureUri the capture would end in the failure toast.
		if (savedInstanceState != null) {
			captureUri = savedInstanceState.getParcelable("captureUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("captureUri", captureUri);
	}

	@Override
	protected void onDestroy() {

		System.gc();
		super.onDestroy();
		mediaScanner.release();
		ActivityManager.getActivityManager().removeActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhotoBase");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhotoBase");
		MobclickAgent.onResume(this);
	}


	/**
	 * 处理结果以后是否要结束这2个Activity
	 */
	protected Handler messageHandler = new Handler() {
		// Any message closes the edit and select screens; finishWithResult posts one here with a
		// 500 ms delay.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			finishRelatedActivities();

		}
	};

	private void finishRelatedActivities() {
		ActivityManager.getActivityManager().finishActivity(PhotoEditActivity.class);
		ActivityManager.getActivityManager().finishActivity(PhotoSelectActivity.class);
	}

	protected abstract void onPhotoCaptured(PhotoInfo photoInfo);

	public void showToast(String str) {
		CustomToast.show(str);
	}

	/**
	 * Created in onCreate and released in onDestroy, so scanImage only works between the two.
	 */
	private MediaScanner mediaScanner;

	private void scanImage(String filePath) {
		mediaScanner.scanFile(filePath, "image/jpeg");
	}

	protected void takePhoto() {
		if (DeviceUtils.existSDCard()) {
			File photoDir = null;
			if (StringUtils.isBlank(photoDirectory)) {
				photoDir = GalleryFinal.getCoreConfig().getTakePhotoFolder();
			} else {
				photoDir = new File(photoDirectory);
			}

			// The name is IMG, then a 14-digit yyyyMMddHHmmss stamp, then .jpg, so names have
			// one-second resolution.
			File takePhotoFile = new File(photoDir, "IMG" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg");
			boolean isCreateFile = FileUtils.makeFolders(takePhotoFile);
			Logger.d("create folder=" + takePhotoFile.getAbsolutePath());
			if (isCreateFile) {

				// Kept in the field as well as in the intent, because onActivityResult needs it to
				// locate the file.
				captureUri = TUriParse.convertFileUriToFileProviderUri(this, Uri.fromFile(takePhotoFile));
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				startActivityForResult(captureIntent, 1001);

			} else {
				Logger.e("create file failure");
			}


		} else {
			CustomToast.show("no sdcard");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001) {
			//处理拍照返回
			if (resultCode == RESULT_OK && captureUri != null) {
				String capturePhotoPath = TUriParse.parseOwnUri(this, captureUri);

				PhotoInfo photoInfo = new PhotoInfo();

				// A random id from Utils.getRandom with bounds 10000 and 99999, not a media store
				// id.
				photoInfo.setPhotoId(Utils.getRandom(10000, 99999));
				photoInfo.setPhotoPath(capturePhotoPath);
				scanImage(capturePhotoPath);

				onPhotoCaptured(photoInfo);

			} else {
				showToast(getString(R.string.take_photo_fail));
			}
		}
	}


	/**
	 * Passes filePath to onHanlderFailure with the current GalleryFinal request code; when
	 * canApplyFile is true the screens close 500 ms later through messageHandler, otherwise they
	 * close immediately.
	 */
	protected void finishWithResult(String filePath, boolean canApplyFile) {
		GalleryFinal.OnHanlderResultCallback hanlderResultCallback = GalleryFinal.getCallback();
		int photo_request_result = GalleryFinal.getRequestCode();
		if (hanlderResultCallback != null) {
			hanlderResultCallback.onHanlderFailure(photo_request_result, filePath);
		}

		if (canApplyFile) {
			//延时500ms结束
			messageHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			finishRelatedActivities();
		}

	}


	protected void returnPhotos(ArrayList<PhotoInfo> resultList) {

		GalleryFinal.OnHanlderResultCallback hanlderResultCallback = GalleryFinal.getCallback();
		int photo_request_result = GalleryFinal.getRequestCode();
		if (hanlderResultCallback != null) {
			// Null and empty lists both go to onHanlderFailure with the photo_list_empty text;
			// without a registered callback nothing is reported, but the screens still close.
			if (resultList != null && resultList.size() > 0) {
				hanlderResultCallback.onHanlderSuccess(photo_request_result, resultList);
			} else {
				String errorMsg = getString(R.string.photo_list_empty);
				hanlderResultCallback.onHanlderFailure(photo_request_result, errorMsg);
			}
		}

		finishRelatedActivities();

	}

}
