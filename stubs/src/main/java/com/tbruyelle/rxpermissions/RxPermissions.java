// Stand-in for RxPermissions 0.x: asks for runtime permissions and answers through an RxJava 1 Observable.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits true when every permission is granted, asking the user for those that are not yet.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return Observable.just(true);
        if (!(mContext instanceof Activity)) return Observable.just(false);

        PermissionsFragment fragment = new PermissionsFragment();
        fragment.mPermissions = missing.toArray(new String[missing.size()]);
        fragment.mResult = AsyncSubject.create();
        ((Activity) mContext).getFragmentManager().beginTransaction().add(fragment, null).commit();
        return fragment.mResult;
    }

    /**
     * Headless fragment that asks for the permissions and hands the answer to the subject.
     */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;

        String[] mPermissions;
        AsyncSubject<Boolean> mResult;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across rotation, so the pending subject still gets the answer.
            setRetainInstance(true);
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mResult.onNext(granted);
            mResult.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
