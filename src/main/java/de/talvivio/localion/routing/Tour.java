/*
 * Represents a named tour as a list of locations plus regression test entries, and converts it to
 * and from a TourResponse carried in an ACSPackage. loadFrom parses the package, then clears the
 * tour and refills its fields, locations and tests; saveTo fills a TourResponse and writes it out.
 * The file methods wrap these calls in a package over a memory stream and pass the bytes to or
 * from native code. equals compares the name, the ID, and each location and test in order.
 */
package de.talvivio.localion.routing;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;
import de.talvivio.serviceInterface.responseTypes.TourResponse;

import java.util.ArrayList;

public class Tour extends LocationList {
	public String name		= new String();            /* name of the tour */
	public int tourId 		= -1;					   /* ID of the tour */
	public String info		= new String();            /* additional information */
	
	public ArrayList<TourRegressionTest> regressionTests	= new ArrayList<TourRegressionTest>();
	
	/**
	 * Clears the inherited locations as well as the tests, and resets the name, info and ID to
	 * their initial values.
	 */
	@Override
	public void clear() {
		super.clear();
		
		regressionTests.clear();
		
		name 			= new String();
		info			= new String();
		tourId 			= -1;
	}
	
	public void loadFrom(ACSPackage package1) throws ACSPackage.PackageException {
		TourResponse data = new TourResponse();
		// Parsing happens before clear, so a PackageException here leaves this tour unchanged.
		data.loadFrom( package1 );
		
		clear();
		
		name		= data.name;
		tourId		= data.routenID;
		info		= data.infoText;
		
		// A null locations or tests array is skipped, which leaves that part empty after the
		// clear.
		if( data.locations != null ) {
			for( int i = 0; i < data.locations.length; i++ ) {
				Location loc = new Location();
				loc.loadFrom( data.locations[i] );
				addLocation( loc );
			}
		}
		
		if( data.tests != null ) {
			for( int i = 0; i < data.tests.length; i++ ) {
				TourRegressionTest test = new TourRegressionTest();
				test.loadFrom( data.tests[i] );
				regressionTests.add( test );
			}
		}
	}

	public void saveTo(ACSPackage package1) throws ACSPackage.PackageException {
		TourResponse data = new TourResponse();
		
		saveTo( data );

		data.saveTo( package1 );
	}

	public void saveTo(TourResponse data) {
		data.name	= name;
		data.routenID 	= tourId;
		data.infoText	= info;
		// The arrays are always allocated, with length zero for an empty tour, so the written data
		// has empty arrays rather than null.
		data.locations	= new TourResponse.TourLocation[ getLocationCount() ];
		for( int i = 0; i < getLocationCount(); i++ ) {
			Location loc = getLocation( i );
			data.locations[i] = new TourResponse.TourLocation();
			loc.saveTo( data.locations[i] );
		}
		
		data.tests = new TourResponse.TourRegressionTestEntry[ regressionTests.size() ];
		for( int i = 0; i < regressionTests.size(); i++ ) {
			data.tests[i] = new TourResponse.TourRegressionTestEntry();
			regressionTests.get( i ).saveTo( data.tests[i] );
		}
	}
	
	private static native void nativeSaveToFile(byte[] data, String name);
	private static native byte[] nativeLoadFromFile(String name);

	public void saveToFile(String fileName) {
		ACSPackage package1 = new ACSPackage();
		
		package1.beginWriting( null, 0, 0 );
		
		// A PackageException is only printed, and the stream's contents are still written to the
		// file.
		try {
			saveTo(package1);
		} catch (ACSPackage.PackageException e) {
			e.printStackTrace();
		}
		
		AMemStream stream = package1.getStream();
		// Reading starts from the beginning, so the whole written stream of getSize bytes is
		// passed to nativeSaveToFile.
		stream.seek( 0 );

		byte[] bytes = stream.readByteArray( (int)stream.getSize() );
		
		nativeSaveToFile( bytes, fileName );
	}
	
	public boolean loadFromFile(String fileName) {
		// Cleared first, so earlier content is gone even when loading fails; the result is false
		// on a PackageException or when no location was loaded.
		clear();
		byte[] bytes = nativeLoadFromFile( fileName );
		
		AMemStream stream = new AMemStream( bytes );
		ACSPackage package1 = new ACSPackage( stream, false, false );
		
		package1.beginParsing( null, 0, 0 );

		try {
			loadFrom( package1 );
		} catch (ACSPackage.PackageException e) {
			e.printStackTrace();
			return false;
		}
		
		return getLocationCount() > 0;
	}

	/**
	 * info is not compared, so tours that differ only in info are equal. The counts are checked
	 * before the element loops, so a length mismatch never indexes past the shorter list.
	 */
	@Override
	public boolean equals(Object o) {
		if( !( o instanceof Tour ) )
			return false;

		Tour tour = (Tour)o;
		
		if( !name.equals(tour.name) )
			return false;
		
		if( tourId != tour.tourId )
			return false;

		if( getLocationCount() != tour.getLocationCount() )
			return false;

		if( regressionTests.size() != tour.regressionTests.size() )
			return false;
		
		for( int i = 0; i < getLocationCount(); i++ ) {
			if( !getLocation( i ).equals( tour.getLocation( i )) ) {
				return false;
			}
		}

		for( int i = 0; i < regressionTests.size(); i++ ) {
			if( !regressionTests.get( i ).equals( tour.regressionTests.get(i) ))
				return false;
		}

		return true;
	}
}
