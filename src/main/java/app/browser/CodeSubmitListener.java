/*
 * Handles the submit click on the AccessCode screen. A blank or whitespace-only entry gets an
 * inline error; any other entry opens Main2Activity with the code as the "code" extra.
 */
package app.browser;

import android.content.Intent;
import android.view.View;

public final class CodeSubmitListener implements View.OnClickListener {
    public final AccessCode activity;

    public CodeSubmitListener(AccessCode activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.codeInput.getText().toString().trim().equals("")) {
            this.activity.codeInput.setError("Enter Something");
        } else {
            Intent intent = new Intent(this.activity, Main2Activity.class);
            // The untrimmed text is sent, so leading or trailing spaces reach Main2Activity's
            // switch.
            intent.putExtra("code", this.activity.codeInput.getText().toString());
            this.activity.startActivity(intent);
        }

    }
}
