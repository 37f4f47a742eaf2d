/*
 * Shows a popup that posts a typed message and the live watch URL to Facebook and Twitter, and
 * offers a second, silent path for automatic publishing. showSNSPopupWindow stores the URL, calls
 * initScreen to match the toggles to the stored logins, and then shows the window. The send button
 * checks its inputs and then runs a chain: the Facebook step, then the Twitter step, then a
 * completion dialog, with each step started from the previous step's callback. A failure posts to
 * the Handler instead, which brings the form back and writes to the listener's live log. The
 * public sendFacebookMessage(message, url) uses the same Facebook-before-Twitter order without
 * touching the popup and reports only through addLiveLog.
 */
package com.zalravo.sstube.recode.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.common.core.PopupWindows;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.sns.AccountPreferernce;
import com.zalravo.sstube.sns.SNSSettingActivity;
import com.zalravo.sstube.sns.task.FacebookPublishFeedTask;
import com.zalravo.sstube.sns.task.TwitterUpdateStatusTask;
import com.zalravo.sstube.widget.IconicsToggleButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Privacy;

public class ShareSnsPopupWindow extends PopupWindows implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SNSWindowPopupListener {

    private final YWMLog logger = new YWMLog(ShareSnsPopupWindow.class);
    private Context context;
    private RecorderServiceListener recorderServiceListener;
    private View rootView;
    private View layout_progressbar, layout_main;
    private TextView text_loading, text_length;
    private EditText edit_text_search;
    private IconicsToggleButton btn_facebook, btn_twitter;
    private Button btn_send, btn_more, btn_cancel;
    private View anchor;
    /**
     * Replaced on every showSNSPopupWindow call. Send refuses it when empty and More refuses it
     * when null. It is joined into the Twitter text and passed separately as the Facebook link.
     */
    private String watchUrl;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * window. Messages from fail() are therefore handled there, later, rather than inside the task
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // publishing failed; obj holds the SNS name
                case 1: {
                    // The window is not dismissed and onPublishFinished is not reached, so the
                    // form comes back and the rest of the chain is not run.
                    showProgressBar(View.INVISIBLE);
                    // String.valueOf turns a null obj into the text "null" instead of throwing.
                    String cmd = String.valueOf(msg.obj);
                    recorderServiceListener.addLiveLog(String.format(
                            AndroidUtil.getString(context, R.string.publishing_fail), cmd));
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflates and wires the layout once. The per-show state (toggle states, backgrounds,
     * prefilled text, dismiss listener) is applied later by initScreen.
     */
    public ShareSnsPopupWindow(Context context, RecorderServiceListener recorderServiceListener) {
        super(context);
        this.context = context;
        this.recorderServiceListener = recorderServiceListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.share_live_popup, null);

        layout_progressbar = rootView.findViewById(R.id.layout_progressbar);
        layout_main = rootView.findViewById(R.id.layout_main);
        text_loading = (TextView) rootView.findViewById(R.id.text_loading);
        text_length = (TextView) rootView.findViewById(R.id.text_length);

        edit_text_search = (EditText) rootView.findViewById(R.id.edit_text_search);
        // The watcher is attached before initScreen can set the prefilled text, so that text also
        // updates the counter.
        edit_text_search.addTextChangedListener(mTextWatcher);

        btn_facebook = (IconicsToggleButton) rootView.findViewById(R.id.btn_facebook);
        btn_twitter = (IconicsToggleButton) rootView.findViewById(R.id.btn_twitter);

        btn_send = (Button) rootView.findViewById(R.id.btn_send);
        btn_more = (Button) rootView.findViewById(R.id.btn_more);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        IconicsDrawable ic_facebook = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_facebook).sizeDp(
                30).colorRes(R.color.white).paddingDp(5);
        IconicsDrawable ic_twitter = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_twitter).sizeDp(
                30).colorRes(R.color.white).paddingDp(5);
        btn_facebook.setCompoundDrawables(ic_facebook, null, null, null);
        btn_twitter.setCompoundDrawables(ic_twitter, null, null, null);

        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_twitter.setOnCheckedChangeListener(this);
        btn_facebook.setOnCheckedChangeListener(this);


        setContentView(rootView);
    }

    /**
     * Runs before every show. Each toggle's background marks whether that network has a stored
     * login, and the toggle is checked exactly when the login exists. Because of this,
     * setChecked(true) never triggers the not-logged-in dialog in onCheckedChanged, and
     * setChecked(false) takes its silent uncheck path.
     */
    private void initScreen() {
        boolean isTwitterLogin = AccountPreferernce.isTwitterLogin(context);
        boolean isFacebookLogin = AccountPreferernce.isFacebookLogin(context);
        if (!isTwitterLogin) {
            btn_twitter.setBackgroundResource(R.drawable.common_btn_bg_selector);
        } else {
            btn_twitter.setBackgroundResource(R.drawable.twitter_bg_selector);
        }

        if (!isFacebookLogin) {
            btn_facebook.setBackgroundResource(R.drawable.common_btn_bg_selector);
        } else {
            btn_facebook.setBackgroundResource(R.drawable.facebook_bg_selector);
        }

        String message = AccountPreferernce.getSnsTitle(context);
        // When the stored title is empty the field is left alone, so text from an earlier showing
        // of this window stays in place.
        if (!TextUtils.isEmpty(message)) {
            edit_text_search.setText(message);
        }

        btn_facebook.setChecked(isFacebookLogin);
        btn_twitter.setChecked(isTwitterLogin);

        // A new listener replaces the old one on each show. It reports false to match the true
        // sent at the end of showSNSPopupWindow.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                recorderServiceListener.onPopupWindowVisibilityChanged(false);
            }
        });
    }

    /**
     * Shows a used/maximum counter. For example, 12 characters with a maximum resource of 100
     * gives "12/100". It only updates the label.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            // Reads the field itself rather than s, which holds the same text at this point.
            int length = edit_text_search.getText().length();
            int max_length = context.getResources().getInteger(R.integer.sns_title_max_length);
            String msg = String.format("%d/%d", length, max_length);
            text_length.setText(msg);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancel:
                dismissWindow();
                break;

            // The checks run in order (URL present, Facebook publish permission, at least one
            // login) and each one breaks out before sendMessage.
            case R.id.btn_send: {
                if (TextUtils.isEmpty(watchUrl)) {
                    Common.toastGolbal(context, AndroidUtil.getString(context, R.string.message_share_notice),
                            Toast.LENGTH_SHORT);
                    break;
                }

                // If Facebook is checked without publish permission, nothing is sent to either
                // network, even when Twitter is also checked. Confirming opens the settings screen
                // with the permission-request action.
                if (btn_facebook.isChecked() && !recorderServiceListener.isPublishPermission()) {
                    recorderServiceListener.getDialogWindow().showAlertDialog(
                            AndroidUtil.getString(context, R.string.facebook),
                            AndroidUtil.getString(context, R.string.not_set_facebook_publish),
                            AndroidUtil.getString(context, R.string.confirm), new Runnable() {

                                @Override
                                public void run() {
                                    startSnsSettingActivity(SNSSettingActivity.ACTION_REQUEST_PUBLIC_PERMISSION);
                                }
                            }, AndroidUtil.getString(context, R.string.cancel), null);
                    break;
                }

                boolean isTwitterLogin = AccountPreferernce.isTwitterLogin(context);
                boolean isFacebookLogin = AccountPreferernce.isFacebookLogin(context);

                // Checks the stored logins, not the toggles. With both toggles unchecked but a
                // login present, the chain still runs and both steps skip their network.
                if (!isTwitterLogin && !isFacebookLogin) {
                    Common.toastGolbal(context, AndroidUtil.getString(context, R.string.no_sns_connection_error),
                            Toast.LENGTH_SHORT);
                    break;
                }

                sendMessage();
            }
            break;

            case R.id.btn_more: {
                // Only null is rejected here; an empty URL passes on to the next checks.
                if (watchUrl == null) {
                    Common.toastGolbal(context, AndroidUtil.getString(context, R.string.message_share_notice),
                            Toast.LENGTH_SHORT);
                    break;
                }

                if (recorderServiceListener.isProVersion()) {
                    // The gate reads the listener's URL, but the shared text is built from this
                    // window's watchUrl field.
                    if (recorderServiceListener.getWatchUrl() != null) {
                        dismissWindow();
                        // The window is dismissed before the share chooser starts, so its dismiss
                        // listener reports false first.
                        IntentHandler.pendingShareIntent(context, "",
                                AndroidUtil.getString(context, R.string.share_live_subject) + "\n" + watchUrl);
                    } else {
                        Common.toast(context, AndroidUtil.getString(context, R.string.message_share_notice));
                    }
                } else {
                    recorderServiceListener.showProFeatureAlert(2);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * An empty message shows an alert whose confirm action does nothing, and nothing is posted.
     * Any other text starts the chain.
     */
    private void sendMessage() {
        String message = edit_text_search.getText().toString();
        if (TextUtils.isEmpty(message)) {
            recorderServiceListener.getDialogWindow().showAlertDialog(AndroidUtil.getString(context, R.string.app_name),
                    AndroidUtil.getString(context, R.string.sns_post_empty),
                    AndroidUtil.getString(context, R.string.confirm), new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, null, null);
        } else {
            // 먼저 페이스북.
            sendFacebookMessage();
        }

    }

    /**
     * Runs for checks and unchecks alike. A network without stored login cannot stay selected; a
     * check offers the settings screen instead, and the uncheck that follows offers nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_facebook: {
                boolean isPermission = AccountPreferernce.isFacebookLogin(context);
                if (isChecked && !isPermission) {
                    btn_facebook.setChecked(false);
                    recorderServiceListener.getDialogWindow().showAlertDialog(
                            AndroidUtil.getString(context, R.string.facebook),
                            AndroidUtil.getString(context, R.string.not_set_facebook),
                            AndroidUtil.getString(context, R.string.confirm), new Runnable() {

                                @Override
                                public void run() {
                                    startSnsSettingActivity(null);
                                }
                            }, AndroidUtil.getString(context, R.string.cancel), null);
                }
            }
            break;

            case R.id.btn_twitter: {
                boolean isPermission = AccountPreferernce.isTwitterLogin(context);
                if (isChecked && !isPermission) {
                    btn_twitter.setChecked(false);
                    recorderServiceListener.getDialogWindow().showAlertDialog(
                            AndroidUtil.getString(context, R.string.twitter),
                            AndroidUtil.getString(context, R.string.not_set_twitter),
                            AndroidUtil.getString(context, R.string.confirm), new Runnable() {

                                @Override
                                public void run() {
                                    startSnsSettingActivity(null);
                                }
                            }, AndroidUtil.getString(context, R.string.cancel), null);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * A null action starts the settings activity with a plain intent. The send path passes
     * ACTION_REQUEST_PUBLIC_PERMISSION. The intent goes through IntentHandler.startPendingIntent
     * rather than a direct startActivity.
     */
    private void startSnsSettingActivity(String action) {
        Intent intent = new Intent(context, SNSSettingActivity.class);
        if (action != null) {
            intent.setAction(action);
        }
        IntentHandler.startPendingIntent(context, intent);
    }

    /**
     * First step of the send chain. It posts only when a login is stored and the toggle is
     * checked; otherwise it goes straight to the Twitter step. onStart switches to the progress
     * overlay, and onResult logs success and moves on. onFail goes through fail(), which ends the
     * chain without trying Twitter.
     */
    private void sendFacebookMessage() {
        String message = edit_text_search.getText().toString();

        if (AccountPreferernce.isFacebookLogin(context)
                && btn_facebook.isChecked()) {
            FacebookPublishFeedTask facebookPublishFeedTask = new FacebookPublishFeedTask(context, new FacebookPublishFeedTask.FacebookPublishFeedCallbackListener() {


                @Override
                public void onStart() {
                    logger.e("sendFacebookMessage onStart-->");
                    text_loading.setText(String.format(AndroidUtil.getString(context, R.string.publishing),
                            AndroidUtil.getString(context, R.string.facebook)));
                    showProgressBar(View.VISIBLE);
                }

                @Override
                public void onResult(String reason) {
                    logger.e("sendFacebookMessage result-->" + reason);
                    recorderServiceListener.addLiveLog(String.format(AndroidUtil.getString(context, R.string.publishing_success),
                            AndroidUtil.getString(context, R.string.facebook)));
                    onFacebookFinished();
                }

                @Override
                public void onFail(String reson) {
                    logger.e("sendFacebookMessage onFail-->" + reson);
                    fail(AndroidUtil.getString(context, R.string.facebook));
                }
            });
            // The raw text and the URL go in as separate arguments, unlike the Twitter step, which
            // joins them into one string.
            sendFacebookMessage(facebookPublishFeedTask, message, watchUrl);
        } else {
            onFacebookFinished();
        }
    }

    /**
     * Second step of the send chain, which repeats the login-and-toggle test from
     * sendTwitterMessage().
     */
    private void onFacebookFinished() {

        if (AccountPreferernce.isTwitterLogin(context) && btn_twitter.isChecked()) {
            sendTwitterMessage();
        } else {
            // The overlay is cleared here because no Twitter callback will run to clear it.
            showProgressBar(View.INVISIBLE);
            onPublishFinished();
        }

    }

    /**
     * Final step of the chain. Dismissing fires the dismiss listener, so the listener sees false
     * before the completion dialog appears.
     */
    private void onPublishFinished() {
        dismissWindow();
        recorderServiceListener.getDialogWindow().showAlertDialog(AndroidUtil.getString(context, R.string.post),
                AndroidUtil.getString(context, R.string.post_finished_successfully),
                AndroidUtil.getString(context, R.string.confirm), new Runnable() {
                    @Override
                    public void run() {

                    }
                }, null, null);
    }

    /**
     * Builds the tweet as message, " - ", URL. For example, "Live now" with URL U gives "Live now
     * - U".
     */
    private void sendTwitterMessage() {
        if (AccountPreferernce.isTwitterLogin(context) && btn_twitter.isChecked()) {
            String msg = edit_text_search.getText().toString();
            String message = String.format("%s - %s", msg, watchUrl);
            new TwitterUpdateStatusTask(context, new TwitterUpdateStatusTask.TwitterUpdateStatusCallbackListener() {

                @Override
                public void onStart() {
                    logger.e("sendTwitterMessage onStart-->");
                    text_loading.setText(String.format(AndroidUtil.getString(context, R.string.publishing),
                            AndroidUtil.getString(context, R.string.twitter)));
                    showProgressBar(View.VISIBLE);
                }

                @Override
                public void onResult(boolean isSuccess) {
                    // A false result is logged as a failure but still reaches onPublishFinished,
                    // so the completion dialog is shown anyway. Only onFail stops the chain.
                    logger.e("sendTwitterMessage result-->" + isSuccess);
                    showProgressBar(View.INVISIBLE);
                    if (isSuccess) {
                        recorderServiceListener.addLiveLog(String.format(
                                AndroidUtil.getString(context, R.string.publishing_success),
                                AndroidUtil.getString(context, R.string.twitter)));
                    } else {
                        recorderServiceListener.addLiveLog(String.format(
                                AndroidUtil.getString(context, R.string.publishing_fail),
                                AndroidUtil.getString(context, R.string.twitter)));
                    }

                    onPublishFinished();
                }

                @Override
                public void onFail(String reson) {
                    fail(AndroidUtil.getString(context, R.string.twitter));
                }
            }).execute(message);
        } else {
            onPublishFinished();
        }
    }

    /**
     * Passes the network's display name to the Handler as obj, with what=1 as its only handled
     * code. The UI update runs when the message is dispatched, not here.
     */
    private void fail(String cmd) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = cmd;
        handler.sendMessage(msg);
    }

    /**
     * The overlay and the main layout are kept mutually exclusive. Any value other than VISIBLE,
     * including GONE, hides the overlay's partner rather than the main layout, so the main layout
     * is shown.
     */
    private void showProgressBar(int visibility) {
        layout_progressbar.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            layout_main.setVisibility(View.INVISIBLE);
        } else {
            layout_main.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Silent Twitter post for automatic publishing. It needs the auto-publish setting and a stored
     * Twitter login, and ignores the toggle. It writes only to the live log and does nothing when
     * either condition fails.
     */
    public void sendTwitterMessage(String msg, String watchUrl) {
        if (AccountPreferernce.isAutoSnsPublish(context)
                && AccountPreferernce.isTwitterLogin(context)) {
            String message = String.format("%s - %s", msg, watchUrl);
            new TwitterUpdateStatusTask(context, new TwitterUpdateStatusTask.TwitterUpdateStatusCallbackListener() {

                @Override
                public void onStart() {
                    logger.e("sendTwitterMessage onStart-->");
                    recorderServiceListener.addLiveLog(String.format(AndroidUtil.getString(context, R.string.publishing),
                            AndroidUtil.getString(context, R.string.twitter)));
                }

                @Override
                public void onResult(boolean isSuccess) {
                    logger.e("sendTwitterMessage result-->" + isSuccess);
                    if (isSuccess) {
                        recorderServiceListener.addLiveLog(String.format(
                                AndroidUtil.getString(context, R.string.publishing_success),
                                AndroidUtil.getString(context, R.string.twitter)));
                    } else {
                        recorderServiceListener.addLiveLog(String.format(
                                AndroidUtil.getString(context, R.string.publishing_fail),
                                AndroidUtil.getString(context, R.string.twitter)));
                    }
                }

                @Override
                public void onFail(String reson) {
                    recorderServiceListener.addLiveLog(String.format(AndroidUtil.getString(context, R.string.publishing_fail),
                            AndroidUtil.getString(context, R.string.twitter)));
                }
            }).execute(message);
        }
    }

    /**
     * A null SimpleFacebook instance stops the whole popup with a toast, even when only Twitter
     * would be used. Otherwise the fields are stored before initScreen, and the listener is told
     * the popup is visible only after the window is shown.
     */
    @Override
    public void showSNSPopupWindow(View anchor, String watchUrl) {
        if (SimpleFacebook.getInstance() == null) {
            Common.toastGolbal(context, "Facebook instance is null", Toast.LENGTH_SHORT);
            return;
        }

        this.anchor = anchor;
        this.watchUrl = watchUrl;

        initScreen();

        preShow(0);

        // With Gravity.CENTER and zero offsets the popup is centered in the window that holds the
        // anchor. The anchor only supplies that window.
        mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        recorderServiceListener.onPopupWindowVisibilityChanged(true);
    }

    /**
     * Automatic Facebook post, followed by Twitter only in certain cases. Missing publish
     * permission logs a failure and returns without trying Twitter. A Facebook failure logs a
     * notice and then tries Twitter. A Facebook success ends there without a Twitter post. Without
     * a Facebook login it goes straight to the silent Twitter post.
     */
    @Override
    public void sendFacebookMessage(final String message, final String watchUrl) {
        if (!AccountPreferernce.isAutoSnsPublish(context)) {
            return;
        }

        if (AccountPreferernce.isFacebookLogin(context)) {

            if (!recorderServiceListener.isPublishPermission()) {
                recorderServiceListener.addLiveLog(String.format(
                        AndroidUtil.getString(context, R.string.publishing_fail),
                        AndroidUtil.getString(context, R.string.facebook)));
                return;
            }

            FacebookPublishFeedTask facebookPublishFeedTask = new FacebookPublishFeedTask(context, new FacebookPublishFeedTask.FacebookPublishFeedCallbackListener() {

                @Override
                public void onStart() {
                    logger.e("sendFacebookMessage onStart-->");
                }

                @Override
                public void onResult(String reason) {
                    logger.e("sendFacebookMessage result-->" + reason);
                    recorderServiceListener.addLiveLog(String.format(
                            AndroidUtil.getString(context, R.string.publishing_success),
                            AndroidUtil.getString(context, R.string.facebook)));
                }

                @Override
                public void onFail(String reson) {
                    logger.e("sendFacebookMessage onFail-->" + reson);

                    recorderServiceListener.addLiveLog(AndroidUtil.getString(context, R.string.need_facebook_publish));
                    sendTwitterMessage(message, watchUrl);
                }
            });
            sendFacebookMessage(facebookPublishFeedTask, message, watchUrl);
        } else {
            sendTwitterMessage(message, watchUrl);
        }
    }

    /**
     * Posts the given link to everyone with the stored live title and a fixed resource name.
     */
    private void sendFacebookMessage(FacebookPublishFeedTask facebookPublishFeedTask, String message, String url) {

        // The title comes from the recording preferences, not from the SNS title that prefills the
        // text field.
        String title = RecordPreferences.getLiveTitle(context);
        String name = AndroidUtil.getString(context, R.string.facebook_message_title);
        facebookPublishFeedTask.sendMessage(name, title, message, url, Privacy.PrivacySettings.EVERYONE);
    }
}
