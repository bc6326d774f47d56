/*
 * Shows a layout whose button, when clicked, puts a fixed string resource into the greeting text
 * view.
 */
package de.talvivio.navigator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SimpleTestActivity extends AppCompatActivity {

    private TextView greetingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_test);

        greetingView = (TextView) findViewById(R.id.greeting);

        findViewById(R.id.greet_button).setOnClickListener(this::greet);
    }

    public void greet(View view) {
        // Sets the same resource on every click, so repeated clicks change nothing visible.
        greetingView.setText(R.string.username_text);
    }
}
