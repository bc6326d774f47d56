/*
 * Test activity that builds the application's injection graph if no activity has done so yet, then
 * joins its activity subcomponent before the framework's onCreate runs.
 */
package de.talvivio.navigator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dagger.android.AndroidInjection;

/**
 * Bare activity for tests, registered in ActivityBuilder with the production modules. It has no
 * injected members, so the injection only attaches it to its activity subcomponent.
 */
public class NavigatorTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike LBActivity this activity does not set itself on the application, so the
        // application is injected here when no other activity has done it yet.
        Application application = (Application) getApplicationContext();
        // AndroidInjection.inject below reaches the injector through the application, so by then
        // the injector must be non-null.
        if (application.androidInjector() == null) {
            application.injectApplication();
        }
        // Injected before super.onCreate, as in LBActivity.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }
}
