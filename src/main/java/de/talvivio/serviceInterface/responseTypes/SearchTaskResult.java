/*
 * Carries a single integer task ID, read and written as attribute "TaskID" inside an object frame
 * named SearchTaskResult. The attribute name string, not the field name, is what connects the two
 * directions.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class SearchTaskResult implements ACSResponseType
  {
  // {M} Task ID to continue the search with getNextSearchResultList
  public int TaskID;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "SearchTaskResult");

    TaskID = acsp.readIntAttribute( "TaskID" );

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "SearchTaskResult");

    acsp.writeIntAttribute( TaskID, "TaskID" );

    acsp.endObjectWrite();
    }
  }
