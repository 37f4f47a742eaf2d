/*
 * Screen-related preference page that sends the user to login when no account name is stored,
 * enables the test-mode entry for admin users and removes it for everyone else, and listens for
 * preference changes while it exists. Clicking the multi-task entry shows the app list for pro
 * users and a free-version dialog otherwise. Changing the background-preview setting broadcasts
 * ACTION_FLOATING_CHANGED so other components can react.
 */
package com.zalravo.sstube.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.text.TextUtils;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.support.BasePreferenceActivity;

public class ScreenSettingActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final YWMLog logger = new YWMLog(ScreenSettingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored account name, login is started and the screen is finished, but the rest
        // of onCreate still runs.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(this))) {
            IntentHandler.checkLogin(this, false);
            finish();
        }

        if (Common.getGlobalApplicationContext(getContext()).isAdmin()) {
            getPreferenceScreen().findPreference(getString(R.string.preference_test_mode)).setEnabled(true);

        } else {
            getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(getString(R.string.preference_test_mode)));

        }
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the listener stops when the activity is
        // destroyed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected
    @XmlRes
    int getPreferencesXmlId() {
        return R.xml.screen_setting;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean isPro = Common.getGlobalApplicationContext(getActivity()).isProVersion();

        if (preference.getKey().equals(getString(R.string.preference_multi_task_app))) {
            if (isPro) {
                showAppListDialog();
            } else {
                showFreeAppDialog();
            }
        } else if (preference.getKey().equals(getString(R.string.preference_show_background_preview))) {
        }
        // Every click is reported as handled, including the background-preview entry, which does
        // nothing on click.
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the background-preview key triggers the broadcast; other keys are ignored.
        if (getString(R.string.preference_show_background_preview).equals(key)) {
            getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_FLOATING_CHANGED"));
        }
    }

}
