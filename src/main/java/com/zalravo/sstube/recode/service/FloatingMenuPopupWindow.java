/*
 * Builds a centered floating menu that lets the user toggle screen recording, share, open
 * settings, watch the stream, browse history or exit, and hands every action and all recording
 * state to a RecorderServiceListener. The constructor inflates a portrait or landscape layout,
 * wires the buttons to one click handler, sets their icons and syncs the recording indicator with
 * the listener. The owner then calls showPopupWindow, onRecordingStarted or onRecordingStoped,
 * updateRecordingTime and onConfigurationChanged. The listener hears true when the window is shown
 * and false on each dismissal.
 */
package com.zalravo.sstube.recode.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.common.core.PopupWindows;
import com.zalravo.sstube.preference.SettingProActivity;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;

public class FloatingMenuPopupWindow extends PopupWindows implements View.OnClickListener {

    private final YWMLog logger = new YWMLog(FloatingMenuPopupWindow.class);

    private Context context;
    /**
     * Set by showPopupWindow; until then onConfigurationChanged neither rebuilds the layout nor
     * re-shows the window.
     */
    private View anchor;
    private ProgressBar mProgressBar;
    private ImageView ic_camcorder;
    private TextView recording_time;
    private boolean isPortraitMode;
    private CardView mParentWrapper;

    private IconicsButton btn_watch;
    private IconicsButton btn_share;
    private IconicsButton btn_settings;
    private IconicsButton btn_exit;
    private IconicsButton btn_history;

    /**
     * Dereferenced without null checks while building the layout and on every click, so it must be
     * non-null.
     */
    private RecorderServiceListener recorderServiceListener;

    public FloatingMenuPopupWindow(Context context, RecorderServiceListener recorderServiceListener) {
        super(context);

        this.context = context;
        this.recorderServiceListener = recorderServiceListener;

        int layoutId = Common.isPortraitMode(context) ? R.layout.paparazzi_menu_contents : R.layout.paparazzi_menu_contents_land;
        updateLayout(layoutId);
    }

    /**
     * layoutId is a layout resource id chosen by the caller. isPortraitMode records the
     * orientation in effect when this layout was built.
     */
    private void updateLayout(int layoutId) {
        isPortraitMode = Common.isPortraitMode(context);

        // Registered again on each rebuild; together with the true reported in showPopupWindow it
        // keeps the listener's view of visibility in step.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                recorderServiceListener.onPopupWindowVisibilityChanged(false);
            }
        });

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView below makes this view the popup's
        // content.
        View root = inflater.inflate(layoutId, null);

        // Both orientation layouts must define each of these ids; a missing one leaves a null
        // field and the setOnClickListener calls below would throw.
        btn_watch = (IconicsButton) root.findViewById(R.id.btn_watch);
        btn_share = (IconicsButton) root.findViewById(R.id.btn_share);
        btn_settings = (IconicsButton) root.findViewById(R.id.btn_settings);
        btn_exit = (IconicsButton) root.findViewById(R.id.btn_exit);
        btn_history = (IconicsButton) root.findViewById(R.id.btn_history);

        mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        ic_camcorder = (ImageView) root.findViewById(R.id.ic_camcorder);
        mParentWrapper = (CardView) root.findViewById(R.id.parent_wrapper);

        recording_time = (TextView) root.findViewById(R.id.recording_time);

        btn_watch.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        // The recording area is not kept in a field; its clicks act as the record toggle.
        root.findViewById(R.id.layout_recording_progress).setOnClickListener(this);
        btn_history.setOnClickListener(this);

        // Must follow the lookups above, because setIconisDrawable ends with checkUI, which
        // touches the progress bar, time text and camcorder icon.
        setIconisDrawable();

        setContentView(root);
    }

    private void setIconisDrawable() {

        // 공유
        IconicsDrawable shareDrawable = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_share_variant)
                .paddingDp(10).sizeDp(48).alpha(85);
        btn_share.setCompoundDrawables(null, shareDrawable, null, null);

        // 영상보기
        IconicsDrawable iconicsDrawable = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_youtube_play).paddingDp(10)
                .sizeDp(48).alpha(85);
        btn_watch.setCompoundDrawables(null, iconicsDrawable, null, null);

        // 종료
        IconicsDrawable exitDrawable = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_exit_to_app).paddingDp(10)
                .sizeDp(48).alpha(85);
        btn_exit.setCompoundDrawables(null, exitDrawable, null, null);

        // 설정
        IconicsDrawable settingsDrawable = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_settings)
                .paddingDp(10).sizeDp(48).alpha(85);
        btn_settings.setCompoundDrawables(null, settingsDrawable, null, null);

        // 기록
        IconicsDrawable historyDrawable = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_history)
                .paddingDp(10).sizeDp(48).alpha(85);
        btn_history.setCompoundDrawables(null, historyDrawable, null, null);

        // Runs on every build, rotation included, so a new layout starts in the current recording
        // state.
        checkUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_recording_progress:
                // When capture has not started the menu closes before the toggle; while capturing
                // it stays open as the toggle is sent.
                if (!recorderServiceListener.isScreenCaptureStarted()) {
                    dismissWindow();
                }
                recorderServiceListener.toggleRecording();
                break;
            case R.id.btn_share:
                dismissWindow();
                recorderServiceListener.showSNSPopupWindow();
                break;

            case R.id.btn_settings:
                dismissWindow();

                Intent intent = new Intent(context, SettingProActivity.class);
                IntentHandler.startPendingIntent(context, intent);
                break;
            case R.id.btn_exit:
                // The window is not dismissed here; tearing down is left to the listener.
                recorderServiceListener.destoryApp();
                break;
            case R.id.btn_watch:
                // Non-pro users get showProFeatureAlert(2); pro users get a toast when no URL
                // exists, otherwise the URL opens through ACTION_VIEW.
                if (recorderServiceListener.isProVersion()) {
                    if (recorderServiceListener.getWatchUrl() != null) {
                        dismissWindow();
                        IntentHandler.startPendingIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(recorderServiceListener.getWatchUrl())));
                    } else {
                        Common.toast(context, AndroidUtil.getString(context, R.string.message_share_notice));
                    }
                } else {
                    recorderServiceListener.showProFeatureAlert(2);
                }

                break;
            case R.id.btn_history:
                dismissWindow();

                intent = new Intent(context, LiveLogActivity.class);
                // The history screen receives the listener's live logs as a parcelable list extra
                // along with this action string.
                intent.setAction("ACTION_ADD_LIST");
                intent.putParcelableArrayListExtra("EXT_LIVELOGVO", recorderServiceListener.getLiveLogs());

                IntentHandler.startPendingIntent(context, intent);
                break;
            default:
                break;
        }
    }

    public void showPopupWindow(View anchor) {

        this.anchor = anchor;

        // preShow from the base class prepares the window; showAtLocation then centers it with
        // zero offsets and uses the anchor only to reach its window.
        preShow(0);

        this.mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        recorderServiceListener.onPopupWindowVisibilityChanged(true);
    }

    public void updateRecordingTime(String timeString) {
        // Updates are dropped while hidden, so after a re-show the text stays stale until the next
        // update or a stop resets it.
        if (isWindowShown()) {
            setRecordingTime(timeString);
        }
    }

    public void onRecordingStarted() {
        mProgressBar.setVisibility(View.VISIBLE);
        recording_time.setVisibility(View.VISIBLE);
        setDrawableToRecordingButton(true);
    }

    public void onRecordingStoped() {
        mProgressBar.setVisibility(View.INVISIBLE);
        recording_time.setVisibility(View.INVISIBLE);
        // Stopping resets the time text to the default_time string.
        setRecordingTime(AndroidUtil.getString(context, R.string.default_time));
        setDrawableToRecordingButton(false);
    }

    private void setRecordingTime(String timeString) {
        // The root is checked instead of recording_time, so text is set only once content exists.
        View root = getRootView();

        if (root != null) {
            recording_time.setText(timeString);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Read before updateLayout replaces the content, since the rebuild can change what the
        // window reports.
        boolean isWindowShown = isWindowShown();

        if (anchor != null) {
            updateLayout(Common.isPortraitMode(context) ? R.layout.paparazzi_menu_contents : R.layout.paparazzi_menu_contents_land);
        }

        if (isWindowShown) {

            // Dismissing fires onDismiss (false) and showPopupWindow reports true again, so the
            // listener sees one hide and one show per rotation.
            dismissWindow();

            showPopupWindow(anchor);

            // The rebuilt views need the recording state applied after the re-show.
            if (recorderServiceListener.isScreenCaptureStarted()) {
                onRecordingStarted();
            } else {
                onRecordingStoped();
            }

        }

    }

    private void setDrawableToRecordingButton(boolean isOn) {
        if (isOn) {
            // While recording the camcorder image becomes transparent so only the visible progress
            // bar and time show; when stopped a 30dp white video icon returns.
            ic_camcorder.setImageResource(R.drawable.transparent_background);
        } else {
            IconicsDrawable cmd_video = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_video).sizeDp(30).colorRes(R.color.White);
            ic_camcorder.setImageDrawable(cmd_video);
        }
        // A layout pass is requested because the new drawable's size can differ from the old one.
        ic_camcorder.requestLayout();
    }

    public void onDestory() {
        // Teardown here only dismisses the window, which still notifies the listener through
        // onDismiss.
        dismissWindow();
    }

    private void checkUI() {
        if (recorderServiceListener.isScreenCaptureStarted()) {
            onRecordingStarted();
        } else {
            onRecordingStoped();
        }
    }

}
