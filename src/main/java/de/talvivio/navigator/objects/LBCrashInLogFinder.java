package de.talvivio.navigator.objects;

/**
 * Decides, line by line, where a crash stack trace starts and ends in a log, and which lines in
 * between belong to it.
 */
public interface LBCrashInLogFinder
{
  /**
   * @param line line from the log
   * @return true if given line contains anchor for beginning of a crash stack trace,
   *         false in other cases.
   */
  boolean isBeginningOfCrashLog(String line);

  /**
   * @param line line from the log
   * @return true if given line contains anchor for end of a crash stack trace,
   *         false in other cases.
   */
  boolean isEndOfCrashLog(String line);

  /**
   * @param line line from the log
   * @return true if given line is a part of the exception stack trace
   */
  boolean includeLineInLog(String line);
}
