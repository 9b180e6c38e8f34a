/*
 * Handles the two buttons of the permission tip dialog. Confirm either opens the app's system
 * settings or repeats the system permission request. Cancel reports refusal to the pending
 * callback.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

final class PermissionDialogCallback implements ICommonTipDialogCallback {
    final PermissionRequestHelper owner;
    final Activity activity;
    final String permission;

    PermissionDialogCallback(PermissionRequestHelper owner, Activity activity, String permission) {
        this.owner = owner;
        this.activity = activity;
        this.permission = permission;
    }

    public final void onConfirm() {
        // Android returns false here once the user has chosen not to be asked again, so the system
        // prompt would not appear and settings is the only way to grant it.
        if (!this.activity.shouldShowRequestPermissionRationale(this.permission)) {
            PermissionRequestHelper.openAppSettings(this.owner, this.activity);
        } else {
            this.owner.showSystemPermissionRequest(this.activity);
        }

    }

    public final void onCancel() {
        this.owner.notifyRefused();
    }
}
