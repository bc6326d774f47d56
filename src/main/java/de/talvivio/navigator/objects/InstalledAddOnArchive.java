/*
 * Records one installed add-on archive, with its name, version and the file paths it produced, and
 * converts that record to and from a JSONObject under the three key constants. A new instance
 * holds an empty name, version -1 and no components, which are the same defaults fromJson applies
 * to absent keys.
 */
package de.talvivio.navigator.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the add-ons, which are stored in a single archive file.
 *
 */
public class InstalledAddOnArchive
{
  /**
   * These key strings form the JSON layout, so JSON written with other keys is read back with
   * default values.
   */
  public static final String NAME_KEY = "NAME_KEY";
  public static final String VERSION_KEY = "VERSION_KEY";
  public static final String COMPONENTS_KEY = "COMPONENTS_KEY";

  private List<String> components;
  private String archiveName;
  private int archiveVersion;

  public InstalledAddOnArchive()
  {
    components = new ArrayList<>();
    archiveName = "";
    archiveVersion = -1;
  }

  public InstalledAddOnArchive(String archiveName, int archiveVersion, List<String> pathsToComponents)
  {
    components = new ArrayList<>();
    this.setArchiveName(archiveName);
    this.setArchiveVersion(archiveVersion);
    this.setComponents(pathsToComponents);
  }

  /**
   * Returns the internal list itself, so changes made by the caller alter this record.
   */
  public List<String> getComponents()
  {
    return components;
  }

  /**
   * Copies the given list, so later changes to the caller's list do not reach this record; a null
   * list throws.
   */
  public void setComponents(List<String> components)
  {
    this.components = new ArrayList<>(components);
  }

  public String getArchiveName()
  {
    return archiveName;
  }

  public void setArchiveName(String archiveName)
  {
    this.archiveName = archiveName;
  }

  public int getArchiveVersion()
  {
    return archiveVersion;
  }

  public void setArchiveVersion(int archiveVersion)
  {
    this.archiveVersion = archiveVersion;
  }

  /**
   * Returns null when org.json rejects a value.
   */
  public JSONObject toJson()
  {
    try
    {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(NAME_KEY, archiveName);
      jsonObject.put(VERSION_KEY, archiveVersion);
      JSONArray jsonArray = new JSONArray();
      for (String component : components)
      {
        jsonArray.put(component);
      }
      jsonObject.put(COMPONENTS_KEY, jsonArray);
      return jsonObject;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Clears the old components before reading the array; if a JSONException occurs midway, earlier
   * fields may already be overwritten, and false is returned.
   */
  public boolean fromJson(JSONObject jsonObject)
  {
    try
    {
      archiveName = jsonObject.has(NAME_KEY) ? jsonObject.getString(NAME_KEY) : "";
      archiveVersion = jsonObject.has(VERSION_KEY) ? jsonObject.getInt(VERSION_KEY) : -1 ;
      JSONArray jsonArray = jsonObject.has(COMPONENTS_KEY) ? jsonObject.getJSONArray(COMPONENTS_KEY) : null ;
      components.clear();
      if(jsonArray != null)
      {
        for (int i = 0; i < jsonArray.length(); i++)
        {
          String component = jsonArray.getString(i);
          if(component != null)
          {
            components.add(component);
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }
}
