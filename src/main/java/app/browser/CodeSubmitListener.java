package app.browser;

import android.content.Intent;
import android.view.View;

public final class CodeSubmitListener implements View.OnClickListener {
    public final AccessCode activity;

    public CodeSubmitListener(AccessCode activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        AccessCode codeActivity = this.activity;
        if (codeActivity.codeInput.getText().toString().trim().equals("")) {
            codeActivity.codeInput.setError("Enter Something");
        } else {
            Intent intent = new Intent(codeActivity, Main2Activity.class);
            intent.putExtra("code", codeActivity.codeInput.getText().toString());
            codeActivity.startActivity(intent);
        }

    }
}
