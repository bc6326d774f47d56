/*
 * Maps a fixed set of countries to a numeric id and a three-letter code, and looks a country up by
 * its id.
 */
package de.talvivio.navigator.models;

import java.util.Arrays;

public enum Country {
    GERMANY(0, "deu"),
    AUSTRIA(1, "aut"),
    SWITZERLAND(2, "che"),
    LUXEMBOURG(3, "lux"),
    BELGIUM(4, "bel"),
    NETHERLANDS(5, "nld"),
    FRANCE(6, "fra"),
    SPAIN(7, "esp"),
    ITALY(8, "ita"),
    DENMARK(9, "dnk"),
    PORTUGAL(13, "prt"),
    SWEDEN(14, "swe"),
    NORWAY(15, "nor"),
    GREAT_BRITAIN(16, "gbr"),
    CZECH(29, "cze"),
    FINLAND(32, "fin"),
    GREECE(34, "grc"),
    IRELAND(37, "irl"),
    MALTA(41, "mlt"),
    POLAND(43, "pol"),
    RUSSIA(45, "rus"),
    SLOVAKIA(47, "svk"),
    TURKEY(49, "tur"),
    BRAZIL(76, "bra"),
    CANADA(83, "can"),
    USA(237, "usa");


    public final int countryId;
    public final String code;

    Country(int countryId, String code) {
        this.countryId = countryId;
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose id matches, or null
     * when none does; the ids have gaps, so for example 10 or -1 yields null.
     */
    public static Country findById(int id) {
        return Arrays.stream(Country.values())
                .filter((country -> country.countryId == id))
                .findFirst().orElse(null);
    }

}
