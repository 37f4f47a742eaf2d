/*
 * Runs the pro settings screen, built from the pro_setting XML. It keeps each row's summary,
 * checked state and enabled state in line with values stored through AutoBoyPerferernce,
 * RecordPreferences and AccountPreferernce, refreshing them on creation, on every resume and
 * whenever a shared preference changes. Row clicks lead to YouTube live setup, Facebook login or
 * logout through SimpleFacebook, Twitter OAuth through a background task, or pro-only dialogs.
 * Results from launched activities come back through onActivityResult, which routes them by
 * request code. YoutubeAccount reports back through onAccountChanged, which stores the channel
 * state and redraws the YouTube rows.
 */
package com.zalravo.sstube.preference;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.common.CustomAlertDialog;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.sns.AccountPreferernce;
import com.zalravo.sstube.sns.task.FacebookPublishFeedTask;
import com.zalravo.sstube.sns.twitter.ConstantValues;
import com.zalravo.sstube.sns.twitter.OAuthActivity;
import com.zalravo.sstube.sns.twitter.TwitterUtil;
import com.zalravo.sstube.support.BasePreferenceActivity;
import com.zalravo.sstube.video.CreateChannelActivity;
import com.zalravo.sstube.video.CreateLiveChannelActivity;
import com.zalravo.sstube.video.youtube.YoutubeAccount;
import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.lb.material_preferences_library.custom_preferences.EditTextPreference;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.List;

import twitter4j.auth.RequestToken;

/**
 * Acts as its own shared-preference listener, registered in onCreate and removed in onDestroy, and
 * as the callback target that YoutubeAccount reports account results to.
 */
public class SettingProActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, YoutubeAccount.AccountChangeListener {

    private final YWMLog logger = new YWMLog(SettingProActivity.class);

    /**
     * Used by showCreateChannelDialog with startActivityForResult. A RESULT_OK coming back runs
     * requestAuth again, so the new channel is looked up.
     */
    public static final int REQUEST_CODE_CREATE_CHANNEL = 1001; //채널만들기 요청 코드

    public static final int REQUEST_AUTH_LOGIN = 1002; //외부로그인 요청 코드

    public static final int REQUEST_CODE_CREATE_LIVE = 1003; //방송만들기 요청 코드

    private CustomAlertDialog customAlertDialog;

    private YoutubeAccount mYoutubeAccount;

    /**
     * Set when the user is sent to CreateLiveChannelActivity. onResume clears it once and asks
     * YoutubeAccount again, so the live status is fetched anew after returning.
     */
    private boolean isCheckLiveStreaming;

    /**
     * Set in onCreate. Its isLogin() decides both the Facebook checkbox state and whether a click
     * logs in or out.
     */
    private SimpleFacebook mSimpleFacebook;

    /**
     * Created only on first use by showDialog and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    private boolean isUseStoredTokenKey = false;

    /**
     * While false, the Twitter authentication URL opens through a plain ACTION_VIEW intent. When
     * true, it opens in OAuthActivity, which is told to return to this class.
     */
    private boolean isUseWebViewForAuthentication = false;

    /**
     * Failure, exception and cancel all just call setFacebook, so the checkbox falls back to the
     * real SDK login state instead of staying ticked.
     */
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onFail(String reason) {
            logger.e(reason);
            setFacebook();
        }

        @Override
        public void onException(Throwable throwable) {
            logger.e("Exception: " + throwable.getMessage());
            setFacebook();
        }

        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            logger.e("Logged in");

            // The token is stored before the profile request starts, so it is kept even if
            // fetching the profile later fails.
            AccountPreferernce.setFacebookAuthToken(getActivity(), accessToken);
            connectFacebook(accessToken);
        }

        @Override
        public void onCancel() {
            logger.e("Canceled");
            setFacebook();
        }

    };

    /**
     * A message with what == 1 carries an access token in obj and starts the same profile fetch as
     * a fresh login. String.valueOf turns a null obj into the text "null" rather than throwing.
     * Other message codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    String accessToken = String.valueOf(msg.obj);
                    connectFacebook(accessToken);
                } break;
            }
        }
    };

    /**
     * After the SDK logs out, the stored Facebook state is cleared and the checkbox is redrawn.
     */
    private OnLogoutListener onLogoutListener = new OnLogoutListener() {

        @Override
        public void onLogout() {
            logger.e("Logged out");
            forceLogoutFacebook();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no stored account name, the login check is started and finish() is called. finish()
        // only schedules the close, so the rest of onCreate still runs for this instance.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(this))) {
            IntentHandler.checkLogin(SettingProActivity.this, false);
            finish();
        }

        getSupportActionBar().hide();

        // Passing this activity as the listener is what routes account results into
        // onAccountChanged.
        mYoutubeAccount = new YoutubeAccount(this, savedInstanceState, this);

        PreferenceScreen pref = getPreferenceScreen();

        // Must stay paired with the unregister in onDestroy, or the preferences keep calling a
        // destroyed activity.
        pref.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // These calls fill summaries from stored values up front, because the change listener only
        // fires on later edits.
        setLiveDetailValue();
        onYoutubeChannelIdChanged();
        setLivePublicValue();
        setEnableSubArea();
        setLiveTitle();
        setRecordIntervalValue();

        // Once removed, findPreference for the encoder key returns null on this screen. Code that
        // touches that row must handle the null.
        getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(getString(R.string.preference_encoder_type)));

        mSimpleFacebook = SimpleFacebook.getInstance(SettingProActivity.this);

        setSendStatusToService(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mYoutubeAccount.onResume();

        // The flag is cleared before the check, so the re-query happens only once per trip to the
        // create-live screen.
        if (isCheckLiveStreaming) {
            isCheckLiveStreaming = false;

            String accountName = AutoBoyPerferernce.getAccountName(this);
            if (accountName != null) {
                mYoutubeAccount.initialize(null);
                requestAuth();
            }
        }

        // These rows are refreshed on every resume because their values can change elsewhere, for
        // example in VideoSettingActivity or during browser-based Twitter login.
        setFacebook();
        setTwitter();

        setSnsTitle();
        setLiveQuality();
        setRotation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mYoutubeAccount.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses any open dialog so it does not outlive the window that owns it.
        if(customAlertDialog != null && customAlertDialog.isShowing()){
            customAlertDialog.dismiss();
        }

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // Null-checked so teardown does not throw if creation stopped before the account object
        // existed.
        if (mYoutubeAccount != null) {
            mYoutubeAccount.onDestroy();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each watched key leads to the one refresher for its row. Keys not listed here change
        // nothing on screen.
        if(key.equals(getString(R.string.preference_youtube_live_is_public))){
            setLivePublicValue();
        }else if(key.equals(getString(R.string.preference_youtube_live_title))){
            setLiveTitle();
        }else if(key.equals(getString(R.string.preference_recordinterval))){
            setRecordIntervalValue();
        } else if(getString(R.string.preference_sns_title).equals(key)) {
            setSnsTitle();
        } else if(getString(R.string.preference_sns_auto_publish).equals(key)) {
            // For non-pro builds the auto-publish checkbox is forced back off, so it cannot stay
            // on even if it was set.
            boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).isProVersion();
            if (!isProVersion) {
                CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference(key);
                checkBoxPreference.setChecked(false);
            }
        } else if(getString(R.string.preference_show_background_preview).equals(key)) {
            // No row changes here. Receivers elsewhere learn of the new preview setting through
            // this broadcast.
            getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_FLOATING_CHANGED"));
        } else if(getString(R.string.preference_rotation).equals(key)) {
            setRotation();
        } else if(key.equals(getString(R.string.preference_encoder_type))) {
            setEncoderTypeValue();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Returning true tells the framework the click was handled and skips default handling. The
        // one exception is auto-publish on a pro build, which returns false so the checkbox
        // toggles normally.
        boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).isProVersion();

        if (preference.getKey().equals(getString(R.string.preference_youtube_is_use_live_event))) {

            //Youtube auth
            if(!AutoBoyPerferernce.isEnableYoutubeLive(getActivity())){
                showCreateLiveDialog();
            }
        }else if (preference.getKey().equals(getString(R.string.preference_facebook))) {
            // The choice follows the SDK's current login state, not the checkbox. The checkbox is
            // corrected afterwards by setFacebook.
            if (mSimpleFacebook.isLogin()) {
                logoutFacebook();
            } else {
                loginFacebook();
            }
        }else if (preference.getKey().equals(getString(R.string.preference_twitter))) {
            // Twitter uses the stored login flag, because no SDK session object is kept here.
            if (AccountPreferernce.isTwitterLogin(getActivity())) {
                logoutTwitter();
            } else {
                logInTwitter();
            }
        } else if(preference.getKey().equals(getString(R.string.preference_sns_auto_publish))) {
            if(isProVersion) {
                return false;
            }
            showFreeAppDialog();
        } else if (getString(R.string.preference_video_settings).equals(preference.getKey())) {
            // The summary this row shows is refreshed by setLiveQuality in onResume after the
            // video settings screen closes.
            Intent intent = new Intent(getActivity(), VideoSettingActivity.class);
            startActivity(intent);
        } else if(preference.getKey().equals(getString(R.string.preference_multi_task_app))) {
            // Free builds get the upgrade dialog instead of the app list.
            if(isProVersion) {
                showAppListDialog();
            } else {
                showFreeAppDialog();
                return true;
            }
        } else if(preference.getKey().equals(getString(R.string.preference_show_background_preview))) {
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks run in this order: channel creation, live creation, the YoutubeAccount code
        // range, and finally SimpleFacebook for anything else. For example, a result with code
        // 11002 goes to YoutubeAccount, and an unmatched code goes to the Facebook SDK, which
        // needs it to finish login.
        if (requestCode == REQUEST_CODE_CREATE_CHANNEL) {
            if (resultCode == Activity.RESULT_OK) {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_success));
                // After a channel is created, the account is checked again so the new channel's
                // state is picked up.
                requestAuth();
            } else {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_failed));
            }
        } else if(requestCode == Constants.REQUEST_CODE_CREATE_LIVE){
            if (resultCode == Activity.RESULT_OK) {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_success));
            } else {
                Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_failed));
            }
        }else if (requestCode >= 11000
                && requestCode <= 11003) {
            // request codes used by YoutubeAccount for Google Play Services / auth recovery
            mYoutubeAccount.onActivityResult(requestCode, resultCode, data);
        } else {
            mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {

        try {
            // With an account name present, link state, live flag, channel id and channel name are
            // written first. The three refresh calls that follow read these back from storage, so
            // the writes must come first.
            if (authInfo.getAccountName() != null) {
                authInfo.isLinked();

                AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), authInfo.isLinked());

                boolean enableLiveStreamingService = authInfo.isEnableLiveStreamingService();
                AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), enableLiveStreamingService);

                AutoBoyPerferernce.setYoutubeChannelId(getActivity(), authInfo.getChannelId());
                AutoBoyPerferernce.setYoutubeChannelName(getActivity(), authInfo.getChannelName());

                onYoutubeChannelIdChanged();
                setEnableSubArea();
                setLiveDetailValue();

                // Without live streaming, the user is asked to create a live event. Otherwise, if
                // the screen was opened with ACTION_AUTH_LOGIN, it returns RESULT_OK to its caller
                // and closes.
                if (!enableLiveStreamingService) {
                    showCreateLiveDialog();
                } else {
                    String action = getActivity().getIntent().getAction();
                    if ("com.zalravo.sstube.ACTION_AUTH_LOGIN".equals(action)) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
            // Sent even when the account name is null, so listeners hear about every account
            // callback.
            getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_ACCOUNT_CHANGED"));
        } catch (Exception e) {
            // Any exception, such as one thrown when called after the activity is gone, is logged
            // and not passed on.
            logger.e("", e);
        }
    }

    /**
     * Shows the stored channel name on the channel row, or the disconnected text when none is
     * stored. Exceptions such as a missing row are swallowed.
     */
    public void onYoutubeChannelIdChanged(){
        try {
            String channelName = AutoBoyPerferernce.getYoutubeChannelName(getActivity());
            logger.e("youtubeChannelName-->" + channelName);
            if (channelName != null) {
                getPreferenceScreen().findPreference(getString(R.string.preference_youtube_channel_id)).setSummary(channelName);
            } else
                getPreferenceScreen().findPreference(getString(R.string.preference_youtube_channel_id)).setSummary(AndroidUtil.getString(getActivity(), R.string.disconnected));
        }catch(Exception ex){

        }
    }

    /**
     * Confirming opens CreateChannelActivity for result. Cancel has no handler and only closes the
     * dialog.
     */
    private void showCreateChannelDialog(){

        customAlertDialog = Common.showMessageDialog(getActivity(),
                AndroidUtil.getString(getActivity(), R.string.no_channel),
                AndroidUtil.getString(getActivity(),R.string.message_no_channel),
                AndroidUtil.getString(getActivity(), R.string.ok),
                AndroidUtil.getString(getActivity(), R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), CreateChannelActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CREATE_CHANNEL);
                    }
                },
                null);
    }

    /**
     * Same message as showLogoutDialog, but the confirm button is labelled as logout and cancel
     * explicitly dismisses. requestkLogin shows this one when live streaming is off.
     */
    private void showCreateChannelLogoutDialog(){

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
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Dismisses first, then calls logout, which closes the activity.
     */
    private void showLogoutDialog(){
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
                },
                null);
    }

    /**
     * The channel row follows the linked flag. The public, title and interval rows follow the
     * live-enabled flag. Each lookup is null-checked, and any exception is ignored.
     */
    private void setEnableSubArea(){
        try {
            boolean isYoutubeChannelLinked = AutoBoyPerferernce.isYoutubeChannelLinked(getActivity());
            Preference pref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_channel_id));
            if (pref != null)
                pref.setEnabled(isYoutubeChannelLinked);

            boolean isEnableYoutubeLive = AutoBoyPerferernce.isEnableYoutubeLive(getActivity());
            pref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_is_public));
            if(pref != null)
                pref.setEnabled(isEnableYoutubeLive);
            pref = getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_title));
            if(pref != null) {
                pref.setEnabled(isEnableYoutubeLive);
            }

            pref = getPreferenceScreen().findPreference(getString(R.string.preference_recordinterval));
            if(pref != null)
                pref.setEnabled(isEnableYoutubeLive);
        }catch(Exception ex){

        }
    }

    /**
     * Does nothing unless Google Play Services is available. With no stored account,
     * haveGooglePlayServices is called. Otherwise the channel is checked for the stored account.
     * Failures are logged as warnings only.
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
        } catch (Exception e) {
            logger.w("", e);
        }
    }

    /**
     * The broadcast goes out before finish, so receivers can act on the logout while this screen
     * closes.
     */
    private void logout() {
        getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_LOGOUT"));
        getActivity().finish();
    }

    /**
     * With no account, authentication starts. With an account, the logout dialog shown depends on
     * whether live streaming is enabled.
     */
    public void requestkLogin() {
        String accountName = AutoBoyPerferernce.getAccountName(getActivity());
        if(accountName==null){
            requestAuth();
        }
        else {
            boolean enableYoutubeLive = AutoBoyPerferernce.isEnableYoutubeLive(getActivity());

            if(enableYoutubeLive){
                showLogoutDialog();
            }else{
                showCreateChannelLogoutDialog();
            }
        }
    }

    /**
     * Does nothing until mYoutubeAccount has been created in onCreate.
     */
    public void startAuthActivity(Intent intent){
        if( mYoutubeAccount != null){
            mYoutubeAccount.startAuthActivity(intent);
        }
    }

    /**
     * Shows connected only when both an account name is stored and live streaming is enabled.
     * Either one missing shows disconnected.
     */
    private void setLiveDetailValue(){
        String accountName = AutoBoyPerferernce.getAccountName(getActivity());
        StringBuffer value = new StringBuffer();
        if( accountName != null && AutoBoyPerferernce.isEnableYoutubeLive(getActivity())){
            value.append(AndroidUtil.getString(getActivity(), R.string.connected));
        }else{
            value.append(AndroidUtil.getString(getActivity(), R.string.disconnected));
        }
        getPreferenceScreen().findPreference(getString(R.string.preference_youtube_is_use_live_event)).setSummary(value.toString());
    }

    private void setLivePublicValue(){
        String publicValue = RecordPreferences.getLivePublicValue(getActivity());
        getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_is_public)).setSummary(publicValue);
    }

    /**
     * Shown with an empty title. Create now opens CreateLiveChannelActivity and sets
     * isCheckLiveStreaming, so onResume re-queries the account afterwards. Remind me later only
     * closes the dialog.
     */
    private void showCreateLiveDialog(){
        customAlertDialog = Common.showMessageDialog(getActivity(),
                "",
                AndroidUtil.getString(getActivity(),R.string.live_msg_event_not_set),
                AndroidUtil.getString(getActivity(), R.string.create_now),
                AndroidUtil.getString(getActivity(), R.string.remind_me_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), CreateLiveChannelActivity.class);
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
     * An empty stored title is first replaced by a generated default and then read back, so the
     * row never shows an empty title. The length filter replaces any filters already on the
     * EditText. If live_title_max_length were 100, typing stops at 100 characters.
     */
    private void setLiveTitle(){
        String default_title = Common.getYoutubeTitle(AndroidUtil.getString(getContext(), R.string.title_live_streaming));

        String title = RecordPreferences.getLiveTitle(getActivity());
        if(TextUtils.isEmpty(title)) {
            RecordPreferences.setLiveTitle(getActivity(), default_title);
        }

        title = RecordPreferences.getLiveTitle(getActivity());
        EditTextPreference pref = (EditTextPreference)getPreferenceScreen().findPreference(getString(R.string.preference_youtube_live_title));
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.live_title_max_length));
        pref.getEditText().setFilters(FilterArray);
        pref.setText(title);
        pref.setSummary(title);
    }

    /**
     * Shows the stored record interval text as the row summary.
     */
    private void setRecordIntervalValue(){
        String intervalValue = RecordPreferences.getRecordIntervalValue(getActivity());
        getPreferenceScreen().findPreference(getString(R.string.preference_recordinterval)).setSummary(intervalValue);
    }

    private void setEncoderTypeValue(){
        String encoderType = RecordPreferences.getEncoderTypeValue(getActivity());
        // onCreate takes the entry off this screen, so there may be nothing to update.
        Preference encoderPreference = getPreferenceScreen().findPreference(getString(R.string.preference_encoder_type));
        if (encoderPreference != null) {
            encoderPreference.setSummary(encoderType);
        }
    }

    /**
     * Tells the base class which preference XML to build this screen from.
     */
    @Override
    @XmlRes
    protected int getPreferencesXmlId() {
        return R.xml.pro_setting;
    }

    private void setFacebook() {
        CheckBoxPreference checkBox = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.preference_facebook));

        // The stored Facebook flag is overwritten with the SDK's state first, so the checkbox
        // always follows the SDK. The "email" shown below is filled with the profile name in
        // onProfileListener.
        AccountPreferernce.setFacebookLogin(getActivity(), mSimpleFacebook.isLogin());

        if (AccountPreferernce.isFacebookLogin(getActivity())) {
            checkBox.setChecked(true);

            String email = AccountPreferernce.getFacebookEmail(getActivity());
            logger.e("email-->" + email);

            if (TextUtils.isEmpty(email)) {
                checkBox.setSummary(getString(R.string.facebook_loged_in));
            } else {
                checkBox.setSummary(String.format(getString(R.string.facebook_login_summary), email));
            }
        } else {
            checkBox.setChecked(false);
            checkBox.setSummary(AndroidUtil.getString(getActivity(), R.string.facebook_summary));
        }
    }

    /**
     * An empty stored title shows the default post text as the summary. The length filter is set
     * again on every call, which happens on each resume and each change.
     */
    private void setSnsTitle() {
        EditTextPreference snsTitleEdit = (EditTextPreference)getPreferenceScreen().findPreference(getString(R.string.preference_sns_title));
        String snsTitle = AccountPreferernce.getSnsTitle(getActivity());

        if(TextUtils.isEmpty(snsTitle)) {
            snsTitleEdit.setSummary(getString(R.string.sns_post_default));
        } else {
            snsTitleEdit.setSummary(snsTitle);
        }

        InputFilter[] FilterArray = new InputFilter[1];
        int maxLength = getResources().getInteger(R.integer.sns_title_max_length);
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        snsTitleEdit.getEditText().setFilters(FilterArray);
    }

    /**
     * The summary shows the stored Twitter email when present, the logged-in text when it is
     * empty, and the plain summary when logged out.
     */
    private void setTwitter() {
        CheckBoxPreference checkBox = (CheckBoxPreference)getPreferenceScreen().findPreference(getString(R.string.preference_twitter));

        if(AccountPreferernce.isTwitterLogin(getActivity())) {
            checkBox.setChecked(true);
            String email = AccountPreferernce.getTwitterEmail(getActivity());
            if(TextUtils.isEmpty(email)) {
                checkBox.setSummary(getString(R.string.twitter_loged_in));
            } else {
                checkBox.setSummary(getString(R.string.twitter_login_summary, email));
            }
        } else {
            checkBox.setChecked(false);
            checkBox.setSummary(AndroidUtil.getString(getActivity(), R.string.twitter_summary));
        }
    }

    /**
     * onThinking shows the progress dialog. Every outcome hides it and redraws the Facebook row.
     * On success, the profile name is stored under the Facebook email key. If some permissions are
     * still missing, publish permission is requested, and its results are only logged. hideDialog
     * and setFacebook run right away without waiting for that request.
     */
    OnProfileListener onProfileListener = new OnProfileListener() {

        @Override
        public void onThinking() {
            showDialog();
        }

        @Override
        public void onException(Throwable throwable) {
            hideDialog();
            setFacebook();
            logger.e(throwable.getMessage());
        }

        @Override
        public void onFail(String reason) {
            hideDialog();
            setFacebook();
            logger.e(reason);
        }

        @Override
        public void onComplete(Profile response) {
            super.onComplete(response);

            if (response != null) {
                AccountPreferernce.setFacebookEmail(getActivity(), response.getName());
                if(!mSimpleFacebook.isAllPermissionsGranted()) {

                    AccountPreferernce.requestPublishPermission(new OnNewPermissionsListener() {
                        @Override
                        public void onFail(String reason) {
                            logger.e("reason-->" + reason);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            logger.e("throwable-->" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            logger.e("OnNewPermissionsListener--> cancel");
                        }

                        @Override
                        public void onSuccess(String accessToken,
                                              List<Permission> acceptedPermissions,
                                              List<Permission> declinedPermissions) {
                            logger.e("requestPublishPermission granted");
                        }
                    });
                }
            }

            hideDialog();
            setFacebook();
        }
    };

    private void loginFacebook() {
        // The result arrives in onLoginListener. It may pass through onActivityResult into
        // mSimpleFacebook first.
        mSimpleFacebook.login(onLoginListener);
    }

    private void logoutFacebook() {
        mSimpleFacebook.logout(onLogoutListener);
    }

    /**
     * Clears the stored login and redraws the row, whatever the SDK reports.
     */
    private void forceLogoutFacebook() {
        AccountPreferernce.setFacebookLogout(getActivity());
        setFacebook();
    }

    /**
     * Clears the stored flag, resets the shared TwitterUtil instance and then redraws the row, so
     * a later login starts from scratch.
     */
    private void logoutTwitter() {
        AccountPreferernce.setTwitterLogout(getActivity());
        TwitterUtil.getInstance().reset();
        setTwitter();
    }

    /**
     * The request-token call needs the network, so it runs in an AsyncTask rather than on the main
     * thread.
     */
    private void logInTwitter() {
        new TwitterAuthenticateTask().execute();
    }

    /**
     * The dialog is created lazily, so the first call creates it and later calls reuse it.
     */
    protected void showDialog() {
        if (mProgressDialog == null) {
            setProgressDialog();
        }

        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists, and when it is already hidden.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    private void setProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Thinking...");
        mProgressDialog.setMessage("Doing the action...");
    }

    /**
     * Starts the profile fetch. Its outcome and the row refresh are handled by onProfileListener.
     */
    private void connectFacebook(final String accessToken) {
        mSimpleFacebook.getProfile(onProfileListener);
    }

    private void sendFacebookMessage() {
        FacebookPublishFeedTask task =
                new FacebookPublishFeedTask(getActivity(), new FacebookPublishFeedTask.FacebookPublishFeedCallbackListener() {
                    public void onStart() {
                    }
                    public void onResult(String result) {
                    }
                    public void onFail(String reason) {
                    }
                });
        task.sendMessage(
                "AirTube for YouTube - http://daum.net",
                "http://market.android.com/details?id=com.google.android.youtube",
                "메세지 테스트",
                "http://www.naver.com",
                Privacy.PrivacySettings.SELF);
    }

    protected void requestPublicPermission() {
        // Asks only when logged in and some permissions are missing. Every outcome shows a toast
        // and then finishes the activity.
        if(mSimpleFacebook.isLogin() && !mSimpleFacebook.isAllPermissionsGranted()) {

            AccountPreferernce.requestPublishPermission(new OnNewPermissionsListener() {
                @Override
                public void onFail(String reason) {
                    logger.e("reason-->" + reason);
                    Common.toast(getActivity(), "" + reason, Toast.LENGTH_LONG);
                    finish();
                }

                @Override
                public void onException(Throwable throwable) {
                    logger.e("throwable-->" + throwable.getMessage());
                    Common.toast(getActivity(), "" + throwable, Toast.LENGTH_LONG);
                    finish();
                }

                @Override
                public void onCancel() {
                    logger.e("OnNewPermissionsListener--> cancel");
                    Common.toast(getActivity(), "Canceld.", Toast.LENGTH_LONG);
                    finish();
                }

                @Override
                public void onSuccess(String accessToken,
                                      List<Permission> acceptedPermissions,
                                      List<Permission> declinedPermissions) {
                    logger.e("requestPublishPermission granted");
                    Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.permission_granted), Toast.LENGTH_LONG);
                    finish();
                }
            });

        }
    }

    /**
     * doInBackground fetches a request token for the pro callback URL off the main thread.
     * onPostExecute runs on the UI thread and opens the authentication page. A null token opens
     * nothing and gives no message.
     */
    private class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {

        @Override
        protected RequestToken doInBackground(String... params) {
            return TwitterUtil.getInstance().getRequestToken(ConstantValues.TWITTER_CALLBACK_PRO_URL);
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            if (requestToken != null) {
                if (!isUseWebViewForAuthentication) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), OAuthActivity.class);
                    intent.putExtra(ConstantValues.STRING_EXTRA_AUTHENCATION_URL, requestToken.getAuthenticationURL());
                    intent.putExtra(ConstantValues.RETURN_ACTIVITY, SettingProActivity.class.getCanonicalName());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The stored quality index is used directly into the resolution array. For example, index 1
     * shows the second entry. The index must be smaller than the array length, or the lookup
     * throws.
     */
    private void setLiveQuality() {
        String[] livePlayResoluionList = AndroidUtil.getStringArray(getActivity(), R.array.select_youtube_live_resolution);
        int playIndex = RecordPreferences.getLiveQuality(getActivity());

        Preference videoSettingPreference = getPreferenceScreen().findPreference(getString(R.string.preference_video_settings));
        videoSettingPreference.setSummary(livePlayResoluionList[playIndex]);
    }

    /**
     * Same pattern as setLiveQuality. The stored rotation position indexes the rotation names
     * array and must be in range.
     */
    private void setRotation() {
        String[] rotationList = AndroidUtil.getStringArray(getActivity(), R.array.video_rotation);
        int rotationPosition = RecordPreferences.getVideoRotation(getActivity());

        Preference rotationPreference = getPreferenceScreen().findPreference(getString(R.string.preference_rotation));
        rotationPreference.setSummary(rotationList[rotationPosition]);
    }

}
