// Stand-in for SoulPermission (com.qw:soulpermission, not on Maven Central): checks the permissions and asks the system for the missing ones through the top Activity (tracked from InitProvider), then reports granted or refused.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoulPermission implements Application.ActivityLifecycleCallbacks {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private WeakReference<Activity> top = new WeakReference<>(null);
    private int requests;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        ComponentActivity activity = (ComponentActivity) top.get();
        if (activity == null) return;
        List<String> missing = new ArrayList<>();
        for (String p : permissions.names) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(toPermissions(permissions.names, null));
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("soul_permission#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    List<String> refused = new ArrayList<>();
                    for (String p : missing) if (!Boolean.TRUE.equals(result.get(p))) refused.add(p);
                    if (refused.isEmpty()) listener.onAllPermissionOk(toPermissions(permissions.names, null));
                    else listener.onPermissionDenied(toPermissions(refused.toArray(new String[0]), result));
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private static Permission[] toPermissions(String[] names, Map<String, Boolean> result) {
        Permission[] out = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean granted = result == null || Boolean.TRUE.equals(result.get(names[i]));
            out[i] = new Permission(names[i], granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
        return out;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
