/*
 * Lets the user choose which storage volume holds the app's cache, marks the current choice with a
 * checkmark, and shows free and total space for each volume. On creation it reads the mounted
 * volumes, treats the first as primary storage, and treats the second, when there is one, as the
 * SD card. A tap records the choice through HSApplication and then redraws the checkmark from the
 * directory HSApplication reports. The space figures are computed off the main thread and written
 * back on it.
 */
package com.zalsaro.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置页面的缓存目录
 */
public class StorageSelectActivity extends CommonActivity implements View.OnClickListener {
  private LinearLayout primaryStorageLayout, sdCardLayout;
  private ImageView primaryStorageIcon, sdCardIcon;
  private TextView primaryStorageText, sdCardText;

  private String selectedPath;
  /**
   * Index 0 is treated as primary storage and index 1 as the SD card; further entries are never
   * shown.
   */
  private SparseArray<String> storagePaths;

  @Override
  public int getLayoutId() {
    return R.layout.activity_storage_select;
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_primary_storage:
        selectedPath = getPackageName();
        HSApplication.setStoragePrimary(true);
        refreshSelection();
        break;
      case R.id.ll_sd_card:
        // This case is reachable only when at least two volumes exist, because the SD-card row
        // gets its listener only then.
        selectedPath = storagePaths.valueAt(1);
        HSApplication.setStoragePrimary(false);
        refreshSelection();
        break;
      default:
        break;
    }
  }

  /**
   * The checkmark follows whether the storage dir starts with the first mounted volume's path.
   */
  private void refreshSelection() {
    // Example: a storage dir of /storage/emulated/0/cache under a first volume of
    // /storage/emulated/0 checks the primary row. GONE takes the primary icon out of the layout,
    // while INVISIBLE keeps the SD icon's space.
    if (HSApplication.getStorageDir().startsWith(storagePaths.valueAt(0))) {
      primaryStorageIcon.setVisibility(View.VISIBLE);
      sdCardIcon.setVisibility(View.INVISIBLE);
    } else {
      primaryStorageIcon.setVisibility(View.GONE);
      sdCardIcon.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
  }

  private void initViews() {
    setTitle("设置缓存目录");
    sdCardLayout = (LinearLayout) findViewById(R.id.ll_sd_card);
    primaryStorageLayout = (LinearLayout) findViewById(R.id.ll_primary_storage);
    primaryStorageText = (TextView) findViewById(R.id.tv_primary_storage);
    sdCardText = (TextView) findViewById(R.id.tv_sd_card);
    primaryStorageIcon = (ImageView) findViewById(R.id.iv_primary_storage);
    sdCardIcon = (ImageView) findViewById(R.id.iv_sd_card);

    storagePaths = Utils.getStorageVolumes();
    // If no volumes are reported, neither row gets a listener and both size texts stay as the
    // layout defines them.
    if (storagePaths != null && storagePaths.size() > 0) {
      selectedPath = HSApplication.getStorageDir();
      primaryStorageLayout.setOnClickListener(this);
      refreshSelection();
      // 表明有SD卡
      if (storagePaths.size() >= 2) {
        sdCardLayout.setVisibility(View.VISIBLE);
        sdCardLayout.setOnClickListener(this);
      } else {
        sdCardLayout.setVisibility(View.GONE);
      }
      // The free and total sizes are read on the io scheduler because that touches the file
      // system, and the text is set on the main thread. Only the results for indices 0 and 1 reach
      // a view.
      for (int i = 0; i < storagePaths.size(); i++) {
        // A per-iteration copy of the loop index, so the inner classes can read it.
        final int index = i;
        Observable.create(new Observable.OnSubscribe<String>() {
          @Override
          public void call(Subscriber<? super String> subscriber) {
          subscriber.onNext("剩余:" + Utils.formatFileSize(Utils.getAvailableSize(storagePaths.valueAt(index)))+"/总量:"+ Utils.formatFileSize(Utils.getTotalSize(storagePaths.valueAt(index))));
            subscriber.onCompleted();
          }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
          @Override
          public void call(String s) {
            if (index == 0) {
            primaryStorageText.setText(s);
            } else if (index == 1) {
              sdCardText.setText(s);
            }
          }
        });
      }
    }
  }
}
