/*
 * Holds one settings entry: the screen tag it leads to, the action run on click, and an update
 * count. The tag and action are fixed at construction, and only the count can change later.
 */
package de.talvivio.navigator.objects;

public class SettingsCategory
{

  private int updateCount;
  private final String targetScreenTag;
  private final Runnable onClickAction;

  /**
   * Starts the count at zero; the other constructor takes an initial count.
   */
  public SettingsCategory(String targetScreenTag, Runnable onClickAction)
  {
    updateCount = 0;
    this.targetScreenTag = targetScreenTag;
    this.onClickAction = onClickAction;
  }

  public SettingsCategory(String targetScreenTag, Runnable onClickAction, int updateCount)
  {
    this.targetScreenTag = targetScreenTag;
    this.onClickAction = onClickAction;
    this.updateCount = updateCount;
  }

  public String getTargetScreenTag()
  {
    return targetScreenTag;
  }

  public Runnable getOnClickAction()
  {
    return onClickAction;
  }

  public int getUpdateCount()
  {
    return updateCount;
  }

  public void setUpdateCount(int updateCount)
  {
    this.updateCount = updateCount;
  }

}
