/*
 * Shows a NiftyDialog that, on confirm, opens this app's page in the system app settings.
 */
package com.prilavia.pie.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.base.library.NiftyDialog;

/**
 * 权限被拒后引导用户去系统设置
 */
public class PermissionUtil {

    public static void showSetPermissionDialog(final Context context, String message) {
        final NiftyDialog dialog = NiftyDialog.newInstance(context);
        dialog.withTitle("权限申请").withMessage(message).withBtnOKText("去设置").withBtnCancleText("取消")
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before leaving, so it is no longer showing when the
                        // user comes back.
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets a non-Activity context, such as the application context,
                        // start the settings screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).show();
    }
}
