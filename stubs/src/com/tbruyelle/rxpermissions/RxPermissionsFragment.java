// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions), which no registry serves:
// the headless fragment that asks the system for permissions and hands each answer to its
// subject.
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.ReplaySubject;

public class RxPermissionsFragment extends Fragment {

    static final int PERMISSIONS_REQUEST_CODE = 42;
    /**
     * The subjects here are ReplaySubject, so an answer given before anyone subscribes still
     * reaches later subscribers; the library's fragment holds PublishSubject, which passes on only
     * what comes after subscribing.
     */
    private final Map<String, ReplaySubject<Permission>> mSubjects = new HashMap<>();

    public RxPermissionsFragment() {
    }

    ReplaySubject<Permission> subjectFor(String permission) {
        ReplaySubject<Permission> subject = mSubjects.get(permission);
        if (subject == null) {
            subject = ReplaySubject.create();
            mSubjects.put(permission, subject);
        }
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            ReplaySubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            subject.onCompleted();
        }
    }
}
