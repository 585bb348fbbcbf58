/*
 * Checks the answer to a denied storage permission: a dialog explains why it is needed, and its
 * positive button asks for the same permission again.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void deniedStorageShowsTheDialogAndRetryAsksAgain() {
        MainActivity ma = AppRunner.Start().get();
        // Request code 1 with the write-storage permission denied, delivered straight to the
        // activity the way the system delivers it.
        ma.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ma.getString(R.string.permission_storage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued before the last request is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The new request asks for the write-storage permission again as its first entry.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(ma).getLastRequestedPermission().requestedPermissions[0]);
    }
}
