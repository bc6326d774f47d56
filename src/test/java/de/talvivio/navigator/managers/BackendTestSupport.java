package de.talvivio.navigator.managers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.dialog.LBDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * What the backend tests share: the program started under Robolectric with the backend stand-in
 * running, waiting for the app's asynchronous backend work, a sign-in through the backend manager,
 * and the dialogs the user sees.
 */
public final class BackendTestSupport {

    /** Long enough for a slow machine; a working job ends within a few seconds. */
    private static final long TIMEOUT_MILLIS = 60_000;

    private BackendTestSupport() {
    }

    /** Starts the stand-in and the program and waits until the backend manager has read its configuration. */
    public static LBActivity startProgram() throws Exception {
        BackendStandIn.start();
        LBActivity activity = (LBActivity) StartProgram.launch(null, false).get();
        await("the backend is initialised", () -> activity.getBackendManager().getConnectionState() == ConnectionState.INITIALIZED);
        return activity;
    }

    /** Runs the main looper (and lets the background work go on) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, since the backend work runs on real threads while the
        // looper advances only when settled.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting until " + what);
            }
            // settle(0) runs the main-thread work already queued. The 20 ms sleep lets background
            // threads move on before the condition is checked again.
            StartProgram.settle(0);
            Thread.sleep(20);
        }
        // One more settle after the condition holds runs the main-thread work posted along with
        // the change, before the caller checks anything.
        StartProgram.settle(0);
    }

    /**
     * Signs in the way the sign-in screen's delegate does and waits until the session is complete:
     * signed in, and the identity (which names the user's S3 folder) looked up.
     */
    public static void signIn(LBActivity activity, String username, String password) throws InterruptedException {
        // The handler may be called from another thread, so the outcome goes through an
        // AtomicReference. Any of the three callbacks ends the wait.
        AtomicReference<String> outcome = new AtomicReference<>();
        activity.getBackendManager().signIn(username, password, new BackendManager.SignInResultHandler() {
            @Override
            public void signInSucceeded(String name) {
                outcome.set("signed in as " + name);
            }

            @Override
            public void signInFailed(Exception exception) {
                outcome.set("failed: " + exception);
            }

            @Override
            public void passwordChangeRequired() {
                outcome.set("new password required");
            }
        });
        await("the sign-in of " + username + " ends", () -> outcome.get() != null);
        // Comparing whole texts puts the real outcome, such as a failure with its exception, in
        // the failure message.
        assertEquals("signed in as " + username, outcome.get());
        await("the identity of " + username + " is known", () -> activity.getBackendManager().getIdentityId() != null);
    }

    /** The dialogs on the screen: each with its tag (the AwsError or dialog type) and its texts. */
    public static List<String> shownDialogs(LBActivity activity) {
        List<String> dialogs = new ArrayList<>();
        collectDialogs(activity.getWindow().getDecorView(), dialogs);
        return dialogs;
    }

    /** The button with the given text in a dialog on the screen, to click as the user does; null while there is none. */
    public static Button dialogButton(View view, String text) {
        return dialogButton(view, text, false);
    }

    private static Button dialogButton(View view, String text, boolean inDialog) {
        // Once a shown LBDialog is passed on the way down, inDialog stays true for everything
        // below it. A button whose text matches therefore only counts inside a shown dialog.
        inDialog |= view instanceof LBDialog && view.isShown();
        // contentEquals compares the given text with the button's CharSequence content, whatever
        // type that text has.
        if (inDialog && view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Views that are not groups skip the loop. The first match in child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = dialogButton(((ViewGroup) view).getChildAt(i), text, inDialog);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectDialogs(View view, List<String> dialogs) {
        // A shown dialog is listed with its tag and all its visible texts, and its children are
        // not searched. A dialog nested inside it is therefore not listed on its own.
        if (view instanceof LBDialog && view.isShown()) {
            dialogs.add(((LBDialog) view).getTag() + " " + StartProgram.visibleTexts(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDialogs(((ViewGroup) view).getChildAt(i), dialogs);
            }
        }
    }
}
