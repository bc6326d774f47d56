/*
 * Shows one setting's options as a selectable list, with an optional description and an optional
 * preview image of the current choice. The delegate supplies the title, description, selection and
 * a data provider; if that provider has an image generator, the generator renders the preview,
 * otherwise the preview area is hidden. The preview size is measured from the preview frame and
 * cached in previewImageWidth/Height. Each configuration change resets that cache, rearranges list
 * and preview for the orientation, and asks for a new image. Images come back through a callback
 * and are applied on the OS thread via the shared manager.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.RadioTextAdapter;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.interfaces.ImageGenerator;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display a list preference screen (a subselection screen) that gives the user some
 * options of values to select.
 */
public class ListPreferenceFragment extends RecyclerViewFragment<SimpleListEntry,
    ListPreferenceDelegate> implements ListPreferenceScreen {
  /**
   * Main layout of the list view.
   */
  private LinearLayout mainLayout;
  /**
   * Inner layout that will contain the list.
   */
  private LinearLayout listLayout;
  /**
   * Preview image view.
   */
  private ImageView previewImageView;
  /**
   * Layout (frame) containing the preview image.
   */
  private RelativeLayout previewLayout;
  /**
   * Progress shown while the image is being generated.
   */
  private ProgressBar previewProgress;
  /**
   * Separate line between preview and list.
   */
  private View previewSeparator;
  /**
   * Maximum width of the preview image - used to generate an image with the correct size.
   */
  private int previewImageWidth = -1;
  /**
   * Maximum height of the preview image - used to generate an image with the correct size.
   */
  private int previewImageHeight = -1;
  /**
   * Description text describing the setting list behind this screen.
   */
  private TextView preferenceDescription;
  /**
   * Adapter containing the entries of the list.
   */
  private RadioTextAdapter listAdapter;

  /**
   * Built through dependency injection; the injected delegate is handed to the base fragment.
   */
  @Inject
  public ListPreferenceFragment(ListPreferenceDelegate delegate) {
    super(delegate);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
    // The adapter starts with an empty list and the delegate's current selection, so it exists
    // before the view is inflated; the real entries arrive later through updatePrimaryList.
    listAdapter = new RadioTextAdapter(getSharedManager(), new ArrayList<>(),
        getDelegate().getSelection(), this);

    // Inflates the layout with no menu (-1); the list and preview views are looked up inside
    // mainLayout, but the description sits outside it and is found on the root.
    LinearLayout ret = (LinearLayout)createView(inflater, container,
        R.layout.fragment_recycler_view_preview_image, -1, -1, false, false);
    mainLayout = ret.findViewById(R.id.list_layout);
    previewImageView = mainLayout.findViewById(R.id.preference_list_preview);
    listLayout = mainLayout.findViewById(R.id.preference_list_list_layout);
    previewLayout = (RelativeLayout)mainLayout.findViewById(R.id.preference_list_preview_layout);
    previewProgress = mainLayout.findViewById(R.id.preference_list_preview_progress);
    previewSeparator = mainLayout.findViewById(R.id.preference_list_preview_separator);
    preferenceDescription = ret.findViewById(R.id.list_setting_description);

    // Whether the data provider has an image generator decides if the preview area is shown at
    // all.
    if (getDelegate().getDataProvider().getImageGenerator() != null) {
      //Nothing to do.
    } else {
      previewLayout.setVisibility(View.GONE);
      previewSeparator.setVisibility(View.GONE);
      //Make list have all the space.
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams)listLayout.getLayoutParams();
      // Giving the list the full weight sum hands it the whole share of mainLayout, e.g. with a
      // weight sum of 2 the list gets weight 2 and the hidden preview gets nothing.
      layoutParams.weight = mainLayout.getWeightSum();
      listLayout.setLayoutParams(layoutParams);
    }

    // The description is shown only for a non-null, non-empty text; null or "" hides it and frees
    // its space.
    if (getDelegate().getSettingDescription() != null &&
        !getDelegate().getSettingDescription().isEmpty()) {
      preferenceDescription.setVisibility(View.VISIBLE);
      preferenceDescription.setText(getDelegate().getSettingDescription());
    } else {
      preferenceDescription.setVisibility(View.GONE);
    }

    // Applies the orientation arrangement for the current configuration once all views are
    // assigned, since onConfigurationChanged works on these fields.
    onConfigurationChanged(getContext().getResources().getConfiguration());
    return ret;
  }

  @Override
  public void onLeaveScreen() {
    // Clears every listener and the generator from the shared data provider, so nothing keeps
    // calling back into this screen after it is left.
    super.onLeaveScreen();
    getDelegate().getDataProvider().setBackPressListener(null);
    // The generator is read and notified before it is set to null; swapping these steps would skip
    // its onLeaveScreen call.
    ImageGenerator imageGenerator = getDelegate().getDataProvider().getImageGenerator();
    if (imageGenerator != null) {
      imageGenerator.onLeaveScreen();
    }
    getDelegate().getDataProvider().setImageGenerator(null);
    getDelegate().getDataProvider().setListPreferenceListener(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Without a delegate the toolbar title falls back to an empty string.
    updateToolbarTitle(getDelegate() != null ? getDelegate().getSettingTitle() : "",
        isPortrait());
    if (getSharedManager() != null && getSharedManager().getKeyboardController() != null) {
      getSharedManager().getKeyboardController().showKeyboard(null, false);
    }
  }

  @Override
  public void updateTheme(DesignManager<?> designManager) {
    super.updateTheme(designManager);
    // The recycler view is themed only once both the list and the adapter exist, and only for an
    // AndroidDesignManager.
    if (getPrimaryList() != null && listAdapter != null) {
      if (designManager instanceof AndroidDesignManager) {
        ((AndroidDesignManager)designManager).themeRecyclerView(getPrimaryList());
      }
    }

    if (preferenceDescription != null) {
      preferenceDescription.setTextColor(designManager.getOnHighlightedBlockColor());
      preferenceDescription.setTextSize(designManager.getTextSizeMedium());
      preferenceDescription.setBackgroundColor(designManager.getHighlightedBlockColor());
    }
    if (previewSeparator != null) {
      previewSeparator.setBackgroundColor(designManager.getOnBackgroundColor());
    }
    // The preview is requested again only when its views already exist, i.e. after
    // internalOnCreateView.
    if (previewImageView != null && previewProgress != null) {
      generateAndSetPreviewImage();
    }
  }

  @Override
  public LinearLayout getListLayout() {
    return listLayout;
  }

  @Override
  protected void initializeClientSpecifications() {
    // Does nothing before the fragment has a context; without a delegate both the client and the
    // toolbar title become "".
    if (getContext() != null) {
      String title = "";
      if (getDelegate() != null) {
        title = getDelegate().getSettingTitle();
      }
      setClientTitle(title);
      updateToolbarTitle(title, isPortrait());
    }
  }

  @Override
  RadioTextAdapter getPrimaryListAdapter() {
    return listAdapter;
  }

  @Override
  public void updateSelection(int selection) {
    // Moves the radio mark without rebuilding the list; ignored before the adapter exists.
    if (listAdapter != null) {
      listAdapter.updateSelection(selection);
    }
    // The new preview reads the delegate's selection rather than this argument, so the delegate
    // must already hold the new value.
    if (getDelegate().getDataProvider().getImageGenerator() != null) {
      generateAndSetPreviewImage();
    }
  }

  /**
   * Generates an preview image for the currently selected entry.
   */
  private void generateAndSetPreviewImage() {
    if (getDelegate().getDataProvider().getImageGenerator() != null) {
      // Shows the progress and hides the old image until the callback delivers a new one.
      previewProgress.setVisibility(View.VISIBLE);
      previewImageView.setVisibility(View.GONE);
      // The selection is captured now, so a preview that has to wait for measuring still uses the
      // entry selected at request time.
      int selectedEntry = getDelegate().getSelection();
      // Both sizes stay at -1 until measured or after a configuration change; any size of 0 or
      // more counts as known.
      if (previewImageWidth >= 0 && previewImageHeight >= 0) {
        if (getDelegate().getDataProvider().getImageGenerator() != null) {
          getDelegate().getDataProvider().getImageGenerator()
              .generateImage(getSettingsTag(), selectedEntry, previewImageWidth, previewImageHeight,
                  this::receivedPreviewImage);
        }
      } else {
        // Determine the size of the preview layout first if it is not known yet.
        ViewUtils.determineMeasuredViewDimensions(
            previewLayout, (width, height) -> {
              previewImageWidth = width;
              previewImageHeight = height;
              // Checked again inside the callback because onLeaveScreen may have removed the
              // generator while the layout was being measured.
              if (getDelegate().getDataProvider().getImageGenerator() != null) {
                getDelegate().getDataProvider().getImageGenerator()
                    .generateImage(getSettingsTag(), selectedEntry,
                        previewImageWidth, previewImageHeight, this::receivedPreviewImage);
              }
            });
      }
    }
  }

  /**
   * Called when an image has been generated. Sets it as the image icon.
   */
  private void receivedPreviewImage(Drawable image) {
    // The generator may call back from another thread, so the views are changed on the OS thread.
    getSharedManager().runOnOSThread(() -> {
      // A null image hides the image view; in both cases the progress is hidden, so the spinner
      // never stays visible after a result.
      if (image != null) {
        previewImageView.setImageDrawable(image);
        previewImageView.setVisibility(View.VISIBLE);
      } else {
        previewImageView.setVisibility(View.GONE);
      }
      previewProgress.setVisibility(View.GONE);
    });
  }

  @Override
  public void updatePrimaryList(List<SimpleListEntry> entries, int selection) {
    // Calls before the view is created are dropped, since the adapter does not exist yet.
    if (listAdapter != null) {
      listAdapter.updateList(entries, selection);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Activity activity = getActivity();
    if (activity != null) {
      // The rearrangement is posted to the UI thread and skipped when the fragment has no
      // activity.
      activity.runOnUiThread(() -> {
        switch (newConfig.orientation) {
          case Configuration.ORIENTATION_PORTRAIT: {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams listLayoutParams =
                (LinearLayout.LayoutParams)listLayout.getLayoutParams();
            listLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A height of 0 in the vertical layout lets the layout weights decide how list and
            // preview share the height.
            listLayoutParams.height = 0;
            listLayout.setLayoutParams(listLayoutParams);

            LinearLayout.LayoutParams separatorLayoutParams =
                (LinearLayout.LayoutParams)previewSeparator.getLayoutParams();
            separatorLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            separatorLayoutParams.height = 3;
            previewSeparator.setLayoutParams(separatorLayoutParams);

            LinearLayout.LayoutParams previewLayoutParams =
                (LinearLayout.LayoutParams)previewLayout.getLayoutParams();
            previewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            previewLayoutParams.height = 0;
            previewLayout.setLayoutParams(previewLayoutParams);
            break;
          }
          case Configuration.ORIENTATION_LANDSCAPE: {
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams listLayoutParams =
                (LinearLayout.LayoutParams)listLayout.getLayoutParams();
            // In the horizontal layout the width is 0, so the weights split the width instead of
            // the height.
            listLayoutParams.width = 0;
            listLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listLayout.setLayoutParams(listLayoutParams);

            LinearLayout.LayoutParams separatorLayoutParams =
                (LinearLayout.LayoutParams)previewSeparator.getLayoutParams();
            separatorLayoutParams.width = 3;
            separatorLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            previewSeparator.setLayoutParams(separatorLayoutParams);

            LinearLayout.LayoutParams previewLayoutParams =
                (LinearLayout.LayoutParams)previewLayout.getLayoutParams();
            previewLayoutParams.width = 0;
            previewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            previewLayout.setLayoutParams(previewLayoutParams);
            break;
          }
          // Other orientation values keep the current arrangement, but the cached size below is
          // still reset and the image is requested again.
          default:
            break;
        }
        //Update image even if no change in orientation - it may be that the width of the screen has
        //changed.
        previewImageWidth = -1;
        previewImageHeight = -1;
        if (previewImageView != null && previewProgress != null) {
          //Only update image if views have already been created.
          generateAndSetPreviewImage();
        }
      });
    }
  }

  @Override
  public void resizeContent(int usedHeight) {
    if ((getPrimaryList() != null)) {
      //Shrink the list to leave room for the used height, otherwise let it wrap its content.
      getDelegate().updateListHeight(getPrimaryList().getHeight());
      ViewGroup.LayoutParams params = getPrimaryList().getLayoutParams();
      // The cast requires the list to sit inside a LinearLayout.
      LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)params;
      if (usedHeight > 0) {
        int screenHeight = getScreenManager().getScreenHeight();
        // With a positive used height, the list height is computed from that height and the screen
        // height; 0 or less lets the list wrap its content again.
        linearParams.height =
            ViewUtils.calculateOptimalViewHeight(getPrimaryList(), usedHeight, screenHeight);
      } else {
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      getPrimaryList().setLayoutParams(linearParams);
    }
  }

  @Override
  public String getScreenTag() {
    // Fixed tag that identifies this screen.
    return "LIST_PREFERENCE_SCREEN";
  }

  @Override
  public void updateLanguage(String language) {
    //Nothing to do.
  }

  @Override
  public boolean isAddToScreenHistory() {
    // This screen is not recorded in the screen history.
    return false;
  }

  /**
   * Key sent with each preview request so the generator knows which setting to render; "" when
   * there is no delegate.
   */
  public String getSettingsTag() {
    return getDelegate() != null ? getDelegate().getSettingTag() : "";
  }

  public LBInterfaces.OnFinishedListener getBackPressListener() {
    // Returns null when there is no delegate.
    return getDelegate() != null ? getDelegate().getBackPressListener() : null;
  }
}
