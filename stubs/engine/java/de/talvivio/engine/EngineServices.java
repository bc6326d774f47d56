/*
 * Stand-in for the service bus of the native engine LocalionMobile
 * (ACSServiceManager.nativeExecuteService): reads the URL's service and function and the request
 * package, answers from the engine model with the project's own response types. Unknown
 * services and functions get no answer (null), as an engine without them would give.
 */
package de.talvivio.engine;

import android.content.Context;

import pelnotia.base.system.AOSApplication;

import de.talvivio.serviceInterface.responseTypes.GetEdgeAddress;
import de.talvivio.serviceInterface.responseTypes.GetEdgeFootpoint;
import de.talvivio.serviceInterface.responseTypes.GetEdgeGeometrics;
import de.talvivio.serviceInterface.responseTypes.GetLocationByNameResponse;
import de.talvivio.serviceInterface.responseTypes.GetMapDesigns;
import de.talvivio.serviceInterface.responseTypes.GetNearestEdgeResponse;
import de.talvivio.serviceInterface.responseTypes.GetSettingsValue;
import de.talvivio.serviceInterface.responseTypes.LicenseInfo;
import de.talvivio.serviceInterface.responseTypes.VehicleData;
import de.talvivio.serviceInterface.responseTypes.getCountriesCount;
import de.talvivio.serviceInterface.responseTypes.getCountryInfo;
import de.talvivio.serviceInterface.responseTypes.getDistance;
import de.talvivio.serviceInterface.responseTypes.getLanguageInfo;
import de.talvivio.serviceInterface.responseTypes.getLanguagesCount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class EngineServices
{
    private EngineServices()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    public static byte[] execute(String url, byte[] body)
    {
        if (url == null)
        {
            return null;
        }
        EngineRequest r = new EngineRequest(url, body);
        switch (r.service)
        {
            case "Core/screenService":
                return screen(r);
            case "Core/settingsService":
                return settings(r);
            case "Core/designService":
                return design(r);
            case "Core/applicationService":
                if (r.function.equals("terminate"))
                {
                    EngineModel.log("terminate requested");
                    EngineGps.stopReceiver();
                    EngineGps.stopReplay();
                    return EngineReply.ofInt(1);
                }
                return globalObject(r);
            case "Core/postOffice":
            case "Core/routeController":
            case "Core/customRoadBlocksController":
            case "AQUA/connection":
                return globalObject(r);
            default:
                return null;
        }
    }

    /** The global services only register and release objects; their custom calls are unknown. */
    private static byte[] globalObject(EngineRequest r)
    {
        switch (r.function)
        {
            case "objectCreated":
                return EngineReply.ofInt(model().createController(r.service + "/" + r.str("objectType"), r.str("param")).id);
            case "objectDestroyed":
                return EngineReply.ofInt(model().controllers.remove(r.id()) != null ? 1 : 0);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ screen service

    private static byte[] screen(EngineRequest r)
    {
        if (r.function.equals("objectCreated"))
        {
            EngineModel.Controller c = model().createController(r.str("objectType"), r.str("param"));
            return EngineReply.ofInt(c.id);
        }
        if (r.function.equals("objectDestroyed"))
        {
            EngineModel.Controller c = model().controllers.remove(r.id());
            if (c != null && c.type.equals("RouteController"))
            {
                EngineModel.Route route = model().routes.remove(c.id);
                if (route != null && route.navigating)
                {
                    EngineRouting.stopNavigating(route);
                }
            }
            return EngineReply.ofInt(c != null ? 1 : 0);
        }
        EngineModel.Controller c = model().controllers.get(r.id());
        if (c == null)
        {
            return null;
        }
        switch (c.type)
        {
            case "RouteController":
                return EngineRouting.handle(r, c);
            case "LicenseController":
                return r.function.equals("getLicenseInfo") ? EngineReply.of(licenceInfo()) : null;
            case "GeoDbController":
                return geoDb(r);
            case "StationAddressController":
                return stationAddress(r, c);
            case "CustomRoadBlocksController":
                return EngineRoadBlocks.handle(r, c);
            case "PoiController":
                return EnginePois.handlePois(r, c);
            case "PoiCategoryController":
                return EnginePois.handleCategories(r, c);
            case "TrafficController":
                return EngineTraffic.handle(r, c);
            case "AddressModificationController":
                return addressModification(r, c);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ licence

    static LicenseInfo licenceInfo()
    {
        EngineModel m = model();
        boolean valid = m.licenceLoaded && m.licenceCheckPassed;
        LicenseInfo l = new LicenseInfo();
        l.Version = EngineModel.VERSION;
        l.LicensedFor = valid ? m.licensedFor : "";
        l.CreationDate = "";
        l.ValidTill = valid ? m.licenceValidTill : "";
        l.LicenseType = "";
        l.TruckLicensed = 0;
        l.LicenseValid = valid ? 1 : 0;
        l.Features = "";
        List<LicenseInfo.CountryEntry> countries = new ArrayList<>();
        if (valid && m.dataLoaded)
        {
            for (EngineData.Country c : EngineData.get().countries)
            {
                LicenseInfo.CountryEntry e = new LicenseInfo.CountryEntry();
                e.Name = c.name;
                e.Provider = "stand-in";
                e.Version = "1";
                e.Types = "";
                e.Features = "";
                e.Date = "";
                countries.add(e);
            }
        }
        l.countries = countries.toArray(new LicenseInfo.CountryEntry[0]);
        return l;
    }

    // ------------------------------------------------------------------ GeoDb

    private static byte[] geoDb(EngineRequest r)
    {
        EngineModel m = model();
        List<EngineData.Country> countries = m.dataLoaded ? m.countries : new ArrayList<>();
        switch (r.function)
        {
            case "getAvailableCountriesCount":
            {
                getCountriesCount n = new getCountriesCount();
                n.value = countries.size();
                return EngineReply.of(n);
            }
            case "getAvailableCountry":
            {
                int index = r.integer("index", -1);
                if (index < 0 || index >= countries.size())
                {
                    return null;
                }
                EngineData.Country c = countries.get(index);
                getCountryInfo i = new getCountryInfo();
                i.name = c.name;
                i.shortCut = c.shortcut;
                i.id = c.id;
                i.time = 0;
                i.flags = 0;
                int streets = 0;
                for (EngineData.Street s : EngineData.get().streets)
                {
                    streets += s.countryId == c.id ? 1 : 0;
                }
                i.filesize = c.file != null ? (int) c.file.length() : streets;
                i.filename = c.file != null ? c.file.getName() : c.shortcut + "_" + c.iso3 + "_addresses.csv";
                return EngineReply.of(i);
            }
            case "getEdge":
            {
                EngineData.Street s = m.dataLoaded ? EngineGeocoder.edge(r.lng("edgeId", -1)) : null;
                if (s == null)
                {
                    return null;
                }
                double[] mid = s.positionOf(0);
                return EngineReply.of(EngineGeocoder.fill(new GetEdgeAddress(), EngineGeocoder.onStreet(s, 0), mid[0], mid[1]));
            }
            case "getEdgeGeometrics":
            {
                EngineData.Street s = m.dataLoaded ? EngineGeocoder.edge(r.lng("edgeId", -1)) : null;
                if (s == null)
                {
                    return null;
                }
                GetEdgeGeometrics g = new GetEdgeGeometrics();
                g.pointsCount = 2;
                g.points = new double[] { s.lonFrom, s.latFrom, s.lonTo, s.latTo };
                g.length = s.length();
                return EngineReply.of(g);
            }
            case "getEdgeFootpoint":
            {
                EngineData.Street s = m.dataLoaded ? EngineGeocoder.edge(r.lng("edgeId", -1)) : null;
                if (s == null)
                {
                    return null;
                }
                GetEdgeFootpoint f = new GetEdgeFootpoint();
                double[] mid = s.positionOf(0);
                f.x = mid[1];
                f.y = mid[0];
                f.angle = EngineGeo.bearing(s.latFrom, s.lonFrom, s.latTo, s.lonTo);
                return EngineReply.of(f);
            }
            case "measureDistance":
            {
                getDistance d = new getDistance();
                d.distance = EngineGeo.distance(r.dbl("latitude", 0), r.dbl("longitude", 0), r.dbl("latitude2", 0), r.dbl("longitude2", 0));
                return EngineReply.of(d);
            }
            case "load":
                return EngineReply.ofInt(m.dataLoaded ? 1 : 0);
            case "unload":
                return EngineReply.ofInt(1);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ station addresses

    private static byte[] stationAddress(EngineRequest r, EngineModel.Controller c)
    {
        switch (r.function)
        {
            case "setInitialCountry":
                c.values.put("country", r.integer("countryId", -1));
                EngineAddressSearch.restart(c);
                return EngineReply.ofInt(1);
            case "getLocationByName":
            {
                if (!model().dataLoaded)
                {
                    return null;
                }
                Object country = c.values.get("country");
                EngineGeocoder.Hit h = EngineGeocoder.locate(r.str("name"), country instanceof Integer ? (Integer) country : -1);
                return h == null ? null : EngineReply.of(EngineGeocoder.fill(new GetLocationByNameResponse(), h));
            }
            case "getNearestEdge":
            case "getNearestEdgeAzi":
            {
                if (!model().dataLoaded)
                {
                    return null;
                }
                double lat = r.dbl("latitude", 0);
                double lon = r.dbl("longitude", 0);
                EngineGeocoder.Hit h = EngineGeocoder.nearest(lat, lon);
                return h == null ? null : EngineReply.of(EngineGeocoder.fill(new GetNearestEdgeResponse(), h, lat, lon));
            }
            default:
                return EngineAddressSearch.handle(r, c);
        }
    }

    // ------------------------------------------------------------------ address modifications

    @SuppressWarnings("unchecked")
    private static byte[] addressModification(EngineRequest r, EngineModel.Controller c)
    {
        List<String> entries = (List<String>) c.values.computeIfAbsent("entries", k -> new ArrayList<String>());
        switch (r.function)
        {
            case "addEntry":
                entries.add(r.str("command"));
                return EngineReply.ofInt(entries.size());
            case "getEntryCount":
                return EngineReply.ofInt(entries.size());
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ settings service

    private static byte[] settings(EngineRequest r)
    {
        EngineModel m = model();
        switch (r.function)
        {
            case "setSettingsValue":
                m.settings.put(r.lng("identifier", 0), r.str("value"));
                return EngineReply.ofInt(1);
            case "getSettingsValue":
            {
                GetSettingsValue v = new GetSettingsValue();
                String value = m.settings.get(r.lng("identifier", 0));
                v.value = value == null ? "" : value;
                return EngineReply.of(v);
            }
            case "setVehicle":
            {
                VehicleData v = r.read(new VehicleData());
                if (v == null || v.vehicleClass == null)
                {
                    return EngineReply.ofInt(0);
                }
                m.vehicles.put(v.vehicleClass, r.body.clone());
                return EngineReply.ofInt(1);
            }
            case "getVehicle":
                return EngineReply.of(EngineRouting.vehicle(r.str("vehicleClass")));
            case "getAvailableLanguagesCount":
            {
                getLanguagesCount n = new getLanguagesCount();
                n.value = languages().size();
                return EngineReply.of(n);
            }
            case "getAvailableLanguage":
            {
                List<Locale> languages = languages();
                int index = r.integer("index", -1);
                if (index < 0 || index >= languages.size())
                {
                    return null;
                }
                Locale l = languages.get(index);
                getLanguageInfo i = new getLanguageInfo();
                i.shortCut = l.getLanguage();
                i.name = l.getDisplayLanguage(l);
                i.speakers = 0;
                return EngineReply.of(i);
            }
            case "objectCreated":
            case "objectDestroyed":
                return globalObject(r);
            default:
                return null;
        }
    }

    /**
     * The languages the app has texts for: the locales of its resources, the default texts
     * counted as English.
     */
    static List<Locale> languages()
    {
        TreeSet<String> codes = new TreeSet<>();
        codes.add("en");
        Context context = AOSApplication.getAppContext();
        if (context != null)
        {
            for (String tag : context.getAssets().getLocales())
            {
                Locale l = Locale.forLanguageTag(tag);
                if (!l.getLanguage().isEmpty())
                {
                    codes.add(l.getLanguage());
                }
            }
        }
        List<Locale> list = new ArrayList<>();
        for (String code : codes)
        {
            list.add(new Locale(code));
        }
        return list;
    }

    // ------------------------------------------------------------------ design service

    private static byte[] design(EngineRequest r)
    {
        EngineModel m = model();
        switch (r.function)
        {
            case "setSettingsValue":
                m.design.put(r.lng("identifier", 0) + "/" + r.lng("param", 0), r.str("value"));
                return EngineReply.ofInt(1);
            case "getSettingsValue":
            {
                GetSettingsValue v = new GetSettingsValue();
                String value = m.design.get(r.lng("identifier", 0) + "/" + r.lng("param", 0));
                v.value = value == null ? "" : value;
                return EngineReply.of(v);
            }
            case "getMapDesigns":
            {
                String names = String.join("#", mapDesigns());
                GetMapDesigns d = new GetMapDesigns();
                d.DAY = names;
                d.NIGHT = names;
                return EngineReply.of(d);
            }
            case "setSpecialMapLayer":
                m.specialMapLayers.put(r.str("layer"), new long[] { r.lng("minvalue", 0), r.lng("maxvalue", 0) });
                return EngineReply.ofInt(1);
            case "objectCreated":
            case "objectDestroyed":
                return globalObject(r);
            default:
                return null;
        }
    }

    /**
     * The map designs are the design files (mapdesign<Name>.xmd) in the engine's settings folder
     * below the base and big data paths.
     */
    static List<String> mapDesigns()
    {
        TreeSet<String> names = new TreeSet<>();
        for (String root : new String[] { model().basePath, model().bigDataPath })
        {
            if (root == null || root.isEmpty())
            {
                continue;
            }
            File[] files = new File(root, "LocalionM/Settings/Map").listFiles();
            for (File f : files == null ? new File[0] : files)
            {
                String n = f.getName();
                if (n.startsWith("mapdesign") && n.endsWith(".xmd") && n.length() > 13)
                {
                    names.add(n.substring(9, n.length() - 4));
                }
            }
        }
        return new ArrayList<>(names);
    }
}
