/*
 * Lists the app versions that have update information, each keyed by an int built as major * 10 +
 * minor. A version string is shortened, split into its first two numbers and mapped to that int,
 * then matched against the constants. The next version after a given one is the constant with the
 * smallest int above it, or null if none exists. V1_8 has no information object, so its
 * getUpdateInformation returns null.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.update.Update2_0_0InformationObject;
import de.talvivio.navigator.utils.update.Update2_5_0InformationObject;
import de.talvivio.navigator.utils.update.UpdateVersionInformationObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum UpdateInformationVersion {
    V1_8(18, null),

    V2_0(20, new Update2_0_0InformationObject()),

    V2_5(25, new Update2_5_0InformationObject());


    private final int versionInt;
    private final UpdateVersionInformationObject updateInformation;

    UpdateInformationVersion(int versionInt, UpdateVersionInformationObject updateInformationObject) {

        this.versionInt = versionInt;
        this.updateInformation = updateInformationObject;
    }

    public int getVersionInt() {
        return versionInt;
    }

    public UpdateVersionInformationObject getUpdateInformation(){
        return this.updateInformation;
    }

    public UpdateInformationVersion getNextVersionAfter() {
        return getNextVersionAfter(this);
    }

    /**
     * Collects the matches in declaration order; the caller sorts them, so constant order does not
     * matter.
     */
    private static UpdateInformationVersion[] getAllVersionsAfter(UpdateInformationVersion version) {
        List<UpdateInformationVersion> list = new ArrayList<>();

        for (UpdateInformationVersion value : values()) {
            if (value.versionInt > version.versionInt) {
                list.add(value);
            }

        }


            return list.toArray(new UpdateInformationVersion[0]);
    }

    private static UpdateInformationVersion getNextVersionAfter(UpdateInformationVersion version) {
        UpdateInformationVersion[] allVersionsAfter = getAllVersionsAfter(version);

        // Sorting ascending puts the nearest later version first, e.g. after V1_8 it is V2_0 (20),
        // not V2_5 (25).
        Arrays.sort(allVersionsAfter, (o1, o2) -> Integer.compare(o1.versionInt, o2.versionInt));

        // Null when the given version already has the highest int.
        return allVersionsAfter.length > 0 ? allVersionsAfter[0] : null;
    }

    public static UpdateInformationVersion getVersionByVersionString(String lastApplicationVersion) {
        // Example: "2.5" gives 2 * 10 + 5 = 25, which is V2_5. If the shortened text has fewer
        // than two parts, or non-numeric parts, the array access or parseInt throws.
        String versionShort = SimpleTextUtils.shortenVersion(lastApplicationVersion);

        String[] versionStrings = versionShort.split("\\.");

        int versionInt = Integer.parseInt(versionStrings[0]) * 10 + Integer.parseInt(versionStrings[1]);

        return getVersionByVersionInt(versionInt);
    }

    public static UpdateInformationVersion getVersionByVersionInt(int versionInt) {
        // Stays null when no constant has that int.
        UpdateInformationVersion result = null;

        for (UpdateInformationVersion value : values()) {
            if (value.versionInt == versionInt) {
                result = value;
                break;
            }
        }

        return result;
    }

    public static UpdateInformationVersion newest() {
        // values() returns a new array on each call, so sorting it descending leaves the enum's
        // own order untouched; index 0 is the highest int.
        UpdateInformationVersion[] values = values();

        Arrays.sort(values, (o1, o2) -> Integer.compare(o2.versionInt, o1.versionInt));

        return values[0];
    }
}
