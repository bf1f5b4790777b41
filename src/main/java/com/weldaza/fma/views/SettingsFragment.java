/*
 * Sets up the app settings screen from the activity_settings preference XML, filling in the
 * version summary, the studio privacy policy link, and the notification, language, calendar
 * reminder and geofence options. onCreatePreferences first attaches each preference's own
 * behaviour. bindPreferenceListeners then saves the listeners already on four keyed preferences
 * and puts the fragment in their place. The fragment's onPreferenceClick and onPreferenceChange
 * look up the saved listener by preference key and pass the call on to it. Changing the language
 * resets the default Locale and restarts the bottom navigation.
 */
package com.weldaza.fma.views;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.weldaza.fma.Application;
import com.weldaza.fma.core.data.remote.model.GymInfo;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.feature.common.navigation.ToolbarKt;
import com.weldaza.fma.util.NavigationActivityHelper;
import com.weldaza.fma.util.NotificationHelper;
import com.weldaza.fma.util.StringUtils2;
import com.weldaza.luckypunch36601.R;

import credentials.CredentialsManager;
import permissions.NotificationPermissionChecker;

import java.util.Locale;

import locale.LocaleParser;

/**
 * Fragment for displaying App Settings
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Keys of the preferences whose listeners are saved and routed through this fragment; a key
     * with no matching preference in the XML is skipped.
     */
    @StringRes
    public static final int[] preferenceKeys = {
            R.string.preference_key_privacy,
            R.string.preference_key_calendar_reminder,
            R.string.preference_key_language,
            R.string.preference_key_geofence
    };

    /**
     * Does nothing once the fragment is detached, because getActivity() then returns null.
     */
    private void navigateToHome() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            NavigationActivityHelper.startBottomNavigation(activity);
        }
    }

    /**
     * Listeners that were on each preference before the fragment replaced them, keyed by the
     * resolved key string; a value is null when the preference had no listener.
     */
    private ArrayMap<String, Preference.OnPreferenceClickListener> clickListeners = new ArrayMap<>();
    private ArrayMap<String, Preference.OnPreferenceChangeListener> changeListeners = new ArrayMap<>();

    /**
     * Must run after every listener setup in onCreatePreferences: a listener set later would
     * replace the fragment and skip the delegation, while one set earlier is the one saved here.
     */
    private void bindPreferenceListeners(){
        for (@StringRes int preferenceKey : preferenceKeys){
            Preference preference = getPreferenceManager().findPreference(getString(preferenceKey));
            if (preference != null) {
                clickListeners.put(getString(preferenceKey), preference.getOnPreferenceClickListener());
                changeListeners.put(getString(preferenceKey), preference.getOnPreferenceChangeListener());
                preference.setOnPreferenceClickListener(this);
                preference.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * Produces "7.8.5 (780500)"; Locale.US keeps the build number in ASCII digits whatever the
     * device locale is.
     */
    private String getVersionSummary(){
        return String.format(Locale.US, "%1$s (%2$d)", "7.8.5",
                Integer.valueOf(780500));
    }

    /**
     * Returns null when there is no gym info or no contact, which leaves the studio policy entry
     * disabled.
     */
    @Nullable
    private Intent buildPrivacyPolicyIntent() {
        final GymInfo gymInfo = Application.getSharedInstance().getCredentialsManager().getGymInfo();
        if ((gymInfo == null) || (gymInfo.getContact() == null)) {
            return null;
        }
        final String url;
        // A non-blank contact website is used first; otherwise a booking page URL is built from
        // the contact's site id.
        if (!StringUtils2.isBlank(gymInfo.getContact().getWebsite())) {
            url = gymInfo.getContact().getWebsite();
        } else {
            url = String.format(Locale.US, "https://clients.studio-booking.example/ws.asp?studioid=%1$s",
                    gymInfo.getContact().getSiteId());
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * A true value turns notifications on, and false or any other value clears them. It always
     * returns true, so the checkbox stores the new state.
     */
    private boolean onNotificationToggled(Preference preference, Object newValue){
        if (Boolean.TRUE.equals(newValue)) {
            NotificationHelper.setNotificationsEnabled(getActivity(), true);
        }
        else {
            NotificationHelper.clearNotifications(getActivity());
        }
        return true;
    }

    /**
     * The new value is the selected ListPreference entry value. It is parsed into a Locale, which
     * becomes the process default before the UI restarts from the home screen, and returning true
     * lets the choice be saved.
     */
    private boolean applyLanguage(Preference preference, Object newValue){
        Locale.setDefault(LocaleParser.parseLocale((String) newValue));
        navigateToHome();
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences must be inflated before any findPreference lookup below, which would
        // otherwise return null.
        addPreferencesFromResource(R.xml.activity_settings);
        final Resources res = getResources();
        final Intent intent;

        Preference preference = findPreference(getString(R.string.preference_key_version));
        if (preference != null) {
            preference.setSummary(getVersionSummary());
        }

        preference = findPreference(getString(R.string.preference_key_studio_policy));
        intent = buildPrivacyPolicyIntent();
        if (preference != null){
            if (intent != null) {
                // The title is formatted with the app name only when a policy link exists.
                preference.setTitle(getString(R.string.preference_studio_privacy_policy, getString(R.string.bma_app_name)));
                preference.setIntent(intent);
                preference.setEnabled(true);
            } else {
                preference.setEnabled(false);
            }
        }

        CheckBoxPreference notificationPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_notification));
        if (notificationPreference != null) {
            // Any permission status other than 0 disables the checkbox, though its change listener
            // is still attached.
            if (NotificationPermissionChecker.getInstance().getPermissionStatus(notificationPreference.getContext()) != 0) {
                notificationPreference.setEnabled(false);
            }
            notificationPreference.setOnPreferenceChangeListener(
                    (preference1, newValue) -> onNotificationToggled(preference1, newValue)
            );
        }

        Preference notificationSettings = findPreference(getString(R.string.preference_key_notification_settings));
        if (notificationSettings != null) {
            // Shown only while the MPNS_NOTIFICATIONS development flag is on; tapping it navigates
            // to the notifications screen.
            notificationSettings.setVisible(DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled());
            notificationSettings.setOnPreferenceClickListener(preference1 -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_settings_to_notifications);
                return true;
            });
        }

        PreferenceCategory supportCategory = (PreferenceCategory) findPreference(getString(R.string.preference_key_support_category));

        Preference privacyPreference = findPreference(getString(R.string.preference_key_privacy));
        if (privacyPreference != null) {
            // The privacy entry carries an intent but no click listener, so onPreferenceClick
            // returns false for it and the preference framework goes on with its default click
            // handling.
            privacyPreference.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.studio-booking.example/legal/privacy-policy")));
        }

        ListPreference languagePreference = (ListPreference) findPreference(getString(R.string.preference_key_language));
        if (languagePreference != null){
            languagePreference.setOnPreferenceChangeListener(
                    (preference1, newValue) -> applyLanguage(preference1, newValue)
            );
        }

        ListPreference calendarReminder = (ListPreference) findPreference(getString(R.string.preference_key_calendar_reminder));
        if (calendarReminder != null){
            // Builds display labels from the raw reminder values. For the values {"0", "15",
            // "30"}, the first slot gets the none label whatever its raw value, and the other
            // slots use preference_calendar_reminder_min with "15" and "30". The values array
            // needs at least one element.
            String[] reminderValues = res.getStringArray(R.array.settings_calendar_reminder);
            String[] entries = new String[reminderValues.length];
            entries[0] = res.getString(R.string.preference_calendar_reminder_none);
            for (int i = 1; i < entries.length; i++){
                entries[i] = res.getString(R.string.preference_calendar_reminder_min, reminderValues[i]);
            }
            calendarReminder.setEntries(entries);
        }

        Preference geofence = findPreference(getString(R.string.preference_key_geofence));
        // Geofence visibility changes only when both the credentials manager and the preference
        // exist; otherwise the XML default stays.
        CredentialsManager credentialsManager = CredentialsManager.fromContext(getContext());
        if (credentialsManager != null && geofence != null) {
            geofence.setVisible(credentialsManager.isGeofenceEnabled());
        }

        bindPreferenceListeners();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A missing or null saved listener means the change is accepted; otherwise the saved
        // listener decides whether the value is kept.
        Preference.OnPreferenceChangeListener listener = changeListeners.get(preference.getKey());
        return listener == null || listener.onPreferenceChange(preference, newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Preference.OnPreferenceClickListener listener = clickListeners.get(preference.getKey());
        // Without a saved listener the click counts as unhandled and false is returned.
        return listener != null && listener.onPreferenceClick(preference);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view hierarchy exists; the toolbar is tied to the navigation
        // controller found from this view.
        ToolbarKt.setupToolbar((Toolbar) view.findViewById(R.id.appToolbar), Navigation.findNavController(view), getActivity());
    }
}
