/*
 * Stand-in for the POI search of the native engine LocalionMobile (service-bus PoiController and
 * PoiCategoryController) over the small POI list of the stand-in (pois.csv). Search tasks answer
 * asynchronously: the finder retained under javaObject gets searchFinished on the main looper.
 */
package de.talvivio.engine;

import pelnotia.base.services.ACSPackage;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.serviceInterface.responseTypes.EntryListResponse;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.MapPoi;
import de.talvivio.serviceInterface.responseTypes.PoiResult;
import de.talvivio.serviceInterface.responseTypes.PoiResultList;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class EnginePois
{
    /** PoiCategoryFinder.PoiTypeToInt: the list holds standard POIs and the company's user POIs. */
    static final int TYPE_STANDARD = 0;
    static final int TYPE_USER = 1;
    /** The POI set of the stand-in's list. */
    static final int POI_SET = 1;

    private EnginePois()
    {
    }

    static EngineData data()
    {
        return EngineData.get();
    }

    static boolean loaded()
    {
        return EngineModel.get().dataLoaded;
    }

    // ------------------------------------------------------------------ categories

    /**
     * The entries of a category level: the root (-1) lists the groups, a group lists its
     * categories, all (-2) lists every category; each of the given type (-1: any). A group counts
     * its categories, a category its POIs.
     */
    static List<SuperEntryListResponse.groupEntry> categories(int poiType, int categoryId)
    {
        List<SuperEntryListResponse.groupEntry> list = new ArrayList<>();
        if (!loaded() || (poiType != TYPE_STANDARD && poiType != TYPE_USER && poiType != -1))
        {
            return list;
        }
        if (categoryId == -1)
        {
            for (EngineData.PoiGroup g : data().poiGroups)
            {
                int count = 0;
                for (EngineData.PoiCategory k : data().poiCategories)
                {
                    count += k.groupId == g.id && (poiType == -1 || k.type == poiType) ? 1 : 0;
                }
                if (count > 0)
                {
                    list.add(entry(g.name, g.id, count, g.icon, true));
                }
            }
        }
        for (EngineData.PoiCategory k : data().poiCategories)
        {
            boolean inGroup = false;
            for (EngineData.PoiGroup g : data().poiGroups)
            {
                inGroup |= g.id == k.groupId;
            }
            if ((poiType == -1 || k.type == poiType) && (categoryId == -2 || k.groupId == categoryId || (categoryId == -1 && !inGroup)))
            {
                int count = 0;
                for (EngineData.Poi p : data().pois)
                {
                    count += p.categoryId == k.id ? 1 : 0;
                }
                list.add(entry(k.name, k.id, count, k.icon, false));
            }
        }
        return list;
    }

    private static SuperEntryListResponse.groupEntry entry(String name, int id, int subCount, String icon, boolean group)
    {
        SuperEntryListResponse.groupEntry e = new SuperEntryListResponse.groupEntry();
        e.entryName = name;
        e.entryCategoryId = id;
        e.entrySubCount = subCount;
        e.entryInfo = "";
        e.entryIcon = icon;
        e.entryIsGroup = group ? 1 : 0;
        return e;
    }

    static byte[] handleCategories(EngineRequest r, EngineModel.Controller c)
    {
        switch (r.function)
        {
            case "setSuggest":
                c.values.put("suggest", r.str("text"));
                return EngineReply.ofInt(1);
            case "getEntryCount":
            {
                ListViewEntryCountResponse n = new ListViewEntryCountResponse();
                n.entryCount = suggested(c, categories(r.integer("poiType", 0), r.integer("poiCategoryId", -1))).size();
                n.continues = 0;
                return EngineReply.of(n);
            }
            case "getEntries":
            {
                List<SuperEntryListResponse.groupEntry> list = suggested(c, categories(r.integer("poiType", 0), r.integer("poiCategoryId", -1)));
                int from = Math.max(0, r.integer("fromIndex", 0));
                int to = Math.min(list.size(), r.integer("toIndex", list.size()));
                SuperEntryListResponse l = new SuperEntryListResponse();
                l.entries = list.subList(Math.min(from, to), to).toArray(new SuperEntryListResponse.groupEntry[0]);
                return EngineReply.of(l);
            }
            case "getErrorCode":
                return EngineReply.ofInt(loaded() ? 0 : -1);
            default:
                return null;
        }
    }

    private static List<SuperEntryListResponse.groupEntry> suggested(EngineModel.Controller c, List<SuperEntryListResponse.groupEntry> list)
    {
        Object suggest = c.values.get("suggest");
        String s = suggest == null ? "" : EngineData.normalize(suggest.toString());
        if (s.isEmpty())
        {
            return list;
        }
        List<SuperEntryListResponse.groupEntry> out = new ArrayList<>();
        for (SuperEntryListResponse.groupEntry e : list)
        {
            if (EngineData.normalize(e.entryName).contains(s))
            {
                out.add(e);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ POIs

    static byte[] handlePois(EngineRequest r, EngineModel.Controller c)
    {
        switch (r.function)
        {
            case "load":
                c.values.put("loaded", loaded());
                return EngineReply.ofInt(loaded() ? 1 : 0);
            case "unload":
                c.values.remove("loaded");
                return EngineReply.ofInt(1);
            case "setSuggest":
                c.values.put("suggest", r.str("text"));
                return EngineReply.ofInt(1);
            case "getEntryCount":
            {
                ListViewEntryCountResponse n = new ListViewEntryCountResponse();
                n.entryCount = suggestedPois(c).size();
                return EngineReply.of(n);
            }
            case "getEntries":
            {
                List<EngineData.Poi> list = suggestedPois(c);
                int from = Math.max(0, r.integer("fromIndex", 0));
                int to = Math.min(list.size(), r.integer("toIndex", list.size()));
                EntryListResponse l = new EntryListResponse();
                List<EntryListResponse.entry> entries = new ArrayList<>();
                for (int i = from; i < to; i++)
                {
                    EngineData.Poi p = list.get(i);
                    EntryListResponse.entry e = new EntryListResponse.entry();
                    e.entryName = p.name;
                    e.entryInfo = p.zip + " " + p.city;
                    EngineData.PoiCategory k = data().poiCategory(p.categoryId);
                    e.entryIcon = k == null ? "" : k.icon;
                    entries.add(e);
                }
                l.entries = entries.toArray(new EntryListResponse.entry[0]);
                return EngineReply.of(l);
            }
            case "getPoi":
            {
                EngineData.Poi p = loaded() ? data().poi(r.integer("poiId", -1)) : null;
                return p == null ? null : EngineReply.of(result(new PoiResult(), p));
            }
            case "getNearestPoi":
            {
                EngineData.Poi p = nearest(r.dbl("latitude", 0), r.dbl("longitude", 0), r.lng("radius", 0) / 10.0);
                if (p == null)
                {
                    return null;
                }
                MapPoi m = new MapPoi();
                m.category = p.categoryId;
                m.poiSet = POI_SET;
                m.poiId = p.id;
                m.label = p.name;
                m.longitude = p.lon;
                m.latitude = p.lat;
                return EngineReply.of(m);
            }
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
            default:
                return null;
        }
    }

    private static List<EngineData.Poi> suggestedPois(EngineModel.Controller c)
    {
        List<EngineData.Poi> out = new ArrayList<>();
        if (!loaded())
        {
            return out;
        }
        Object suggest = c.values.get("suggest");
        String s = suggest == null ? "" : EngineData.normalize(suggest.toString());
        for (EngineData.Poi p : data().pois)
        {
            if (s.isEmpty() || EngineData.normalize(p.name).contains(s))
            {
                out.add(p);
            }
        }
        return out;
    }

    static EngineData.Poi nearest(double lat, double lon, double radius)
    {
        EngineData.Poi best = null;
        double bestDistance = Double.MAX_VALUE;
        if (!loaded())
        {
            return null;
        }
        for (EngineData.Poi p : data().pois)
        {
            double d = EngineGeo.distance(lat, lon, p.lat, p.lon);
            if (d < bestDistance && (radius <= 0 || d <= radius))
            {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    static <T extends PoiResult> T result(T r, EngineData.Poi p)
    {
        EngineData.PoiCategory k = data().poiCategory(p.categoryId);
        r.category = k == null ? "" : k.name;
        r.name = p.name;
        r.userData = "";
        r.zip = p.zip;
        r.city = p.city;
        r.suburb = "";
        r.street = p.street;
        r.house = p.house;
        r.phone = p.phone;
        r.url = "";
        r.email = "";
        r.latitude = p.lat;
        r.longitude = p.lon;
        r.latitudeEntry = p.lat;
        r.longitudeEntry = p.lon;
        r.set = POI_SET;
        r.id = p.id;
        r.type = k == null ? TYPE_STANDARD : k.type;
        return r;
    }

    /**
     * Searches by POI type, category names (comma separated), text, country and radius around a point;
     * nearest first when a point is given. The answer goes to the finder on the main looper.
     */
    static SearchTaskResult createTask(EngineRequest r, EngineModel.Controller c)
    {
        final long javaObject = r.lng("javaObject", -1);
        final int taskId = (int) EngineModel.get().newHandle();
        List<String> categoryNames = new ArrayList<>();
        for (String name : r.str("categoriesString").split(","))
        {
            if (!name.trim().isEmpty())
            {
                categoryNames.add(EngineData.normalize(name));
            }
        }
        String text = EngineData.normalize(r.str("searchString"));
        long countryId = r.lng("countryId", -1);
        int poiType = r.integer("poiType", -1);
        double lat = r.dbl("latitude", 0);
        double lon = r.dbl("longitude", 0);
        double radius = r.dbl("radius", 0);
        boolean near = lat != 0 || lon != 0;
        final List<EngineData.Poi> found = new ArrayList<>();
        if (loaded())
        {
            for (EngineData.Poi p : data().pois)
            {
                EngineData.PoiCategory k = data().poiCategory(p.categoryId);
                if (!categoryNames.isEmpty() && (k == null || !categoryNames.contains(EngineData.normalize(k.name)))
                        || poiType != -1 && k != null && k.type != poiType)
                {
                    continue;
                }
                if (!text.isEmpty() && !EngineData.normalize(p.name + " " + p.city + " " + p.street).contains(text))
                {
                    continue;
                }
                if (countryId >= 0 && data().country((int) countryId) != null && p.countryId != countryId)
                {
                    continue;
                }
                if (near && radius > 0 && EngineGeo.distance(lat, lon, p.lat, p.lon) > radius)
                {
                    continue;
                }
                found.add(p);
            }
        }
        if (near)
        {
            found.sort(Comparator.comparingDouble(p -> EngineGeo.distance(lat, lon, p.lat, p.lon)));
        }
        final boolean ok = loaded();
        Runnable answer = new Runnable()
        {
            @Override
            public void run()
            {
                c.values.remove("task" + taskId);
                Object finder = EngineModel.get().retained.get(javaObject);
                if (!(finder instanceof AsynchronousFinder))
                {
                    return;
                }
                byte[] reply = EngineReply.custom(pack -> writeResult(pack, ok, taskId, found));
                ((AsynchronousFinder) finder).searchFinished(reply);
            }
        };
        c.values.put("task" + taskId, answer);
        EngineMain.post(answer);
        SearchTaskResult t = new SearchTaskResult();
        t.TaskID = taskId;
        return t;
    }

    private static void writeResult(ACSPackage pack, boolean ok, int taskId, List<EngineData.Poi> found) throws ACSPackage.PackageException
    {
        pack.writeIntAttribute(ok ? 1 : 0, "SearchResult");
        pack.writeIntAttribute(taskId, "taskID");
        if (ok)
        {
            PoiResultList list = new PoiResultList();
            list.pois = new PoiResultList.PoiResultEntry[found.size()];
            for (int i = 0; i < found.size(); i++)
            {
                list.pois[i] = result(new PoiResultList.PoiResultEntry(), found.get(i));
            }
            list.saveTo(pack);
        }
    }
}
