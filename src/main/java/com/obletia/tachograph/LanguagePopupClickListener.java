/*
 * Click handler that asks the settings screen to show its language popup, passing the clicked view
 * along.
 */
package com.obletia.tachograph;

import android.view.View;

final class LanguagePopupClickListener implements View.OnClickListener {
    private SettingActivity activity;

    LanguagePopupClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showLanguagePopup(view);
    }
}
