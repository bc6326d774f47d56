package de.talvivio.localion.poi;

import pelnotia.base.unittest.AUnitTestJava;

/**
 * Walks the user POI category tree with one PoiCategoryFinder kept in fields across execute calls.
 * It counts the root categories, reads the first two root groups, descends into their
 * subcategories by ID, and checks names and group flags before closing the finder. Each case of
 * the switch on GetStep is one step, and later steps rely on the IDs and indexes saved by earlier
 * ones.
 */
public class PoiCategoryFinderGroupTest extends AUnitTestJava {

    private int     categoryGroup_1Index = 0;
    private int     numberOfRootCategories = 0;
    private int     categoryFirstId = -1;
    private int     categorySecondId = -1;
    private int     categoryThirdId = -1;

    /**
     * Constructor.
     */
    public PoiCategoryFinderGroupTest(long execIterationsCount) {
        super(execIterationsCount, "de.talvivio.localionm.poi.poicategoryfinder.java", "Tests the POI category groups functionality", 10,"java;localionm;pois");
    }

    private PoiCategoryFinder poiCategoryFinder = null;

    @Override
    public void execute() {

        switch (GetStep()) {
            case 1:
                // Create new category finder instance.
                poiCategoryFinder = new PoiCategoryFinder(PoiCategoryFinder.PoiTypes.USER);
                break;
            case 2:
                // Test the number of the category root entries.
                int rootCount = poiCategoryFinder.getCategoryCount();
                System.out.println(rootCount);
                // The expected layout depends on the root count. With 2 roots, Group_1 is at index
                // 0; any other count assumes 5 roots with Group_1 at index 1, and the assert below
                // then fails unless the count is exactly 5.
                if (rootCount == 2) {
                    categoryGroup_1Index = 0;
                    numberOfRootCategories = 2;
                }
                else {
                    categoryGroup_1Index = 1;
                    numberOfRootCategories = 5;
                }
                AutAssert(rootCount == numberOfRootCategories, "Invalid number of user POI root categories found: " + rootCount);
                break;
            case 3:
                // Test first root entry.
                categoryFirstId = poiCategoryFinder.getCategoryId(categoryGroup_1Index);
                AutAssert(poiCategoryFinder.getCategoryName(categoryGroup_1Index), "Group_1");
                AutAssert(poiCategoryFinder.isCategoryGroup(categoryGroup_1Index), "1. category is a group");
                break;
            case 4:
                // Test first sub category of first root entry.
                poiCategoryFinder.setCategoryId(categoryFirstId);
                AutAssert(poiCategoryFinder.getCategoryName(0), "Facilities");
                AutAssert(!poiCategoryFinder.isCategoryGroup(0), "First subcategory is not a group");
                break;
            case 5:
                // Switch back to ROOT category.
                poiCategoryFinder.setCategoryId(PoiCategoryFinder.Group.ROOT);
                int rootCount2 = poiCategoryFinder.getCategoryCount();
                AutAssert(rootCount2 == numberOfRootCategories, "Invalid number of user POI root categories: " + rootCount2);
                break;
            case 6:
                // Test second root entry.
                categorySecondId = poiCategoryFinder.getCategoryId(categoryGroup_1Index+1);
                AutAssert(poiCategoryFinder.getCategoryName(categoryGroup_1Index+1), "Group_2");
                AutAssert(poiCategoryFinder.isCategoryGroup(categoryGroup_1Index+1), "Second category is a group");
                 break;
            case 7:
                // Switch to 'Group_2"
                poiCategoryFinder.setCategoryId(categorySecondId);
                // Get the ID of 'Group_21" category entry (0-based).
                categorySecondId = poiCategoryFinder.getCategoryId(0);
                AutAssert(poiCategoryFinder.getCategoryName(0), "Group_21");
                AutAssert(poiCategoryFinder.isCategoryGroup(0), "First subcategory is a group");
                // Get the ID of 'Group_22" category entry (0-based).
                categoryThirdId = poiCategoryFinder.getCategoryId(1);
                AutAssert(poiCategoryFinder.getCategoryName(1), "Group_22");
                AutAssert(poiCategoryFinder.isCategoryGroup(1), "Second subcategory is a group");
                break;
            case 8:
                // set sub cat of group_2
                poiCategoryFinder.setCategoryId(categorySecondId);
                // The finder now lists the children of Group_21, opened through the ID saved in
                // step 7.
                AutAssert(poiCategoryFinder.getCategoryName(0), "EntryPoints");

                // Switching to Group_22 replaces the fetched list, so the index-0 checks below
                // refer to its first child.
                poiCategoryFinder.setCategoryId(categoryThirdId);
                AutAssert(poiCategoryFinder.getCategoryName(0), "ExitPoints");

                AutAssert(!poiCategoryFinder.isCategoryGroup(0), "First category of subcategory is not a group");

                // Close the POI searching library.
                poiCategoryFinder.close();
                // The finder has already been closed at this point, which releases and drops its
                // category controller.
                SetDone();
                break;
        }
    }
}
