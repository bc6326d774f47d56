/*
 * Shows installed add-on data with a re-download button and switches to a progress view while a
 * download runs. The layout is inflated once in internalOnCreateView. The adapter, divider and
 * button listener are attached in onResume, and the listener is removed again in onPause. The
 * delegate drives the screen through the CustomerDataScreen methods, each of which passes its view
 * changes to the shared manager's runOnOSThread. Each of the two show methods makes one of the
 * list and progress layouts visible and hides the other.
 */
package de.talvivio.navigator.screens;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.CustomerDataAdapter;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.CustomerDataDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerDataFragment
        extends LBFragment<CustomerDataDelegate>
        implements CustomerDataScreen {

    /**
     * Every view field stays null until internalOnCreateView has run, and stays null if the layout
     * lacks its id, which is why each use checks it.
     */
    private LinearLayout customerDataListLayout;
    private LinearLayout customerDataProgressLayout;
    private TextView dataDescription;
    private TextView noDataInstalledText;
    private RecyclerView dataList;
    private TextView dataDownloadHintText;
    private TextView dataDownloadingText;
    private TextView progressText;
    private ProgressBar progressBar;
    private MaterialButton downloadButton;

    /**
     * Created with an empty list at inflation and filled through updateList.
     */
    private CustomerDataAdapter adapter;
    /**
     * Remembers the divider added in the last onResume so the next onResume can remove it before
     * adding a new one.
     */
    private DividerItemDecoration listDivider;

    public CustomerDataFragment(CustomerDataDelegate presenter) {
        super(presenter);
    }

    @Override
    @Nullable
    protected View internalOnCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_customer_data, container, false);
        customerDataListLayout = view.findViewById(R.id.customer_data_list_layout);
        customerDataProgressLayout = view.findViewById(R.id.customer_data_progress_layout);
        dataDescription = view.findViewById(R.id.customer_data_description);
        noDataInstalledText = view.findViewById(R.id.customer_data_no_data);
        dataList = view.findViewById(R.id.customer_data_list);
        dataDownloadHintText = view.findViewById(R.id.customer_data_download_hint);
        dataDownloadingText = view.findViewById(R.id.customer_data_downloading_text);
        progressText = view.findViewById(R.id.customer_data_progress_text);
        downloadButton = view.findViewById(R.id.customer_data_button);
        progressBar = view.findViewById(R.id.customer_data_progress_bar);
        adapter = new CustomerDataAdapter(getSharedManager(), new ArrayList<>());
        if (progressBar != null) {
            // The bar counts in percent, matching the 0 to 100 value computed in updateProgress.
            progressBar.setMax(100);
        }
        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getDelegate().getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (downloadButton != null) {
            // The listener is set here and cleared in onPause, so presses reach the delegate only
            // while the fragment is resumed.
            downloadButton.setOnClickListener(v -> getDelegate().reDownloadButtonPressed());
        }

        // A context is needed for the layout manager and the divider. Without one the list is left
        // unconfigured, but loadList still runs.
        if ((dataList != null) && (getContext() != null)) {
            dataList.setAdapter(adapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getContext(), LinearLayoutManager.VERTICAL, false
            );
            dataList.setLayoutManager(linearLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    getContext(), DividerItemDecoration.VERTICAL
            );
            // Tints the default divider drawable with the theme's separator colour when a drawable
            // exists.
            if (dividerItemDecoration.getDrawable() != null) {
                dividerItemDecoration.getDrawable().setColorFilter(
                        getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN
                );
            }
            // Without removing the previous divider, every resume would stack one more decoration
            // on the list.
            if (listDivider != null) {
                dataList.removeItemDecoration(listDivider);
            }
            listDivider = dividerItemDecoration;
            dataList.addItemDecoration(dividerItemDecoration);
        }

        getDelegate().loadList();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (downloadButton != null) {
            downloadButton.setOnClickListener(null);
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (customerDataListLayout != null) {
            customerDataListLayout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if (customerDataProgressLayout != null) {
            customerDataProgressLayout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if (dataDescription != null) {
            dataDescription.setTextSize(designManager.getTextSizeSmall());
            dataDescription.setTextColor(designManager.getOnDrawerAlternateColor());
        }
        if (noDataInstalledText != null) {
            noDataInstalledText.setTextSize(designManager.getTextSizeMedium());
            noDataInstalledText.setTextColor(designManager.getOnBackgroundColor());
        }
        if (dataDownloadHintText != null) {
            dataDownloadHintText.setTextSize(designManager.getTextSizeSmall());
            dataDownloadHintText.setTextColor(designManager.getOnDrawerAlternateColor());
        }
        if (dataDownloadingText != null) {
            dataDownloadingText.setTextSize(designManager.getTextSizeMedium());
            dataDownloadingText.setTextColor(designManager.getOnBackgroundColor());
        }
        if (progressText != null) {
            progressText.setTextSize(designManager.getTextSizeMedium());
            progressText.setTextColor(designManager.getOnBackgroundColor());
        }
        if (downloadButton != null) {
            downloadButton.setTextSize(designManager.getTextSizeMedium());
            downloadButton.setTextColor(designManager.getOnBackgroundColor());
        }

        // Only an AndroidDesignManager can theme the RecyclerView; with any other design manager
        // the list keeps its current look.
        if ((dataList != null) && (designManager instanceof AndroidDesignManager)) {
            ((AndroidDesignManager) designManager).themeRecyclerView(dataList);
        }
    }

    @Override
    public String getScreenTag() {
        return "CUSTOMER_DATA_SCREEN";
    }

    @Override
    public void updateList(List<AddOn> addOns) {
        getSharedManager().runOnOSThread(() -> {
            if (noDataInstalledText != null) {
                // An empty list shows the no-data text; the adapter still receives the empty list.
                if (addOns.isEmpty()) {
                    noDataInstalledText.setVisibility(View.VISIBLE);
                } else {
                    noDataInstalledText.setVisibility(View.GONE);
                }
            }
            if (adapter != null) {
                adapter.updateList(addOns);
            }
        });
    }

    @Override
    public void updateProgress(long progress, long max) {
        getSharedManager().runOnOSThread(() -> {
            if (progressBar != null) {
                // Turns the ratio into a whole percent by truncation: progress 512 of max 2048
                // gives 0.25 and sets the bar to 25, while 2047 of 2048 gives 99.
                double val = (double) progress / max;
                progressBar.setProgress((int) (val * 100));
            }
            if (progressText != null) {
                progressText.setText(FormatUtils.getProgressString(progress, max));
            }
        });
    }

    @Override
    public void showCustomerDataList() {
        // Shows the list layout and hides the progress layout; showDownloadProgress does the
        // reverse.
        getSharedManager().runOnOSThread(() -> {
            if (customerDataListLayout != null) {
                customerDataListLayout.setVisibility(View.VISIBLE);
            }
            if (customerDataProgressLayout != null) {
                customerDataProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showDownloadProgress() {
        getSharedManager().runOnOSThread(() -> {
            if (customerDataProgressLayout != null) {
                customerDataProgressLayout.setVisibility(View.VISIBLE);
            }
            if (customerDataListLayout != null) {
                customerDataListLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }
}
