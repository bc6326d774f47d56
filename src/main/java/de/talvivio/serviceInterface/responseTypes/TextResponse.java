/*
 * Holds one string, read and written as attribute "text" inside an object frame named
 * TextResponse. Loading what was saved returns the same value, because both directions use the
 * same object and attribute names.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TextResponse implements ACSResponseType
  {
  // {M} the text of the response
  public String text;

  public void loadFrom( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectRead( "TextResponse");

    text = acsp.readStringAttribute( "text" );

    acsp.endObjectRead();
    }

  public void saveTo( ACSPackage acsp ) throws PackageException
    {
    acsp.beginObjectWrite( "TextResponse");

    acsp.writeStringAttribute( text, "text" );

    acsp.endObjectWrite();
    }
  }
