/*
 * Activity-scoped state for the address search screen. It keeps the results of the iterative
 * search, the chosen country, the running search task id and a history of refinement steps, next
 * to the default results in the inherited list. resetState() puts the history, task id and country
 * back to their start values. Countries, flags and the listener stay as they are.
 */
package de.talvivio.navigator.dataproviders;

import androidx.annotation.Nullable;

import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.delegates.SearchDelegate;
import de.talvivio.navigator.objects.CountryItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class SearchDataProvider extends ListDataProvider<Object> {

    /**
     * Starts empty. setIterativeResults swaps in a copy, while the getter hands out the live list.
     */
    private List<AddressFinderIterative.AddressFinderResult> iterativeResults = new ArrayList<>();
    @Nullable
    private SearchDelegate.FirstResultListener firstResultListener;
    private int  processIdentifier       = 0;
    /**
     * -1 marks that no country is chosen. The constructor and resetState both set it.
     */
    private int  selectedCountryId       = -1;
    /**
     * -1L marks that no search task is running. resetState restores it.
     */
    private long searchTaskID            = -1L;
    /**
     * Starts true and is changed only through setFirstStart. resetState leaves it alone.
     */
    private boolean firstStart             = true;
    private boolean onResumeRequired       = false;
    private List<Integer>                installedCountries    = new ArrayList<>();
    private List<CountryItem> selectableCountries   = new ArrayList<>();
    /**
     * Used as a stack of refinement steps. addIterationToHistory pushes at the tail,
     * pollLastIteration pops from the tail, and the size is the iteration depth.
     */
    private LinkedList<Pair<String, Integer>> iterationHistory      = new LinkedList<>();

    @Inject
    public SearchDataProvider() {
        // Dagger constructor
    }

    /**
     * The superclass state is reset first. Then the history is emptied, so getIterationDepth()
     * returns 0, and the task and country sentinels are restored.
     */
    @Override
    public void resetState() {
        super.resetState();
        this.iterationHistory.clear();
        this.searchTaskID = -1L;
        this.selectedCountryId = -1;
    }

    public int getSelectedCountryId() {
        return selectedCountryId;
    }

    public void setSelectedCountryId(int selectedCountryId) {
        this.selectedCountryId = selectedCountryId;
    }

    public void setSearchTaskID(long searchTaskID) {
        this.searchTaskID = searchTaskID;
    }

    public long getSearchTaskID() {
        return searchTaskID;
    }

    public int getIterativeSearchResultsSize() {
        return iterativeResults.size();
    }

    /**
     * Counts the default results through getEffectiveList() from the base list provider, unlike
     * getIterativeSearchResultsSize, which counts iterativeResults.
     */
    public int getDefaultSearchResultsSize() {
        return getEffectiveList().size();
    }

    public List<AddressFinderIterative.AddressFinderResult> getIterativeResults() {
        return iterativeResults;
    }

    public void setIterativeResults(List<AddressFinderIterative.AddressFinderResult> results) {
        // The list is copied, so later changes to the caller's list do not reach this provider.
        this.iterativeResults = new ArrayList<>(results);
    }

    public boolean getFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public int getIterationDepth() {
        return iterationHistory.size();
    }

    /**
     * Example: adding ("Ber", 12) and then ("Berl", 3) gives a depth of 2. A poll returns ("Berl",
     * 3) and leaves a depth of 1.
     */
    public void addIterationToHistory(String completeString,
                                      Integer foundAmount) {
        iterationHistory.add(Pair.of(completeString, foundAmount));
    }

    public Pair<String, Integer> pollLastIteration() {
        // Returns null when the history is empty, as LinkedList.pollLast does.
        return iterationHistory.pollLast();
    }

    public List<Pair<String, Integer>> getIterationHistory() {
        // Hands out the live deque, so a caller that changes it also changes the iteration depth.
        return iterationHistory;
    }

    public int getProcessIdentifier() {
        return processIdentifier;
    }

    public void setProcessIdentifier(int processIdentifier) {
        this.processIdentifier = processIdentifier;
    }

    public boolean getOnResumeRequired() {
        return onResumeRequired;
    }

    public void setOnResumeRequired(boolean onResumeRequired) {
        this.onResumeRequired = onResumeRequired;
    }

    public List<Integer> getInstalledCountries() {
        return installedCountries;
    }

    public void setInstalledCountries(List<Integer> countries) {
        // Stores a copy of the given list, and the same holds for setSelectableCountries.
        this.installedCountries = new ArrayList<>(countries);
    }

    public List<CountryItem> getSelectableCountries() {
        return selectableCountries;
    }

    public void setSelectableCountries(List<CountryItem> countries) {
        this.selectableCountries = new ArrayList<>(countries);
    }

    @Nullable
    public SearchDelegate.FirstResultListener getFirstResultListener() {
        return firstResultListener;
    }

    public void setFirstResultListener(@Nullable SearchDelegate.FirstResultListener firstResultListener) {
        this.firstResultListener = firstResultListener;
    }
}
