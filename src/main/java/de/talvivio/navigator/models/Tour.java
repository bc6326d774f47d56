/*
 * Immutable model of a navigation tour: a title, a description and an ordered list of stations,
 * plus a local identity, a storage file, backend share state and a change time. All fields are
 * final, so every edit builds a new Tour that copies each field from a parent except the ones
 * passed in; some of these copies stamp lastChange with the current time and others keep or take
 * it. Tours are written to and read from a JSON object for local storage, built from two backend
 * query results and from the routing SDK's tour, and turned back into SDK and upload forms. Share
 * freshness comes from comparing lastChange with shareTime.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.FetchSharedToursQuery;
import de.talvivio.navigator.LoadTourQuery;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.type.TourStationInput;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Tour {
  /**
   * Local identity. Copy constructors keep it, only the constructors that take a UUID replace it,
   * and the title-based constructors draw a random one.
   */
  public final UUID localId;
  /**
   * Storage file of the tour. It is null for tours made by the title-based constructors until
   * fromJson or a copy constructor taking a File sets it.
   */
  public final File jsonFile;
  public final String title;
  public final String description;
  /**
   * Held by reference: copy constructors share the parent's list rather than copying it, so any
   * change to the list is seen by every Tour built from it.
   */
  public final List<RichLocation> stations;
  public final String backendId;
  public final String shareId;
  /**
   * Time of the last content edit; isShareUpToDate compares it with shareTime.
   */
  public final OffsetDateTime lastChange;
  /**
   * Time of the last share change, or null if the tour was never shared.
   */
  public final OffsetDateTime shareTime;
  public final String shareLink;
  /**
   * Locally created tours start true, tours built from backend queries start false, and a missing
   * JSON key reads as false.
   */
  public final boolean viewed;

  /**
   * Collections.emptyList is immutable, so stations must be replaced through a List copy
   * constructor rather than added to.
   */
  public Tour(String title, String description) {
    this(title, description, Collections.emptyList());
  }

  /**
   * New local tour with no share data and viewed set to true.
   */
  public Tour(String title, String description, List<RichLocation> stations) {
    this(title, description, stations, null, null, null, null, true);
  }

  public Tour(String title, String description, List<RichLocation> stations, String backendId, String shareId, OffsetDateTime shareTime, String shareLink, boolean viewed) {
    // lastChange is stamped with now here, and the next constructor draws a random localId.
    this(title, description, stations, OffsetDateTime.now(), backendId, shareId, shareTime, shareLink, viewed);
  }

  /**
   * Title and description edits count as a change: lastChange becomes now, which makes an existing
   * share out of date.
   */
  public Tour(Tour parent, String title, String description) {
    this.title = title;
    this.description = description;
    this.localId = parent.localId;
    this.jsonFile = parent.jsonFile;
    this.stations = parent.stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.lastChange = OffsetDateTime.now();
    this.shareTime = parent.shareTime;
    this.viewed = parent.viewed;
  }

  /**
   * Same edit with a caller-given lastChange; passing the parent's own time leaves the share state
   * as it was.
   */
  public Tour(Tour parent, String title, String description, OffsetDateTime lastChange) {
    this.title = title;
    this.description = description;
    this.localId = parent.localId;
    this.jsonFile = parent.jsonFile;
    this.stations = parent.stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.lastChange = lastChange;
    this.shareTime = parent.shareTime;
    this.viewed = parent.viewed;
  }

  /**
   * Attaches a storage file without touching lastChange, so saving does not count as an edit.
   */
  public Tour(Tour parent, File jsonFile) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = parent.localId;
    this.jsonFile = jsonFile;
    this.stations = parent.stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.lastChange = parent.lastChange;
    this.shareTime = parent.shareTime;
    this.viewed = parent.viewed;
  }

  /**
   * Replaces identity and file while keeping lastChange and all share fields.
   */
  public Tour(Tour parent, UUID localId, File jsonFile) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = localId;
    this.jsonFile = jsonFile;
    this.stations = parent.stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.lastChange = parent.lastChange;
    this.shareTime = parent.shareTime;
    this.viewed = parent.viewed;
  }

  public Tour(Tour parent, UUID localId, File jsonFile, OffsetDateTime lastChange) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = localId;
    this.jsonFile = jsonFile;
    this.stations = parent.stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.lastChange = lastChange;
    this.shareTime = parent.shareTime;
    this.viewed = parent.viewed;
  }

  /**
   * Replacing the stations stamps lastChange with now.
   */
  public Tour(Tour parent, List<RichLocation> stations) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = parent.localId;
    this.jsonFile = parent.jsonFile;
    this.stations = stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.shareTime = parent.shareTime;
    this.lastChange = OffsetDateTime.now();
    this.viewed = parent.viewed;
  }

  /**
   * fetchAddressInformation passes the old lastChange here, so address lookups do not count as
   * edits.
   */
  public Tour(Tour parent, List<RichLocation> stations, OffsetDateTime lastChange) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = parent.localId;
    this.jsonFile = parent.jsonFile;
    this.stations = stations;
    this.backendId = parent.backendId;
    this.shareId = parent.shareId;
    this.shareLink = parent.shareLink;
    this.shareTime = parent.shareTime;
    this.lastChange = lastChange;
    this.viewed = parent.viewed;
  }

  /**
   * lastChange is set to the given shareTime so that the result counts as up to date. For example,
   * sharing at 12:00 gives lastChange 12:00, and isShareUpToDate is true if shareId is non-null.
   * With a null shareTime, lastChange becomes now.
   */
  public Tour(Tour parent, String backendId, String shareId, OffsetDateTime shareTime, String shareLink) {
    this.title = parent.title;
    this.description = parent.description;
    this.localId = parent.localId;
    this.jsonFile = parent.jsonFile;
    this.stations = parent.stations;
    this.backendId = backendId;
    this.shareId = shareId;
    this.shareLink = shareLink;
    this.shareTime = shareTime;
    if (shareTime != null) {
      this.lastChange = shareTime;
    } else {
      this.lastChange = OffsetDateTime.now();
    }
    this.viewed = parent.viewed;
  }

  /**
   * Brand-new identity: a random UUID and no storage file.
   */
  public Tour(String title, String description, List<RichLocation> stations, OffsetDateTime lastChange, String backendId, String shareId,
              OffsetDateTime shareTime, String shareLink, boolean viewed) {
    this(UUID.randomUUID(), null, title, description, stations, lastChange, backendId, shareId, shareTime, shareLink, viewed);
  }

  /**
   * Assigns every field as given, without checks. equals, hashCode and toJson dereference localId,
   * title, description, stations and lastChange, so these must not be null.
   */
  public Tour(UUID localId, File jsonFile, String title, String description, List<RichLocation> stations, OffsetDateTime lastChange,
              String backendId, String shareId, OffsetDateTime shareTime, String shareLink, boolean viewed) {
    this.localId = localId;
    this.jsonFile = jsonFile;
    this.title = title;
    this.description = description;
    this.stations = stations;
    this.backendId = backendId;
    this.shareId = shareId;
    this.shareLink = shareLink;
    this.lastChange = lastChange;
    this.shareTime = shareTime;
    this.viewed = viewed;
  }

  /**
   * Only viewed changes; lastChange is kept, so marking a tour as viewed is not an edit.
   */
  public Tour changeViewed(boolean newValue) {
    return new Tour(localId, jsonFile, title, description, stations, lastChange, backendId, shareId, shareTime, shareLink, newValue);
  }

  public Tour removeShare() {
    return removeShare(false);
  }

  /**
   * Drops shareId and shareLink but keeps backendId. Through the share constructor, lastChange
   * becomes the resulting shareTime: the old one when keepShareTime is true and it is non-null,
   * otherwise now.
   */
  public Tour removeShare(boolean keepShareTime) {
    return new Tour(this, backendId, null, keepShareTime ? shareTime : OffsetDateTime.now(), null);
  }

  public boolean isCurrentlyShared() {
    return shareId != null;
  }

  /**
   * isEqual compares instants, so 10:00+01:00 and 09:00Z match even though their offsets differ.
   * Any later edit that stamps lastChange with now breaks the match.
   */
  public boolean isShareUpToDate() {
    return shareId != null && shareTime != null && lastChange.isEqual(shareTime);
  }

  public Tour fetchAddressInformation(SdkManager sdkManager) {
    // Stations are looked up one by one and collected in stream order, so the list keeps the
    // station order.
    List<RichLocation> addressedStations = this.stations.stream().map(richLocation -> richLocation.fetchAddressInformation(sdkManager)).collect(Collectors.toList());
    return new Tour(this, addressedStations, this.lastChange);
  }

  /**
   * Serialises the tour for local storage. org.json removes a key whose put value is null, so an
   * unset backendId, shareId or shareLink is simply omitted, and fromJson reads it back as null. A
   * JSONException is logged, and the method then returns null.
   */
  public JSONObject toJson() {
    try {
      JSONArray jsonArray = new JSONArray();
      JSONObject object = new JSONObject();
      object.put("title", this.title)
          .put("description", this.description)
          .put("backendId", this.backendId)
          .put("shareId", this.shareId)
          .put("shareLink", this.shareLink)
          .put("lastChange", this.lastChange.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
          .put("localId", this.localId.toString())
          .put("viewed", this.viewed);
      // shareTime is written only when set; fromJson treats a missing key as null.
      if (this.shareTime != null) {
        object.put("shareTime", this.shareTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
      }
      for (int i = 0; i < this.stations.size(); i++) {
        jsonArray.put(stations.get(i).toJson(false));
      }
      object.put("stations", jsonArray);
      return object;
    } catch (JSONException e) {
      Timber.w(e, "Failed to create tour json");
    }
    return null;
  }

  public de.talvivio.localion.routing.Tour toSdkTour(SdkManager sdkManager) {
    de.talvivio.localion.routing.Tour sdkTour = new de.talvivio.localion.routing.Tour();

    sdkTour.info = this.description;
    sdkTour.name = this.title;
    // The SDK id is the UUID's hashCode, so the same localId gives the same id on every call.
    sdkTour.tourId = this.localId.hashCode();

    for (RichLocation richLocation : this.stations) {
      sdkTour.addLocation(richLocation.toSdkNavigationLocation(sdkManager));
    }
    return sdkTour;
  }

  /**
   * Rebuilds a tour saved by toJson and attaches the file it came from. The stations array, title,
   * description, lastChange and localId are required; if one is missing, the JSONException is
   * logged and null is returned. A malformed lastChange or localId throws out of the method, since
   * only JSONException is caught.
   */
  public static Tour fromJson(JSONObject jsonObject, File jsonFile) {
    try {
      JSONArray jsonArray = jsonObject.getJSONArray("stations");
      List<RichLocation> richLocations = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        RichLocation richLocation = RichLocation.fromJson(jsonArray.getJSONObject(i));
        // Stations that RichLocation.fromJson cannot read are skipped, so the loaded tour may have
        // fewer stations than the file.
        if (richLocation != null) {
          richLocations.add(richLocation);
        }
      }
      String title = jsonObject.getString("title");
      String description = jsonObject.getString("description");
      String backendId = jsonObject.has("backendId") ? jsonObject.optString("backendId") : null;
      String shareId = jsonObject.has("shareId") ? jsonObject.optString("shareId") : null;
      String shareLink = jsonObject.has("shareLink") ? jsonObject.optString("shareLink") : null;
      OffsetDateTime lastChange = OffsetDateTime.parse(jsonObject.getString("lastChange"), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
      String shareTimeString = jsonObject.optString("shareTime");
      // optString gives an empty string for a missing key, and that maps to a null shareTime.
      OffsetDateTime shareTime = shareTimeString.isEmpty() ? null : OffsetDateTime.parse(shareTimeString, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
      String localIdString = jsonObject.getString("localId");
      boolean viewed = jsonObject.optBoolean("viewed", false);
      UUID localId = UUID.fromString(localIdString);

      return new Tour(localId, jsonFile, title, description, richLocations, lastChange, backendId, shareId, shareTime, shareLink, viewed);
    } catch (JSONException e) {
      Timber.w(e, "Failed to read tour json");
    }
    return null;
  }

  /**
   * Builds a tour with a fresh localId from a shared-tours query result. The backend's last change
   * is used as both lastChange and shareTime, so the tour starts up to date whenever a shareId is
   * present. Returns null if the date string is not an ISO offset date-time.
   */
  public static Tour fromSharedTour(FetchSharedToursQuery.Tour tour) {
    String title = tour.Title();
    String description = tour.Description();
    List<RichLocation> richLocations = new ArrayList<>();
    for(FetchSharedToursQuery.Station station : tour.Stations()) {
      richLocations.add(RichLocation.fromSharedTourStation(station));
    }
    String tourId = tour.Identification().TourId();
    String shareId = tour.Identification().ShareId();
    String link = tour.Identification().Link();
    try {
      OffsetDateTime lastChange = OffsetDateTime.parse(tour.LastChange());
      return new Tour(title, description, richLocations, lastChange, tourId, shareId, lastChange, link, false);
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  /**
   * Keeps no share data: backendId, shareId, shareTime and link stay null, so isCurrentlyShared is
   * false.
   */
  public static Tour fromSharedTour(LoadTourQuery.GetTour tour) {
    String title = tour.Title();
    String description = tour.Description();
    List<RichLocation> richLocations = new ArrayList<>();
    for(LoadTourQuery.Station station : tour.Stations()) {
      richLocations.add(RichLocation.fromSharedTourStation(station));
    }
    try {
      OffsetDateTime lastChange = OffsetDateTime.parse(tour.LastChange());
      return new Tour(title, description, richLocations, lastChange, null, null, null, null, false);
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  /**
   * Makes a new local tour with a random localId and lastChange now. With a translator, each
   * station's title and description come from ConvertUtils for its one-based position, so index 0
   * is passed as 1. Without a translator, the SDK location's own data is kept.
   */
  public static Tour fromSdkTour(de.talvivio.localion.routing.Tour sdkTour, TranslationManager<?> translator) {
    List<RichLocation> richLocations = new ArrayList<>();
    for (int i = 0; i < sdkTour.getLocationCount(); i++) {
      de.talvivio.localion.location.Location location = sdkTour.getLocation(i);
      RichLocation richLocation = RichLocation.fromSdkLocation(location);

      if (translator != null) {
        DrawableLocation drawableLocation = ConvertUtils.stationToLocation(location, i + 1, translator);
        richLocation = new RichLocation(richLocation, drawableLocation.getTitle(), drawableLocation.getDescription());
      }

      richLocations.add(richLocation);
    }

    return new Tour(sdkTour.name, sdkTour.info, richLocations);
  }

  /**
   * Stations are mapped in order. A missing title is generated from the current coordinate format,
   * and a null description becomes an empty string.
   */
  public List<TourStationInput> getStationsForBackendUpload() {
    return this.stations.stream().map(station -> {
      String title = station.getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat());
      String description = station.description != null ? station.description : "";
      return TourStationInput.builder()
          .latitude(station.location.coordinate.latitude)
          .longitude(station.location.coordinate.longitude)
          .title(title)
          .description(description)
          .type(station.type.toBackendType())
          .build();
    }).collect(Collectors.toList());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Tour tour = (Tour) o;
    // Compares identity, text, stations, lastChange and the share fields. viewed and jsonFile are
    // ignored, so toggling viewed or attaching a file keeps two tours equal.
    return !(!localId.equals(tour.localId) ||
        !title.equals(tour.title) ||
        !description.equals(tour.description) ||
        !stations.equals(tour.stations) ||
        !lastChange.equals(tour.lastChange) ||
        !Objects.equals(backendId, tour.backendId) ||
        !Objects.equals(shareId, tour.shareId) ||
        !Objects.equals(shareTime, tour.shareTime) ||
        !Objects.equals(shareLink, tour.shareLink));
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, which keeps the two consistent.
    return Objects.hash(localId, title, description, stations, lastChange, backendId, shareId, shareTime, shareLink);
  }

  @Override
  public String toString() {
    return "Tour{" +
        "localId=" + localId +
        ", jsonFile=" + jsonFile +
        ", title='" + title + '\'' +
        ", description='" + description + '\'' +
        ", stations=" + stations +
        ", lastChange=" + lastChange +
        ", backendId='" + backendId + '\'' +
        ", shareId='" + shareId + '\'' +
        ", shareTime=" + shareTime +
        ", shareLink='" + shareLink + '\'' +
        '}';
  }

  /**
   * Compares stations position by position, so the same stations in another order are unequal.
   * Only type, the titles and descriptions that are set, and coordinates are checked, so address
   * data fetched later does not make tours differ.
   */
  public boolean stationsEqualWithoutAddressInformation(Tour tour) {
    if (tour.stations.size() != this.stations.size()) {
      return false;
    }
    for (int i = 0; i < this.stations.size(); i++) {
      RichLocation locA = this.stations.get(i);
      RichLocation locB = tour.stations.get(i);
      if (!locA.type.equals(locB.type) ||
          !locA.areSetDescriptionsEqual(locB) ||
          !locA.areSetTitlesEqual(locB) ||
          !locA.location.coordinate.equals(locB.location.coordinate)) {
        return false;
      }
    }
    return true;
  }
}
