/*
 * Keeps an activity's side navigation drawer in step with app state. It builds a master list of
 * drawer items from configuration and copies the enabled ones into a second list that the adapter
 * shows. It sends item taps to screens, dialogs or the sign-in flow. Update, marketing and login
 * entries are edited in place on the master list by the updateEntry methods, which post their work
 * to another thread and can refresh the shown list afterwards. It also locks and unlocks the
 * drawer around taps, sizes it to the font scale, and applies theme colours and the version
 * footer.
 */
package de.talvivio.navigator.objects;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.NavDrawerAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBHelper;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.inject.Inject;

@ActivityScope
public class NavigationDrawer extends LBHelper
    implements LBScreenOverlay, DrawerLayout.DrawerListener,
    LBRecyclerAdapter.OnItemClickListener<NavDrawerItem>,
    DownloadManager.UpdateCountHandler {

  private final LBActivity context;
  private final NavigationView navigationView;
  private final RecyclerView drawerListView;
  private TextView appVersion;
  /**
   * Id of the highlighted entry, or -1 when the current screen maps to no entry.
   */
  private Integer currentSelection = -1;
  /**
   * Holds every entry, including disabled ones. reloadAvailableEntries rebuilds it, and the
   * updateEntry methods change its items in place.
   */
  private final CopyOnWriteArrayList<NavDrawerItem> originalDrawerEntries
      = new CopyOnWriteArrayList<>();
  /**
   * The constructor hands this same list instance to the adapter, and updateVisibleEntries refills
   * it with enabled entries only. The copy-on-write type lets one thread iterate it while another
   * thread clears and refills it.
   */
  private final CopyOnWriteArrayList<NavDrawerItem> effectiveDrawerEntries
      = new CopyOnWriteArrayList<>();
  /**
   * Static, so a pending app update is kept across drawer instances. When set, it outranks map and
   * resource updates for the update entry's title, its visibility and its tap action.
   */
  private static AppUpdateTask updateTask;
  private DrawerLayout drawerLayout;
  private NavDrawerAdapter drawerAdapter;
  /**
   * The login values are stored so that a rebuild in reloadAvailableEntries recreates the login
   * entry with the latest title, description and colours.
   */
  private String loginEntryTitle;
  private String loginEntryDescription;
  private int loginEntryTitleColor = 1;
  private int loginEntryDescriptionColor = 1;
  private int loginEntryImageColor = 1;
  /**
   * The two counts are read together: when one of them drops to zero, the update entry stays
   * visible if the other is still above zero.
   */
  private int mapUpdateCount = 0;
  private int resourceUpdateCount = 0;
  /**
   * When this is null, tapping the login entry does nothing and the back-press action is left
   * unchanged.
   */
  private BooleanSupplier loginEntryExecuteOnPress = null;
  /**
   * Starts empty, so the first reload hides the marketing entry.
   */
  private List<MarketingCampaign> campaigns = Collections.emptyList();

  @SuppressWarnings("ConstantConditions")
  @Inject
  public NavigationDrawer(LBActivity context) {
    this.context = context;
    this.navigationView = context.getNavigationView();
    this.drawerLayout = context.getDrawerLayout();
    this.drawerListView = navigationView.findViewById(R.id.nav_drawer_list);
    this.appVersion = navigationView
        .findViewById(R.id.navigation_drawer_footer_app_version);

    // The adapter is attached before updateTheme runs because recycler theming there needs a
    // non-null adapter. Its list stays empty until reloadAvailableEntries fills it.
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    this.drawerListView.setLayoutManager(layoutManager);
    this.drawerListView
        .setAdapter(drawerAdapter = new NavDrawerAdapter(getSharedManager(),
            effectiveDrawerEntries, this));

    this.updateTheme(context.getSharedManager().getDesignManager());

    // Registering the listener is what lets onDrawerStateChanged undo the lock that onItemClick
    // sets.
    this.drawerLayout.addDrawerListener(this);
  }

  @NonNull
  @Override
  protected AndroidManager getSharedManager() {
    return context.getSharedManager();
  }

  /**
   * Rebuilds the master list and also refreshes the shown list.
   */
  public void reloadAvailableEntries() {
    reloadAvailableEntries(true);
  }

  /**
   * Rebuilds the master list in a fixed order: header, update, marketing, search, tours,
   * separator, settings, info, separator, login, separator, back-to-caller. Titles, colours and
   * visibility set earlier through the updateEntry methods are lost. The exceptions are the login
   * values kept in fields and the campaigns reapplied below. With false, the shown list is left as
   * it was until a later refresh.
   */
  public synchronized void reloadAvailableEntries(boolean updateVisibleEntries) {
    originalDrawerEntries.clear();

    if (navigationView != null) {
      // Header
      originalDrawerEntries
          .add(new NavDrawerItem(NavDrawerItem.Type.HEADER, R.id.nav_header));

      // App update or Resource Updates
      originalDrawerEntries
          .add(new NavDrawerItem(NavDrawerItem.Type.BUTTON, R.id.nav_update,
              context.getString(R.string.lb_string_app_update_available), "",
              0, false));

      // Marketing Campaigns (default string is updated when marketing campaigns available)
      originalDrawerEntries
          .add(new NavDrawerItem(NavDrawerItem.Type.BUTTON_MARKETING, R.id.nav_marketing,
              context.getString(R.string.lb_string_marketing_campaigns_drawer_description), "",
              0, false));

      // Address search
      boolean isSearchEnabled = getConfigurationRepository()
          .isDestinationSelectionEnabled();
      // The search entry's last argument comes from whether configuration enables destination
      // selection.
      originalDrawerEntries
          .add(new NavDrawerItem(R.id.nav_search,
              context.getString(R.string.lb_string_nav_search), "",
              R.drawable.lb_vector_search,
              isSearchEnabled));

      // Stations
      boolean isTourOverviewEnabled =
          getConfigurationRepository().isTourOverviewEnabled();
      originalDrawerEntries
          .add(new NavDrawerItem(R.id.nav_tours,
              context.getString(R.string.lb_string_nav_tours), "",
              R.drawable.lb_vector_station_list,
              isTourOverviewEnabled));

      // Separator
      originalDrawerEntries.add(new NavDrawerItem(NavDrawerItem.Type.SEPARATOR,
          R.id.navDrawer_separator));

      // Settings
      NavDrawerItem settings =
          new NavDrawerItem(R.id.nav_settings,
              context.getString(R.string.lb_string_nav_settings), "",
              R.drawable.lb_vector_setting, true);
      originalDrawerEntries
          .add(settings);

      // Info
      originalDrawerEntries
          .add(new NavDrawerItem(R.id.nav_info,
              context.getString(R.string.lb_string_nav_info), "",
              R.drawable.lb_vector_info, getConfigurationRepository().isInfoEnabled()));

      // Separator
      boolean isLoginEnabled = getConfigurationRepository().isLoginEnabled();
      // This separator takes the same flag as the login entry, so the two appear and disappear
      // together.
      originalDrawerEntries.add(new NavDrawerItem(NavDrawerItem.Type.SEPARATOR,
          R.id.navDrawer_separator, isLoginEnabled));

      log(LogTag.AWS_MANAGER, "init nav drawer");
      // Login
      NavDrawerItem loginDrawerEntry = new NavDrawerItem(R.id.nav_login,
          this.loginEntryTitle != null ? this.loginEntryTitle
              : context.getString(R.string.title_activity_sign_up),
          this.loginEntryDescription != null ? this.loginEntryDescription : "",
          R.drawable.lb_vector_account, isLoginEnabled);
      // The colours default to 1 until updateLoginEntry supplies other values.
      loginDrawerEntry.setTitleColor(loginEntryTitleColor);
      loginDrawerEntry.setDescriptionColor(loginEntryDescriptionColor);
      loginDrawerEntry.setLeftImageColor(loginEntryImageColor);
      originalDrawerEntries.add(loginDrawerEntry);

      // Separator
      originalDrawerEntries.add(new NavDrawerItem(NavDrawerItem.Type.SEPARATOR,
          R.id.navDrawer_separator, false));

      // Back to caller, hidden by default
      originalDrawerEntries.add(new NavDrawerItem(R.id.backToMultiplePoiCaller,
          "Back to caller", "", false));
    }

    // Reset campaign entry and update visibility
    updateMarketingEntry(this.campaigns, false);

    // When false, the caller has to trigger a refresh later for the rebuilt entries to show.
    if (updateVisibleEntries) {
      updateVisibleEntries();
    }
  }

  /**
   * Identifies the identifier of the nav drawer item matching the given screen tag and returns
   * it. If no matching id is found, -1 is returned.
   *
   * @return The identifier of the nav drawer item matching the current situation
   */
  private int getIdForScreenTag(final String screenTag) {
    if (screenTag != null) {
      // All settings sub-screens map to nav_settings, so the settings entry stays highlighted on
      // them; for example "DOWNLOAD_SCREEN" gives nav_settings. Any tag not listed here gives -1.
      switch (screenTag) {
        case "TRAFFIC_SCREEN":
          return R.id.nav_traffic;
        case "ADDRESS_SEARCH_SCREEN":
          return R.id.nav_search;
        case "TOUR_OVERVIEW_SCREEN":
          return R.id.nav_tours;
        case "SETTINGS_SCREEN":
        case "RESET_APP_SCREEN":
        case "ADVANCED_SETTINGS_SCREEN":
        case "ROAD_BLOCKS_SCREEN":
        case "DOWNLOAD_SCREEN":
        case "GPX_TRACKS_SCREEN":
        case "VEHICLE_PROFILES_SCREEN":
        case "MAP_SETTINGS_SCREEN":
          return R.id.nav_settings;
        case "LIST_PREFERENCE_SCREEN":
          getScreenManager().getSettingTagForCurrentListSettingPreference();
          return R.id.nav_settings;
        case "INFO_SCREEN":
          return R.id.nav_info;
        case "SIGN_IN_SCREEN":
          return R.id.nav_login;
        default:
          return -1;
      }
    }

    return -1;
  }

  /**
   * Updates the highlighted selection item of the given nav drawer according to the screen tag.
   *
   * @param newScreenTag The new current screen tag.
   */
  public void updateSelection(@Nullable final String newScreenTag) {
    // The field is set before the task is posted, and the task reads it when it runs. If several
    // calls arrive quickly, the adapter gets the latest value.
    this.currentSelection = getIdForScreenTag(newScreenTag);

    getSharedManager().runOnOSThread(() -> {
      // Update drawer entry highlighting
      if (navigationView != null) {
        drawerAdapter.updateSelection(currentSelection);
      }
    });
  }

  /**
   * Replaces the layout that the guards check. With null, the updateEntry methods, the lock calls
   * and openNavigationDrawer do nothing.
   */
  void setDrawerLayout(DrawerLayout drawerLayout) {
    this.drawerLayout = drawerLayout;
  }

  /**
   * The entry is looked up on the calling thread but its title is set on the OS thread. Unlike the
   * other updateEntry methods, this one needs no living activity. With updateEntries false, the
   * change shows only after a later refresh.
   */
  public void updateEntryTitle(final int entryId, final String newTitle,
      final boolean updateEntries) {
    if (navigationView != null && drawerLayout != null) {
      // Update the title
      final NavDrawerItem drawerEntry = getOriginalEntryViaId(entryId);

      if (drawerEntry != null) {
        getSharedManager().runOnOSThread(() -> {
          drawerEntry.setTitle(newTitle);
          if (updateEntries) {
            updateVisibleEntries();
          }
        });
      }
    }
  }

  /**
   * Runs only while a living activity exists. Without one, the description change is dropped, not
   * queued.
   */
  public void updateEntryDescription(final int entryId, final String newDescription,
      final boolean updateEntries) {
    if (navigationView != null && drawerLayout != null) {
      // Update the description
      final NavDrawerItem originalEntryViaId = getOriginalEntryViaId(entryId);
      Activity current = getSharedManager().getLivingInstance();
      if (originalEntryViaId != null && current != null) {
        current.runOnUiThread(() -> {
          originalEntryViaId.setDescription(newDescription);
          if (updateEntries) {
            updateVisibleEntries();
          }
        });
      }
    }
  }

  /**
   * color goes to the title, descriptionColor to the description, and additionalColor to the left
   * image.
   */
  public void updateEntryColor(final int entryId, final int color,
      final int descriptionColor,
      final int additionalColor, final boolean updateEntries) {
    if (navigationView != null && drawerLayout != null) {
      // Update the colors
      final NavDrawerItem originalEntryViaId = getOriginalEntryViaId(entryId);
      Activity current = getSharedManager().getLivingInstance();
      if (originalEntryViaId != null && current != null) {
        current.runOnUiThread(() -> {
          originalEntryViaId.setTitleColor(color);
          originalEntryViaId.setDescriptionColor(descriptionColor);
          originalEntryViaId.setLeftImageColor(additionalColor);
          if (updateEntries) {
            updateVisibleEntries();
          }
        });
      }
    }
  }

  /**
   * Toggles the enabled flag that updateVisibleEntries filters on. A disabled entry stays in the
   * master list and can be shown again later.
   */
  public void updateEntryVisibility(final int entryId, final boolean activate,
      final boolean updateEntries) {
    if (navigationView != null && drawerLayout != null) {
      // Update the visibility
      final NavDrawerItem originalEntryViaId = getOriginalEntryViaId(entryId);
      Activity current = getSharedManager().getLivingInstance();
      if (originalEntryViaId != null && current != null) {
        current.runOnUiThread(() -> {
          originalEntryViaId.setEnabled(activate);
          if (updateEntries) {
            updateVisibleEntries();
          }
        });
      }
    }
  }

  /**
   * Synchronized with reloadAvailableEntries, so a refresh never filters a half-built master list.
   * The adapter's updateList is posted to the living activity's UI thread. Without a living
   * activity, the list is refilled but updateList is not called.
   */
  private synchronized void updateVisibleEntries() {
    effectiveDrawerEntries.clear();
    for (NavDrawerItem originalEntry : originalDrawerEntries) {
      if (originalEntry != null && originalEntry.isEnabled()) {
        effectiveDrawerEntries.add(originalEntry);
      }
    }

    Activity current = getSharedManager().getLivingInstance();
    if (current != null && drawerAdapter != null) {
      current.runOnUiThread(() -> drawerAdapter.updateList(effectiveDrawerEntries));
    }
  }

  /**
   * Returns the live master list rather than a copy, so callers edit the drawer's own entries.
   */
  List<NavDrawerItem> getOriginalDrawerEntries() {
    return originalDrawerEntries;
  }

  void setDrawerAdapter(NavDrawerAdapter drawerAdapter) {
    this.drawerAdapter = drawerAdapter;
  }

  /**
   * Linear search that returns the first entry with the id. This matters because the three
   * separators share one id, so only the first separator can be found this way. Returns null when
   * the view or the layout is missing.
   */
  @Nullable
  NavDrawerItem getOriginalEntryViaId(final int entryId) {
    if (navigationView != null && drawerLayout != null) {
      for (NavDrawerItem entry : originalDrawerEntries) {
        if (entry.getId() == entryId) {
          return entry;
        }
      }
    }
    return null;
  }

  /**
   * Stores the values first so a later reloadAvailableEntries keeps them. It then updates the live
   * login entry only when a living activity and the navigation view both exist.
   */
  public void updateLoginEntry(final String loginEntryTitle,
      final String loginEntryDescription,
      final int loginEntryTitleColor,
      final int loginEntryDescriptionColor,
      final int loginEntryLeftImageColor,
      final BooleanSupplier loginEntryExecuteOnPress) {
    this.loginEntryTitle = loginEntryTitle;
    this.loginEntryDescription = loginEntryDescription;
    this.loginEntryTitleColor = loginEntryTitleColor;
    this.loginEntryExecuteOnPress = loginEntryExecuteOnPress;
    this.loginEntryDescriptionColor = loginEntryDescriptionColor;
    this.loginEntryImageColor = loginEntryLeftImageColor;

    Activity current = getSharedManager().getLivingInstance();
    if (current != null && navigationView != null) {
      current.runOnUiThread(() -> {
        // The title is set later on the OS thread and refreshes the list itself; the other
        // nested calls pass false, so their changes are refreshed once, below.
        updateEntryTitle(R.id.nav_login, loginEntryTitle, true);
        updateEntryDescription(R.id.nav_login, loginEntryDescription, false);
        updateEntryColor(R.id.nav_login, loginEntryTitleColor, loginEntryDescriptionColor,
            loginEntryLeftImageColor, false);
        updateVisibleEntries();
      });
    }
  }

  /**
   * Returns false when no action is set. Otherwise the action's own result decides whether
   * onItemClick sets the back-press action.
   */
  private boolean triggerLoginButton() {
    return loginEntryExecuteOnPress != null && loginEntryExecuteOnPress.getAsBoolean();
  }

  public void hideUpdateEntry() {
    updateEntryVisibility(R.id.nav_update, false, true);
  }

  /**
   * Reads the static task, so the answer holds across drawer instances.
   */
  public boolean isAppUpdateAvailable() {
    return NavigationDrawer.updateTask != null && NavigationDrawer.updateTask.isAppUpdateAvailable();
  }

  /**
   * Setting the task makes it win over map and resource updates, both in the count handlers and on
   * tap. The title call passes false and leaves the refresh to the visibility call.
   */
  public void updateUpdateEntry(final AppUpdateTask updateTask) {
    NavigationDrawer.updateTask = updateTask;

    updateEntryTitle(R.id.nav_update,
        context.getString(R.string.lb_string_app_update_available), false);
    updateEntryVisibility(R.id.nav_update, true, true);
  }

  /**
   * Stores the count at once, then on the OS thread shows the map-update title only when neither
   * an app update nor resource updates claim the entry. For example, map 2, resource 0 and no task
   * shows the map title. Map 0 with resource 3 leaves the entry visible.
   */
  @Override
  public void onMapUpdateCountChanged(int updateCount) {
    this.mapUpdateCount = updateCount;

    if (navigationView != null) {
      getSharedManager().runOnOSThread(() -> {
        if (updateCount > 0) {
          if (updateTask == null && resourceUpdateCount < 1) {
            updateEntryTitle(R.id.nav_update,
                getTranslationManager().getString("lb_string_map_update_available",
                    new Object[0]),
                false);
            updateEntryVisibility(R.id.nav_update, true, true);
          }
        } else if (updateTask == null && resourceUpdateCount < 1) {
          updateEntryVisibility(R.id.nav_update, false, true);
        }
      });
    }
  }

  /**
   * Resource updates outrank map updates: the title is replaced even while maps are pending. The
   * entry is hidden only when both counts are below 1 and no app update is set. A null wrapper
   * puts an empty bundle name into the translated title.
   */
  @Override
  public void onResourceUpdateCountChanged(int updateCount,
      ResourceBundleWrapper groupResourceBundleWrapper) {
    this.resourceUpdateCount = updateCount;

    Activity current = getSharedManager().getLivingInstance();
    if (current != null && navigationView != null) {
      current.runOnUiThread(() -> {
        if (updateCount > 0) {
          if (updateTask == null) {
            String bundleName = groupResourceBundleWrapper != null
                ? groupResourceBundleWrapper.getBundleName() : "";
            updateEntryTitle(R.id.nav_update, getTranslationManager().getString(
                "lb_string_group_resource_updates_available", new Object[]{bundleName}),
                false);
            updateEntryVisibility(R.id.nav_update, true, true);
          }
        } else if (updateTask == null && mapUpdateCount < 1) {
          updateEntryVisibility(R.id.nav_update, false, true);
        }
      });
    }
  }

  /**
   * Public path, which also refreshes the shown list.
   */
  public void updateMarketingEntry(@NonNull final List<MarketingCampaign> campaigns) {
    updateMarketingEntry(campaigns, true);
  }

  /**
   * Only a single campaign with a title customises the entry; for zero or several campaigns the
   * default title and an empty description are used. With one campaign and a null title, the
   * default title is set and the description is not touched. The entry is enabled whenever the
   * list is non-empty.
   */
  private void updateMarketingEntry(final List<MarketingCampaign> campaigns,
      final boolean updateDrawerEntries) {
    this.campaigns = campaigns;
    String title;
    // campaigns must be non-null, because isEmpty is called on it directly.
    final boolean isCampaignAvailable = !campaigns.isEmpty();

    if (campaigns.size() == 1) {
      title = campaigns.get(0).getButtonTitle();
      if (title != null) {
        updateEntryTitle(R.id.nav_marketing, title, false);
        String descriptionText = campaigns.get(0).getButtonDescription();
        if (descriptionText != null) {
          updateEntryDescription(R.id.nav_marketing, descriptionText, false);
        } else {
          updateEntryDescription(R.id.nav_marketing, "", false);
        }
      } else {
        title =
            context
                .getString(R.string.lb_string_marketing_campaigns_drawer_description);
        updateEntryTitle(R.id.nav_marketing, title, false);
      }
    } else {
      title =
          context.getString(R.string.lb_string_marketing_campaigns_drawer_description);
      updateEntryTitle(R.id.nav_marketing, title, false);
      updateEntryDescription(R.id.nav_marketing, "", false);
    }

    updateEntryVisibility(R.id.nav_marketing, isCampaignAvailable, updateDrawerEntries);
  }

  /**
   * Locks the drawer closed on every tap, header and separator taps included. onDrawerStateChanged
   * unlocks it once the drawer returns to idle.
   */
  @Override
  public void onItemClick(int position, NavDrawerItem navDrawerEntry) {
    boolean clearStackBeforeResume = true;
    if (drawerLayout != null) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    AndroidScreenManager screenManager = getScreenManager();

    int id = navDrawerEntry.getId();
    // Header and separator taps start no action and set no back-press action.
    if (navDrawerEntry.getType() != NavDrawerItem.Type.SEPARATOR
        && navDrawerEntry.getType() != NavDrawerItem.Type.HEADER) {
      switch (id) {
        // Returning to the multiple-POI caller leaves the back-press action unchanged.
        case R.id.backToMultiplePoiCaller:
          screenManager.showMultiplePoiCaller();
          clearStackBeforeResume = false;
          break;
        case R.id.nav_search:
          getScreenManager().showSearchSelection();
          break;
        case R.id.nav_settings:
          screenManager.showSettingsScreen();
          break;
        case R.id.nav_info:
          screenManager.showInfoScreen();
          break;
        case R.id.nav_login:
          clearStackBeforeResume = triggerLoginButton();
          break;
        // Traffic state is reset only when coming from another screen, so opening the entry while
        // already on the traffic screen keeps that state.
        case R.id.nav_traffic:
          if (!getScreenManager().getNameOfCurrentScreen().equals("TRAFFIC_SCREEN")) {
            getInternalCommunicationsManager().TrafficDelegate_resetState();
          }
          screenManager.showTrafficScreen();
          break;
        // Order of choice: the app update dialog if a task is set, then the customer data screen
        // for resource updates, then the download screen for map updates. With none of these, a
        // not-signed-in dialog is offered, and accepting it opens sign-in set to return to the
        // previous screen. The return skips the back-press action in every branch.
        case R.id.nav_update:
          // Differentiate between update or download dialog
          if (updateTask != null) {
            getBackendManager().showUpdateDialog(updateTask);
          } else {
            if (resourceUpdateCount > 0) {
              getScreenManager().showCustomerDataScreen();
            } else if (mapUpdateCount > 0) {
              getScreenManager().showDownloadScreen();
            } else {
              getNotificationManager().showAwsDialog("", AwsError.NOT_SIGNED_IN, signIn -> {
                if (signIn) {
                  getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.PREVIOUS_SCREEN);
                  getScreenManager().showSignInScreen();
                }
              });
            }
          }
          return;
        case R.id.nav_marketing:
          getSharedManager().getMarketingController().showCampaignsIfAvailable(true);
          break;
        case R.id.nav_tours:
          getScreenManager().showTourOverviewScreen();
          break;
      }

      // Marks the back press from the newly opened screen with the navigation-drawer action.
      if (clearStackBeforeResume) {
        getScreenManager()
            .setBackPressAction(BackPressAction.BACK_PRESS_NAVIGATION_DRAWER);
      }
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    // Do nothing
  }

  /**
   * Dismisses a visible notification through its own back handling once the drawer opens, then
   * calls the keyboard controller with null and false.
   */
  @Override
  public void onDrawerOpened(View drawerView) {
    if (getNotificationManager().isVisible()) {
      getNotificationManager().onBackPressed();
    }

    getSharedManager().getKeyboardController().showKeyboard(null, false);
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    // Do nothing
  }

  @Override
  public void onDrawerStateChanged(int newState) {
    // The counterpart of the lock set in onItemClick: once the drawer settles, it can be swiped
    // again.
    if (newState == DrawerLayout.STATE_IDLE && drawerLayout != null) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
  }

  @Override
  public boolean isVisible() {
    return drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  @Override
  public void onPause() {
    // Nothing to do here
  }

  @Override
  public void onResume() {
    // Nothing to do here
  }

  @Override
  public void onStop() {
    // Nothing to do here
  }

  /**
   * Also runs from the constructor, before the drawer listener is registered. Recycler theming
   * needs both the adapter and an AndroidDesignManager; other manager types only set the
   * background colour and the footer.
   */
  @Override
  public void updateTheme(DesignManager<?> designManager) {
    adjustDrawerWidth(); // To resize after font scaling

    if (navigationView != null) {
      navigationView.setBackgroundColor(designManager.getDrawerColor());
    }

    if (drawerListView != null && drawerAdapter != null && designManager instanceof AndroidDesignManager) {
      ((AndroidDesignManager) designManager).themeRecyclerView(drawerListView);
    }

    if (appVersion != null && designManager != null && context != null) {
      // The footer label is a fixed version string passed through shortenVersion, with "v" in
      // front.
      final String shortenedString =
          "v" + SimpleTextUtils.shortenVersion("2.6.5-2503121057");
      appVersion.setText(shortenedString);
      appVersion.setTextSize(designManager.getTextSizeSmall());
      appVersion.setTextColor(designManager.getHintOnBackgroundColor());
      appVersion.setPadding(designManager.getMediumSpace(), designManager.getVerySmallSpace(),
          designManager.getMediumSpace(), designManager.getVerySmallSpace());
    }
  }

  @Override
  public void updateLanguage(String language) {
    // Nothing to do here
  }

  /**
   * Only the drawer width depends on dimensions; forValidation is not used.
   */
  @Override
  public void updateDimensions(boolean forValidation) {
    adjustDrawerWidth();
  }

  /**
   * The width is 300 dp times the font scale, converted to pixels with the display density. For
   * example, a scale of 1.2 and a density of 3.0 give 360 dp, which is 1080 px. On a 1000 px wide
   * screen that is too wide, so 990 px is used, leaving a 10 px strip.
   */
  private void adjustDrawerWidth() {
    if (navigationView != null) {
      final AndroidDesignManager designManager = getDesignManager();
      final ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();

      DisplayMetrics displayMetrics = navigationView.getContext().getResources().getDisplayMetrics();
      layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
          designManager.getFontSizeScale() * 300.0F, displayMetrics);
      layoutParams.width = layoutParams.width > displayMetrics.widthPixels
          ? displayMetrics.widthPixels - 10
          : layoutParams.width;

      navigationView.setLayoutParams(layoutParams);
    }
  }

  /**
   * true unlocks the drawer and false locks it closed. Without a layout, nothing happens.
   */
  public void enableNavigationDrawer(boolean state) {
    if (drawerLayout != null) {
      if (state) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      } else {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }
    }
  }

  /**
   * Acts on the start-edge drawer. A NullPointerException from the drawer call is printed rather
   * than rethrown.
   */
  public void openNavigationDrawer(final boolean open) {
    try {
      if (drawerLayout != null) {
        if (open) {
          drawerLayout.openDrawer(GravityCompat.START);
        } else {
          drawerLayout.closeDrawer(GravityCompat.START);
        }
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  public NavigationView getNavigationView() {
    return navigationView;
  }

  /**
   * Narrows the return type to the Android manager that adjustDrawerWidth needs.
   */
  @NonNull
  @Override
  protected AndroidDesignManager getDesignManager() {
    return getSharedManager().getDesignManager();
  }

  @NonNull
  @Override
  protected AndroidScreenManager getScreenManager() {
    return getSharedManager().getScreenManager();
  }
}
