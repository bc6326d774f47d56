/*
 * Shows a tour that is about to be imported: while loading, on a network error with a retry
 * button, or once loaded, with title, description and the list of stations. The delegate drives
 * the screen through updateLoading, updateErrorNetwork and updateTourToLoad; each one posts its
 * changes to the UI thread and checks every view for null, so calls made before the views exist
 * are harmless. Import asks the delegate to save the tour and, if a tour comes back, opens its
 * configuration screen; cancel returns to the previous screen. On a configuration change the
 * constraints are reloaded from the layout resource without touching the visibilities set by these
 * updates.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TourShareStationAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.delegates.LoadTourDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Fragment to display the dialog of loading a {@link de.talvivio.navigator.models.Tour} to import
 * on the device.
 */
public class LoadTourFragment extends RecyclerViewFragment<TourStation, LoadTourDelegate>
    implements LoadTourScreen {

  /**
   * Root layout.
   */
  private ConstraintLayout layout;
  /**
   * Button to retry loading the tour if it failed.
   */
  private Button retryButton;
  /**
   * Button to import the tour.
   */
  private Button importButton;
  /**
   * Progress shown if the tour is being downloaded.
   */
  private ProgressBar loadProgress;
  /**
   * Text shown if loading the tour failed.
   */
  private TextView loadErrorText;
  /**
   * Title field including the title of the tour to share.
   */
  private TextView tourTitle;
  /**
   * Line shown if the tour will be imported under a different name.
   */
  private TextView tourTitleImportedAs;
  /**
   * Description field shown below the tour title.
   */
  private TextView tourDescription;
  /**
   * Line shown as divider between title and list of stations.
   */
  private View divider;
  /**
   * Description explaining the current screen.
   */
  private TextView description;
  /**
   * Main list to show station entries.
   */
  private TourShareStationAdapter tourStationAdapter;

  /**
   * Built through dependency injection; the injected delegate is handed to the base fragment.
   */
  @Inject
  public LoadTourFragment(LoadTourDelegate delegate) {
    super(delegate);
  }

  @Override
  LBRecyclerAdapter<TourStation, ?> getPrimaryListAdapter() {
    return tourStationAdapter;
  }

  @Override
  protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
    // The station adapter starts empty; updateTourToLoad fills it once a tour has been loaded.
    tourStationAdapter = new TourShareStationAdapter(this, Collections.emptyList());

    // Inflates the load layout together with the tour share menu, which holds the info item
    // handled in onMenuItemClick.
    layout = (ConstraintLayout)createView(inflater, container, R.layout.fragment_load_tour,
        R.menu.menu_tour_share, -1, false, false);
    description = layout.findViewById(R.id.load_tour_description);
    tourTitle = layout.findViewById(R.id.load_tour_tour_title);
    tourTitleImportedAs = layout.findViewById(R.id.load_tour_tour_title_imported_as);
    tourDescription = layout.findViewById(R.id.load_tour_tour_description);
    loadErrorText = layout.findViewById(R.id.load_tour_load_failure_text);
    loadProgress = layout.findViewById(R.id.load_tour_load_progress);
    importButton = layout.findViewById(R.id.load_tour_import_button);
    retryButton = layout.findViewById(R.id.load_tour_load_failure_retry_button);
    Button cancelButton = layout.findViewById(R.id.load_tour_cancel);
    divider = layout.findViewById(R.id.load_tour_divider);

    importButton.setOnClickListener(v -> saveTour());
    cancelButton.setOnClickListener(v -> cancel());
    // Retry simply restarts loading through the delegate; the delegate then reports progress and
    // the result through the update methods.
    retryButton.setOnClickListener(v -> getDelegate().loadTour());

    return layout;
  }

  /**
   * Saves the tour and opens the tour configuration for it.
   */
  private void saveTour() {
    // A null result leaves the user on this screen; otherwise the tour is stored as the selected
    // tour in the tour configuration data provider before that screen is opened.
    getDelegate().saveTour(selectedTour -> {
      if (selectedTour != null) {
        getSharedManager().getDataProviderComponent().tourConfigurationDataProvider()
            .setSelectedTour(selectedTour);
        getScreenManager().showTourConfigurationScreen();
      }
    });
  }

  private void cancel() {
    getScreenManager().showPreviousScreen();
  }

  @Override
  public void resizeContent(int usedHeight) {
    //Nothing to do.
  }

  @Override
  protected void initializeClientSpecifications() {
    // Skipped without a context; the title comes from a string resource and the instruction is
    // cleared.
    Context context = getContext();
    if (context != null) {
      setClientTitle(context.getString(R.string.lb_string_load_tour_title));
      setClientInstruction("");
    }
  }

  @Override
  public String getScreenTag() {
    return "LOAD_TOUR_DIALOG";
  }

  @Override
  public void onItemClick(int adapterPosition, TourStation entry) {
    //Nothing to do
  }

  @Override
  public boolean isToolbarVisible() {
    return true;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The info item opens a help web page in a viewing app, but only when some app can handle the
    // intent; the click counts as handled either way, and other items go to the base class.
    if (item.getItemId() == R.id.action_info) {
      LBActivity activity = getValidActivity();
      if (activity != null) {
        Intent i = activity.createNewIntent(Intent.ACTION_VIEW,
            Uri.parse("https://docs.app.example/user/jobs.html#teilen"));
        if (activity.isIntentResolvable(i)) {
          ActivityCompat.startActivity(activity, i, null);
        }
      }
      return true;
    } else {
      return super.onMenuItemClick(item);
    }
  }

  @Override
  public void updateErrorNetwork(boolean isError) {
    // Skipped when there is no valid activity.
    Activity activity = getValidActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> {
        if (retryButton != null) {
          // Retry and error text follow isError, but import is disabled and title and description
          // are cleared in both cases; after isError false, for example, import stays disabled
          // until updateTourToLoad enables it.
          retryButton.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
        if (loadErrorText != null) {
          loadErrorText.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
        if (importButton != null) {
          importButton.setEnabled(false);
        }
        if (tourTitle != null) {
          tourTitle.setText("");
        }
        if (tourDescription != null) {
          tourDescription.setText("");
        }
      });
    }
  }

  @Override
  public void updateTourToLoad(Tour tour, String importedAs) {
    Activity activity = getValidActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> {
        // First shows or hides all tour parts based only on whether a tour exists; with null,
        // everything stays hidden, import stays disabled and the method returns early.
        if (divider != null) {
          divider.setVisibility(tour != null ? View.VISIBLE : View.GONE);
        }
        if (tourTitle != null) {
          tourTitle.setVisibility(tour != null ? View.VISIBLE : View.GONE);
        }
        if (tourTitleImportedAs != null) {
          tourTitleImportedAs.setVisibility(tour != null ? View.VISIBLE : View.GONE);
        }
        if (tourDescription != null) {
          tourDescription.setVisibility(tour != null ? View.VISIBLE : View.GONE);
        }
        if (getPrimaryList() != null) {
          getPrimaryList().setVisibility(tour != null ? View.VISIBLE : View.GONE);
        }
        if (importButton != null) {
          importButton.setEnabled(tour != null);
        }
        if (tour == null) {
          return;
        }

        if (getPrimaryList() != null) {
          // Each station is wrapped with its index in the tour, so the list shows them in tour
          // order; the true flag asks for a diff against the current list.
          List<TourStation> stations = new ArrayList<>();
          for (int i = 0; i < tour.stations.size(); ++i) {
            stations.add(new TourStation(tour.stations.get(i), i));
          }
          updatePrimaryList(stations, true);
        }
        if (tourTitle != null) {
          // A different import name takes the title line, and the extra line then shows the tour's
          // original title; without one the plain title is shown and the extra line is hidden.
          String title = importedAs != null ? importedAs : tour.title;
          tourTitle.setText(title);
        }
        if (tourTitleImportedAs != null) {
          if (importedAs == null) {
            tourTitleImportedAs.setVisibility(View.GONE);
          } else {
            tourTitleImportedAs.setVisibility(View.VISIBLE);
            tourTitleImportedAs.setText(activity.getString(R.string.lb_string_load_tour_import_as,
                tour.title));
          }
        }
        if (tourDescription != null) {
          // The share time is shown instead of the last change only when the tour is currently
          // shared and a share time exists.
          OffsetDateTime displayDate = tour.lastChange;
          if (tour.isCurrentlyShared() && tour.shareTime != null) {
            displayDate = tour.shareTime;
          }
          // The time is converted to the device's default zone and formatted as day.month.year
          // followed by hours:minutes:seconds.
          String dateString = displayDate
              .atZoneSameInstant(ZoneId.systemDefault())
              .format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
          // Empty parts are dropped before joining with a separator, so an empty description
          // leaves just the date with no leading separator.
          String subtitle = Stream.of(tour.description, dateString)
              .filter(s -> !s.isEmpty())
              .collect(Collectors.joining(" \u2022 "));
          tourDescription.setText(subtitle);
        }
      });
    }
  }

  @Override
  public void updateLoading(boolean isLoading) {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> {
        // Starting to load hides the error, retry button and list and disables import; finishing
        // only hides the progress and leaves the rest to updateErrorNetwork or updateTourToLoad.
        if (isLoading) {
          if (loadProgress != null) {
            loadProgress.setVisibility(View.VISIBLE);
          }
          if (loadErrorText != null) {
            loadErrorText.setVisibility(View.GONE);
          }
          if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
          }
          if (getPrimaryList() != null) {
            getPrimaryList().setVisibility(View.GONE);
          }
          if (importButton != null) {
            importButton.setEnabled(false);
          }
        } else {
          if (loadProgress != null) {
            loadProgress.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Skipped before the view exists; the layout resource is read again so that the constraints
    // for the new configuration apply.
    if (layout != null) {
      ConstraintSet cs = new ConstraintSet();
      cs.clone(getContext(), R.layout.fragment_load_tour);
      int[] ids = cs.getKnownIds();
      for (int id : ids) {
        // With the visibility mode set to ignore for every known view, applyTo keeps the
        // visibilities set by the update methods instead of restoring the ones from the layout
        // resource.
        cs.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);
      }
      cs.applyTo(layout);
    }
  }

  @Override
  public void updateTheme(DesignManager designManager) {
    // All texts and the progress use the on-background color; only the divider uses the list
    // separator color.
    super.updateTheme(designManager);
    if (loadProgress != null) {
      loadProgress.setProgressTintList(
          ColorStateList.valueOf(designManager.getOnBackgroundColor()));
    }
    if (loadErrorText != null) {
      loadErrorText.setTextColor(designManager.getOnBackgroundColor());
    }
    if (tourTitle != null) {
      tourTitle.setTextColor(designManager.getOnBackgroundColor());
    }
    if (tourTitleImportedAs != null) {
      tourTitleImportedAs.setTextColor(designManager.getOnBackgroundColor());
    }
    if (tourDescription != null) {
      tourDescription.setTextColor(designManager.getOnBackgroundColor());
    }
    if (description != null) {
      description.setTextColor(designManager.getOnBackgroundColor());
    }
    if (divider != null) {
      divider.setBackgroundColor(designManager.getListSeparatorColor());
    }
  }

  @Override
  public boolean isAddToScreenHistory() {
    return false;
  }
}
