/*
 * Top-level settings menu that maps each of five entry keys to a sub-settings activity and starts
 * that activity on click. onCreate calls setProRunning before checking for a stored account name,
 * and when there is none it starts login and finishes.
 */
package com.zalravo.sstube.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.text.TextUtils;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.sns.SNSSettingActivity;
import com.zalravo.sstube.support.BasePreferenceActivity;

public class SettingActivity extends BasePreferenceActivity {

    private final YWMLog logger = new YWMLog(SettingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setProRunning(true);
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(this))) {
            IntentHandler.checkLogin(this, false);
            finish();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean isPro = Common.getGlobalApplicationContext(getActivity()).isProVersion();

        Intent intent = null;
        // Only the first matching key sets the intent; an unmatched key leaves it null, so nothing
        // starts and false is returned to the default handling.
        if (preference.getKey().equals(getString(R.string.preference_main_account))) {
            intent = new Intent(getActivity(), AccountSettingActivity.class);
        } else if (preference.getKey().equals(getString(R.string.preference_main_live))) {
            intent = new Intent(getActivity(), LiveSettingActivity.class);
        } else if (preference.getKey().equals(getString(R.string.preference_main_screen))) {
            intent = new Intent(getActivity(), ScreenSettingActivity.class);
        } else if (preference.getKey().equals(getString(R.string.preference_main_more))) {
            intent = new Intent(getActivity(), MoreSettingActivity.class);
        } else if (preference.getKey().equals(getString(R.string.preference_main_sns))) {
            intent = new Intent(getActivity(), SNSSettingActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected
    @XmlRes
    int getPreferencesXmlId() {
        // The menu entries come from this XML, whose keys must match the strings compared in
        // onPreferenceTreeClick.
        return R.xml.preferences;
    }


}
