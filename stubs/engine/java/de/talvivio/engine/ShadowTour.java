/*
 * Stand-in for the native tour file functions of the engine LocalionMobile
 * (de.talvivio.localion.routing.Tour): a tour file holds the tour's package bytes as they are.
 * A .csv file is read as one station a line, "name,latitude,longitude[,description]" (or split at
 * ';'), blank lines skipped, and a line that is no station refuses the file; a .gpx file gives its
 * waypoints (wpt), or else its route points (rtept), with their name and desc.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.routing.Tour;
import de.talvivio.serviceInterface.responseTypes.TourResponse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(value = Tour.class, isInAndroidSdk = false)
public class ShadowTour
{
    @Implementation
    protected static void nativeSaveToFile(byte[] data, String name)
    {
        try
        {
            File file = new File(name);
            if (file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), data == null ? new byte[0] : data);
        }
        catch (IOException | RuntimeException e)
        {
            EngineModel.log("tour not saved: " + name + ": " + e);
        }
    }

    /** An unreadable file, or one that is no tour of its form, gives no bytes, so loading the tour fails. */
    @Implementation
    protected static byte[] nativeLoadFromFile(String name)
    {
        try
        {
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".csv"))
            {
                return stations(csv(Files.readAllLines(new File(name).toPath())));
            }
            if (lower.endsWith(".gpx"))
            {
                return stations(gpx(new File(name)));
            }
            return Files.readAllBytes(new File(name).toPath());
        }
        catch (Exception e)
        {
            EngineModel.log("tour not loaded: " + name + ": " + e);
            return new byte[0];
        }
    }

    /** Each station as name, latitude, longitude and description. */
    private static List<String[]> csv(List<String> lines)
    {
        List<String[]> stations = new ArrayList<>();
        for (String line : lines)
        {
            String[] fields = line.split(line.contains(";") ? ";" : ",", -1);
            if (fields.length == 3 || fields.length == 4)
            {
                stations.add(new String[]{fields[0], fields[1], fields[2], fields.length == 4 ? fields[3] : ""});
            }
            else if (!line.isBlank())
            {
                throw new IllegalArgumentException("no station: " + line);
            }
        }
        return stations;
    }

    private static List<String[]> gpx(File file) throws Exception
    {
        org.w3c.dom.Document gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        NodeList points = gpx.getElementsByTagName("wpt").getLength() > 0 ? gpx.getElementsByTagName("wpt") : gpx.getElementsByTagName("rtept");
        List<String[]> stations = new ArrayList<>();
        for (int i = 0; i < points.getLength(); i++)
        {
            Element point = (Element) points.item(i);
            stations.add(new String[]{text(point, "name"), point.getAttribute("lat"), point.getAttribute("lon"), text(point, "desc")});
        }
        return stations;
    }

    private static String text(Element point, String tag)
    {
        NodeList nodes = point.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    /** The tour package of coordinate stations (type 64); a coordinate that is no number refuses the file. */
    private static byte[] stations(List<String[]> stations)
    {
        TourResponse tour = new TourResponse();
        tour.name = "";
        tour.infoText = "";
        tour.routenID = -1;
        tour.tests = new TourResponse.TourRegressionTestEntry[0];
        tour.locations = new TourResponse.TourLocation[stations.size()];
        for (int i = 0; i < stations.size(); i++)
        {
            String[] station = stations.get(i);
            TourResponse.TourLocation location = EngineReply.filled(new TourResponse.TourLocation());
            location.name = station[0].trim();
            location.info = station[3].trim();
            location.latitude = location.latMatched = Double.parseDouble(station[1].trim());
            location.longitude = location.lonMatched = Double.parseDouble(station[2].trim());
            location.type = 64;
            // no address, as a typed point has before it is matched: routing matches it or refuses it
            location.countryId = -1;
            location.divider = -1;
            location.azimuth = -1;
            tour.locations[i] = location;
        }
        return EngineReply.of(tour);
    }
}
