/*
 * Shows the two-button footer as the whole screen: it sets both labels and colours, and sends each
 * click through choose, which records the choice and closes the activity.
 */
package com.dradarel.dialog.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.splits.installer.R;

/** Short example: inflates the two-button footer, sets its texts, colours and clicks. */
public class DlgTwoBtnExample extends Activity {
    /**
     * Null until a button is clicked, then "cancel" or "sure".
     */
    public String lastChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the layout's root view to be a DlgTwoBtn.
        DlgTwoBtn buttons = (DlgTwoBtn) getLayoutInflater().inflate(R.layout.dlg_two_btn, null);
        buttons.setCancelText("Cancel");
        buttons.setSureText("OK");
        buttons.setCancelColor(Color.GRAY);
        buttons.setSureColor(Color.BLUE);
        buttons.setCancelClick(v -> choose("cancel"));
        buttons.setSureClick(v -> choose("sure"));
        setContentView(buttons);
    }

    private void choose(String choice) {
        lastChoice = choice;
        finish();
    }
}
