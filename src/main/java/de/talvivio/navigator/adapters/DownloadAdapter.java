/*
 * Shows the download list of add-ons, either maps or extras, with an installed header, a
 * downloadable header, one row per add-on and an entry that deletes resources. setItemList
 * recounts the installed, update and downloadable add-ons and whether the list holds extras, and
 * the two header rows read those counts when bound. getItemViewType, createViewHolder and
 * getLayoutId map each item to a holder and a layout; the delete-resources entry shares the
 * standard holder and entry layout. bindData picks a binder by holder class. Standard rows are
 * fully restyled by themeItem on every bind before their data is applied, so a recycled holder
 * keeps no swipe direction or icon tint from its earlier item. Taps on a header's action text go
 * to the listener, which is told which header was tapped.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.DeleteDownloadListItem;
import de.talvivio.navigator.objects.DownloadListItem;
import de.talvivio.navigator.screens.DownloadFragment;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.EnumSet;
import java.util.List;

/**
 * The base ViewHolder is the holder type parameter so that createViewHolder can return any of the
 * three holder subclasses declared below.
 */
public class DownloadAdapter extends SwipeableListAdapter<DownloadListItem, SwipeableListAdapter.ViewHolder, DownloadFragment, Object> {

  /**
   * View types returned by getItemViewType. The delete-resources type has no holder or layout of
   * its own and falls through to the standard ones in createViewHolder and getLayoutId.
   */
  private final static int VIEW_TYPE_STANDARD = 0;
  private final static int VIEW_TYPE_INSTALLED_TITLE = 1;
  private final static int VIEW_TYPE_DOWNLOADABLE_TITLE = 2;
  private final static int VIEW_TYPE_DELETE_TO_REMOVE_RESOURCES = 3;

  private final TitleActionTextClickListener actionTextClickListener;
  private boolean allowDeletion = false;
  /**
   * Set only by setItemList, which resets and recounts all four fields from the new list; the
   * header binders read them to build their texts.
   */
  private boolean isExtras = false;
  private int installedItems = 0;
  private int updatesAvailable = 0;
  private int downloadableItems = 0;

  public DownloadAdapter(DownloadFragment parent, List<DownloadListItem> itemList, TitleActionTextClickListener actionTextClickListener) {
    super(parent, itemList);
    // With stable ids on, getUniqueItemId returns each item's identifier, so identifiers must
    // differ across headers, entries and the delete-resources item.
    setHasStableIds(true);
    this.actionTextClickListener = actionTextClickListener;
  }

  @Override
  public int getItemViewType(int position) {
    DownloadListItem item = getItemList().get(position);
    switch(item.getItemType()) {
      case INSTALLED_TITLE:
        return VIEW_TYPE_INSTALLED_TITLE;
      case DOWNLOADABLE_TITLE:
        return VIEW_TYPE_DOWNLOADABLE_TITLE;
      case DELETE_TO_REMOVE_RESOURCES:
        return VIEW_TYPE_DELETE_TO_REMOVE_RESOURCES;
      default:
        return VIEW_TYPE_STANDARD;
    }
  }

  @Override
  public ViewHolder createViewHolder(View view, int viewType) {
    switch(viewType) {
      case VIEW_TYPE_INSTALLED_TITLE:
        return new InstalledTitleViewHolder(this, view);
      case VIEW_TYPE_DOWNLOADABLE_TITLE:
        return new DownloadableTitleViewHolder(this, view);
      default:
        return new StandardViewHolder(this, view);
    }
  }

  @Override
  public long getUniqueItemId(int position) {
    // Because the constructor turns stable ids on, this returns the item's identifier; -1 comes
    // back only if stable ids were later switched off.
    return hasStableIds() ? getItemList().get(position).getUniqueIdentifier() : -1L;
  }

  @Override
  public void bindData(ViewHolder holder, View view, int position) {
    DownloadListItem downloadListItem = getItemList().get(position);
    view.setTag(downloadListItem.getUniqueIdentifier());
    if(holder instanceof StandardViewHolder) {
      StandardViewHolder standardHolder = (StandardViewHolder) holder;
      // Both add-on rows and the delete-resources row arrive in a StandardViewHolder, so the view
      // type is checked again to choose the binder.
      int viewType = getItemViewType(position);
      if(viewType != VIEW_TYPE_DELETE_TO_REMOVE_RESOURCES) {
        bindAddOnItemData(standardHolder, position);
      } else {
        bindDeleteToRemoveResourcesData(standardHolder, position);
      }
    } else if(holder instanceof InstalledTitleViewHolder) {
      // The cast picks the bindTitleItemData overload at compile time; each header type has its
      // own overload.
      InstalledTitleViewHolder accountHolder = (InstalledTitleViewHolder) holder;
      bindTitleItemData(accountHolder);
    } else if(holder instanceof DownloadableTitleViewHolder) {
      DownloadableTitleViewHolder accountHolder = (DownloadableTitleViewHolder) holder;
      bindTitleItemData(accountHolder);
    }
  }

  /**
   * Applies the current design to the views of a standard entry.
   *
   * @param holder holder to style
   */
  private void themeItem(StandardViewHolder holder) {
    // Swipe is reset to NONE here on every bind, and bindAddOnItemData enables LEFT again only for
    // installed and updatable add-ons, so a recycled row cannot keep a delete swipe it no longer
    // qualifies for.
    AndroidDesignManager dsManager = getSharedManager().getDesignManager();
    ViewCompat.setBackgroundTintList(holder.leftIcon, getSharedManager().getDesignManager().getButtonInListStateList());


    int midMargin = dsManager.getSmallSpace();
    int smallMargin = dsManager.getVerySmallSpace();

    holder.entryLayout.setBackgroundColor(dsManager.getBackgroundColor());
    holder.entryLayout.setPadding(midMargin, midMargin, midMargin, midMargin);
    holder.title.setTextSize(dsManager.getTextSizeMedium());
    holder.title.setTextColor(dsManager.getOnBackgroundColor());
    holder.title.setPadding(midMargin, 0, 0, smallMargin);
    holder.description.setTextSize(dsManager.getTextSizeSmall());
    holder.description.setTextColor(dsManager.getOnBackgroundColor());
    holder.description.setPadding(midMargin, 0, 0, 0);
    holder.extension.setTextSize(dsManager.getTextSizeSmall());
    holder.extension.setTextColor(dsManager.getOnBackgroundColor());
    holder.extension.setPadding(midMargin, 0, 0, 0);
    holder.progressBar.setPadding(midMargin, midMargin, midMargin, midMargin);
    holder.sizeTextView.setTextSize(dsManager.getTextSizeMedium());
    holder.sizeTextView.setTextColor(dsManager.getOnBackgroundColor());
    holder.leftIcon.setPadding(0, 0, 0, 0);
    holder.leftIcon.setImageTintList(ColorStateList.valueOf(dsManager.getOnBackgroundColor()));

    // Set the progress drawable only once; the tag marks it as done
    if(holder.progressBar.getTag() == null) {
      holder.progressBar.setProgressDrawable(dsManager.getProgressDrawable());
      holder.progressBar.setTag(true);
    }

    /*
     Disable swiping by default and color the swipe entry
     */
    holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.NONE);

    holder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);
    holder.swipeItem.setBackgroundColor(dsManager.getBackgroundColor());

    // Styles the delete button shown behind the row when it is swiped left, then gives it the
    // delete icon and small text.
    colorSwipeEntry(SwipeEntryPosition.DELETE, holder.swipeLeftImage, holder.swipeLeftText, holder.swipeLeftText);

    holder.swipeLeftImage.setImageResource(R.drawable.lb_vector_delete);
    holder.swipeLeftText.setTextSize(dsManager.getTextSizeSmall());
  }

  /**
   * Restyles the row, then fills the title, subtext, size, download progress and state icon from
   * the item's add-on; an item without an add-on keeps only the styling.
   */
  private void bindAddOnItemData(StandardViewHolder standardHolder, int adapterPosition) {
    DownloadListItem downloadListItem = getItemList().get(adapterPosition);

    themeItem(standardHolder);

    AddOn addOn = downloadListItem.getAddOn();
    if(addOn != null) {
      standardHolder.title.setText(getAddOnTitle(addOn));

      String subtext;
      // Extras show their free-text description on up to three lines. Maps show one line built
      // from metadata as TYPE (PROVIDER, formatted RELEASE_NUMBER).
      if(isExtras) {
        standardHolder.description.setMaxLines(3);
        subtext = addOn.getDescription();
      } else {
        standardHolder.description.setMaxLines(1);
        subtext = addOn.getMetaDataString("MAP_TYPE") + " ("
            + addOn.getMetaDataString("MAP_PROVIDER") + ", "
            + FormatUtils.getFormattedVersion("" + addOn.getMetaDataInt("RELEASE_NUMBER")) + ")";
      }
      // Only the extras branch can give null here, because the concatenation in the maps branch
      // never yields null.
      if(subtext == null) {
        subtext = "";
      }
      standardHolder.description.setText(subtext);

      standardHolder.sizeTextView.setText(FormatUtils.getBytesString(addOn.getTotalSize()));
      if(subtext.isEmpty()) {
        standardHolder.description.setVisibility(View.GONE);
      } else {
        standardHolder.description.setVisibility(View.VISIBLE);
      }
      // The extension line is never used for add-on rows.
      standardHolder.extension.setVisibility(View.GONE);

      // This local state can be changed to DOWNLOADING below when the add-on's linked update is
      // downloading, and the icon switch further down then follows it.
      AddOnState state = addOn.getState();

      // progress Handling
      if(standardHolder.progressBar != null) {
        // progressAddOn is the add-on itself if it is downloading. If an update exists, it is the
        // linked add-on while that one is downloading. In every other case it is null and the bar
        // is hidden.
        AddOn progressAddOn = null;
        if(state != AddOnState.FILE_STATE_DOWNLOADING) {
          if(addOn.doesUpdateExist()) {
            progressAddOn = getSharedManager().getDownloadManager().getLinkedAddOn(addOn);
            if(progressAddOn != null && progressAddOn.getState() == AddOnState.FILE_STATE_DOWNLOADING) {
              state = AddOnState.FILE_STATE_DOWNLOADING;
            } else {
              progressAddOn = null;
            }
          }
        } else {
          progressAddOn = addOn;
        }
        if(progressAddOn != null) {
          // Progress is the installed bytes over the total size, e.g. 25 of 100 gives 0.25 and a
          // bar at 25. A total size of 0 gives 0, which avoids dividing by zero and hides the bar.
          float progress = progressAddOn.getTotalSize() != 0 ? (((float) progressAddOn.getInstallationProgress(getSharedManager().getResourceManager())) / ((float) progressAddOn.getTotalSize())) : 0f;

          // The bar is shown only while progress is strictly between 0 and 1, so an unstarted or
          // finished download hides it.
          if(progress > 0f && progress < 1f) {
            // If progress bar was invisible mark as something changed
            boolean somethingChanged = standardHolder.progressBar.getVisibility() != View.VISIBLE;
            // If description is not yet marked as visible mark as something changed
            somethingChanged = somethingChanged || (standardHolder.description.getVisibility() != View.VISIBLE);

            standardHolder.progressBar.setVisibility(View.VISIBLE);
            standardHolder.progressBar.setProgress((int) (progress * 100f));
            // While downloading, the subtext is replaced by the translated progress text and
            // forced visible, even if it was hidden for being empty.
            standardHolder.description.setText(getSharedManager().getTranslationManager().getProgressOfAddon(progressAddOn));
            standardHolder.description.setVisibility(View.VISIBLE);

            // The layout is invalidated only when the bar or the description has just become
            // visible; ordinary progress ticks skip it.
            if(somethingChanged) {
              standardHolder.entryLayout.invalidate();
            }
          } else {
            standardHolder.progressBar.setVisibility(View.GONE);
          }
        } else {
          standardHolder.progressBar.setVisibility(View.GONE);
        }
      }


      // Installed and update-available rows are the only ones that may be swiped left to delete.
      // The update icon uses the secondary tint in place of the one set in themeItem.
      switch(state) {
        case FILE_STATE_INSTALLED:
          standardHolder.leftIcon.setImageResource(R.drawable.lb_vector_done);
          standardHolder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
          break;
        case FILE_STATE_DOWNLOADING:
          standardHolder.leftIcon.setImageResource(R.drawable.lb_vector_close);
          break;
        case FILE_STATE_CLOUD:
          standardHolder.leftIcon.setImageResource(R.drawable.lb_vector_get_app);
          break;
        case FILE_STATE_UPDATE_AVAILABLE:
          standardHolder.leftIcon.setImageResource(R.drawable.icon_download_update);
          standardHolder.leftIcon.setImageTintList(ColorStateList.valueOf(getDesignManager().getSecondaryMaterialColor()));
          standardHolder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
          break;
        default:
          standardHolder.leftIcon.setImageResource(R.drawable.lb_vector_close);
      }
    }
  }

  /**
   * Only maps get a country; the value stays -1 otherwise, and a COUNTRY_ID of -1 is treated as no
   * country as well.
   */
  private String getAddOnTitle(AddOn addOn) {
    int country = -1;
    if(addOn.isMap()) {
      country = addOn.getMetaDataInt("COUNTRY_ID");
    }
    String prefix = ((country != -1) ? ConvertUtils.getCountryFlag(country) : "");
    // The flag prefix is added only when it is non-empty and the device can draw the emoji; the
    // title is trimmed either way.
    return (!prefix.isEmpty() && ViewUtils.canDisplayEmoji(prefix)) ? (prefix + " " + addOn.getTitle().trim()) : addOn.getTitle().trim();
  }

  /**
   * Styles the installed header when a design manager exists, then sets its count text and the
   * updates-available action.
   */
  private void bindTitleItemData(InstalledTitleViewHolder installedTitleViewHolder) {
    AndroidDesignManager dsManager = getSharedManager().getDesignManager();
    if(dsManager != null) {
      installedTitleViewHolder.mainView.setBackgroundColor(dsManager.getHeaderColor());
      installedTitleViewHolder.mainView.setPadding(dsManager.getVerySmallSpace(), dsManager.getSmallSpace(), dsManager.getVerySmallSpace(), dsManager.getSmallSpace());
      installedTitleViewHolder.leftText.setTextSize(dsManager.getTextSizeMedium());
      installedTitleViewHolder.leftText.setTextColor(dsManager.getOnBackgroundColor());
      installedTitleViewHolder.rightText.setTextSize(dsManager.getTextSizeMedium());
      installedTitleViewHolder.rightText.setTextColor(dsManager.getOnBackgroundColor());
    }
    // Tapping the right text reports true, meaning the installed header's update action.
    installedTitleViewHolder.rightText.setOnClickListener(v -> actionTextClickListener.onActionTextClicked(true));
    installedTitleViewHolder.mainView.setVisibility(View.VISIBLE);
    // The string is chosen by isExtras and has installedItems formatted into it.
    installedTitleViewHolder.leftText.setText(installedTitleViewHolder.itemView.getContext().getString(isExtras ? R.string.lb_string_download_list_title_installed_extras : R.string.lb_string_download_list_title_installed_maps, installedItems));
    // The right text shows the update count and appears only when at least one update is
    // available.
    if(updatesAvailable > 0) {
      installedTitleViewHolder.rightText.setVisibility(View.VISIBLE);
      installedTitleViewHolder.rightText.setText(installedTitleViewHolder.itemView.getContext().getString(R.string.lb_string_download_list_title_updates_available, updatesAvailable));
    } else {
      installedTitleViewHolder.rightText.setVisibility(View.GONE);
    }
  }

  /**
   * Styles the downloadable header, whose action text uses the separator highlight color, then
   * sets its count and the download-all action.
   */
  private void bindTitleItemData(DownloadableTitleViewHolder downloadableTitleViewHolder) {
    AndroidDesignManager dsManager = getSharedManager().getDesignManager();
    if(dsManager != null) {
      downloadableTitleViewHolder.mainView.setBackgroundColor(dsManager.getHeaderColor());
      downloadableTitleViewHolder.mainView.setPadding(dsManager.getVerySmallSpace(), dsManager.getSmallSpace(), dsManager.getVerySmallSpace(), dsManager.getSmallSpace());
      downloadableTitleViewHolder.leftText.setTextSize(dsManager.getTextSizeMedium());
      downloadableTitleViewHolder.leftText.setTextColor(dsManager.getOnBackgroundColor());
      downloadableTitleViewHolder.rightText.setTextSize(dsManager.getTextSizeMedium());
      downloadableTitleViewHolder.rightText.setTextColor(dsManager.getHighlightOnListSeparatorColor());
    }

    // Tapping the right text reports false, meaning the downloadable header's action.
    downloadableTitleViewHolder.rightText.setOnClickListener(v -> actionTextClickListener.onActionTextClicked(false));
    downloadableTitleViewHolder.mainView.setVisibility(View.VISIBLE);
    downloadableTitleViewHolder.leftText.setText(downloadableTitleViewHolder.itemView.getContext().getString(isExtras ? R.string.lb_string_download_list_title_downloadable_extras : R.string.lb_string_download_list_title_downloadable_maps, downloadableItems));
    // The download-all action is hidden when nothing is left to download.
    downloadableTitleViewHolder.rightText.setVisibility(downloadableItems > 0 ? View.VISIBLE : View.GONE);
    downloadableTitleViewHolder.rightText.setText(R.string.lb_string_download_all);
  }

  /**
   * The item at this position must be a DeleteDownloadListItem, or the cast fails. Swipe stays
   * NONE from themeItem, and the progress bar is always hidden.
   */
  private void bindDeleteToRemoveResourcesData(StandardViewHolder standardHolder, int adapterPosition) {
    DeleteDownloadListItem deleteDownloadListItem = (DeleteDownloadListItem) getItem(adapterPosition);
    themeItem(standardHolder);
    standardHolder.leftIcon.setImageResource(R.drawable.lb_vector_delete);

    standardHolder.title.setText(R.string.lb_string_resource_bundle_delete_resources_entry_title);
    standardHolder.description.setText(R.string.lb_string_resource_bundle_delete_resources_entry_description);
    standardHolder.description.setMaxLines(2);
    standardHolder.itemView.setVisibility(View.VISIBLE);
    standardHolder.progressBar.setVisibility(View.GONE);
    standardHolder.sizeTextView.setText(FormatUtils.getBytesString(deleteDownloadListItem.getSize()));
  }

  /**
   * Stores the flag and rebinds every row through notifyDataSetChanged.
   */
  public void setAllowDeletion(boolean allowDeletion) {
    this.allowDeletion = allowDeletion;
    notifyDataSetChanged();
  }

  @Override
  public void setItemList(List<DownloadListItem> list) {
    // The base list is replaced before the counters are rebuilt from the same list.
    super.setItemList(list);

    isExtras = false;
    installedItems = 0;
    downloadableItems = 0;
    updatesAvailable = 0;

    // Items without an add-on, such as headers and the delete entry, are not counted. For example,
    // one installed, one update-available and one cloud add-on give installedItems 2,
    // updatesAvailable 1 and downloadableItems 1.
    for(DownloadListItem listItem : list) {
      if(listItem.getAddOn() != null) {
        // The list counts as extras as soon as any one add-on is an extra.
        isExtras |= listItem.getAddOn().isExtra();
        final AddOnState addOnState = listItem.getAddOn().getState();
        // Any state other than installed or update-available counts as downloadable, a downloading
        // add-on included.
        if(EnumSet.of(AddOnState.FILE_STATE_INSTALLED, AddOnState.FILE_STATE_UPDATE_AVAILABLE).contains(addOnState)) {
          installedItems++;
          if(addOnState == AddOnState.FILE_STATE_UPDATE_AVAILABLE) {
            updatesAvailable++;
          }
        } else {
          downloadableItems++;
        }
      }
    }
  }

  @Override
  protected int getLayoutId(int viewType) {
    // Both header types share the title layout; all other types, the delete-resources entry
    // included, use the entry layout.
    switch(viewType) {
      case VIEW_TYPE_INSTALLED_TITLE:
      case VIEW_TYPE_DOWNLOADABLE_TITLE:
        return R.layout.item_list_download_title;
      default:
        return R.layout.item_list_download_entry;
    }
  }

  static class StandardViewHolder extends SwipeableListAdapter.ViewHolder {

    private ProgressBar progressBar;
    private TextView sizeTextView;

    private ImageView swipeLeftImage;
    private TextView swipeLeftText;

    StandardViewHolder(DownloadAdapter adapter, View view) {
      super(adapter, view, R.id.item_invisible_drag_handle, true);
    }

    @Override
    protected void bindViews(View view) {
      // The base views are bound first, and the progress, size and swipe-button views are looked
      // up afterwards.
      super.bindViews(view);
      progressBar = view.findViewById(R.id.progress);
      sizeTextView = view.findViewById(R.id.item_download_entry_size);

      swipeLeftImage = view.findViewById(R.id.item_download_delete_image);
      swipeLeftText = view.findViewById(R.id.item_download_delete_text);
    }
  }

  static class InstalledTitleViewHolder extends SwipeableListAdapter.ViewHolder {
    private View mainView;
    private TextView leftText;
    private TextView rightText;

    InstalledTitleViewHolder(DownloadAdapter adapter, View view) {
      super(adapter, view, R.id.item_invisible_drag_handle, true);
    }

    @Override
    protected void bindViews(View itemView) {
      // super.bindViews is not called here, so only these three fields are set for header rows.
      this.leftText = itemView.findViewById(R.id.item_download_title_left_text);
      this.rightText = itemView.findViewById(R.id.item_download_title_right_text);
      this.mainView = itemView;
    }
  }

  static class DownloadableTitleViewHolder extends SwipeableListAdapter.ViewHolder {
    private View mainView;
    private TextView leftText;
    private TextView rightText;

    DownloadableTitleViewHolder(DownloadAdapter adapter, View view) {
      super(adapter, view, R.id.item_invisible_drag_handle, true);
    }

    @Override
    protected void bindViews(View itemView) {
      leftText = itemView.findViewById(R.id.item_download_title_left_text);
      rightText = itemView.findViewById(R.id.item_download_title_right_text);
      mainView = itemView;
    }
  }

  /**
   * Receives header action taps: updateAll is true from the installed header and false from the
   * downloadable header.
   */
  public interface TitleActionTextClickListener {
    void onActionTextClicked(boolean updateAll);
  }
}
