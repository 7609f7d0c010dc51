/*
 * Tests DialogController on a DialogHost built from a Robolectric activity. setupViews builds
 * views from the title, message, buttons or custom view set before it, and they are found
 * afterwards by fixed numeric ids. The tests also check button validation and back-key handling
 * for each DialogType.
 */
package com.weldano.tad.sdk.view.dialog;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {
    private DialogHost host;
    private DialogController dc;
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        host = new DialogHost(Robolectric.buildActivity(Activity.class).setup().get());
        dc = new DialogController(host, host.getWindow());
    }

    @Test
    public void buildsViewsAndDeliversPositiveClick() {
        dc.setTitle("T");
        dc.setMessage("M");
        dc.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (d, which) -> clicks.add(which), null);
        dc.setupViews();
        assertEquals("T", ((TextView) host.findViewById(3)).getText().toString());
        assertEquals("M", ((TextView) host.findViewById(4)).getText().toString());
        Button ok = host.findViewById(7);
        assertEquals(View.VISIBLE, ok.getVisibility());
        // With only the positive button set, it gets weight 0.5 and button 8 is GONE; view 16,
        // which holds the custom view in the next test, has an opaque white background.
        assertEquals(0.5F, ((LinearLayout.LayoutParams) ok.getLayoutParams()).weight, 0F);
        assertEquals(View.GONE, host.findViewById(8).getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) host.findViewById(16).getBackground()).getColor());
        ok.performClick();
        // The click reaches the listener through the main looper, so the looper is idled before
        // checking for BUTTON_POSITIVE.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void customViewReplacesButtonsAndEmptyTitleHidesBar() {
        View custom = new View(host.getContext());
        dc.setCustomView(custom);
        dc.setupViews();
        // With a custom view and no title, view 1 and message view 4 are GONE, no button 7 exists,
        // and the custom view is placed under view 16.
        assertEquals(View.GONE, host.findViewById(1).getVisibility());
        assertEquals(View.GONE, host.findViewById(4).getVisibility());
        assertNull(host.findViewById(7));
        assertSame(host.findViewById(16), custom.getParent());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownButtonIsRejected() {
        // Only the DialogInterface button constants are accepted, and 5 is not one of them.
        dc.setButton(5, "X", null, null);
    }

    @Test
    public void backKeyIsBlockedOnlyForTermsAgreement() {
        dc.dialogType = DialogType.Alert;
        // Back passes through for Alert. For TermsAggreement only KEYCODE_BACK is consumed, and
        // consuming it opens a new alert with a fixed title and confirm button.
        assertFalse(dc.handleBackKey(KeyEvent.KEYCODE_BACK));
        dc.dialogType = DialogType.TermsAggreement;
        assertFalse(dc.handleBackKey(KeyEvent.KEYCODE_MENU));
        assertTrue(dc.handleBackKey(KeyEvent.KEYCODE_BACK));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("T ad 이용동의 안내", ((TextView) alert.findViewById(3)).getText().toString());
        assertEquals("확인", ((Button) alert.findViewById(7)).getText().toString());
    }
}
