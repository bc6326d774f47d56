/*
 * Stand-in for the map and POI databases of the native engine LocalionMobile. Reads the small
 * address and POI lists shipped beside the stand-in (resources addresses.csv and pois.csv) and
 * answers plain look-ups over them; map databases in the map folder add their countries.
 */
package de.talvivio.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class EngineData
{
    public static final class Country
    {
        public int id;
        public String shortcut;
        public String iso3;
        public String name;
        /** The map database of a map that is not in the address list, such as a downloaded one. */
        public File file;
    }

    /**
     * One street of the list. Its index in the list is its edge id, so a street found once is
     * found again by the same id.
     */
    public static final class Street
    {
        public int index;
        public int countryId;
        public String zip;
        public String city;
        public String suburb;
        public String name;
        public int houseFrom;
        public int houseTo;
        public double latFrom;
        public double lonFrom;
        public double latTo;
        public double lonTo;

        /** Position of a house number, spread evenly along the street; 0 gives the middle. */
        public double[] positionOf(int houseNumber)
        {
            double fraction = 0.5;
            if (houseNumber > 0 && houseTo > houseFrom)
            {
                fraction = Math.max(0, Math.min(1, (houseNumber - houseFrom) / (double) (houseTo - houseFrom)));
            }
            return EngineGeo.interpolate(latFrom, lonFrom, latTo, lonTo, fraction);
        }

        /** House number nearest to a fraction of the street. */
        public int houseAt(double fraction)
        {
            return houseFrom + (int) Math.round(fraction * (houseTo - houseFrom));
        }

        public double length()
        {
            return EngineGeo.distance(latFrom, lonFrom, latTo, lonTo);
        }
    }

    public static final class PoiGroup
    {
        public int id;
        public String name;
        public String icon;
    }

    public static final class PoiCategory
    {
        public int id;
        public int groupId;
        public String name;
        public String icon;
        /** PoiCategoryFinder.PoiTypeToInt: 0 standard, 1 user (the company's own POIs). */
        public int type;
    }

    public static final class Poi
    {
        public int id;
        public int categoryId;
        public int countryId;
        public String name;
        public String zip;
        public String city;
        public String street;
        public String house;
        public double lat;
        public double lon;
        public String phone;
    }

    private static EngineData instance;

    public final List<Country> countries = new ArrayList<>();
    public final List<Street> streets = new ArrayList<>();
    public final List<PoiGroup> poiGroups = new ArrayList<>();
    public final List<PoiCategory> poiCategories = new ArrayList<>();
    public final List<Poi> pois = new ArrayList<>();

    public static synchronized EngineData get()
    {
        if (instance == null)
        {
            instance = new EngineData();
            instance.load("addresses.csv");
            instance.load("pois.csv");
        }
        return instance;
    }

    private EngineData()
    {
    }

    private void load(String name)
    {
        try (InputStream in = open(name))
        {
            if (in == null)
            {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.isEmpty() || line.startsWith("#"))
                {
                    continue;
                }
                parseLine(line.split(";", -1));
            }
        }
        catch (IOException e)
        {
            System.err.println("Engine stand-in: cannot read " + name + ": " + e);
        }
    }

    /**
     * The lists are test resources; when the class path does not hold them, they are read from
     * the source folder below the working directory.
     */
    private static InputStream open(String name) throws IOException
    {
        InputStream in = EngineData.class.getResourceAsStream(name);
        if (in == null)
        {
            File file = new File("stubs/engine/resources/de/talvivio/engine/" + name);
            if (file.exists())
            {
                in = new FileInputStream(file);
            }
        }
        return in;
    }

    private void parseLine(String[] f)
    {
        switch (f[0])
        {
            case "C":
            {
                Country c = new Country();
                c.id = Integer.parseInt(f[1]);
                c.shortcut = f[2];
                c.iso3 = f[3];
                c.name = f[4];
                countries.add(c);
                break;
            }
            case "S":
            {
                Street s = new Street();
                s.index = streets.size();
                s.countryId = Integer.parseInt(f[1]);
                s.zip = f[2];
                s.city = f[3];
                s.suburb = f[4];
                s.name = f[5];
                s.houseFrom = Integer.parseInt(f[6]);
                s.houseTo = Integer.parseInt(f[7]);
                s.latFrom = Double.parseDouble(f[8]);
                s.lonFrom = Double.parseDouble(f[9]);
                s.latTo = Double.parseDouble(f[10]);
                s.lonTo = Double.parseDouble(f[11]);
                streets.add(s);
                break;
            }
            case "G":
            {
                PoiGroup g = new PoiGroup();
                g.id = Integer.parseInt(f[1]);
                g.name = f[2];
                g.icon = f[3];
                poiGroups.add(g);
                break;
            }
            case "K":
            case "U":
            {
                PoiCategory k = new PoiCategory();
                k.id = Integer.parseInt(f[1]);
                k.groupId = Integer.parseInt(f[2]);
                k.name = f[3];
                k.icon = f[4];
                k.type = f[0].equals("U") ? 1 : 0;
                poiCategories.add(k);
                break;
            }
            case "P":
            {
                Poi p = new Poi();
                p.id = Integer.parseInt(f[1]);
                p.categoryId = Integer.parseInt(f[2]);
                p.countryId = Integer.parseInt(f[3]);
                p.name = f[4];
                p.zip = f[5];
                p.city = f[6];
                p.street = f[7];
                p.house = f[8];
                p.lat = Double.parseDouble(f[9]);
                p.lon = Double.parseDouble(f[10]);
                p.phone = f.length > 11 ? f[11] : "";
                pois.add(p);
                break;
            }
            default:
                break;
        }
    }

    public Country country(int id)
    {
        for (Country c : countries)
        {
            if (c.id == id)
            {
                return c;
            }
        }
        return null;
    }

    /**
     * The countries of the loaded data: those of the address list, then one for each map database
     * (*.db) in the map folder, named by its file ("lux_ob_19301.db" is "lux_ob_19301", shortcut "lux").
     */
    public List<Country> installedCountries(File mapFolder)
    {
        List<Country> installed = new ArrayList<>(countries);
        File[] files = mapFolder.listFiles((folder, name) -> name.endsWith(".db"));
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        int id = 0;
        for (Country c : countries)
        {
            id = Math.max(id, c.id + 1);
        }
        for (File f : files)
        {
            Country c = new Country();
            c.id = id++;
            c.name = f.getName().substring(0, f.getName().length() - 3);
            c.shortcut = c.name.split("_")[0];
            c.iso3 = c.shortcut;
            c.file = f;
            installed.add(c);
        }
        return installed;
    }

    public Street street(int index)
    {
        return index >= 0 && index < streets.size() ? streets.get(index) : null;
    }

    public PoiCategory poiCategory(int id)
    {
        for (PoiCategory k : poiCategories)
        {
            if (k.id == id)
            {
                return k;
            }
        }
        return null;
    }

    public Poi poi(int id)
    {
        for (Poi p : pois)
        {
            if (p.id == id)
            {
                return p;
            }
        }
        return null;
    }

    /**
     * The street nearest to a point, with the foot point: {streetIndex, distance, lat, lon,
     * fraction}, or null when the list is empty.
     */
    public double[] nearestStreet(double lat, double lon)
    {
        double[] best = null;
        for (Street s : streets)
        {
            double[] d = EngineGeo.distanceToSegment(lat, lon, s.latFrom, s.lonFrom, s.latTo, s.lonTo);
            if (best == null || d[0] < best[1])
            {
                best = new double[] { s.index, d[0], d[1], d[2], d[3] };
            }
        }
        return best;
    }

    /**
     * All streets ordered by their distance to a point; each entry is as in nearestStreet.
     */
    public List<double[]> streetsByDistance(double lat, double lon)
    {
        List<double[]> list = new ArrayList<>();
        for (Street s : streets)
        {
            double[] d = EngineGeo.distanceToSegment(lat, lon, s.latFrom, s.lonFrom, s.latTo, s.lonTo);
            list.add(new double[] { s.index, d[0], d[1], d[2], d[3] });
        }
        Collections.sort(list, (a, b) -> Double.compare(a[1], b[1]));
        return list;
    }

    /**
     * Lower case without accents and punctuation, "strasse" for "straße", so "Mönckebergstr." and
     * "moenckebergstrasse" meet half way ("monckebergstr").
     */
    public static String normalize(String text)
    {
        if (text == null)
        {
            return "";
        }
        String t = text.toLowerCase(Locale.ROOT).replace("ß", "ss").replace("ä", "a").replace("ö", "o").replace("ü", "u")
                .replace("ae", "a").replace("oe", "o").replace("ue", "u");
        t = Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        t = t.replaceAll("[^a-z0-9]+", " ").trim();
        t = t.replaceAll("strasse\\b", "str").replaceAll("str\\b", "str");
        return t;
    }
}
