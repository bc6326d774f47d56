/*
 * Contract for a versioned update walkthrough. The Integer getters may return null when a step has
 * no subtitle or image.
 */
package de.talvivio.navigator.utils.update;

public interface UpdateVersionInformationObject {

    String getVersionSuffix();
    int getStepCount();

    int getStepTitle(int step);

    Integer getStepSubTitle(int step);

    int getStepMarkdownText(int step);

    Integer getStepInformationImage(int step);

}
