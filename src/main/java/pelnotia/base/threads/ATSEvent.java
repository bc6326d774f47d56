package pelnotia.base.threads;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each Trigger wakes at most one thread blocked in WaitFor. No flag is kept, so a Trigger made
 * while no thread waits is not remembered.
 */
public class ATSEvent
{
	protected Lock lockHandle;
	protected Condition condition;

	public ATSEvent()
	{
		/* The lock guarding the condition */
		lockHandle = new ReentrantLock();

		/* The condition waited for and signalled by this event */
		condition = lockHandle.newCondition();
	}

	public void WaitFor()
	{
		/* Initially, we are NOT done */
		boolean isDone = false;

		/* Keep waiting until the condition was actually signalled (interruptions restart the wait) */
		while (!isDone)
		{
			/* Acquire the lock before waiting on the condition */
			lockHandle.lock();

			// An interrupt is swallowed and the wait restarts, so WaitFor ends only when await
			// returns normally.
			try
			{
				/* Wait until the condition is signalled */
				condition.await();

				/* The condition was signalled */
				isDone = true;
			} catch (InterruptedException isDoneEx)
			{
				/* Interrupted: wait again */
			}
			finally
			{
				/* Release the lock */
				lockHandle.unlock();
			}
		}
	}

	public void Trigger()
	{
		/* Acquire the lock before signalling */
		lockHandle.lock();

		/* Wake up one waiting thread */
		condition.signal();

		/* Release the lock */
		lockHandle.unlock();
	}
}
