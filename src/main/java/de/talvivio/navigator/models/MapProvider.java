/*
 * Wraps a named tile URL template holding %x, %y and %z wildcards and turns it into a tile
 * provider through a map view controller. Both the wildcard order and a copy of the template with
 * every wildcard changed to %i are derived lazily from the template and cached in fields. isValid
 * and createMapTileProvider both depend on that order being non-empty.
 */
package de.talvivio.navigator.models;

import de.talvivio.localion.map.MapTileProvider;
import de.talvivio.localion.map.MapViewController;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapProvider {
    /**
     * The template must start with "http" and hold three wildcard letters; because each .* is
     * greedy, a template with more than three wildcards has its last three captured.
     */
    final static Pattern urlPattern = Pattern.compile("http.*%([xyz]).*%([xyz]).*%([xyz]).*");
    private final String name;
    private final String urlWithWildcards;
    private String parameterOrder;
    private String url;

    public MapProvider(String name, String urlWithWildcards) {
        this.name = name;
        this.urlWithWildcards = urlWithWildcards;
    }

    public String getName() {
        return name;
    }

    private String getParameterOrder() {
        // Example: a template starting with http whose path reads "%z/%x/%y" yields "zxy"; a
        // template with no wildcards caches the empty string, which marks the provider invalid.
        if (parameterOrder == null) {
            Matcher matcher = urlPattern.matcher(urlWithWildcards);
            if (matcher.matches()) {
                StringBuilder builder = new StringBuilder();
                for (int i : new int[] {1, 2, 3}) {
                    builder.append(matcher.group(i));
                }
                parameterOrder = builder.toString();
            } else {
                parameterOrder = "";
            }
        }

        return parameterOrder;
    }

    private String getUrl() {
        if (url == null) {
            // Every wildcard becomes %i, so which value goes where is carried only by the
            // parameter order passed alongside it.
            url = urlWithWildcards
                    .replace("%x", "%i")
                    .replace("%y", "%i")
                    .replace("%z", "%i");
        }

        return url;
    }

    public boolean isValid() {
        return !getParameterOrder().isEmpty();
    }

    public MapTileProvider createMapTileProvider(MapViewController mapViewController) {
        String parameterOrder = getParameterOrder();
        if (parameterOrder.isEmpty()) {
            throw new IllegalStateException("No parameter order could be determined");
        }

        return mapViewController.createTileProviderFromUrl(getUrl(), parameterOrder);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MapProvider that = (MapProvider) o;
        return Objects.equals(name, that.name) && Objects.equals(urlWithWildcards, that.urlWithWildcards);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, urlWithWildcards);
    }
}
