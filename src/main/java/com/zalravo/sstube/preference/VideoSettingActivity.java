/*
 * Shows the video settings screen, where each entry's summary is the label that an index stored in
 * RecordPreferences selects from a string array. onCreate fills in all four summaries and
 * registers the activity as a preference listener, so a changed value refreshes the matching
 * summary; onDestroy removes the listener. Refreshing quality or resolution also re-runs
 * setEnableSubArea, which enables the resolution, frame rate and bit rate entries only in the
 * manual quality mode. For non-pro users onPreferenceTreeClick closes the quality list and shows
 * the free-app dialog instead.
 */
package com.zalravo.sstube.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.XmlRes;
import android.text.TextUtils;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.support.BasePreferenceActivity;
import com.lb.material_preferences_library.custom_preferences.ListPreference;

public class VideoSettingActivity extends BasePreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private final YWMLog logger = new YWMLog(ScreenSettingActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules the close, so the rest of onCreate still runs after the login
        // check.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(this))) {
            IntentHandler.checkLogin(this, false);
            finish();
        }

        // Paired with the unregister call in onDestroy, so preference changes made after the
        // screen is gone no longer call back into it.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // setLiveQuality and setLiveResolution both end in setEnableSubArea, so the enabled state
        // of the dependent entries is settled once these four calls finish.
        setLiveQuality();
        setFrameRate();
        setBitRate();
        setLiveResolution();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // The pro flag is read again on every change. For a non-pro user a quality change leaves
        // the quality summary as it was, while the other three keys refresh for every user.
        boolean isPro = Common.getGlobalApplicationContext(getActivity())
                .isProVersion();

        if (getString(R.string.preference_live_quality).equals(key)) {
            if (isPro) {
                setLiveQuality();
            }
        } else if (getString(R.string.preference_frame_rate).equals(key)) {
            setFrameRate();
        } else if (getString(R.string.preference_bit_rate).equals(key)) {
            setBitRate();
        } else if (getString(R.string.preference_live_resolustion).equals(key)) {
            setLiveResolution();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        boolean isPro = Common.getGlobalApplicationContext(getActivity())
                .isProVersion();

        // Returning true marks the click as consumed. Only a non-pro click on live quality returns
        // false, after the list dialog is closed and the free-app dialog is shown in its place.
        boolean isTreeClickHandled = true;

        if (preference.getKey()
                .equals(getString(R.string.preference_live_quality))) {
            if (!isPro) {
                ListPreference listPreference = (ListPreference) findPreference(preference
                        .getKey());
                listPreference.getDialog().dismiss();
                showFreeAppDialog();
                isTreeClickHandled = false;
            }
        }

        return isTreeClickHandled;
    }

    @Override
    protected
    @XmlRes
    int getPreferencesXmlId() {
        return R.xml.video_setting;
    }

    @SuppressWarnings("deprecation")
    private void setLiveQuality() {
        // The stored quality is used directly as an index. For example, a value of 2 shows the
        // third entry of the summary array, so stored values must stay within the array's bounds.
        String[] liveQuality = AndroidUtil.getStringArray(getActivity(),
                R.array.select_youtube_live_resolution_summary);

        int qualityValue = RecordPreferences.getLiveQuality(getActivity());
        String summary = liveQuality[qualityValue];

        getPreferenceScreen().findPreference(
                getString(R.string.preference_live_quality))
                .setSummary(summary);

        // Changing quality can switch manual mode on or off, so the dependent entries are
        // re-evaluated here.
        setEnableSubArea();
    }

    @SuppressWarnings("deprecation")
    private void setLiveResolution() {
        String[] liveResolution = AndroidUtil.getStringArray(getActivity(),
                R.array.select_live_resolution);

        int resolutionValue = RecordPreferences.getResolution(getActivity());
        // As with quality, the stored resolution is an index into the resolution array.
        String summary = liveResolution[resolutionValue];

        getPreferenceScreen()
                .findPreference(getString(R.string.preference_live_resolustion))
                .setSummary(summary);

        setEnableSubArea();
    }

    @SuppressWarnings("deprecation")
    private void setFrameRate() {
        String[] frameRate = AndroidUtil.getStringArray(getActivity(),
                R.array.frame_rate);
        int frameRateValue = RecordPreferences.getFrameRate(getActivity());
        // Frame rate and bit rate only update their own summary. They do not affect which entries
        // are enabled.
        String frameRate_summary = frameRate[frameRateValue];

        getPreferenceScreen()
                .findPreference(getString(R.string.preference_frame_rate))
                .setSummary(frameRate_summary);
    }

    @SuppressWarnings("deprecation")
    private void setBitRate() {
        String[] bitRate = AndroidUtil.getStringArray(getActivity(),
                R.array.bit_rate);
        int bitRateValue = RecordPreferences.getBitRate(getActivity());
        String bitRate_summary = bitRate[bitRateValue];

        getPreferenceScreen()
                .findPreference(getString(R.string.preference_bit_rate))
                .setSummary(bitRate_summary);
    }

    @SuppressWarnings("deprecation")
    private void setEnableSubArea() {
        try {
            int qualityValue = RecordPreferences.getLiveQuality(getActivity());

            // Every quality other than the manual constant disables resolution, frame rate and bit
            // rate, so those values can only be edited in manual mode.
            boolean isCustomized = (qualityValue == Constants.LIVE_QUALITY_MENUAL) ? true : false;

            Preference resolutionPreference = getPreferenceScreen()
                    .findPreference(
                            getString(R.string.preference_live_resolustion));
            // Each entry is null-checked, so a missing entry is skipped without affecting the
            // other two.
            if (resolutionPreference != null) {
                resolutionPreference.setEnabled(isCustomized);
            }

            Preference framerateEnable = getPreferenceScreen().findPreference(
                    getString(R.string.preference_frame_rate));
            if (framerateEnable != null) {
                framerateEnable.setEnabled(isCustomized);
            }

            Preference bitratePreference = getPreferenceScreen()
                    .findPreference(getString(R.string.preference_bit_rate));
            if (bitratePreference != null) {
                bitratePreference.setEnabled(isCustomized);
            }

        } catch (Exception e) {
        }
    }
}
