/*
 * Reads and writes a list of POI results as an object named PoiResultList holding one sub-list,
 * "pois". The count returned by beginSubListRead sizes the array, and each element then reads its
 * own part of the package in sequence.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class PoiResultList implements ACSResponseType
  {
  public PoiResultEntry[] pois;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "PoiResultList");

    int count = acsp.beginSubListRead( "pois", "PoiResultEntry", null );
    // A count of zero gives an empty array, not null, so saveTo can write it back as an empty
    // list.
    pois = new PoiResultEntry[count];
    for ( int i = 0; i < count; i++ )
      {
      pois[i] = new PoiResultEntry();
      pois[i].loadFrom( acsp );
      }
    acsp.endListRead();

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "PoiResultList");

    // pois must not be null, since its length is read directly.
    acsp.beginSubListWrite( "pois", "PoiResultEntry", pois.length );
    for ( int i = 0; i < pois.length; i++ )
      pois[i].saveTo( acsp );
    acsp.endListWrite();

    acsp.endObjectWrite();
    }

  /**
   * Each list element opens a list-object frame, then PoiResult.loadFrom or saveTo opens its own
   * PoiResult object inside it.
   */
  public static class PoiResultEntry extends PoiResult
    {
    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectRead();
      acsp.beginEmbeddedSynch();

      super.loadFrom( acsp );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectWrite();
      acsp.beginEmbeddedSynch();

      super.saveTo( acsp );

      acsp.endObjectWrite();
      }
    }

  }
