package com.tbruyelle.rxpermissions2;

import java.util.Arrays;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Replacement for RxPermissions, which is not served. request asks the system for the permissions not yet granted
 * and, once the user has answered (through the activity's onRequestPermissionsResult), emits true only when all are
 * granted; when all are granted already it emits true without asking.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("RxPermissions" + System.nanoTime(),
                    new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                        launcher[0].unregister();
                        emitter.onNext(Arrays.stream(permissions).allMatch(p -> Boolean.TRUE.equals(granted.get(p))));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
