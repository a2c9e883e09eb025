package com.velrino.quadrooter;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrino.quadrooter.support.ScanPreferences;

import java.util.UUID;

class ConsentDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final CheckBox consentCheckbox;

    ConsentDialogListener(MainActivity activity, CheckBox consentCheckbox) {
        this.activity = activity;
        this.consentCheckbox = consentCheckbox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The choice is stored with a new id first, so the launch event goes out only with consent.
        ScanPreferences.saveConsent(consentCheckbox.isChecked(), UUID.randomUUID().toString());
        ScannerApplication.instance.trackAppLaunched();
    }
}
