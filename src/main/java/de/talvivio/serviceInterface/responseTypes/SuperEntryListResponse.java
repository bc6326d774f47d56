package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

/**
 * The SuperEntry service can be used to fetch hierarchical lists and related information.
 */
public class SuperEntryListResponse implements ACSResponseType
  {
  /**
   * Filled from the "entries" sub-list. An empty list gives a zero-length array, not null.
   */
  public groupEntry[] entries;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "SuperEntryListResponse");

    int count = acsp.beginSubListRead( "entries", "groupEntry", null );
    entries = new groupEntry[count];
    for ( int i = 0; i < count; i++ )
      {
      entries[i] = new groupEntry();
      entries[i].loadFrom( acsp );
      }
    acsp.endListRead();

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "SuperEntryListResponse");

    // entries must be non-null, because its length becomes the list size. Each groupEntry opens
    // its own list element frame.
    acsp.beginSubListWrite( "entries", "groupEntry", entries.length );
    for ( int i = 0; i < entries.length; i++ )
      entries[i].saveTo( acsp );
    acsp.endListWrite();

    acsp.endObjectWrite();
    }

  /**
   * Unlike the other list element types here, groupEntry extends no response type and calls no
   * beginEmbeddedSynch. Its attributes sit directly in the list element frame, so a single end
   * call closes it.
   */
  public static class groupEntry
    {
    // {M} Name of the entry
    public String entryName;
    // {M} The category id or subID to identify this entry uniquely
    public int entryCategoryId;
    // {M} The number of subentries provided by the groupEntry
    public int entrySubCount;
    // {M} A brief marketing oriented snippet to give an overview of the information provided by the groupEntry
    public String entryInfo;
    // {M} The icon to visualize the provided information
    public String entryIcon;
    // {M} decides if this entry cause the generation of a new groupEntry list on the client site
    public int entryIsGroup;

    public void loadFrom( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectRead();

      entryName = acsp.readStringAttribute( "entryName" );
      entryCategoryId = acsp.readIntAttribute( "entryCategoryId" );
      entrySubCount = acsp.readIntAttribute( "entrySubCount" );
      entryInfo = acsp.readStringAttribute( "entryInfo" );
      entryIcon = acsp.readStringAttribute( "entryIcon" );
      entryIsGroup = acsp.readIntAttribute( "entryIsGroup" );

      acsp.endObjectRead();
      }

    public void saveTo( ACSPackage acsp ) throws PackageException
      {
      acsp.beginListObjectWrite();

      acsp.writeStringAttribute( entryName, "entryName" );
      acsp.writeIntAttribute( entryCategoryId, "entryCategoryId" );
      acsp.writeIntAttribute( entrySubCount, "entrySubCount" );
      acsp.writeStringAttribute( entryInfo, "entryInfo" );
      acsp.writeStringAttribute( entryIcon, "entryIcon" );
      acsp.writeIntAttribute( entryIsGroup, "entryIsGroup" );

      acsp.endObjectWrite();
      }
    }

  }
