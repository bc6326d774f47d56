/*
 * Holds the lanes read from a LaneInfoMacroList package, together with its symbol width and hash.
 * loadFromPackage replaces the list and copies divider and directions of each package lane into a
 * new LaneInfo. The getters then expose that result, and getTestString renders it as a compact
 * string of direction numbers and divider characters.
 */
package de.talvivio.localion.routing;

import de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList;

import java.util.ArrayList;

public class LaneInfoList
{
    /**
     * Both fields keep their previous values when loadFromPackage gets null.
     */
    private int symbolWidth = 0;
    private int hash;
    /**
     * Becomes null after loading a null package, so readers must use getListCount or check for
     * null.
     */
    ArrayList<LaneInfo> laneInfoList = new ArrayList<LaneInfo>();

    public int getSymbolWidth()
    {
        return symbolWidth;
    }

    public int getHash()
    {
        return hash;
    }

    public int getListCount()
    {
        return laneInfoList == null ? 0 : laneInfoList.size();
    }

    public ArrayList<LaneInfo> getList()
    {
        // Returns the live list, or null after a null package was loaded.
        return laneInfoList;
    }

    public String getTestString()
    {
        StringBuilder testString = new StringBuilder();
        // Walks from the last lane to the first, so the string shows lanes in reverse of stored
        // order.
        for (int iLane = getListCount() - 1; iLane >= 0; iLane--)
        {
            LaneInfo laneInfo = laneInfoList.get(iLane);
            if (laneInfo == null)
                testString.append("null.");
            else
            {
                testString.append(Integer.valueOf(laneInfo.directions).toString());
                // Each divider code maps to one character; codes outside 0 to 6 add nothing. E.g.
                // stored lanes {1, divider 3}, {4, divider 0} give "4 1- (width, hash)".
                switch (laneInfo.divider)
                {
                    case 0: testString.append(' '); break;
                    case 1: testString.append('_'); break;
                    case 2: testString.append('='); break;
                    case 3: testString.append('-'); break;
                    case 4: testString.append(';'); break;
                    case 5: testString.append(','); break;
                    case 6: testString.append('.'); break;
                }
            }
        }
        testString.append(" (" + getSymbolWidth() + ", " + getHash() + ")");
        return testString.toString();
    }

    public boolean loadFromPackage(LaneInfoMacroList laneInfoMacroList)
    {
        int laneCount = 0;

        // Cleared first so a null package leaves no stale lanes behind.
        laneInfoList = null;

        if (laneInfoMacroList != null)
        {
            symbolWidth = laneInfoMacroList.width;
            hash = laneInfoMacroList.hash;

            laneInfoList = new ArrayList<LaneInfo>();

            // A package without a lane array still yields an empty, non-null list.
            if (laneInfoMacroList.Lanes != null)
            {
                for (int iLane = 0; iLane < laneInfoMacroList.Lanes.length; iLane++)
                {
                    // add lane
                    LaneInfo newLaneInfo = new LaneInfo();

                    newLaneInfo.divider = laneInfoMacroList.Lanes[iLane].divider;
                    newLaneInfo.directions = laneInfoMacroList.Lanes[iLane].directions;

                    laneInfoList.add(newLaneInfo);

                    ++laneCount;
                }
            }
        }
        // True only if at least one lane was copied; an empty package returns false although the
        // list exists.
        return laneCount > 0;
    }
}
