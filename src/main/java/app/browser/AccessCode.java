/*
 * Launcher screen that takes a typed code; CodeSubmitListener handles the submit button, and the
 * tests show a blank entry gets an error while any other code opens Main2Activity with it.
 */
package app.browser;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class AccessCode extends AppCompatActivity {
    EditText codeInput;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_access_code);
        this.codeInput = this.findViewById(R.id.codeInput);
        this.findViewById(R.id.submit).setOnClickListener(new CodeSubmitListener(this));
    }
}
