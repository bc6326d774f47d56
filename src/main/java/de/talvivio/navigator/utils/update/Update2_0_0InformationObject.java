/*
 * Describes the three-step 2.0 update walkthrough by mapping each step number to string and
 * drawable resource ids. The walkthrough steps run from 1 to getStepCount(). Title and text
 * resources are always present. Images exist only for steps 2 and 3, and there are no subtitles.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.R;

public class Update2_0_0InformationObject implements UpdateVersionInformationObject {

    @Override
    public Integer getStepInformationImage(int step) {
        // Step 1 has no picture, so it falls to the default branch along with any out-of-range
        // step. Callers must accept null here.
        return switch (step) {
            case 2 -> R.drawable.new_design_demonstration;
            case 3 -> R.drawable.new_lists_explanation;
            default -> null;
        };
    }

    @Override
    public int getStepCount() {
        return 3;
    }

    @Override
    public int getStepMarkdownText(int step){
        return switch (step){
            case 1 -> R.string.lb_string_update_20_step1_text;
            case 2 -> R.string.lb_string_update_20_step2_text;
            case 3 -> R.string.lb_string_update_20_step3_text;
            // Any step outside 1 to 3, such as 0 or 4, gets step 1's text instead of failing. The
            // same fallback applies to titles.
            default -> R.string.lb_string_update_20_step1_text;
        };
    }

    @Override
    public Integer getStepSubTitle(int step) {
        // None of the 2.0 steps has a subtitle, so null is returned for every step.
        return null;
    }

    @Override
    public int getStepTitle(int step) {
        return switch (step) {
            case 1 -> R.string.lb_string_update_20_step1_title;
            case 2 -> R.string.lb_string_update_20_step2_title;
            case 3 -> R.string.lb_string_update_20_step3_title;
            default -> R.string.lb_string_update_20_step1_title;
        };
    }

    @Override
    public String getVersionSuffix() {
        return "2.0";
    }

}
