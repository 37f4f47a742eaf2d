/*
 * Preference screen for live-streaming settings that keeps each entry's summary and enabled state
 * in step with values stored through AutoBoyPerferernce and RecordPreferences. On creation it
 * sends the user to login when no account name is stored, builds a YoutubeAccount helper,
 * registers for shared-preference changes and fills every summary. Later edits arrive through
 * onSharedPreferenceChanged, which refreshes the summary for the changed key. Authentication
 * results come back through onAccountChanged, which stores the channel link, live-enabled flag,
 * channel id and channel name, then redraws the dependent entries. Dialogs that launch channel or
 * live-event creation report back through onActivityResult, and the isCheckLiveStreaming flag
 * makes the next onResume run authentication again.
 */
package com.zalravo.sstube.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.text.InputFilter;
import android.text.TextUtils;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.common.CustomAlertDialog;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.support.BasePreferenceActivity;
import com.zalravo.sstube.video.CreateChannelActivity;
import com.zalravo.sstube.video.CreateLiveChannelActivity;
import com.zalravo.sstube.video.youtube.YoutubeAccount;
import com.lb.material_preferences_library.custom_preferences.EditTextPreference;

public class LiveSettingActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        YoutubeAccount.AccountChangeListener {

    /**
     * Request code for CreateChannelActivity; onActivityResult matches it to toast the outcome
     * and, on success, run requestAuth again.
     */
    public final static int REQUEST_CODE_CREATE_CHANNEL = 1001;
    public static final int REQUEST_AUTH_LOGIN = 1002;
    public static final int REQUEST_CODE_CREATE_LIVE = 1003;

    private final YWMLog logger = new YWMLog(LiveSettingActivity.class);
    /**
     * Helper that runs the Google account and channel checks; this activity is passed as its
     * listener, and the helper is given the lifecycle calls forwarded from onResume, onPause,
     * onDestroy and onActivityResult.
     */
    private YoutubeAccount mYoutubeAccount;
    /**
     * Holds whichever dialog was shown last, so onDestroy can dismiss it if it is still showing;
     * each show method overwrites it.
     */
    private CustomAlertDialog customAlertDialog;
    /**
     * Set when the user chooses to create a live event; the next onResume clears it and runs
     * authentication again, so the live-enabled state is fetched after returning from
     * CreateLiveChannelActivity.
     */
    private boolean isCheckLiveStreaming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored account name, the login flow is started and this screen is finished, but
        // the rest of onCreate still runs in this call.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(this))) {
            IntentHandler.checkLogin(this, false);
            finish();
        }

        mYoutubeAccount = new YoutubeAccount(this, savedInstanceState, this);
        // Registered here and removed in onDestroy, so summaries refresh only while the screen
        // exists.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Fill summaries and enabled states from the stored values before any change event
        // arrives.
        setLiveDetailValue();
        onYoutubeChannelIdChanged();
        setLivePublicValue();
        setEnableSubArea();
        setLiveTitle();
        setRecordIntervalValue();
        setRotation();

        // The encoder-type entry defined in the XML is taken off this screen on every creation.
        getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(getString(R.string.preference_encoder_type)));
    }

    @Override
    public void onResume() {
        super.onResume();
        mYoutubeAccount.onResume();

        // True only after the create-live dialog started CreateLiveChannelActivity; the flag is
        // cleared first so later resumes do not repeat the check.
        if (isCheckLiveStreaming) {
            isCheckLiveStreaming = false;
            String accountName = AutoBoyPerferernce.getAccountName(this);
            if (accountName != null) {
                mYoutubeAccount.initialize(null);
                requestAuth();
            }
        }
        // Refreshed on every resume, because quality is edited in VideoSettingActivity and
        // onSharedPreferenceChanged handles no key for it.
        setLiveQuality();
    }

    @Override
    public void onPause() {
        super.onPause();
        mYoutubeAccount.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing a dialog that is still showing keeps it from outliving the activity window.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
        }
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (mYoutubeAccount != null) {
            mYoutubeAccount.onDestroy();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch refreshes the one summary tied to the changed key; keys not listed here
        // cause no update.
        if (key.equals(getString(R.string.preference_youtube_live_is_public))) {
            setLivePublicValue();
        } else if (key.equals(getString(R.string.preference_youtube_live_title))) {
            setLiveTitle();
        } else if (key.equals(getString(R.string.preference_recordinterval))) {
            setRecordIntervalValue();
        } else if (getString(R.string.preference_rotation).equals(key)) {
            setRotation();
        } else if (getString(R.string.preference_encoder_type).equals(key)) {
            setEncoderTypeValue();
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean isPro = Common.getGlobalApplicationContext(getActivity()).isProVersion();
        // The live-event entry offers to create a live event only while the stored live-enabled
        // flag is false; the video-settings entry opens VideoSettingActivity.
        if (getString(R.string.preference_youtube_is_use_live_event).equals(preference.getKey())) {
            if (!AutoBoyPerferernce.isEnableYoutubeLive(getActivity())) {
                showCreateLiveDialog();
            }
        } else if (getString(R.string.preference_video_settings).equals(preference.getKey())) {
            Intent intent = new Intent(getActivity(), VideoSettingActivity.class);
            startActivity(intent);
        }
        // True is returned for every entry, so each click counts as handled, including keys not
        // matched above.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful channel creation runs requestAuth again so the new channel is checked; a
        // failure only shows a toast.
        if (requestCode == REQUEST_CODE_CREATE_CHANNEL) {
            if (resultCode == RESULT_OK) {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_success));
                requestAuth();
            } else {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_failed));
            }
        } else if (requestCode == Constants.REQUEST_CODE_CREATE_LIVE) {
            // result of CreateLiveChannelActivity started from showCreateLiveDialog
            if (resultCode == RESULT_OK) {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_success));
            } else {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_failed));
            }
        } else {
            // Any request code other than the two handled above is forwarded, so the helper sees
            // every result this screen does not consume.
            mYoutubeAccount.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {

        try {

            // A null account name skips all storing and screen refresh, but the account-changed
            // broadcast below is still sent.
            if (authInfo.getAccountName() != null) {
                boolean isChannelLinked = authInfo.isLinked();
                AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), isChannelLinked);
                boolean isEnableLiveStreamingService = authInfo.isEnableLiveStreamingService();
                AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), isEnableLiveStreamingService);
                AutoBoyPerferernce.setYoutubeChannelId(getActivity(), authInfo.getChannelId());
                AutoBoyPerferernce.setYoutubeChannelName(getActivity(), authInfo.getChannelName());
                // The refreshes run after the writes above, so channel summary, enabled states and
                // live summary all read the new values.
                onYoutubeChannelIdChanged();
                setEnableSubArea();
                setLiveDetailValue();
                // Without live streaming, the user is prompted to create a live event; otherwise,
                // when the activity was opened with the ACTION_AUTH_LOGIN action, it returns
                // RESULT_OK to its caller and closes.
                if (!isEnableLiveStreamingService) {
                    showCreateLiveDialog();
                } else if ("com.zalravo.sstube.ACTION_AUTH_LOGIN".equals(getActivity().getIntent().getAction())) {
                    getActivity().setResult(RESULT_OK);
                    getActivity().finish();
                }

            }
            // Sent on every call that gets this far, whether or not an account name was present.
            getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_ACCOUNT_CHANGED"));
        } catch (Exception e) {
            // Any exception from the account data or the screen updates is logged here instead of
            // being thrown back into the helper.
            logger.e("", e);
        }
    }

    /**
     * Puts the stored channel name in the channel entry's summary, falling back to the
     * disconnected text when no name is stored; any exception, such as a missing entry, is
     * swallowed.
     */
    public void onYoutubeChannelIdChanged() {
        try {
            String value = AutoBoyPerferernce.getYoutubeChannelName(getActivity());
            logger.e("youtubeChannelName-->" + value);
            if (value != null) {
            } else {
                value = AndroidUtil.getString(getActivity(), R.string.disconnected);
            }
            getPreferenceScreen().findPreference(getString(R.string.preference_youtube_channel_id)).setSummary(value);
        } catch (Exception err) {
        }
    }

    /**
     * Offers channel creation; OK starts CreateChannelActivity for result under
     * REQUEST_CODE_CREATE_CHANNEL, and cancel has no listener of its own.
     */
    private void showCreateChannelDialog() {
        customAlertDialog = Common.showMessageDialog(getActivity(),
                AndroidUtil.getString(getActivity(), R.string.no_channel),
                AndroidUtil.getString(getActivity(), R.string.message_no_channel),
                AndroidUtil.getString(getActivity(), R.string.ok),
                AndroidUtil.getString(getActivity(), R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(),
                                CreateChannelActivity.class);
                        startActivityForResult(intent,
                                REQUEST_CODE_CREATE_CHANNEL);
                    }
                }, null);
    }

    /**
     * Logout confirmation used when live is not enabled; the positive button, labelled with the
     * logout title, calls logout, and the negative one only dismisses.
     */
    private void showCreateChannelLogoutDialog() {
        customAlertDialog = Common.showMessageDialog(getActivity(),
                AndroidUtil.getString(getActivity(), R.string.title_logout),
                AndroidUtil.getString(getActivity(), R.string.message_logout),
                AndroidUtil.getString(getActivity(), R.string.title_logout),
                AndroidUtil.getString(getActivity(), R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Logout confirmation used when live is enabled; OK dismisses the dialog before logout
     * finishes the activity.
     */
    private void showLogoutDialog() {
        customAlertDialog = Common.showMessageDialog(getActivity(),
                AndroidUtil.getString(getActivity(), R.string.title_logout),
                AndroidUtil.getString(getActivity(), R.string.message_logout),
                AndroidUtil.getString(getActivity(), R.string.ok),
                AndroidUtil.getString(getActivity(), R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                }, null);
    }

    /**
     * The channel entry follows the channel-linked flag, while the live privacy, live title and
     * record interval entries follow the live-enabled flag; entries missing from the screen are
     * skipped and exceptions are swallowed.
     */
    private void setEnableSubArea() {
        try {
            boolean myChannelsCheckBox = AutoBoyPerferernce.isYoutubeChannelLinked(getActivity());
            Preference youtubePref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_channel_id));
            if (youtubePref != null) {
                youtubePref.setEnabled(myChannelsCheckBox);
            }
            myChannelsCheckBox = AutoBoyPerferernce.isEnableYoutubeLive(getActivity());
            youtubePref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_is_public));
            if (youtubePref != null) {
                youtubePref.setEnabled(myChannelsCheckBox);
            }
            youtubePref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_title));
            if (youtubePref != null) {
                youtubePref.setEnabled(myChannelsCheckBox);
            }
            youtubePref = getPreferenceScreen().findPreference(getString(R.string.preference_recordinterval));
            if (youtubePref != null) {
                youtubePref.setEnabled(myChannelsCheckBox);
            }
        } catch (Exception err) {
        }
    }

    /**
     * Runs only when Google Play Services are available; with no stored account it calls
     * haveGooglePlayServices, otherwise it checks the channel for the stored account name.
     */
    private void requestAuth() {

        try {
            if (mYoutubeAccount.checkGooglePlayServicesAvailable()) {
                String accountName = AutoBoyPerferernce.getAccountName(getActivity());
                if (accountName == null) {
                    mYoutubeAccount.haveGooglePlayServices();
                } else {
                    mYoutubeAccount.checkChannel(accountName);
                }
            }
        } catch (Exception err) {
            logger.w("", err);
        }

    }

    /**
     * Broadcasts the logout action for other components, then closes this screen; no preference is
     * cleared here.
     */
    private void logout() {
        getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_LOGOUT"));
        getActivity().finish();
    }

    /**
     * Without a stored account it requests auth; otherwise it shows one of two logout dialogs,
     * chosen by the live-enabled flag.
     */
    public void requestkLogin() {

        String accountName = AutoBoyPerferernce.getAccountName(getActivity());
        if (accountName == null) {
            requestAuth();
        } else {

            boolean isEnableYoutubeLive = AutoBoyPerferernce.isEnableYoutubeLive(getActivity());
            if (isEnableYoutubeLive) {
                showLogoutDialog();
            } else {
                showCreateChannelLogoutDialog();
            }

        }
    }

    /**
     * Forwards to the helper and does nothing if the helper was never created.
     */
    public void startAuthActivity(Intent intent) {
        if (mYoutubeAccount != null) {
            mYoutubeAccount.startAuthActivity(intent);
        }
    }

    /**
     * Shows connected only when an account name exists and live is enabled; if either is missing,
     * the summary shows the disconnected text.
     */
    private void setLiveDetailValue() {
        String accountName = AutoBoyPerferernce.getAccountName(getActivity());
        StringBuffer value = new StringBuffer();
        if (accountName != null && AutoBoyPerferernce.isEnableYoutubeLive((getActivity()))) {
            value.append(AndroidUtil.getString(getActivity(), R.string.connected));
        } else {
            value.append(AndroidUtil.getString(getActivity(), R.string.disconnected));
        }
        getPreferenceScreen().findPreference(getString(R.string.preference_youtube_is_use_live_event)).setSummary(value.toString());
    }

    private void setLivePublicValue() {
        getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_is_public)).setSummary(RecordPreferences.getLivePublicValue(getActivity()));
    }

    /**
     * Prompt shown when the account lacks live streaming; create now launches
     * CreateLiveChannelActivity and sets isCheckLiveStreaming so onResume checks again, and remind
     * me later only dismisses.
     */
    private void showCreateLiveDialog() {
        customAlertDialog = Common.showMessageDialog(getActivity(),
                "",
                AndroidUtil.getString(getActivity(), R.string.live_msg_event_not_set),
                AndroidUtil.getString(getActivity(), R.string.create_now),
                AndroidUtil.getString(getActivity(), R.string.remind_me_later),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), CreateLiveChannelActivity.class);
                        // This request code is the Constants value that onActivityResult checks to
                        // toast the live-creation result.
                        startActivityForResult(intent, Constants.REQUEST_CODE_CREATE_LIVE);
                        isCheckLiveStreaming = true;
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * An empty stored title is replaced with a default built from the live-streaming title string,
     * then read again so the edit box and summary show what is stored.
     */
    private void setLiveTitle() {
        String default_title = Common.getYoutubeTitle(AndroidUtil.getString(getActivity(), R.string.title_live_streaming));
        String title = RecordPreferences.getLiveTitle(getActivity());
        if (TextUtils.isEmpty(title)) {
            RecordPreferences.setLiveTitle(getActivity(), default_title);
        }

        title = RecordPreferences.getLiveTitle(getActivity());
        EditTextPreference titlePreference = (EditTextPreference) getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_title));
        InputFilter[] fArray = new InputFilter[1];
        // Typing in the edit box is limited to the live_title_max_length integer resource;
        // setFilters replaces any filters the edit text already had.
        fArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.live_title_max_length));
        titlePreference.getEditText().setFilters(fArray);
        titlePreference.setText(title);
        titlePreference.setSummary(title);
    }

    private void setRecordIntervalValue() {
        getPreferenceScreen().findPreference(getString(R.string.preference_recordinterval)).setSummary(RecordPreferences.getRecordIntervalValue(getActivity()));
    }

    private void setEncoderTypeValue() {
        // onCreate takes the entry off this screen, so there may be nothing to update.
        Preference encoderPreference = getPreferenceScreen().findPreference(getString(R.string.preference_encoder_type));
        if (encoderPreference != null) {
            encoderPreference.setSummary(RecordPreferences.getEncoderTypeValue(getActivity()));
        }
    }



    /**
     * Supplies the XML resource that the base class builds this screen from.
     */
    @Override
    protected
    @XmlRes
    int getPreferencesXmlId() {
        return R.xml.live_setting;
    }

    /**
     * The stored quality is used as an index into the resolution labels, so it must lie within
     * that array's bounds.
     */
    private void setLiveQuality() {
        String quality[] = AndroidUtil.getStringArray(getActivity(), R.array.select_youtube_live_resolution);
        int select = RecordPreferences.getLiveQuality(getActivity());
        getPreferenceScreen().findPreference(getString(R.string.preference_video_settings)).setSummary(quality[select]);

    }

    /**
     * The stored rotation indexes the rotation labels in the same way; for example, a stored 1
     * shows the second label.
     */
    private void setRotation() {
        String video_rotation[] = AndroidUtil.getStringArray(getActivity(), R.array.video_rotation);
        int rotation = RecordPreferences.getVideoRotation(getActivity());
        getPreferenceScreen().findPreference(getString(R.string.preference_rotation)).setSummary(video_rotation[rotation]);
    }
}
