/*
 * Stand-in for the geocoder of the native engine LocalionMobile: address search, iterative search,
 * nearest edge and reverse geocoding over the small address list of the stand-in (addresses.csv).
 * Streets are the edges: a street's index + 1 is its edge id.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.LocationResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EngineGeocoder
{
    /** Farthest a coordinate may lie from a street to be matched to it, in metres. */
    public static final double MATCH_RADIUS = 2000.0;

    /** Location types (de.talvivio.localion.location.Location.Type). */
    static final int TYPE_CITYCENTER = 128;
    static final int TYPE_STREET_DESTINATION = 4096;
    static final int TYPE_POINT_DESTINATION = 8192;

    private EngineGeocoder()
    {
    }

    /** One search result: a house on a street, or a town (street null). */
    public static final class Hit
    {
        public EngineData.Street street;
        public int countryId;
        public String city = "";
        public String zip = "";
        public String suburb = "";
        public int house;
        public double lat;
        public double lon;
        public double score;
        public double distance;

        public String title()
        {
            if (street == null)
            {
                return (zip.isEmpty() ? "" : zip + " ") + city;
            }
            return street.name + (house > 0 ? " " + house : "") + ", " + zip + " " + city;
        }
    }

    static EngineData data()
    {
        return EngineData.get();
    }

    // ------------------------------------------------------------------ forward search

    /**
     * Searches the address list. Every word of the text has to be found in the town, zip, suburb
     * or street of an entry; a number that is not a zip is the house number. Results come best
     * match first, then nearest to the given point (when it is not 0,0).
     */
    public static List<Hit> search(String text, int countryId, double nearLat, double nearLon, int max)
    {
        List<String> words = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (String token : EngineData.normalize(text).split(" "))
        {
            if (token.isEmpty())
            {
                continue;
            }
            if (token.matches("\\d+[a-z]?"))
            {
                numbers.add(token);
            }
            else
            {
                words.add(token);
            }
        }
        List<Hit> streetHits = new ArrayList<>();
        Map<String, Hit> townHits = new LinkedHashMap<>();
        if (words.isEmpty() && numbers.isEmpty())
        {
            return new ArrayList<>();
        }
        for (EngineData.Street s : data().streets)
        {
            if (countryId >= 0 && s.countryId != countryId && data().country(countryId) != null)
            {
                continue;
            }
            String city = EngineData.normalize(s.city);
            String suburb = EngineData.normalize(s.suburb);
            String street = EngineData.normalize(s.name);
            double score = 0;
            boolean streetMatched = false;
            boolean allMatched = true;
            for (String w : words)
            {
                // The best of street, town and suburb counts; a tie goes to the town.
                double inStreet = street.equals(w) ? 4 : street.startsWith(w) || street.contains(" " + w) ? 3 : w.length() > 3 && street.contains(w) ? 2 : 0;
                double inCity = city.equals(w) ? 4 : city.startsWith(w) || city.contains(" " + w) ? 2 : 0;
                double inSuburb = suburb.equals(w) ? 2 : suburb.startsWith(w) ? 1 : 0;
                double best = Math.max(inStreet, Math.max(inCity, inSuburb));
                if (best == 0)
                {
                    allMatched = false;
                    break;
                }
                score += best;
                streetMatched |= inStreet == best && inStreet > inCity;
            }
            int house = 0;
            boolean zipMatched = false;
            for (String n : numbers)
            {
                if (n.length() >= 4 && n.equals(s.zip))
                {
                    score += 3;
                    zipMatched = true;
                }
                else if (n.length() >= 4 && s.zip.startsWith(n) == false && n.matches("\\d{4,5}"))
                {
                    allMatched = false;
                }
                else
                {
                    house = Integer.parseInt(n.replaceAll("[a-z]", ""));
                }
            }
            if (!allMatched || score == 0)
            {
                continue;
            }
            if (streetMatched)
            {
                Hit h = new Hit();
                h.street = s;
                h.countryId = s.countryId;
                h.city = s.city;
                h.zip = s.zip;
                h.suburb = s.suburb;
                if (house >= s.houseFrom && house <= s.houseTo)
                {
                    h.house = house;
                    score += 1;
                }
                double[] p = s.positionOf(h.house);
                h.lat = p[0];
                h.lon = p[1];
                h.score = score;
                streetHits.add(h);
            }
            else
            {
                String key = s.countryId + "/" + s.city + (zipMatched ? "/" + s.zip : "");
                Hit town = townHits.get(key);
                if (town == null)
                {
                    town = new Hit();
                    town.countryId = s.countryId;
                    town.city = s.city;
                    town.zip = zipMatched ? s.zip : "";
                    town.score = score;
                    townHits.put(key, town);
                }
                double[] c = townCentre(s.countryId, s.city, zipMatched ? s.zip : null);
                town.lat = c[0];
                town.lon = c[1];
            }
        }
        List<Hit> all = new ArrayList<>(streetHits);
        all.addAll(townHits.values());
        if (all.isEmpty())
        {
            EngineUnitTests.logRunning("the stand-in's map data holds no address \"" + text + "\"");
        }
        boolean near = nearLat != 0 || nearLon != 0;
        for (Hit h : all)
        {
            h.distance = near ? EngineGeo.distance(nearLat, nearLon, h.lat, h.lon) : 0;
        }
        all.sort(Comparator.comparingDouble((Hit h) -> -h.score).thenComparingDouble(h -> h.distance));
        if (max > 0 && all.size() > max)
        {
            return new ArrayList<>(all.subList(0, max));
        }
        return all;
    }

    /** Middle of all street points of a town (optionally of one zip only). */
    static double[] townCentre(int countryId, String city, String zip)
    {
        double lat = 0, lon = 0;
        int n = 0;
        for (EngineData.Street s : data().streets)
        {
            if (s.countryId == countryId && s.city.equals(city) && (zip == null || s.zip.equals(zip)))
            {
                lat += s.latFrom + s.latTo;
                lon += s.lonFrom + s.lonTo;
                n += 2;
            }
        }
        return n == 0 ? new double[] { 0, 0 } : new double[] { lat / n, lon / n };
    }

    /** The best hit for a text, or null. */
    public static Hit locate(String text, int countryId)
    {
        List<Hit> hits = search(text, countryId, 0, 0, 1);
        return hits.isEmpty() ? null : hits.get(0);
    }

    // ------------------------------------------------------------------ coordinates

    /**
     * The street nearest to a coordinate within MATCH_RADIUS, as a hit on its foot point; null
     * when no street is that near.
     */
    public static Hit nearest(double lat, double lon)
    {
        double[] best = data().nearestStreet(lat, lon);
        if (best == null || best[1] > MATCH_RADIUS)
        {
            EngineUnitTests.logRunning("the stand-in's map data holds no street within " + (int) MATCH_RADIUS + " m of " + lat + "," + lon);
            return null;
        }
        return hitOnStreet(best);
    }

    /** A hit on a house of a street (0: the street's middle). */
    static Hit onStreet(EngineData.Street s, int house)
    {
        Hit h = new Hit();
        h.street = s;
        h.countryId = s.countryId;
        h.city = s.city;
        h.zip = s.zip;
        h.suburb = s.suburb;
        h.house = house;
        double[] p = s.positionOf(house);
        h.lat = p[0];
        h.lon = p[1];
        return h;
    }

    static Hit hitOnStreet(double[] match)
    {
        EngineData.Street s = data().street((int) match[0]);
        Hit h = new Hit();
        h.street = s;
        h.countryId = s.countryId;
        h.city = s.city;
        h.zip = s.zip;
        h.suburb = s.suburb;
        h.house = s.houseAt(match[4]);
        h.lat = match[2];
        h.lon = match[3];
        h.distance = match[1];
        return h;
    }

    /** Fills a location response from a hit; the given point is kept, the hit is the matched one. */
    public static <T extends LocationResponse> T fill(T l, Hit h, double lat, double lon)
    {
        EngineReply.filled(l);
        l.name = h.title();
        l.city = h.city;
        l.zip = h.zip;
        l.suburb = h.suburb;
        l.street = h.street == null ? "" : h.street.name;
        l.houseNumber = h.house;
        l.countryId = h.countryId;
        l.tileId = h.street == null ? 0 : 1;
        l.nodeId = 0;
        l.edgeId = h.street == null ? 0 : h.street.index + 1;
        l.divider = -1;
        l.azimuth = h.street == null ? -1 : (int) Math.round(EngineGeo.bearing(h.street.latFrom, h.street.lonFrom, h.street.latTo, h.street.lonTo));
        l.geoDbVersion = 1;
        l.type = h.street == null ? TYPE_CITYCENTER : (h.house > 0 ? TYPE_POINT_DESTINATION : TYPE_STREET_DESTINATION);
        l.roadNumberDesign = 7;
        l.latitude = lat;
        l.longitude = lon;
        l.latMatched = h.lat;
        l.lonMatched = h.lon;
        l.startFromGpsType = 0;
        l.cityId = cityId(h.countryId, h.city);
        l.zipId = h.zip.isEmpty() ? 0 : Integer.parseInt(h.zip.replaceAll("\\D", "0"));
        l.suburbId = 0;
        l.streetId = l.edgeId;
        return l;
    }

    public static <T extends LocationResponse> T fill(T l, Hit h)
    {
        return fill(l, h, h.lat, h.lon);
    }

    /** Towns are numbered by their first street in the list, from 1. */
    static int cityId(int countryId, String city)
    {
        List<String> seen = new ArrayList<>();
        for (EngineData.Street s : data().streets)
        {
            String key = s.countryId + "/" + s.city;
            if (!seen.contains(key))
            {
                seen.add(key);
            }
            if (s.countryId == countryId && s.city.equals(city))
            {
                return seen.indexOf(key) + 1;
            }
        }
        return 0;
    }

    /** The street behind an edge id, or null. */
    public static EngineData.Street edge(long edgeId)
    {
        return data().street((int) edgeId - 1);
    }

    // ------------------------------------------------------------------ reverse geocoding

    /**
     * The addresses nearest to a point as the GeoJSON text AddressManager hands on: up to
     * maxStreetCount streets within radius metres (radius <= 0: no limit), nearest first, each
     * with the house number and point nearest to the given one.
     */
    public static String addressList(double lon, double lat, int maxStreetCount, int radius)
    {
        JSONArray features = new JSONArray();
        try
        {
            for (double[] m : data().streetsByDistance(lat, lon))
            {
                if (maxStreetCount > 0 && features.length() >= maxStreetCount)
                {
                    break;
                }
                if (radius > 0 && m[1] > radius)
                {
                    break;
                }
                Hit h = hitOnStreet(m);
                EngineData.Country country = data().country(h.countryId);
                JSONObject address = new JSONObject();
                address.put("street", h.street.name);
                address.put("housenumber", h.house > 0 ? Integer.toString(h.house) : "");
                address.put("zip", h.zip);
                address.put("city", h.city);
                address.put("suburb", h.suburb);
                address.put("country", country == null ? "" : country.iso3);
                address.put("distance", Math.round(h.distance));
                JSONObject geometry = new JSONObject();
                geometry.put("type", "Point");
                geometry.put("coordinates", new JSONArray().put(h.lon).put(h.lat));
                JSONObject feature = new JSONObject();
                feature.put("type", "Feature");
                feature.put("address", address);
                feature.put("geometry", geometry);
                features.put(feature);
            }
            JSONObject result = new JSONObject();
            result.put("type", "FeatureCollection");
            result.put("features", features);
            return result.toString();
        }
        catch (JSONException e)
        {
            return "{}";
        }
    }

    static String lower(String s)
    {
        return s.toLowerCase(Locale.ROOT);
    }
}
