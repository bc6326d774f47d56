/*
 * Handles uncaught exceptions by choosing a reaction from the crash processing action in the app
 * settings. Before it chooses, it records the app's uptime as a Crashlytics custom key. Depending
 * on the setting, it shows a blocking dialog, ends the process at once, or forwards the crash to
 * the Crashlytics handler. If no such handler was given, it terminates instead. getDetails builds
 * a plain-text report of locale, package, build and stack data.
 */
package de.talvivio.navigator.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.talvivio.navigator.Application;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class LBExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    /**
     * May be null; every path that forwards to it checks for that and terminates instead.
     */
    private Thread.UncaughtExceptionHandler crashlyticsHandler;
    private Thread.UncaughtExceptionHandler androidHandler;
    private AndroidManager androidManager;

    /**
     * Constructor.
     *
     * @param manager           The android manager
     * @param context           The context
     * @param androidHandler    The default android handler used for all android exceptions
     * @param crashlyticsHandler The crashlytics handler
     */
    public LBExceptionHandler(AndroidManager manager, Context context, Thread.UncaughtExceptionHandler androidHandler, Thread.UncaughtExceptionHandler crashlyticsHandler) {
        this.androidManager = manager;
        this.context = context;
        this.androidHandler = androidHandler;
        this.crashlyticsHandler = crashlyticsHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Uptime is the elapsed realtime since Application.APP_START_TIME in
        // days:hours:minutes:seconds.millis; for example, 90061000 ms gives "001:01:01:01.000".
        FirebaseCrashlytics.getInstance().setCustomKey("APP_UPTIME", DurationFormatUtils.formatDuration(SystemClock.elapsedRealtime()-Application.APP_START_TIME, "ddd:HH:mm:ss.SSS"));

        // A value of 1 asks the user and 2 terminates without reporting. A value of 0 forwards to
        // Crashlytics through sendReport, and any other value takes that same forward-or-terminate
        // path inline.
        switch(androidManager.getSettings().getCrashProcessingAction()){
            case 1:
                showDialog(t, e);
                break;

            case 2:
                terminate();
                break;

            case 0:
                sendReport(t, e);
                break;

            default:
                if (crashlyticsHandler != null) {
                    crashlyticsHandler.uncaughtException(t, e);
                } else {
                    terminate();
                }
                break;
        }
    }

    /**
     * Gets the detail information for the error report.
     *
     * @param e The exception that was thrown
     * @return  The string containing all details of the fault
     */
    private String getDetails(Throwable e) {
        // The PrintWriter writes into this StringWriter so the stack trace can be appended to the
        // report as text.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        Date date = new Date();

        StringBuilder errorReport = new StringBuilder();
        errorReport.append("**** Start of current Report ***");
        errorReport.append("Error Report collected on : ").append(date.toString());
        errorReport.append('\n').append('\n');
        errorReport.append("Informations :");
        errorReport.append('\n');
        errorReport.append("Locale: ").append(Locale.getDefault());
        errorReport.append('\n');

        // A failed package lookup is logged and noted in the report instead of being thrown, so a
        // report is still produced.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi =
                    pm.getPackageInfo(context.getPackageName(), 0);
            errorReport.append("Version: ").append(pi.versionName);
            errorReport.append('\n');
            errorReport.append("Package: ").append(pi.packageName);
            errorReport.append('\n');

        } catch (Exception ex) {
            Log.e("CustomExceptionHandler", "Error", ex);

            errorReport.append("Could not get Version information for ");
            errorReport.append(context.getPackageName());
        }

        errorReport.append("Phone Model: ").append(Build.MODEL).append('\n');
        errorReport.append("Android Version: ").append(Build.VERSION.RELEASE).append('\n');
        errorReport.append("Board: ")
                .append(Build.BOARD).append('\n');
        errorReport.append("Brand: ")
                .append(Build.BRAND).append('\n');
        errorReport.append("Device: ")
                .append(Build.DEVICE).append('\n');
        errorReport.append("Host: ")
                .append(Build.HOST).append('\n');
        errorReport.append("ID: ")
                .append(Build.ID).append('\n');
        errorReport.append("Model: ")
                .append(Build.MODEL).append('\n');
        errorReport.append("Product: ")
                .append(Build.PRODUCT).append('\n');
        errorReport.append("Type: ")
                .append(Build.TYPE).append('\n');
        errorReport.append('\n');
        errorReport.append('\n');
        errorReport.append("Stack:\n");

        // Writes the full stack trace, including causes, into result before it is appended below.
        e.printStackTrace(printWriter);
        errorReport.append(result.toString());

        printWriter.close();

        errorReport.append('\n');
        errorReport.append("**** End of current Report ***");

        return errorReport.toString();
    }

    /**
     * Sends a report after a crash.
     *
     * @param t The thread the exception was thrown in
     * @param e The exception
     */
    private void sendReport(Thread t, Throwable e) {
        if(crashlyticsHandler != null) {
            crashlyticsHandler.uncaughtException(t, e);
        }else{
            terminate();
        }
    }

    public void showDialog(final Thread t, final Throwable e){
        if (context != null) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // The dialog runs on a fresh thread that prepares its own Looper and then blocks in
            // Looper.loop(). This gives the dialog and its button callbacks a message queue to run
            // on until a button ends or forwards the crash.
            Thread thr = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();

                    dialogBuilder.setTitle(context.getString(R.string.lb_string_notify_send_report_title));

                    dialogBuilder.create();

                    dialogBuilder.setNegativeButton(context.getString(R.string.lb_string_notify_send_report_negative), (dialogInterface, i) -> terminate());
                    dialogBuilder.setPositiveButton(context.getString(R.string.lb_string_notify_send_report_positive), (dialogInterface, i) -> sendReport(t, e));

                    dialogBuilder.setMessage(context.getString(R.string.lb_string_notify_send_report_message));
                    // Because the dialog cannot be cancelled, the only ways out are the two
                    // buttons: negative terminates, and positive forwards to Crashlytics or
                    // terminates.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();

                    Looper.loop();
                }
            };
            thr.start();
        }else{
            // Without a context no dialog can be built, so the process is ended directly.
            terminate();
        }
    }

    /**
     * Kills the app's own process; System.exit with status 10 runs only if killProcess returns.
     */
    private void terminate(){
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
