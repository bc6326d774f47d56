/*
 * Extracts a native crash report from log lines. A line with more than three " ***" occurrences
 * starts a report. It also fixes the line identifier: the text up to the first colon, after the
 * leading timestamp is removed. Later lines are kept only if they contain that identifier. After
 * the first "backtrace" line, only lines with a "#digits" frame number are kept. includeLineInLog
 * relies on an identifier set by an earlier matching isBeginningOfCrashLog call.
 */
package de.talvivio.navigator.objects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StarLineStartedNativeCrashInLogFinder implements LBCrashInLogFinder
{

  private static Pattern BACKTRACE_NUMBER_PATTERN = Pattern.compile("#(\\d+)");
  /**
   * Matches digits-digits, then a time with fractional seconds, then whitespace; replaceFirst
   * removes only the first such match.
   */
  private static Pattern DATE_AND_TIME_PATTERN = Pattern.compile("\\d+-\\d+\\s+\\d+:\\d+:\\d+\\.\\d+\\s+");

  private String lineIdentifier;
  private boolean backtraceStarted = false;

  @Override
  public boolean isBeginningOfCrashLog(String line)
  {
    boolean crashLogStarted = false;

    // this is the error marker in the line
    int starCount = StringUtils.countMatches(line, " ***");

    // this is a line of the crash log
    if (starCount > 3)
    {
      String lineString = line;

      // remove date and time
      lineString = DATE_AND_TIME_PATTERN.matcher(lineString).replaceFirst("");

      // find line identifier
      lineString = lineString.trim();
      // Without a colon, indexOf gives -1 and the identifier becomes empty, which every line
      // contains.
      int doublePointPosition = lineString.indexOf(':');
      String lineIdentifierTmp = lineString.substring(0, doublePointPosition + 1);
      // store only trimmed version
      lineIdentifier = lineIdentifierTmp.trim();
      // Resets the backtrace state so each new report starts before its backtrace section.
      backtraceStarted = false;

      crashLogStarted = true;
    }

    return crashLogStarted;
  }

  @Override
  public boolean includeLineInLog(String line)
  {
    boolean includeLineInLog = false;

    String lineString = line;

    // check if line contains identifier
    if (lineString.contains(lineIdentifier))
    {
      // check if text contains "backtrace"
      if (!backtraceStarted && lineString.contains("backtrace"))
      {
        backtraceStarted = true;
        includeLineInLog = true;
      }
      else if (backtraceStarted)
      {
        Matcher lineNumberMatcher = BACKTRACE_NUMBER_PATTERN.matcher(lineString);
        includeLineInLog = lineNumberMatcher.find();
      }
      else
      {
        includeLineInLog = true;
      }
    }

    return includeLineInLog;
  }

  @Override
  public boolean isEndOfCrashLog(String line)
  {
    // Always false, so a report only ends where the caller decides.
    return false;
  }

}
