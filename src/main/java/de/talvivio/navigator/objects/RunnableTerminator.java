/*
 * Volatile cancel flag, so a cancel from another thread is seen.
 */
package de.talvivio.navigator.objects;

public class RunnableTerminator {
    private volatile boolean run = true;

    public void cancelExecution() {
        this.run = false;
    }

    public boolean run() {
        return this.run;
    }
}
