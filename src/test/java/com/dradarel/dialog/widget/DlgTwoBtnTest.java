/*
 * Robolectric test that starts DlgTwoBtnExample and checks its two-button dialog. The cancel and
 * sure views show Cancel and OK, and sure is blue.
 */
package com.dradarel.dialog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {
    @Test
    public void inflatedButtonsTakeTextsColoursAndClicks() {
        DlgTwoBtnExample activity = Robolectric.setupActivity(DlgTwoBtnExample.class);
        TextView cancel = activity.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = activity.findViewById(R.id.dlg_two_btn_sure);
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("OK", sure.getText().toString());
        assertEquals(Color.BLUE, sure.getCurrentTextColor());

        // Clicking sure records "sure" as the last choice and finishes the activity.
        sure.performClick();
        assertEquals("sure", activity.lastChoice);
        assertTrue(activity.isFinishing());
    }
}
