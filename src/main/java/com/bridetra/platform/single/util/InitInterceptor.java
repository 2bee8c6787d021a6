package com.bridetra.platform.single.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds SDK init back until the user has answered the request for the runtime permissions the
 * SDK needs: READ_PHONE_STATE (SIM, carrier and IMSI for the SMS and carrier payments) and
 * WRITE_EXTERNAL_STORAGE up to Android 9 (game downloads on the external storage).
 *
 * <p>The permissions are asked for once per process; init goes on whatever the answer, with
 * the features of a refused permission left out.
 */
public class InitInterceptor {

    /** Re-enters init once the user has answered. */
    public interface Callback {
        void onContinue();
    }

    /**
     * Tells this request's answer apart from others delivered to the fragment.
     */
    private static final int REQUEST_CODE = 0x2d1;
    private static final String FRAGMENT_TAG = "dk_init_permissions";

    /**
     * Set before the request is shown, so later calls never ask again in this process, whatever
     * the answer.
     */
    private static boolean asked = false;
    /**
     * Static so it survives re-creation of the fragment. It is cleared when taken, so it runs at
     * most once.
     */
    private static Callback pending;

    /**
     * true when init must wait: some permission is missing and was not asked for yet. The
     * request is then shown and callback.onContinue runs after the user's answer. false when
     * init can go on now.
     */
    public static boolean intercept(Activity activity, Callback callback) {
        if (asked) {
            return false;
        }
        List<String> needed = new ArrayList<String>();
        needed.add(Manifest.permission.READ_PHONE_STATE);
        // From Android 10 apps cannot write to the shared storage root, so the permission
        // would never be granted there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : needed) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing missing leaves asked false, so a later call checks again.
        if (missing.isEmpty()) {
            return false;
        }
        asked = true;
        pending = callback;
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray(PermissionFragment.ARG_PERMISSIONS,
                missing.toArray(new String[missing.size()]));
        fragment.setArguments(args);
        // A headless fragment found by its tag. commitAllowingStateLoss lets it be added even
        // after the activity saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
        return true;
    }

    /**
     * Asks for the permissions on behalf of the activity and receives the answer, then removes
     * itself and resumes init.
     */
    public static class PermissionFragment extends Fragment {

        static final String ARG_PERMISSIONS = "permissions";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After a re-creation the request is already on screen.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            // Answers to other requests are not this fragment's.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The answer itself is not read; init resumes whether the permissions were granted or
            // refused.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // pending is taken and cleared before calling, so a re-entry from onContinue cannot
            // run it twice.
            Callback callback = pending;
            pending = null;
            if (callback != null) {
                callback.onContinue();
            }
        }
    }
}
