/*
 * Abstract accessor contract for a map tile provider: its name, tile address, format, version and
 * type, application credentials and URL protocol, plus a numeric server count and tile size.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyMapProvider {
    public abstract String getProviderName();
    public abstract void setProviderName(String providerName);

    public abstract String getTileAddress();
    public abstract void setTileAddress( String tileAddress);

    /**
     * Server count and tile size are boxed Double values, so implementations may return null, and
     * unboxing such a result throws NullPointerException.
     */
    public abstract Double getServerCount();
    public abstract void setServerCount( Double serverCount);

    public abstract Double getTileSize();
    public abstract void setTileSize( Double tileSize);

    public abstract String getTileFormat();
    public abstract void setTileFormat( String tileFormat);

    public abstract String getTileVersion();
    public abstract void setTileVersion( String tileVersion);

    public abstract String getTileType();
    public abstract void setTileType( String tileType);

    public abstract String getAppCode();
    public abstract void setAppCode( String appCode);

    public abstract String getAppId();
    public abstract void setAppId( String appId);

    public abstract String getUrlProtocol();
    public abstract void setUrlProtocol( String urlProtocol);
}
