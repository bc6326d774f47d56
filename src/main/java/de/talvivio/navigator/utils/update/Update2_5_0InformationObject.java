/*
 * Describes the two-step 2.5 update walkthrough. Step 1 carries a subtitle and an image. Every
 * other step number receives step 2's title and text and no subtitle or image.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.R;

public class Update2_5_0InformationObject  implements UpdateVersionInformationObject {

    @Override
    public Integer getStepInformationImage(int step) {
        if (step == 1) {
            return R.drawable.old_icon_to_new_icon;
        }
        return null;
    }

    @Override
    public int getStepCount() {
        return 2;
    }

    @Override
    public int getStepMarkdownText(int step){
        // This is a two-way choice, so a step of 0 or 3 is treated like step 2 rather than
        // rejected.
        return step == 1 ? R.string.lb_string_update_25_step1_text : R.string.lb_string_update_25_step2_text;
    }

    @Override
    public Integer getStepSubTitle(int step) {
        if (step == 1) {
            return R.string.lb_string_update_25_step1_subtitle;
        }
        return null;
    }

    @Override
    public int getStepTitle(int step) {
        return step == 1 ? R.string.lb_string_update_25_step1_title : R.string.lb_string_update_25_step2_title;
    }

    @Override
    public String getVersionSuffix() {
        return "2.5";
    }
}
