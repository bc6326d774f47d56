/*
 * Stand-in for the address search of the native engine LocalionMobile (service-bus
 * StationAddressController): one-line search tasks, answered to the retained finder on the main
 * looper, and the step-by-step search town -> street -> house number, over the stand-in's
 * address list.
 */
package de.talvivio.engine;

import pelnotia.base.services.ACSPackage;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.serviceInterface.responseTypes.EntryListResponse;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;
import de.talvivio.serviceInterface.responseTypes.OsiLocationListResponse;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;
import de.talvivio.serviceInterface.responseTypes.TextResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EngineAddressSearch
{
    static final int MAX_RESULTS = 50;
    static final int LEVEL_TOWN = 0;
    static final int LEVEL_STREET = 1;
    static final int LEVEL_HOUSE = 2;
    static final String[] TITLES = { "Town", "Street", "House number" };

    private EngineAddressSearch()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    static byte[] handle(EngineRequest r, EngineModel.Controller c)
    {
        switch (r.function)
        {
            case "createTask":
                return EngineReply.of(createTask(r, c));
            case "cancelTask":
            {
                Object task = c.values.remove("task" + r.lng("taskID", -1));
                if (task instanceof Runnable)
                {
                    EngineMain.remove((Runnable) task);
                    return EngineReply.ofInt(1);
                }
                return EngineReply.ofInt(0);
            }
            case "setSuggest":
                c.values.put("suggest", r.str("text"));
                return EngineReply.ofInt(1);
            case "getEntryCount":
            {
                ListViewEntryCountResponse n = new ListViewEntryCountResponse();
                n.entryCount = entries(c).size();
                n.continues = 0;
                return EngineReply.of(n);
            }
            case "getEntries":
            {
                List<String[]> all = entries(c);
                int from = Math.max(0, r.integer("fromIndex", 0));
                int to = Math.min(all.size(), r.integer("toIndex", all.size()));
                EntryListResponse l = new EntryListResponse();
                List<EntryListResponse.entry> list = new ArrayList<>();
                for (int i = from; i < to; i++)
                {
                    EntryListResponse.entry e = new EntryListResponse.entry();
                    e.entryName = all.get(i)[0];
                    e.entryInfo = all.get(i)[1];
                    e.entryIcon = "";
                    list.add(e);
                }
                l.entries = list.toArray(new EntryListResponse.entry[0]);
                return EngineReply.of(l);
            }
            case "selectEntry":
                return EngineReply.ofInt(select(c, r.integer("index", -1)));
            case "goBackwards":
                return EngineReply.ofInt(back(c));
            case "getTitle":
            {
                TextResponse t = new TextResponse();
                t.text = TITLES[level(c)];
                return EngineReply.of(t);
            }
            case "getLocation":
            {
                EngineGeocoder.Hit h = c.values.get("done") == Boolean.TRUE ? (EngineGeocoder.Hit) c.values.get("hit") : null;
                return h == null ? null : EngineReply.of(EngineGeocoder.fill(new LocationResponse(), h));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ one-line search

    static SearchTaskResult createTask(EngineRequest r, EngineModel.Controller c)
    {
        final long javaObject = r.lng("javaObject", -1);
        final int taskId = (int) model().newHandle();
        double lat = r.dbl("latitude", -1);
        double lon = r.dbl("longitude", -1);
        boolean near = !(lat == -1 && lon == -1);
        final boolean ok = model().dataLoaded;
        final List<EngineGeocoder.Hit> hits = ok
                ? EngineGeocoder.search(r.str("searchString"), r.integer("countryId", -1), near ? lat : 0, near ? lon : 0, MAX_RESULTS)
                : new ArrayList<>();
        Runnable answer = () ->
        {
            c.values.remove("task" + taskId);
            Object finder = model().retained.get(javaObject);
            if (!(finder instanceof AsynchronousFinder))
            {
                return;
            }
            byte[] reply = EngineReply.custom(pack -> writeResult(pack, ok, taskId, hits));
            ((AsynchronousFinder) finder).searchFinished(reply);
        };
        c.values.put("task" + taskId, answer);
        EngineMain.post(answer);
        SearchTaskResult t = new SearchTaskResult();
        t.TaskID = taskId;
        return t;
    }

    private static void writeResult(ACSPackage pack, boolean ok, int taskId, List<EngineGeocoder.Hit> hits) throws ACSPackage.PackageException
    {
        pack.writeIntAttribute(ok ? 1 : 0, "SearchResult");
        pack.writeIntAttribute(taskId, "taskID");
        if (ok)
        {
            OsiLocationListResponse list = new OsiLocationListResponse();
            list.locations = new OsiLocationListResponse.LocationEntry[hits.size()];
            for (int i = 0; i < hits.size(); i++)
            {
                list.locations[i] = EngineGeocoder.fill(new OsiLocationListResponse.LocationEntry(), hits.get(i));
            }
            list.saveTo(pack);
        }
    }

    // ------------------------------------------------------------------ step-by-step search

    /** The country set by setInitialCountry; -1 searches all countries. */
    static int country(EngineModel.Controller c)
    {
        Object v = c.values.get("country");
        return v instanceof Integer ? (Integer) v : -1;
    }

    static int level(EngineModel.Controller c)
    {
        Object v = c.values.get("level");
        return v instanceof Integer ? (Integer) v : LEVEL_TOWN;
    }

    /** The entries of the current level, filtered by the suggest text: {text, detail, key}. */
    static List<String[]> entries(EngineModel.Controller c)
    {
        List<String[]> out = new ArrayList<>();
        if (!model().dataLoaded)
        {
            return out;
        }
        Object s = c.values.get("suggest");
        String suggest = s == null ? "" : EngineData.normalize(s.toString());
        int country = country(c);
        boolean anyCountry = country < 0 || EngineData.get().country(country) == null;
        switch (level(c))
        {
            case LEVEL_TOWN:
            {
                Map<String, String[]> towns = new LinkedHashMap<>();
                for (EngineData.Street st : EngineData.get().streets)
                {
                    if (!anyCountry && st.countryId != country)
                    {
                        continue;
                    }
                    String key = st.countryId + "/" + st.city;
                    String[] e = towns.get(key);
                    if (e == null)
                    {
                        towns.put(key, new String[] { st.city, st.zip, key });
                    }
                    else if (!(" " + e[1] + " ").contains(" " + st.zip + " "))
                    {
                        e[1] = e[1] + " " + st.zip;
                    }
                }
                for (String[] e : towns.values())
                {
                    if (suggest.isEmpty() || EngineData.normalize(e[0]).startsWith(suggest) || e[1].startsWith(suggest))
                    {
                        out.add(e);
                    }
                }
                break;
            }
            case LEVEL_STREET:
            {
                String town = (String) c.values.get("town");
                for (EngineData.Street st : EngineData.get().streets)
                {
                    if ((st.countryId + "/" + st.city).equals(town)
                            && (suggest.isEmpty() || EngineData.normalize(st.name).startsWith(suggest) || EngineData.normalize(st.name).contains(" " + suggest)))
                    {
                        out.add(new String[] { st.name, st.zip + " " + st.city + (st.suburb.isEmpty() ? "" : "-" + st.suburb), Integer.toString(st.index) });
                    }
                }
                break;
            }
            default:
            {
                EngineData.Street st = EngineData.get().street((Integer) c.values.get("street"));
                for (int n = st.houseFrom; n <= st.houseTo; n++)
                {
                    String number = Integer.toString(n);
                    if (suggest.isEmpty() || number.startsWith(suggest))
                    {
                        out.add(new String[] { number, st.name + ", " + st.zip + " " + st.city, number });
                    }
                }
                break;
            }
        }
        return out;
    }

    /** Selects an entry: 1 when the address is complete, 0 when the next level opened. */
    static int select(EngineModel.Controller c, int index)
    {
        List<String[]> list = entries(c);
        if (index < 0 || index >= list.size())
        {
            return 0;
        }
        String key = list.get(index)[2];
        c.values.remove("suggest");
        switch (level(c))
        {
            case LEVEL_TOWN:
                c.values.put("town", key);
                c.values.put("level", LEVEL_STREET);
                return 0;
            case LEVEL_STREET:
                c.values.put("street", Integer.parseInt(key));
                c.values.put("level", LEVEL_HOUSE);
                return 0;
            default:
            {
                EngineData.Street st = EngineData.get().street((Integer) c.values.get("street"));
                EngineGeocoder.Hit h = new EngineGeocoder.Hit();
                h.street = st;
                h.countryId = st.countryId;
                h.city = st.city;
                h.zip = st.zip;
                h.suburb = st.suburb;
                h.house = Integer.parseInt(key);
                double[] p = st.positionOf(h.house);
                h.lat = p[0];
                h.lon = p[1];
                c.values.put("hit", h);
                c.values.put("done", Boolean.TRUE);
                return 1;
            }
        }
    }

    static int back(EngineModel.Controller c)
    {
        c.values.remove("suggest");
        if (c.values.remove("done") != null)
        {
            c.values.remove("hit");
            return 1;
        }
        switch (level(c))
        {
            case LEVEL_HOUSE:
                c.values.remove("street");
                c.values.put("level", LEVEL_STREET);
                return 1;
            case LEVEL_STREET:
                c.values.remove("town");
                c.values.put("level", LEVEL_TOWN);
                return 1;
            default:
                return 0;
        }
    }

    /** A new country starts the step-by-step search again. */
    static void restart(EngineModel.Controller c)
    {
        c.values.remove("suggest");
        c.values.remove("town");
        c.values.remove("street");
        c.values.remove("hit");
        c.values.remove("done");
        c.values.put("level", LEVEL_TOWN);
    }
}
