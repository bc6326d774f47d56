/*
 * Wraps a HashMap and stores it as JSON in parallel KEYS and VALUES arrays, where index i of one
 * array matches index i of the other.
 */
package de.talvivio.navigator.objects;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonableHashMap<K, V>
{
  private Map<K, V> map;

  public JsonableHashMap()
  {
    map = new HashMap<>();
  }

  public void put(K key, V value)
  {
    map.put(key, value);
  }

  public V get(K key)
  {
    return map.get(key);
  }

  public boolean contains(K key)
  {
    return map.containsKey(key);
  }

  /**
   * Pairs keep matching positions, but their order follows HashMap iteration, which is
   * unspecified.
   */
  public JSONObject toJson()
  {
    JSONObject resObj = new JSONObject();
    try
    {
      JSONArray keys = new JSONArray();
      JSONArray values = new JSONArray();
      for (Map.Entry<K, V> entry : map.entrySet())
      {
        if (entry != null)
        {
          keys.put(entry.getKey());
          values.put(entry.getValue());
        }
      }
      resObj.put("KEYS", keys);
      resObj.put("VALUES", values);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return resObj;
  }

  /**
   * Fails without touching the map when either array is missing or their lengths differ, for
   * example 3 keys with 2 values. Otherwise the map is cleared first, so a later error leaves only
   * the pairs read so far.
   */
  public boolean fromJson(JSONObject jsonObject)
  {
    try
    {
      JSONArray keys = jsonObject.has("KEYS") ? jsonObject.getJSONArray("KEYS") : null;
      JSONArray values = jsonObject.has("VALUES") ? jsonObject.getJSONArray("VALUES") : null;

      if (keys == null || values == null || keys.length() != values.length())
      {
        return false;
      }

      map.clear();
      for (int i = 0; i < keys.length(); i++)
      {
        try
        {
          K tmpKey = (K) keys.get(i);
          V tmpValue = (V) values.get(i);
          map.put(tmpKey, tmpValue);
        }
        catch (NullPointerException | ClassCastException npe)
        {
          npe.printStackTrace();
          return false;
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
