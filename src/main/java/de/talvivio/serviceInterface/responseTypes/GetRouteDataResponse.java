/*
 * Converts a route summary response to and from an ACSPackage, including a nested list of jam
 * entries, each with its own list of overlapping jam ids. The outer loadFrom reads the flat
 * attributes, then builds a JamsOnRouteList2 and hands it the open package. That list builds one
 * JamEntry2 per element, and each entry builds one OverlappingJamIds2 per sub-element. saveTo
 * walks the same tree in the same order. Every begin call on the package is paired with an end
 * call at the same level, so the nesting of reads and writes mirrors the object tree. Each type
 * only holds public fields and does no validation.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteDataResponse implements ACSResponseType
{
	/**
	 * Holds the list of jams on the route, read and written as one sub-object that contains a
	 * sub-list of JamEntry2 records.
	 */
	public static class JamsOnRouteList2 implements ACSResponseType
	{
		public static class JamEntry2
		{
			/**
			 * One jam id inside a JamEntry2's overlapping list, stored as a list object with a
			 * single int attribute.
			 */
			public static class OverlappingJamIds2
			{
				public int jamID;

				public void loadFrom(ACSPackage acsPackage) throws PackageException
				{
					// Opens this record as one element of a sub-list the caller has already begun
					// with beginSubListRead; the matching endObjectRead closes only this element,
					// not the list.
					acsPackage.beginListObjectRead();
					jamID = acsPackage.readIntAttribute("jamID");
					acsPackage.endObjectRead();
				}

				public void saveTo(ACSPackage acsPackage) throws PackageException
				{
					acsPackage.beginListObjectWrite();
					acsPackage.writeIntAttribute(jamID, "jamID");
					acsPackage.endObjectWrite();
				}
			}

			public int									distance;
			public int									type;
			public int									id;
			public int									affects;
			public int									lossOfTime;
			public int									realLossOfTime;
			public int									length;
			public int									usedForRouting;
			public int									via;
			public int									relevance;
			public OverlappingJamIds2					overlappingElements[];

			/**
			 * Reads the ten int attributes in the order saveTo writes them, then the nested
			 * overlap list; a field's type must stay in step with both its read call and its write
			 * call.
			 */
			public void loadFrom(ACSPackage acsPackage) throws PackageException
			{
				acsPackage.beginListObjectRead();
				distance = acsPackage.readIntAttribute("distance");
				type = acsPackage.readIntAttribute("type");
				id = acsPackage.readIntAttribute("id");
				affects = acsPackage.readIntAttribute("affects");
				lossOfTime = acsPackage.readIntAttribute("lossOfTime");
				realLossOfTime = acsPackage.readIntAttribute("realLossOfTime");
				length = acsPackage.readIntAttribute("length");
				usedForRouting = acsPackage.readIntAttribute("usedForRouting");
				via = acsPackage.readIntAttribute("via");
				relevance = acsPackage.readIntAttribute("relevance");
				// beginSubListRead returns the element count, which sizes a fresh array; each slot
				// is then built and loaded in turn. With a count of 2 the loop loads slots 0 and
				// 1; a count of 0 leaves an empty but non-null array.
				int count = acsPackage.beginSubListRead("overlappingElements", "OverlappingJamIds2", null);
				overlappingElements = new OverlappingJamIds2[count];
				for (int j = 0; j < count; j++)
				{
					overlappingElements[j] = new OverlappingJamIds2();
					overlappingElements[j].loadFrom(acsPackage);
				}

				// The list is closed before the enclosing entry object, keeping the calls nested
				// as list inside object.
				acsPackage.endListRead();
				acsPackage.endObjectRead();
			}

			/**
			 * Requires overlappingElements and each of its elements to be non-null, because its
			 * length is read and saveTo is called on every slot; an array filled by loadFrom meets
			 * this.
			 */
			public void saveTo(ACSPackage acsPackage) throws PackageException
			{
				acsPackage.beginListObjectWrite();
				acsPackage.writeIntAttribute(distance, "distance");
				acsPackage.writeIntAttribute(type, "type");
				acsPackage.writeIntAttribute(id, "id");
				acsPackage.writeIntAttribute(affects, "affects");
				acsPackage.writeIntAttribute(lossOfTime, "lossOfTime");
				acsPackage.writeIntAttribute(realLossOfTime, "realLossOfTime");
				acsPackage.writeIntAttribute(length, "length");
				acsPackage.writeIntAttribute(usedForRouting, "usedForRouting");
				acsPackage.writeIntAttribute(via, "via");
				acsPackage.writeIntAttribute(relevance, "relevance");
				// The array length is passed as the list size; on the read side, the count
				// returned by beginSubListRead sizes the array.
				acsPackage.beginSubListWrite("overlappingElements", "OverlappingJamIds2", overlappingElements.length);
				for (int i = 0; i < overlappingElements.length; i++)
				{
					overlappingElements[i].saveTo(acsPackage);
				}

				acsPackage.endListWrite();
				acsPackage.endObjectWrite();
			}
		}

		/**
		 * Jam records in list order; each loadFrom replaces the whole array.
		 */
		public JamEntry2	elements[];

		public void loadFrom(ACSPackage acsPackage) throws PackageException
		{
			// Opens the sub-object by type name with null as its name, whereas saveTo names it
			// jamsOnRoute; the JamEntry2 list is then read inside it, the same way each entry
			// reads its overlap list.
			acsPackage.beginSubObjectRead(null, "JamsOnRouteList2", null);
			int count = acsPackage.beginSubListRead("elements", "JamEntry2", null);
			elements = new JamEntry2[count];
			for (int j = 0; j < count; j++)
			{
				elements[j] = new JamEntry2();
				elements[j].loadFrom(acsPackage);
			}

			acsPackage.endListRead();
			acsPackage.endObjectRead();
		}

		/**
		 * Requires elements to be non-null, since its length sets the list size; each entry writes
		 * its attributes and overlap list, then the list and the sub-object are closed in reverse
		 * order of opening.
		 */
		public void saveTo(ACSPackage acsPackage) throws PackageException
		{
			acsPackage.beginSubObjectWrite("jamsOnRoute", "JamsOnRouteList2");
			acsPackage.beginSubListWrite("elements", "JamEntry2", elements.length);
			for (int i = 0; i < elements.length; i++)
			{
				elements[i].saveTo(acsPackage);
			}

			acsPackage.endListWrite();
			acsPackage.endObjectWrite();
		}
	}

	public double	distance;
	public double	directLine;
	public double	lengthCartrain;
	public double	lengthCity;
	public double	lengthFerry;
	public double	lengthJam;
	public double	lengthMotorway;
	public double	lengthFederal;
	public double	lengthRC[];
	public double	lengthTollstreet;
	public double	lengthTunnel;
	public int		duration;
	public int		durationWithoutTraffic;
	public long		departureTime;
	public long		arrivalTime;
	public double	averageSpeed;
	public double	lengthMotorwayBAB;
	public double	lengthTimeRestricted;
	public double	lengthPreferredForestRC6;
	public double	lengthPreferredForestRC7;
	public double	deltaUp;
	public double	deltaDown;
	public double	maxGradeUp;
	public double	maxGradeDown;
	public String	attributes;
	public int		routenID;
	public double	points[];
	/**
	 * loadFrom always creates this anew; saveTo calls into it directly, so it must be set before
	 * saving.
	 */
	public JamsOnRouteList2	jamsOnRoute;

	/**
	 * Reads the flat attributes in the order saveTo writes them, then passes the still-open
	 * package to a new JamsOnRouteList2, so the jam sub-object is read inside this object before
	 * endObjectRead closes it.
	 */
	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRouteDataResponse");
		distance = acsPackage.readDoubleAttribute("distance");
		directLine = acsPackage.readDoubleAttribute("directLine");
		lengthCartrain = acsPackage.readDoubleAttribute("lengthCartrain");
		lengthCity = acsPackage.readDoubleAttribute("lengthCity");
		lengthFerry = acsPackage.readDoubleAttribute("lengthFerry");
		lengthJam = acsPackage.readDoubleAttribute("lengthJam");
		lengthMotorway = acsPackage.readDoubleAttribute("lengthMotorway");
		lengthFederal = acsPackage.readDoubleAttribute("lengthFederal");
		// lengthRC, and later points, are whole double arrays read in one call, unlike the scalar
		// length fields around them.
		lengthRC = acsPackage.readDoubleArray("lengthRC");
		lengthTollstreet = acsPackage.readDoubleAttribute("lengthTollstreet");
		lengthTunnel = acsPackage.readDoubleAttribute("lengthTunnel");
		duration = acsPackage.readIntAttribute("duration");
		durationWithoutTraffic = acsPackage.readIntAttribute("durationWithoutTraffic");
		// Departure and arrival times use the 64-bit readers and long fields; any change to a
		// field's type must be made in both loadFrom and saveTo with the matching reader and
		// writer.
		departureTime = acsPackage.readInt64Attribute("departureTime");
		arrivalTime = acsPackage.readInt64Attribute("arrivalTime");
		averageSpeed = acsPackage.readDoubleAttribute("averageSpeed");
		lengthMotorwayBAB = acsPackage.readDoubleAttribute("lengthMotorwayBAB");
		lengthTimeRestricted = acsPackage.readDoubleAttribute("lengthTimeRestricted");
		lengthPreferredForestRC6 = acsPackage.readDoubleAttribute("lengthPreferredForestRC6");
		lengthPreferredForestRC7 = acsPackage.readDoubleAttribute("lengthPreferredForestRC7");
		deltaUp = acsPackage.readDoubleAttribute("deltaUp");
		deltaDown = acsPackage.readDoubleAttribute("deltaDown");
		maxGradeUp = acsPackage.readDoubleAttribute("maxGradeUp");
		maxGradeDown = acsPackage.readDoubleAttribute("maxGradeDown");
		attributes = acsPackage.readStringAttribute("attributes");
		routenID = acsPackage.readIntAttribute("routenID");
		points = acsPackage.readDoubleArray("points");
		jamsOnRoute = new JamsOnRouteList2();
		jamsOnRoute.loadFrom(acsPackage);
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRouteDataResponse");
		acsPackage.writeDoubleAttribute(distance, "distance");
		acsPackage.writeDoubleAttribute(directLine, "directLine");
		acsPackage.writeDoubleAttribute(lengthCartrain, "lengthCartrain");
		acsPackage.writeDoubleAttribute(lengthCity, "lengthCity");
		acsPackage.writeDoubleAttribute(lengthFerry, "lengthFerry");
		acsPackage.writeDoubleAttribute(lengthJam, "lengthJam");
		acsPackage.writeDoubleAttribute(lengthMotorway, "lengthMotorway");
		acsPackage.writeDoubleAttribute(lengthFederal, "lengthFederal");
		acsPackage.writeDoubleArray(lengthRC, "lengthRC");
		acsPackage.writeDoubleAttribute(lengthTollstreet, "lengthTollstreet");
		acsPackage.writeDoubleAttribute(lengthTunnel, "lengthTunnel");
		acsPackage.writeIntAttribute(duration, "duration");
		acsPackage.writeIntAttribute(durationWithoutTraffic, "durationWithoutTraffic");
		acsPackage.writeInt64Attribute(departureTime, "departureTime");
		acsPackage.writeInt64Attribute(arrivalTime, "arrivalTime");
		acsPackage.writeDoubleAttribute(averageSpeed, "averageSpeed");
		acsPackage.writeDoubleAttribute(lengthMotorwayBAB, "lengthMotorwayBAB");
		acsPackage.writeDoubleAttribute(lengthTimeRestricted, "lengthTimeRestricted");
		acsPackage.writeDoubleAttribute(lengthPreferredForestRC6, "lengthPreferredForestRC6");
		acsPackage.writeDoubleAttribute(lengthPreferredForestRC7, "lengthPreferredForestRC7");
		acsPackage.writeDoubleAttribute(deltaUp, "deltaUp");
		acsPackage.writeDoubleAttribute(deltaDown, "deltaDown");
		acsPackage.writeDoubleAttribute(maxGradeUp, "maxGradeUp");
		acsPackage.writeDoubleAttribute(maxGradeDown, "maxGradeDown");
		acsPackage.writeStringAttribute(attributes, "attributes");
		acsPackage.writeIntAttribute(routenID, "routenID");
		acsPackage.writeDoubleArray(points, "points");
		// The jam list is written last, inside this object, matching where loadFrom reads it.
		jamsOnRoute.saveTo(acsPackage);
		acsPackage.endObjectWrite();
	}
}
