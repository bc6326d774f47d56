/*
 * Lists GPX track files from a device folder and lets the user pick one and start or stop playback
 * of it through GpsManager. For each file it reads the straight-line distance between the first
 * and last waypoint and the time between the first and last time stamp. State is kept in the data
 * provider: the track list, the selected track, the GPX-mode flag and the highlighted index. A
 * selection can change only while GPX mode is off. startStopClicked switches between onStart and
 * onStopTrack according to the flag.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.GpxDataProvider;
import de.talvivio.navigator.objects.TrackItem;
import de.talvivio.navigator.screens.GpxScreen;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

@ActivityScope
public class GpxDelegate extends LBDelegate<GpxScreen, GpxDataProvider>
		{
	
			/**
	 * dates of tracks are not very well defined in gpx format
	 */
			public static final SimpleDateFormat gpxDateFormat = new SimpleDateFormat("yyyy-MM-dd' - 'HH:mm:ss'Z'", Locale.GERMANY);
			/**
			 * Tried only when the primary format fails. Because 'Z' is quoted as a literal, both
			 * times are read in the default time zone; the offset cancels out in the duration.
			 */
			public static final SimpleDateFormat gpxDateFormatAlternate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.GERMANY);
	
	@Inject
	public GpxDelegate(GpxDataProvider pProvider) {
		super(pProvider);
	}
	
	@Override
	public GpxScreen getScreen() {
		return getScreenManager().getGpxScreen();
	}
	
	@Override
	public void onPause() {
	
	}
	
	@Override
	public void onResume() {
	
	}
	
	@Override
	public void onStop() {
	
	}
	
	private void onListUpdated(List<TrackItem> pTrackList) {
		if(pTrackList.isEmpty()) {
			getScreen().showNoTracksMessage();
		} else {
			getScreen().showTracks(pTrackList);
		}
	}
	
	public void updateHighlightedElements() {
		// Set playing animation and selected state on track view list if needed
		if (getDataProvider().isGpXModeActive())
		{
			getScreen().gpxSelected();
			getScreen().togglePlay(true);
			// Finds the selected track by path, stopping at the first match.
			for (int i = 0; i < getDataProvider().getTrackList().size(); i++) {
				if (getDataProvider().getTrackList().get(i).getPath().equals(getDataProvider().getSelectedTrack().getPath())) {
					onTrackSelected(i);
					getScreen().startTrackActiveAnimation();
					break;
				}
			}
		}
		else
		{
			getScreen().gpsSelected();
			getScreen().togglePlay(false);
		}
	}
	
	/**
	 * The position must be a valid index, or List.get throws. While GPX mode is on the selection
	 * is left unchanged, so a running track keeps its entry.
	 */
	public void onTrackSelected(int pPosition) {
		if(!getDataProvider().isGpXModeActive()) {
			TrackItem item = getDataProvider().getTrackList().get(pPosition);
			if(item == null) {
				return;
			}
			getDataProvider().setSelectedTrack(item);
		}
	}
	
	public void createTrackList() {
		// The list is rebuilt from scratch on each call.
		getDataProvider().getTrackList().clear();
		
		String gpxPath = getScreen().getDevicePathOfTracks();

		File f = new File(gpxPath);
		// listFiles returns null when the path is not a readable directory; the list then stays
		// empty and the no-tracks message is shown.
		File files[] = f.listFiles();
		if (files != null) {


			// Every file is added, whatever its extension. A file that fails to parse still gets a
			// row with just its name and path.
			for (File file : files) {

				TrackItem item = new TrackItem();
				// The last four characters are dropped, so "route.gpx" becomes "route". Names
				// shorter than four characters are kept whole.
				item.setName(file.getName().length() < 4 ? file.getName() : file.getName().substring(0, file.getName().length() - 4));
				item.setPath(file.getPath());

				// Read extra data contained in the gpx file if possible
				try {
					parseTrack(item);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				getDataProvider().getTrackList().add(item);
			}
		}
		
		onListUpdated(getDataProvider().getTrackList());
	}
	
	void parseTrack(TrackItem track) throws Exception
	{
		Document doc;
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		NodeList wpts;
		NodeList times;

		// Only ParserConfigurationException is caught here. I/O, XML parse and number errors reach
		// the caller.
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// Don't resolve external entities where the parser supports it
			try {
				// Both features share one catch, so if the first is rejected the second is not
				// attempted.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			db = dbf.newDocumentBuilder();
			try (FileInputStream in = new FileInputStream(track.getPath())) {
				doc = db.parse(in);
			}

			// Select all <wpt> elements from the gpx file
			wpts = doc.getElementsByTagName("wpt");
			// At least two waypoints are needed; otherwise the distance is left unset.
			if (wpts.getLength() > 1) {

				// Coordinates are read by attribute position, not by name. The distance is the
				// straight line between the first and last waypoint; the waypoints in between are
				// ignored.
				GeoCoord start = new GeoCoord(Double.parseDouble(wpts.item(0).getAttributes().item(0).getNodeValue()), Double.parseDouble(wpts.item(0).getAttributes().item(1).getNodeValue()));
				GeoCoord finish = new GeoCoord(
							Double.parseDouble(wpts.item(wpts.getLength() - 1).getAttributes().item(0).getNodeValue()),
							Double.parseDouble(wpts.item(wpts.getLength() - 1).getAttributes().item(1).getNodeValue()));

				track.setDistance(
						parseTrackDistance(start, finish));
			}
			// Select all <time> elements from the gpx file
			times = doc.getElementsByTagName("time");
			// All time elements are matched in document order, whatever their parent. An empty
			// time element has no first child and throws.
			if(times.getLength() > 1)
			{
				track.setDuration(
						parseTrackDuration(times.item(0).getFirstChild().getNodeValue(), times.item(times.getLength() - 1).getFirstChild().getNodeValue()));
			}
			else
			{
				track.setDuration(0L);
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	//Convert Time string to seconds
	private long parseTrackDuration(String value1, String value2)
	{
		// Returns seconds from the first time to the second. For example, 10:00:00 and 10:30:15 on
		// the same day give 1815. The result is negative if the second time is earlier.
		Date date1 = null, date2 = null;
		boolean hasFailed=false;

		// Try parsing the string
		try {
			date1 = gpxDateFormat.parse(value1);
			date2 = gpxDateFormat.parse(value2);
		} catch (ParseException e) {
			e.printStackTrace();
			hasFailed=true;
		}

		// Parse the alternate gpx format in case the first didn't work
		if(hasFailed){
			try {
				date1 = gpxDateFormatAlternate.parse(value1);
				date2 = gpxDateFormatAlternate.parse(value2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		long output = 0;
		if(date1 != null && date2 != null) {
			long difference = date2.getTime() - date1.getTime();
			// toSeconds truncates, so a 1999 ms difference becomes 1 second.
			output = TimeUnit.MILLISECONDS.toSeconds(difference);
		}
		else
		{
			output = 0;
		}

		return output;
	}
	
	private double parseTrackDistance(GeoCoord start, GeoCoord finish)
	{
		return start.distanceTo(finish);
	}
	
	public void onFileSelected(File pSelectedPath) {
		// create new track item & add it to list
		if (pSelectedPath != null)
		{
			TrackItem item = new TrackItem();
			// The same name rule as in createTrackList: the last four characters are dropped
			// unless the name is shorter than four.
			item.setName(pSelectedPath.getName().length() < 4 ? pSelectedPath.getName() : pSelectedPath.getName().substring(0, pSelectedPath.getName().length() - 4));
			item.setPath(pSelectedPath.getPath());

			//Get extra data from file
			try {
				parseTrack(item);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// a file picked again overwrites the same copy, so its row is replaced, not repeated
			getDataProvider().getTrackList().removeIf(t -> item.getPath().equals(t.getPath()));
			getDataProvider().getTrackList().add(item);

			// update list
			onListUpdated(getDataProvider().getTrackList());
		}
		
	}
	
	public void startStopClicked() {
		// Without a selected track only a message is shown, and the GPX-mode flag is not changed.
		if (getDataProvider().getSelectedTrack() != null)
		{
			if (!getDataProvider().isGpXModeActive())
			{
				getScreen().togglePlay(true);
				onStart();
			}
			else
			{
				getScreen().togglePlay(false);
				onStopTrack();
			}
		}
		else
		{
			getScreen().showNoTrackSelectedMessage();
		}
	}
	
	private void onStart() {
		// The screen and the flag are updated before GpsManager loads the file.
		if(!getDataProvider().isGpXModeActive() && getDataProvider().getSelectedTrack() != null) {
			// update UI elements (selection)
			getScreen().gpxSelected();

			// update states
			getDataProvider().setGpXModeActive(true);
			getScreen().startTrackActiveAnimation();
			
			GpsManager.loadGpxFile(getDataProvider().getSelectedTrack().getPath());
		}
		
	}
	
	private void onStopTrack()
	{
		// State is cleared only when unloadGpxFile reports true; otherwise GPX mode and the
		// selection stay as they were.
		if(GpsManager.unloadGpxFile()) {
			getScreen().gpsSelected();
			
			getDataProvider().setGpXModeActive(false);
			getDataProvider().setSelectedTrack(null);
			getScreen().updateSelectedTrack("");
		}

	}
	
	public List<TrackItem> getTrackList() {
		return getDataProvider().getTrackList();
	}
	
	public boolean isGpXModeActive() {
		return getDataProvider().isGpXModeActive();
	}
	
	public TrackItem getSelectedTrack() {
		return getDataProvider().getSelectedTrack();
	}
	
	public int getHighlightedTrackIndex() {
		return getDataProvider().getHighlightedTrackIndex();
	}
	
	public void setHighlightedTrackIndex(int pIndex) {
		getDataProvider().setHighlightedTrackIndex(pIndex);
	}
}
