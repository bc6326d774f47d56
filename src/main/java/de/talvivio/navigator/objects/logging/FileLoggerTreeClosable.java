/*
 * Bridges Timber to java.util.logging. The Builder opens a FileHandler with the chosen pattern,
 * limits and append mode, and gives it a formatter that passes the message through unchanged.
 * Timber calls isLoggable and then log, where the line is formatted with the optional
 * LogcatFormatter, wrapped in a LogRecord and flushed at once. Closing is up to whoever owns the
 * tree.
 */
package de.talvivio.navigator.objects.logging;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import fr.bipi.treessence.common.formatter.LogcatFormatter;
import timber.log.Timber;

/**
 * Timber tree that writes each log line to a set of rotating files. Once a file reaches the size
 * limit, the next one is used; "%g" in the file name is replaced by the file's number, 0 being the
 * newest. Closing the tree closes the current file, after which lines are no longer written.
 */
public class FileLoggerTreeClosable extends Timber.Tree implements Closeable {

    private final FileHandler fileHandler;
    private final LogcatFormatter formatter;
    /**
     * An android.util.Log priority; lines below it are dropped before any formatting.
     */
    private final int minPriority;

    private FileLoggerTreeClosable(FileHandler fileHandler, LogcatFormatter formatter, int minPriority) {
        this.fileHandler = fileHandler;
        this.formatter = formatter;
        this.minPriority = minPriority;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Example: with Log.INFO (4) a debug line (3) is skipped and a warning (5) is written.
        return priority >= minPriority;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Timber already appended the stack trace of t to the message.
        String line = formatter != null ? formatter.format(priority, tag, message) : message + "\n";
        // The record's level is ALL and the handler is set to ALL, so the handler never filters;
        // priority filtering already happened in isLoggable.
        fileHandler.publish(new LogRecord(Level.ALL, line));
        // Flushing after every line keeps each line on disk even if the process ends right after
        // it, at the cost of throughput.
        fileHandler.flush();
    }

    @Override
    public void close() {
        fileHandler.close();
    }

    /**
     * Collects the file settings; build() opens the first file.
     */
    public static class Builder {
        /**
         * Defaults: one file of 1 MiB named log0.log, appended to, with every priority written.
         */
        private String fileName = "log%g.log";
        private File dir = null;
        private int sizeLimit = 1024 * 1024;
        /**
         * With a limit of 1 the single file starts over once it reaches the size limit.
         */
        private int fileLimit = 1;
        private LogcatFormatter formatter = null;
        private int minPriority = Log.VERBOSE;
        private boolean appendToFile = true;

        /**
         * A name without "%g" gets the file number appended by the file handler.
         */
        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDir(File dir) {
            this.dir = dir;
            return this;
        }

        /**
         * The maximum size of one file in bytes.
         */
        public Builder withSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        /**
         * The number of files kept; the oldest is overwritten.
         */
        public Builder withFileLimit(int fileLimit) {
            this.fileLimit = fileLimit;
            return this;
        }

        /**
         * Without a formatter each line is written as the plain message.
         */
        public Builder withFormatter(LogcatFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder withMinPriority(int minPriority) {
            this.minPriority = minPriority;
            return this;
        }

        public Builder appendToFile(boolean appendToFile) {
            this.appendToFile = appendToFile;
            return this;
        }

        /**
         * @throws IOException if the first file can not be opened, e.g. because the directory is
         *                     missing
         */
        public FileLoggerTreeClosable build() throws IOException {
            // Without a directory the pattern is passed on as given, so FileHandler's own
            // placeholders such as %t apply.
            String pattern = dir != null ? new File(dir, fileName).getAbsolutePath() : fileName;
            // Opens or creates the first file now, so a bad path fails in build and not on the
            // first log line.
            FileHandler handler = new FileHandler(pattern, sizeLimit, fileLimit, appendToFile);
            handler.setLevel(Level.ALL);
            // The line is fully formatted before it reaches the handler.
            handler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    return record.getMessage();
                }
            });
            return new FileLoggerTreeClosable(handler, formatter, minPriority);
        }
    }
}
