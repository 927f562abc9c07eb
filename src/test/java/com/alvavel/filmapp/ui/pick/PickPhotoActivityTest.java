/*
 * Robolectric tests of the photo-picking screen: how a photo reaches the filters editor, whether
 * another app shares it in or it is chosen in the gallery; how the login button switches between
 * login and logout through confirm dialogs; and when the sale dialog appears. Dialogs are found in
 * the fragment manager by tag and pressed through their AlertDialog buttons. The main looper is
 * idled after each click so that posted work, such as showing or dismissing a dialog, has run
 * before the assertions.
 */
package com.alvavel.filmapp.ui.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.alvavel.filmapp.R;
import com.alvavel.filmapp.activities.FiltersActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

    /**
     * Checks that the next started activity is the filters editor and that its selectedPhotoUri
     * extra holds the plain file path; in the shared-photo test, the file uri of
     * /sdcard/DCIM/a.jpg must arrive as that path alone.
     */
    private static void assertOpensEditorWith(Activity activity, String path) {
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("selectedPhotoUri"));
    }

    /** Presses a button of the dialog shown under the tag. */
    private static void press(PickPhotoActivity activity, String tag, int button) {
        // The tag must name a dialog that is currently shown; otherwise findFragmentByTag gives
        // null and the press throws.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        // Idling runs the work the click posted, such as the dialog's dismissal, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharedPhotoOpensTheEditorWithItsPath() {
        // ACTION_SEND with an image type and a file uri in EXTRA_STREAM is how another app shares
        // a photo; the editor must already have been started by the time setup returns.
        Intent send = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/sdcard/DCIM/a.jpg")));
        assertOpensEditorWith(Robolectric.buildActivity(PickPhotoActivity.class, send).setup().get(), "/sdcard/DCIM/a.jpg");
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItsPath() {
        PickPhotoActivity activity = Robolectric.setupActivity(PickPhotoActivity.class);
        // Read storage is granted before the click, and the test expects the click to start the
        // gallery straight away.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.pickPhotoFab).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery result is a PHOTOS string list holding one path; receiveResult hands it to
        // the activity's result handler with the request the activity started it with.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/b.jpg"))));
        assertOpensEditorWith(activity, "/sdcard/DCIM/b.jpg");
    }

    @Test
    public void loginAndLogoutSwitchTheButton() {
        PickPhotoActivity activity = Robolectric.setupActivity(PickPhotoActivity.class);
        Button login = activity.findViewById(R.id.btnLogin);

        login.performClick();
        // The click opens the login dialog through a fragment transaction, and idling lets that
        // run so press can find the dialog by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, "login_dialog", DialogInterface.BUTTON_POSITIVE);
        // Confirming login turns the same button into a logout button; the second round below
        // turns it back.
        assertEquals(activity.getString(R.string.pick_photo_logout), login.getText());

        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, "logout_dialog", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.pick_photo_login), login.getText());
    }

    @Test
    public void unpaidShowsTheSaleWithItsPriceAndCloseRemovesIt() {
        PickPhotoActivity activity = Robolectric.setupActivity(PickPhotoActivity.class);
        // In the default unpaid state the sale dialog is already shown once setup returns, without
        // any click.
        DialogFragment sale = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SaleDialogFragment");
        TextView message = sale.getDialog().findViewById(android.R.id.message);
        // The price is matched by containment, so other text may surround it in the message.
        assertTrue(message.getText().toString().contains(new BillingClient().getPrice()));

        press(activity, "SaleDialogFragment", DialogInterface.BUTTON_NEGATIVE);
        // The negative button must both close the dialog and remove its fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SaleDialogFragment"));
    }

    @Test
    public void paidShowsNoSale() {
        // The paid flag is static and shared by every BillingClient, so the finally block resets
        // it; otherwise later tests in the same run would start paid.
        BillingClient.setPaid(true);
        try {
            PickPhotoActivity activity = Robolectric.setupActivity(PickPhotoActivity.class);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("SaleDialogFragment"));
        } finally {
            BillingClient.setPaid(false);
        }
    }
}
