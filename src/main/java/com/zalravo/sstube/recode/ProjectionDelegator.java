/*
 * A short-lived activity that asks the user for screen-capture permission and passes the result
 * on. Each incoming intent, from onCreate or onNewIntent, records its action and launches the
 * system capture consent screen. onActivityResult stores the returned permission intent in
 * GlobalApplication. Then, depending on the recorded action, it either restarts RecorderService or
 * reports RESULT_OK to the caller. It finishes in every case, with fade animations on opening and
 * closing.
 */
package com.zalravo.sstube.recode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.service.RecorderService;

@SuppressLint("NewApi")
public class ProjectionDelegator extends Activity {
    private static final YWMLog logger = new YWMLog(ProjectionDelegator.class);

    public static final String ACTION_REQUEST_PROJECTION_FROM_SERVICE = "ACTION_REQUEST_PROJECTION_FROM_SERVICE";
    public static final String ACTION_REQUEST_PROJECTION_FROM_ACTIVITY = "ACTION_REQUEST_PROJECTION_FROM_ACTIVITY";
    /**
     * Set by checkIntent and read in onActivityResult; a newer intent overwrites it, so the latest
     * request decides how the result is handled.
     */
    private String action;

    /**
     * Only a result carrying this request code is accepted; any other code closes the activity.
     */
    private final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.splash_fade_in, 0);
        setContentView(R.layout.activity_projection);

        checkIntent(getIntent());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.splash_fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkIntent(Intent intent) {
        // A null intent leaves nothing to request, so the activity closes at once.
        if(intent != null) {
            action = intent.getAction();

            MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
        } else {
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code or a missing data intent closes the activity without storing
        // anything.
        if(requestCode != REQUEST_CODE || data == null) {
            finish();
        } else {
            ((GlobalApplication) getApplicationContext()).setProjectionIntent(data);

            // From the service, RecorderService is started with the restart action and both flags
            // set to true. From an activity, only RESULT_OK is reported. Any other action stores
            // the permission and finishes without either step.
            if(ACTION_REQUEST_PROJECTION_FROM_SERVICE.equals(action)) {
                //백그라운드 녹화 On
                Intent intentBackgroundRec = new Intent(getApplicationContext(), RecorderService.class)
                        .setAction("com.zalravo.sstube.ACTION_RESTART_RECORDING");
                intentBackgroundRec.putExtra("isPaidBackgroundRecording", true);
                intentBackgroundRec.putExtra("isRestart", true);

                startService(intentBackgroundRec);
            } else if(ACTION_REQUEST_PROJECTION_FROM_ACTIVITY.equals(action)) {
                setResult(RESULT_OK);
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
