/*
 * Fills a navigation drawer list from NavDrawerItem entries, giving each item type one of four
 * view types, each with its own layout and holder. getItemViewType picks the type, getLayoutId and
 * createViewHolder both switch on that same value to choose layout and holder, and bindData then
 * dispatches on the holder's class. Header rows are inflated but never bound. The selected entry
 * id is the one shared state; updateSelection changes it and rebinds every row so the highlight
 * moves to the matching text entry.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.NavDrawerItem;

import java.util.List;

public class NavDrawerAdapter extends LBRecyclerAdapter<NavDrawerItem, RecyclerView.ViewHolder> {

    /**
     * Id of the highlighted text entry; -1 until updateSelection is called, so nothing is
     * highlighted unless an item has that id.
     */
    private int selectedEntryId = -1;

    /**
     * These four values are the contract between getItemViewType, getLayoutId and
     * createViewHolder; adding a type means adding a case to all three.
     */
    private final int VIEW_TYPE_TEXT = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_BUTTON = 2;
    private final int VIEW_TYPE_SEPARATOR = 3;

    public NavDrawerAdapter(AndroidManager sharedManager, List<NavDrawerItem> dataList, OnItemClickListener<NavDrawerItem> onItemClickListener) {
        super(sharedManager, dataList, onItemClickListener);

    }

    @Override
    public int getItemViewType(int position) {
        NavDrawerItem item = getItemAtPosition(position);
        // Both button kinds share one layout and holder; bindButton later tells them apart by the
        // item type. Every type not listed here, including plain entries, becomes a text row.
        switch (item.getType()) {
            case BUTTON:
            case BUTTON_MARKETING:
                return VIEW_TYPE_BUTTON;
            case HEADER:
                return VIEW_TYPE_HEADER;
            case SEPARATOR:
                return VIEW_TYPE_SEPARATOR;
            default:
                return VIEW_TYPE_TEXT;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TEXT:
                return new TextEntryViewHolder(itemView);
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(itemView);
            case VIEW_TYPE_BUTTON:
                return new ButtonViewHolder(itemView);
            case VIEW_TYPE_SEPARATOR:
                return new SeparatorViewHolder(itemView);

            // Unknown view types fall back to the text holder, matching the text layout chosen for
            // them in getLayoutId.
            default:
                return new TextEntryViewHolder(itemView);
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, NavDrawerItem entry, int position) {
        // Header holders match none of these branches, so header rows keep their layout as
        // inflated.
        if (holder instanceof TextEntryViewHolder) {
            bindTextViewHolder((TextEntryViewHolder) holder, entry);
        } else if (holder instanceof SeparatorViewHolder) {
            bindSeparator((SeparatorViewHolder) holder);
        } else if (holder instanceof ButtonViewHolder) {
            bindButton((ButtonViewHolder) holder, entry);
        }
    }

    private void bindTextViewHolder(TextEntryViewHolder holder, NavDrawerItem entry) {
        AndroidDesignManager design = getSharedManager().getDesignManager();
        // Text rows are only styled and filled while a living activity is available; otherwise the
        // holder is left as it was.
        LBActivity activity = getSharedManager().getLivingInstance();
        if (activity != null) {
            int textHeight = design.getTextSizeMedium();
            holder.title.setTextSize(textHeight);
            holder.title.setTextColor(design.getOnDrawerColor());

            holder.description.setTextSize(design.getTextSizeSmall());
            holder.description.setTextColor(design.getOnPrimaryMaterialColor());

            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) holder.leftImageView.getLayoutParams();

            if (activity != null) {
                // The icon height follows the title text size converted from sp to pixels, so a 16
                // sp title on a screen with scale 2 gives a 32 px tall icon.
                imageParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textHeight,
                        activity.getResources().getDisplayMetrics());
            } else {
                imageParams.height = textHeight;
            }
            holder.leftImageView.setLayoutParams(imageParams);


            holder.title.setText(entry.getTitle());
            int descriptionVisibility = View.GONE;
            // The description view is hidden for an empty description so the title can take its
            // place.
            if (!entry.getDescription().isEmpty()) {
                descriptionVisibility = View.VISIBLE;
            }
            holder.description.setVisibility(descriptionVisibility);

            if (selectedEntryId == entry.getId()) {
                // The selected entry is shown in bold and highlighted
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // A bold span set at 0..0 with inclusive flags grows over the title appended next,
                // making the whole title bold.
                sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.append(entry.getTitle());
                holder.title.setText(sb);
                holder.title.setTextColor(design.getHighlightOnBackgroundColor());
                holder.description.setText(entry.getDescription());
                holder.description.setTextColor(design.getOnBackgroundAlternateColor());
            } else {
                // A title color of 1 means no item color is set, so the drawer text color set
                // above stays; any other value replaces it. The description and left image colors
                // use the same rule.
                if (entry.getTitleColor() != 1) {
                    holder.title.setTextColor(entry.getTitleColor());
                }

                holder.description.setText(entry.getDescription());

                if (entry.getDescriptionColor() != 1) {
                    holder.description.setTextColor(entry.getDescriptionColor());
                }
            }

            // A drawable id of 0 means the entry has no icon; the view is then hidden and its
            // drawable cleared so a reused row shows no icon from an earlier entry.
            if (entry.getLeftImageDrawableId() != 0) {
                int color = design.getOnDrawerColor();
                if (entry.getLeftImageColor() != 1) {
                    color = entry.getLeftImageColor();
                }
                holder.leftImageView.setImageDrawable(design.getThemedDrawable(entry.getLeftImageDrawableId(), color));
                holder.leftImageView.setVisibility(View.VISIBLE);
            } else {
                holder.leftImageView.setVisibility(View.GONE);
                holder.leftImageView.setImageDrawable(null);
            }
        }
    }


    private void bindSeparator(SeparatorViewHolder holder) {
        AndroidDesignManager design = getSharedManager().getDesignManager();
        holder.separator.setBackgroundColor(design.getOnDrawerColor());
    }

    private void bindButton(ButtonViewHolder holder, NavDrawerItem entry) {
        AndroidDesignManager design = getSharedManager().getDesignManager();

        // The small text size drives both the button text and the icon size, converted from sp to
        // pixels so the icon matches the text height.
        int textHeight = design.getTextSizeSmall();
        holder.button.setTextSize(textHeight);
        holder.button.setBackgroundColor(design.getSecondaryDarkMaterialColor());
        holder.button.setIconTint(ColorStateList.valueOf(design.getOnToolbarColor()));
        holder.button.setIconGravity(MaterialButton.ICON_GRAVITY_START);
        holder.button.setIconSize(design.convertSpToPx(textHeight));
        holder.button.setTextColor(design.getOnToolbarColor());
        holder.button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // A plain BUTTON shows its title with the update icon; any other button type, here the
        // marketing button, gets the two-part text and the marketing icon.
        if (entry.getType() == NavDrawerItem.Type.BUTTON) {
            holder.button.setText(entry.getTitle());
            holder.button.setIconResource(R.drawable.lb_vector_update_available);
        } else {
            // Marketing button: title followed by a smaller, highlighted description
            RelativeSizeSpan smaller = new RelativeSizeSpan((float) 0.6);
            ForegroundColorSpan primarySpan = new ForegroundColorSpan(design.getHighlightOnToolbarColor());

            SpannableStringBuilder sb = new SpannableStringBuilder()
                    .append(entry.getTitle());
            if (!entry.getDescription().isEmpty()) {
                sb.append("\n");
                // The color span starts at the end of the text with inclusive flags, so it spreads
                // over the description appended next; the description also gets a 0.6 relative
                // size, for example 14 sp text shown at 8.4 sp. An empty description leaves only
                // the title.
                sb.setSpan(primarySpan, sb.length(), sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.append(entry.getDescription(), smaller, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.button.setText(sb);
            holder.button.setIconResource(R.drawable.lb_vector_marketing_message_available);
        }
    }

    /**
     * Rebinds all rows because both the old and the new selected row must change their look.
     */
    public void updateSelection(int selectedEntryId) {
        this.selectedEntryId = selectedEntryId;
        this.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_TEXT:
                return R.layout.item_navdrawer;
            case VIEW_TYPE_HEADER:
                return R.layout.navigation_header_main;
            case VIEW_TYPE_BUTTON:
                return R.layout.item_navdrawer_button;
            case VIEW_TYPE_SEPARATOR:
                return R.layout.item_navdrawer_separator;
            default:
                return R.layout.item_navdrawer;
        }
    }

    /**
     * Text row holder; views are found once when the holder is created and reused on every bind.
     */
    private static class TextEntryViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private ImageView leftImageView;


        public TextEntryViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.navDrawer_item_title);
            this.description = view.findViewById(R.id.navDrawer_item_description);
            this.leftImageView = view.findViewById(R.id.navDrawer_item_left_image);
        }
    }

    /**
     * Holds no views, as header rows are never bound.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    private static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private final MaterialButton button;

        public ButtonViewHolder(View view) {
            super(view);
            this.button = view.findViewById(R.id.navDrawer_button);
            // Forward button clicks to the item view so the item click listener is triggered
            button.setOnClickListener(v -> view.callOnClick());
        }
    }

    private static class SeparatorViewHolder extends RecyclerView.ViewHolder {

        private final View separator;

        public SeparatorViewHolder(View view) {
            super(view);
            this.separator = view.findViewById(R.id.navDrawer_separator);
        }
    }
}
