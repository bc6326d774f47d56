package de.talvivio.serviceInterface.controllers;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSServiceManager;

/**
 * Navigator interface for the route functions of the screen service
 */
public class RouteController
{
  
  /**
   * Registration handle sent as the id query parameter by every call. -1 means unregistered. If
   * objectCreated gets no reply it yields 0, so the field then holds 0, not -1.
   */
  private int                   id                                  = -1;
  
  /**
   * Constructor
   */
  public RouteController()
  {
    // objectCreated runs before the field is assigned. Its own id parameter (-1) fills both id
    // keys, giving objectCreated?objectType=RouteController&id=-1&param=null&id=-1, since
    // concatenating a null String gives the text null.
    id = objectCreated( "RouteController", -1, null );
  }
  
  public int getId()
  {
    // Returns -1 once release has run.
    return id;
  }

  /**
   * Releases the object registered at the navigator
   */
  protected void finalized()
  {
    // Calling this after release does nothing further, because release checks id first.
    release();
  }

  public void release()
  {
    // This guard keeps release repeatable: a second call finds -1 and skips objectDestroyed.
    if( id != -1 )
    {
      objectDestroyed( id );
      // After this reset, every command still runs but sends id=-1 to the service.
      id = -1;
    }
  }
  
  public int startNavigating( long alternative, long demoMode, long jumpTo )
  {
    // Longs are written with Long.toString, so alternative=0, demoMode=1, jumpTo=2 with id 5 give
    // startNavigating?alternative=0&demoMode=1&jumpTo=2&id=5. The null second argument means no
    // request body is sent.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/startNavigating?alternative=" + Long.toString( alternative ) + "&demoMode=" + Long.toString( demoMode ) + "&jumpTo=" + Long.toString( jumpTo ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        // The reply must be opened with beginParsing before getIntResult can read it, and finish
        // closes it afterwards. The same three steps appear in every int-returning method.
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    // A service result of 0, a missing reply and a PackageException while parsing all end up as 0
    // here, so the caller cannot tell them apart.
    return 0;
  }

  public int stopNavigating(  )
  {
    // Only the id is sent; the service decides which navigation to stop from that handle.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/stopNavigating?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int pauseNavigating(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/pauseNavigating?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int resumeNavigating(  )
  {
    // Same pattern as pauseNavigating, sending only the id.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/resumeNavigating?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int isNavigating(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/isNavigating?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int stopSimulation(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/stopSimulation?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int skipCurrentDestination(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/skipCurrentDestination?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int setCurrentDestination( long via )
  {
    // via is passed as a decimal number, e.g. via=3 with id 5 gives
    // setCurrentDestination?via=3&id=5.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/setCurrentDestination?via=" + Long.toString( via ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public de.talvivio.serviceInterface.responseTypes.GetNavigationState getNavigationState(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getNavigationState?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        // The response object is created before parsing starts so that loadFrom can fill it
        // directly from the open package.
        de.talvivio.serviceInterface.responseTypes.GetNavigationState response = new de.talvivio.serviceInterface.responseTypes.GetNavigationState();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    // null stands for both a missing reply and a parse failure; callers must check for it before
    // use.
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.RoutingStatusText forwardPostMessage( String msg, String wParam, String lParam, String sender )
  {
    // The four strings are inserted verbatim, with no URL encoding. A null argument becomes the
    // text null, e.g. msg=null&wParam=...
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/forwardPostMessage?msg=" + msg + "&wParam=" + wParam + "&lParam=" + lParam + "&sender=" + sender + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.RoutingStatusText response = new de.talvivio.serviceInterface.responseTypes.RoutingStatusText();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteDataResponse getRouteData( long alternative, long via )
  {
    // alternative and via together select which route leg's data the service returns.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteData?alternative=" + Long.toString( alternative ) + "&via=" + Long.toString( via ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteDataResponse response = new de.talvivio.serviceInterface.responseTypes.GetRouteDataResponse();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public int startReRouteCalculation(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/startReRouteCalculation?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int startRouteCalculation( long flags, de.talvivio.serviceInterface.responseTypes.TourCalculationData tourCalculationDefinition )
  {
    // Starts as null so that, if building the request body throws, the check further down skips
    // parsing and 0 is returned.
    ACSPackage _acsPackage = null;
    // Unlike the other commands, this one carries a request body, written into a separate package
    // tagged TourCalculationData.
    ACSPackage _acsPackage1 = new ACSPackage();
    _acsPackage1.beginWriting( "TourCalculationData", -1, -1 );
    try
    {
      // A PackageException while serializing is ignored, and the request is still sent with
      // whatever was written before it.
      tourCalculationDefinition.saveTo( _acsPackage1 );
    }
    catch( PackageException p )
    {
    }
    try
    {
      // finish on the writing package yields the body handed to executeService. If finish throws,
      // _acsPackage stays null.
      _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/startRouteCalculation?flags=" + Long.toString( flags ) + "&id=" + Long.toString( id ), _acsPackage1.finish() );
    }
    catch( PackageException p )
    {
    }
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int stopRouteCalculation(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/stopRouteCalculation?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRoutingStatusResponse getRoutingStatus(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRoutingStatus?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRoutingStatusResponse response = new de.talvivio.serviceInterface.responseTypes.GetRoutingStatusResponse();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRoutingWarningResponse getRoutingWarning( long index )
  {
    // index picks one warning from the routing status, e.g. index=0 with id 5 gives
    // getRoutingWarning?index=0&id=5.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRoutingWarning?index=" + Long.toString( index ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRoutingWarningResponse response = new de.talvivio.serviceInterface.responseTypes.GetRoutingWarningResponse();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteViaOrder getRouteViaOrder(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteViaOrder?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteViaOrder response = new de.talvivio.serviceInterface.responseTypes.GetRouteViaOrder();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteAlternativesCount getRouteAlternativesCount(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteAlternativesCount?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteAlternativesCount response = new de.talvivio.serviceInterface.responseTypes.GetRouteAlternativesCount();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.SelectRouteAlternative selectRouteAlternative( long alternative )
  {
    // Returns the parsed reply object instead of an int status, unlike the other setters here.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/selectRouteAlternative?alternative=" + Long.toString( alternative ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.SelectRouteAlternative response = new de.talvivio.serviceInterface.responseTypes.SelectRouteAlternative();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteStepsCount getRouteStepsCount( long alternative, long via )
  {
    // Gives the number of steps for one alternative and via, which bounds the index later passed
    // to getRouteStep.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteStepsCount?alternative=" + Long.toString( alternative ) + "&via=" + Long.toString( via ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteStepsCount response = new de.talvivio.serviceInterface.responseTypes.GetRouteStepsCount();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteStep getRouteStep( long alternative, long via, long index )
  {
    // The query order is alternative, via, index and then id.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteStep?alternative=" + Long.toString( alternative ) + "&via=" + Long.toString( via ) + "&index=" + Long.toString( index ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteStep response = new de.talvivio.serviceInterface.responseTypes.GetRouteStep();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetRouteStepImage getRouteStepSymbol( long alternative, long via, long index, long width, long height, long alignment, long background, long mainroadouter, long mainroadinner, long sideroad, long identifier, long combine )
  {
    // All twelve arguments are sent as decimal longs in declaration order, each under a key equal
    // to its parameter name, followed by id.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getRouteStepSymbol?alternative=" + Long.toString( alternative ) + "&via=" + Long.toString( via ) + "&index=" + Long.toString( index ) + "&width=" + Long.toString( width ) + "&height=" + Long.toString( height ) + "&alignment=" + Long.toString( alignment ) + "&background=" + Long.toString( background ) + "&mainroadouter=" + Long.toString( mainroadouter ) + "&mainroadinner=" + Long.toString( mainroadinner ) + "&sideroad=" + Long.toString( sideroad ) + "&identifier=" + Long.toString( identifier ) + "&combine=" + Long.toString( combine ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetRouteStepImage response = new de.talvivio.serviceInterface.responseTypes.GetRouteStepImage();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.GetLaneInfoImage getLaneInfoSymbol( long width, long height, long identifier, long cLaneInfoBackground, long cLaneInfoRouteUpper, long cLaneInfoRouteLower, long cLaneInfoNoRouteUpper, long cLaneInfoNoRouteLower, long cLaneInfoArrowRoute, long cLaneInfoArrowNoRoute, long cLaneInfoDivider )
  {
    // Each lane colour parameter goes out under a key equal to its Java name, so renaming one here
    // changes the query key too.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getLaneInfoSymbol?width=" + Long.toString( width ) + "&height=" + Long.toString( height ) + "&identifier=" + Long.toString( identifier ) + "&cLaneInfoBackground=" + Long.toString( cLaneInfoBackground ) + "&cLaneInfoRouteUpper=" + Long.toString( cLaneInfoRouteUpper ) + "&cLaneInfoRouteLower=" + Long.toString( cLaneInfoRouteLower ) + "&cLaneInfoNoRouteUpper=" + Long.toString( cLaneInfoNoRouteUpper ) + "&cLaneInfoNoRouteLower=" + Long.toString( cLaneInfoNoRouteLower ) + "&cLaneInfoArrowRoute=" + Long.toString( cLaneInfoArrowRoute ) + "&cLaneInfoArrowNoRoute=" + Long.toString( cLaneInfoArrowNoRoute ) + "&cLaneInfoDivider=" + Long.toString( cLaneInfoDivider ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.GetLaneInfoImage response = new de.talvivio.serviceInterface.responseTypes.GetLaneInfoImage();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList getLaneInfoMacro(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getLaneInfoMacro?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList response = new de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList();
        _acsPackage.beginParsing( "", -1, -1 );
        response.loadFrom( _acsPackage );
        _acsPackage.finish();
        return response;
      }
      catch( PackageException p )
      {
      }
    }
    return null;
  }

  public int setSilentNavigationSymbolsSimplified( long enable )
  {
    // enable is sent as a long, not a boolean, so the service receives whatever number the caller
    // passes.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/setSilentNavigationSymbolsSimplified?enable=" + Long.toString( enable ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int releaseNavigatorHandle(  )
  {
    // This is a service command sent with the current id. Unlike release, it leaves the id field
    // unchanged and does not call objectDestroyed.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/releaseNavigatorHandle?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

public de.talvivio.serviceInterface.responseTypes.NavigationEvent getNavigationEvent() {
	// Reads one event into a NavigationEvent; null means no reply or a parse failure.
	ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/getNavigationEvent?id=" + Long.toString( id ), null );
	    if( _acsPackage != null )
	    {
	      try
	      {
	    	  de.talvivio.serviceInterface.responseTypes.NavigationEvent response = new de.talvivio.serviceInterface.responseTypes.NavigationEvent();
	        _acsPackage.beginParsing( "", -1, -1 );
	        response.loadFrom( _acsPackage );
	        _acsPackage.finish();
	        return response;
	      }
	      catch( PackageException p )
	      {
	      }
	    }
	    return null;
}

public int clearNavigationEvents(){
	// Sends only the id and returns the service's int result, or 0 on failure.
	ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/clearNavigationEvents?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
}

  public int clear(  )
  {
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/clear?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int addNavigationStateListener(  )
  {
    // Registers a listener for this handle on the service side; the int result is returned
    // unchanged.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/addNavigationStateListener?id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int enableNavigationEvent( long actionType, long command, double variousParam, double conditionParam1, double conditionParam2 )
  {
    // Three query keys differ from the Java names: variousParam goes out as param, conditionParam1
    // as frequent and conditionParam2 as angle. Double.toString gives 2.5 as "2.5" but 1e7 as
    // "1.0E7".
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/enableNavigationEvent?actionType=" + Long.toString( actionType ) + "&command=" + Long.toString( command ) + "&param=" + Double.toString( variousParam ) + "&frequent=" + Double.toString( conditionParam1 ) + "&angle=" + Double.toString( conditionParam2 ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int enableMapMatching( long command )
  {
    // command is forwarded as a plain long under the key command.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/enableMapMatching?command=" + Long.toString( command ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int objectCreated( String objectType, long id, String parameters )
  {
    // The id parameter shadows the field, so both id keys carry the argument, not the stored
    // handle. objectType and parameters are appended verbatim.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/objectCreated?objectType=" + objectType + "&id=" + Long.toString( id ) + "&param=" + parameters + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public int objectDestroyed( long id )
  {
    // Again the parameter shadows the field, so release passes the stored handle in explicitly and
    // both id keys carry it.
    ACSPackage _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/objectDestroyed?id=" + Long.toString( id ) + "&id=" + Long.toString( id ), null );
    if( _acsPackage != null )
    {
      try
      {
        _acsPackage.beginParsing( "", -1, -1 );
        int returnValue = (int) _acsPackage.getIntResult();
        _acsPackage.finish();
        return returnValue;
      }
      catch( PackageException p )
      {
      }
    }
    return 0;
  }

  public ACSPackage customCall( String call, ACSPackage parameter )
  {
    ACSPackage _acsPackage = null;
    try
    {
      // The id is joined with & when call already has a query and with ? otherwise. So "foo?x=1"
      // with id 5 gives foo?x=1&id=5, and "foo" gives foo?id=5. parameter.finish() is always
      // called, so parameter must be a non-null package already opened for writing, as with
      // beginWriting in startRouteCalculation.
      _acsPackage = ACSServiceManager.executeService( "lbnavigator://Core/screenService/" + call + (call.contains( "?" ) ? "&id=" : "?id=") + Long.toString( id ), parameter.finish() );
    }
    catch( PackageException p )
    {
    }
    // Returns the raw reply without beginParsing or finish, so the caller must parse and finish
    // it. null results if finish threw or the service gave no reply.
    return _acsPackage;
  }
}
