/*
 * Timer that registers itself with the shared application while scheduled and unregisters on
 * cancel. Each external call to tick runs the listener only while the timer is scheduled and a
 * listener is set.
 */
package pelnotia.aqua.objects;

import pelnotia.base.system.AOSApplication;

public class AQSTimer
{

    public interface OnTimerListener
    {
        void onTimer();
    }

    OnTimerListener onTimerListener;


    boolean scheduled = false;

    public boolean getScheduled()
    {
        return scheduled;
    }

    public void AQTimer()
    {
    }

    public void schedule()
    {
        // The scheduled flag makes schedule and cancel idempotent, so the timer is registered with
        // the application at most once at a time.
        if (!scheduled)
        {
            scheduled = true;
            AOSApplication.getSharedApplication().registerTimer(this);
        }
    }

    public void cancel()
    {
        if (scheduled)
        {
            scheduled = false;
            AOSApplication.getSharedApplication().unregisterTimer(this);
        }
    }

    public void setOnTimer(OnTimerListener onTimerHandler)
    {
        this.onTimerListener = onTimerHandler;
    }

    public void tick()
    {
        // The scheduled check drops ticks that still arrive after cancel has run.
        if (this.onTimerListener != null && scheduled)
        {
            this.onTimerListener.onTimer();
        }
    }
}
