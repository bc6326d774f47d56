/*
 * A dialog drawn as an overlay view inside the current activity rather than as a separate window.
 * init() inflates a layout into this view, binds its optional parts and hides them; setters then
 * fill in the title, the message, one custom view and a row of buttons. showInArea() first asks
 * the notification manager whether the dialog may appear, then attaches the dialog to a parent
 * group on the UI thread, themes it and sizes it, and hide() reverses this. Style fields hold -1
 * until set explicitly, and updateTheme() fills only those from the design manager. Buttons share
 * one row until any label wraps, after which onLayoutChange() switches them to a vertical stack.
 */
package de.talvivio.navigator.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.constants.ErrorCode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the layout-change listener of every added button so it can detect wrapped
 * labels; onClick is a no-op that the foreground views replace with their own handlers.
 */
public class LBDialog extends LBLinearLayout implements View.OnClickListener, View.OnLayoutChangeListener {

    /* ------------------- Components ------------------- */
    private OnDialogCanceledListener cancelListener;
    /**
     * A copy-on-write list lets the theme, size and layout loops iterate over the buttons while
     * buttons are added or removed, without a ConcurrentModificationException.
     */
    private List<Button> buttons = new CopyOnWriteArrayList<>();
    /**
     * Replayed in insertion order at the end of every updateTheme pass, after the built-in
     * styling, so a task's changes win over the defaults.
     */
    private List<Runnable> themingTasks = new ArrayList<>();

    /* ------------------- State ------------------ */
    private Context context;
    /**
     * Inflating with attachToRoot set to true returns the root, so this holds the dialog view
     * itself; hide() uses it for the window token when closing the soft keyboard.
     */
    private View dialogView;
    /**
     * The parent the dialog is attached to while shown; showInArea() treats a non-null value as
     * "already attached", and hide() does nothing while it is null.
     */
    private ViewGroup dialogArea;
    protected final AndroidManager sharedManager;
    private boolean visible = false;
    /**
     * By default a tap on the overlay cancels the dialog and a tap on the dialog body does not.
     */
    private boolean cancelableOnOutside = true;
    private boolean cancelableOnInside = false;
    /**
     * Set by setCustomView when the custom view is an EditText; it makes showInArea() open the
     * keyboard and lets hide() close it.
     */
    private boolean editTextExists = false;
    /**
     * When false, hide() leaves the soft keyboard open even if the dialog holds an EditText.
     */
    private boolean autoHidingEnabled = true;
    /**
     * When true, updateDimensions keeps the full-width layout in landscape; setCustomView forces
     * it for a GridView.
     */
    private boolean allowLandscapeExpansion = false;
    private boolean allowKeyboard = true;
    private int priority = 0;
    /**
     * Each of these style fields uses -1 to mean "not set explicitly", so updateTheme applies the
     * design manager's value only where the field is still -1.
     */
    private int dialogBackground = -1;
    private int titleSize = -1;
    private int titleColor = -1;
    private int titleBackground = -1;
    private int messageSize = -1;
    private int messageColor = -1;
    private int messageBackground = -1;
    private int buttonSize = -1;
    private int buttonColor = -1;
    private int buttonBackground = -1;
    /**
     * A value greater than zero schedules hide() through runOnOSThread once the dialog is first
     * attached; zero or less keeps the dialog open.
     */
    private int hidingDelay = 0;
    private String tag = "";
    /**
     * When the notification manager refuses to show this dialog, true makes showInArea() hand it
     * over as a retained dialog instead of dropping it.
     */
    private boolean saveIfNotAllowed = false;
    private ErrorCode errorCode;
    /**
     * Becomes true once a button's label wraps to more than one line. It is reset whenever button
     * text, size, membership or dimensions change, so the shared-row layout is tried again.
     */
    private boolean verticalButtons = false;

    /* ------------------- Views ------------------- */
    protected LinearLayout contentLayout;
    private LinearLayout mainLayout;
    private LinearLayout overlayLayout;
    private LinearLayout surroundingLayout;
    private LinearLayout containerLayout;
    private LinearLayout buttonLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView errorCodeView;
    private NestedScrollView scrollView;

    /**
     * The shared manager supplies the living activity and the design, screen and notification
     * services that every later step depends on.
     */
    public LBDialog(Context context, AndroidManager sharedManager) {
        super(context);
        this.sharedManager = sharedManager;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Recomputes width, margins and button layout for the new orientation, which also resets
        // verticalButtons.
        boolean portraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateDimensions(portraitMode);
    }

    @Override
    public void init(Context context, TypedArray typedArray) {
        this.setContext(context);
        this.setDialogView(LayoutInflater.from(context).inflate(this.getLayout(), this, true));
        this.bindViewComponents();
        this.updateVisibleContents();
        this.setOnClickListeners();
    }

    /**
     * The lookups are package-visible so a subclass layout from getLayout() may lack some ids;
     * most later uses check the fields for null.
     */
    void bindViewComponents() {
        this.mainLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_main_layout);
        this.contentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_content_layout);
        this.overlayLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_overlay_layout);
        this.surroundingLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_surrounding_layout);
        this.containerLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_container_layout);
        this.buttonLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_button_layout);
        this.titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        this.messageView = (TextView) dialogView.findViewById(R.id.dialog_message);
        this.scrollView = (NestedScrollView) dialogView.findViewById(R.id.dialog_scroll_view);
        this.errorCodeView = (TextView) dialogView.findViewById(R.id.dialog_error_code);
    }

    /**
     * Every optional part starts GONE, and the setters reveal each one only when they give it
     * content, so an empty dialog shows only its frame.
     */
    void updateVisibleContents() {
        // Disable the over-scroll effect.
        if (scrollView != null) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Hide all optional contents.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
        if (containerLayout != null) {
            containerLayout.setVisibility(View.GONE);
        }
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    /* ---------------------------------- Listeners ------------------------------ */

    @Override
    public void onClick(View view) {}

    /**
     * The overlay counts as outside. Giving the inner views their own listeners makes them consume
     * taps, so a tap on the dialog body never reaches the overlay handler and cannot cancel
     * through it.
     */
    void setOnClickListeners() {
        // Background
        addBackgroundListener(overlayLayout);
        // Foreground
        addForegroundListener(mainLayout);
        addForegroundListener(buttonLayout);
        addForegroundListener(containerLayout);
        addForegroundListener(contentLayout);
        addForegroundListener(titleView);
        addForegroundListener(messageView);
        addForegroundListener(scrollView);
    }

    /**
     * A tap inside cancels only while cancelableOnInside is true; the dialog is hidden first and
     * the cancel listener is told afterwards.
     */
    protected void addForegroundListener(View view) {
        if (view != null) {
            view.setOnClickListener(e -> {
                if (isCancelableOnInside()) {
                    hide();
                    if (cancelListener != null) {
                        cancelListener.onDialogCanceled(this);
                    }
                }
            });
        }
    }

    /**
     * Same hide-then-notify sequence as the foreground handler, governed by cancelableOnOutside;
     * the view must not be null.
     */
    private void addBackgroundListener(View view) {
        view.setOnClickListener(e -> {
            if (isCancelableOnOutside()) {
                hide();
                if (cancelListener != null) {
                    cancelListener.onDialogCanceled(this);
                }
            }
        });
    }

    /* --------------------------------------- Functions ------------------------- */

    public boolean show() {
        // Shows the dialog over the activity's content frame; it returns false when no activity is
        // alive.
        return showInArea(getRootLayout());
    }

    /**
     * Returns false when there is no living activity or notification manager, or when the manager
     * refuses the dialog. True only means the UI work was queued; if the area is null the queued
     * work does nothing.
     */
    public boolean showInArea(final ViewGroup area) {
        // Check activity.
        LBActivity activity = sharedManager.getLivingInstance();
        // Check dependencies.
        AndroidNotificationManager notificationManager = sharedManager.getNotificationManager();
        if (activity == null || notificationManager == null) {
            return false;
        }
        // Check before running operations on ui thread.
        if (!notificationManager.isDialogAllowed(this)) {
            if (saveIfNotAllowed) {
                notificationManager.addRetainedDialog(this);
            }
            return false;
        }
        activity.runOnUiThread(() -> {
            if (area != null) {
                sharedManager.log(LogTag.GENERAL_TAG, "Show dialog with id: " + (getId() != -1 ? getResources().getResourceName(getId()) : "-") + " title: " + this.getTitle() + " - and message: " + getMessage() + ", class: " + this.getClass().getSimpleName());
                ViewParent parent = getParent();
                // A dialog that is already attached is only made visible and raised, so it is not
                // themed, registered or added a second time.
                if (dialogArea != null || parent != null) {
                    setVisibility(VISIBLE);
                    bringToFront();
                }
                else {
                    // dialogArea is set before anything else so that a hide() queued later finds
                    // the dialog attached.
                    dialogArea = area;
                    visible = true;
                    updateTheme();
                    updateDimensions(sharedManager.getScreenManager().isPortraitMode());
                    // Reserves the activity's bottom padding so the dialog content stays clear of
                    // that area.
                    setPadding(0, 0, 0, activity.getBottomPadding());
                    dialogArea.addView(this);
                    notificationManager.addCurrentlyVisibleDialog(this);
                    // The keyboard is opened with true in portrait, and only when a direct
                    // EditText child exists; in landscape showKeyboard is called with false.
                    if (editTextExists) {
                        EditText editText = getFirstEditText();
                        if (sharedManager.getScreenManager().isPortraitMode()) {
                            if (editText != null) {
                                sharedManager.getScreenManager().showKeyboard(editText, true);
                            }
                        }
                        else {
                            sharedManager.getScreenManager().showKeyboard(editText, false);
                        }
                    }
                    // The auto-hide is scheduled only on first attach, so showing an attached
                    // dialog again does not schedule another.
                    if (hidingDelay > 0) {
                        sharedManager.runOnOSThread(this::hide, hidingDelay);
                    }
                }
                // Runs in both branches so the button orientation always matches the current
                // verticalButtons value.
                updateButtonLayout();
            }
        });
        return true;
    }

    /**
     * Detaches on the UI thread and unregisters the dialog from the notification manager. It does
     * not call the cancel listener, which only cancel() and the tap handlers do.
     */
    public void hide() {
        Activity activity = sharedManager.getLivingInstance();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (dialogArea != null) {
                    sharedManager.getNotificationManager().removeCurrentlyVisibleDialog(this);
                    if (editTextExists && autoHidingEnabled) {
                        View dialogView = this.dialogView;
                        if (dialogView != null) {
                            InputMethodManager inputManager = (InputMethodManager) dialogView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                            }
                        }
                    }
                    visible = false;
                    dialogArea.removeView(this);
                    dialogArea = null;
                }
            });
        }
    }

    /**
     * The cancel listener is called right after hide() is queued, so it may run before the view
     * has actually been removed.
     */
    public void cancel() {
        hide();
        if (cancelListener != null) {
            cancelListener.onDialogCanceled(this);
        }
    }

    /**
     * Returns true when a resize was queued. A positive keyboard height shrinks surroundingLayout
     * to the height computed by ViewUtils, with enormous-space margins above and below; zero or
     * less restores MATCH_PARENT.
     */
    public boolean onKeyBoardHeightChanged(int height) {
        Activity activity = sharedManager.getLivingInstance();
        if (allowKeyboard && surroundingLayout != null && activity != null) {
            activity.runOnUiThread(() -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surroundingLayout.getLayoutParams();
                if (height > 0) {
                    int screenHeight = sharedManager.getScreenManager().getScreenHeight();
                    int enormousSpace = sharedManager.getDesignManager().getEnormousSpace();
                    params.height = ViewUtils.calculateOptimalViewHeight(
                            dialogView,
                            enormousSpace,
                            enormousSpace,
                            height,
                            screenHeight);
                }
                else {
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                surroundingLayout.setLayoutParams(params);
            });
            return true;
        }
        return false;
    }

    /* -------------------------------------- Layout ----------------------------- */

    @Override
    public void setBackgroundColor(int color) {
        // The color is stored so that later theme updates leave it in place.
        dialogBackground = color;
        if (mainLayout != null) {
            mainLayout.setBackgroundColor(color);
        }
    }

    /**
     * A zero-length bold span marked inclusive at both ends grows to cover the text appended at
     * its position, so the whole title ends up bold. Empty text hides the title.
     */
    public void setTitle(String titleText) {
        if (titleView != null) {
            SpannableStringBuilder result = new SpannableStringBuilder();
            result.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            result.append(titleText);
            titleView.setText(result);
            if (titleText.length() > 0) {
                titleView.setVisibility(View.VISIBLE);
            }
            else {
                titleView.setVisibility(View.GONE);
            }
            // The title height feeds into the ListView height calculation, so the custom view is
            // resized after each change.
            updateCustomViewHeight();
        }
    }

    /**
     * toString() drops any spans in the argument; only the bold span added by the String overload
     * remains.
     */
    public void setTitle(CharSequence titleText) {
        this.setTitle(titleText.toString());
    }

    /**
     * The color is stored only when the title view exists, so on a layout without a title it is
     * never reapplied.
     */
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleColor = color;
            titleView.setTextColor(color);
        }
    }

    public void setTitleBackground(int background) {
        if (titleView != null) {
            titleBackground = background;
            titleView.setBackgroundColor(background);
        }
    }

    /**
     * The size is stored so that updateTheme does not replace it with the medium size; a new size
     * may change the ListView height.
     */
    public void setTitleSize(int size) {
        if (titleView != null) {
            titleSize = size;
            titleView.setTextSize(size);
            updateCustomViewHeight();
        }
    }

    /**
     * Plain text gets no movement method, unlike the Spanned overloads, so links in it are not
     * clickable.
     */
    public void setMessage(String messageText) {
        if (messageView != null) {
            messageView.setText(messageText);
            if (messageText.length() > 0) {
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            updateCustomViewHeight();
        }
    }

    /**
     * The LinkMovementMethod makes link spans in the text respond to taps; empty text hides the
     * message.
     */
    public void setMessage(SpannableStringBuilder messageText) {
        if (messageView != null) {
            messageView.setText(messageText);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageText.length() > 0) {
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            updateCustomViewHeight();
        }
    }

    /**
     * Same behaviour as the SpannableStringBuilder overload; Java picks the overload from the
     * argument's static type.
     */
    public void setMessage(SpannableString messageText) {
        if (messageView != null) {
            messageView.setText(messageText);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageText.length() > 0) {
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            updateCustomViewHeight();
        }
    }

    /**
     * Catches any other Spanned implementation when its static type is Spanned.
     */
    public void setMessage(Spanned messageText) {
        if (messageView != null) {
            messageView.setText(messageText);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageText.length() > 0) {
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            updateCustomViewHeight();
        }
    }

    /**
     * An argument whose static type is CharSequence lands here. Real Strings are sent back to the
     * String overload so they get no movement method; any other type is shown with tappable links.
     */
    public void setMessage(CharSequence messageText) {
        if (messageText instanceof String) {
            this.setMessage((String) messageText);
        }
        else if (messageView != null) {
            messageView.setText(messageText);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            if (messageText.length() > 0) {
                messageView.setVisibility(View.VISIBLE);
            }
            else {
                messageView.setVisibility(View.GONE);
            }
            updateCustomViewHeight();
        }
    }

    /**
     * False aligns the message to the start edge rather than to the left.
     */
    public void centerMessage(boolean value) {
        if (this.messageView != null) {
            this.messageView.setGravity(value ? Gravity.CENTER : Gravity.START);
        }
    }

    TextView getMessageView() {
        return messageView;
    }

    /**
     * Like the title setters, the stored color survives theme updates only when the message view
     * exists.
     */
    public void setMessageColor(int color) {
        if (messageView != null) {
            messageColor = color;
            messageView.setTextColor(color);
        }
    }

    public void setMessageBackground(int background) {
        if (messageView != null) {
            messageBackground = background;
            messageView.setBackgroundColor(background);
        }
    }

    /**
     * A new message size changes the measured message height used by the ListView sizing, so the
     * custom view is resized.
     */
    public void setMessageSize(int size) {
        if (messageView != null) {
            messageSize = size;
            messageView.setTextSize(size);
            updateCustomViewHeight();
        }
    }

    /**
     * The stored color is applied to the existing buttons here and reapplied on theme updates;
     * buttons added later start with the design color.
     */
    public void setButtonColor(int color) {
        buttonColor = color;
        for (Button button : buttons) {
            button.setTextColor(color);
        }
    }

    public void setButtonBackground(int background) {
        buttonBackground = background;
        for (Button button : buttons) {
            button.setBackgroundColor(background);
        }
    }

    /**
     * Resetting verticalButtons lets the next layout pass check again whether any label still
     * wraps at the new size.
     */
    public void setButtonSize(int size) {
        buttonSize = size;
        verticalButtons = false;
        for (Button button : buttons) {
            button.setTextSize(size);
        }
    }

    public void setAllowLandscapeExpansion(boolean allow) {
        allowLandscapeExpansion = allow;
    }

    /**
     * Only acts while the buttons share a row. For example, with three buttons at weight 1 each, a
     * label that breaks onto two lines sets verticalButtons and the buttons are stacked. Once
     * stacked, they stay stacked until something resets the flag.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view instanceof Button && !verticalButtons) {
            // Stack the buttons vertically as soon as one of them wraps.
            verticalButtons = ((Button) view).getLineCount() > 1;
            updateButtonLayout();
        }
    }

    /**
     * Returns null when the layout has no button row. Each button gets width 0 and weight 1
     * against a weight sum equal to the button count, so the row is split evenly. The button is
     * registered for layout changes so that wrapping can be detected.
     */
    public Button addButton(String buttonText, OnButtonClickedListener listener) {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            AndroidDesignManager designManager = sharedManager.getDesignManager();
            MaterialButton button = new MaterialButton(new ContextThemeWrapper(context, R.style.DialogButtonStyle), null, R.style.DialogButtonStyle);
            button.setTextColor(designManager.getOnBackgroundColor());
            button.setBackgroundColor(designManager.getTransparentColor());
            button.setTextSize(sharedManager.getDesignManager().getTextSizeMedium());
            setButtonText(button, buttonText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1F;
            params.gravity = Gravity.CENTER;
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> {
                sharedManager.log(LogTag.GENERAL_TAG, "Button pressed: " + button.getText());
                // The listener receives both the pressed button and this dialog, so it can read
                // the button and close the dialog itself.
                listener.onButtonClicked(button, getInstance());
            });
            button.addOnLayoutChangeListener(this);
            buttons.add(button);
            buttonLayout.addView(button);
            buttonLayout.setWeightSum(buttons.size());
            updateButtonLayout();
            return button;
        }
        return null;
    }

    /**
     * Uses the same inclusive zero-length bold span as setTitle. New text can change wrapping, so
     * the vertical flag is cleared.
     */
    protected void setButtonText(Button button, String buttonText) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        result.append(buttonText);
        verticalButtons = false;
        button.setText(result);
    }

    /**
     * Each button's layout listener is removed along with its view so that a detached button
     * cannot trigger layout updates.
     */
    public void clearButtons() {
        if (buttonLayout != null) {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).removeOnLayoutChangeListener(this);
                buttonLayout.removeView(buttons.get(i));
            }
        }
        buttons.clear();
        verticalButtons = false;
        updateButtonLayout();
    }

    /**
     * Removing a button may let the remaining labels fit on one row, so the horizontal layout is
     * tried again.
     */
    public void removeButton(Button view) {
        if (buttonLayout != null) {
            buttonLayout.removeView(view);
        }
        view.removeOnLayoutChangeListener(this);
        buttons.remove(view);
        verticalButtons = false;
        updateButtonLayout();
    }

    /**
     * Parameters are rewritten only when the orientation actually changes. Stacked buttons span
     * the full width and align to the end. Shared-row buttons get weight 1 against a sum equal to
     * the count, so 3 buttons take a third each. A single button always stays in a row.
     */
    public void updateButtonLayout() {
        sharedManager.runOnOSThread(() -> {
            int buttonCount = buttons.size();
            if (verticalButtons && buttonCount > 1) {
                if (buttonLayout.getOrientation() != LinearLayout.VERTICAL) {
                    buttonLayout.setWeightSum(0);
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);
                    for (int i = 0; i < buttonCount; i++) {
                        Button current = buttons.get(i);
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) current.getLayoutParams());
                        params.width = LayoutParams.MATCH_PARENT;
                        params.height = LayoutParams.WRAP_CONTENT;
                        params.weight = 0;
                        params.gravity = Gravity.END;
                        current.setLayoutParams(params);
                        current.setGravity(Gravity.END);
                    }
                }
            }
            else {
                buttonLayout.setWeightSum(buttonCount);
                if (buttonLayout.getOrientation() != LinearLayout.HORIZONTAL) {
                    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int i = 0; i < buttonCount; i++) {
                        Button current = buttons.get(i);
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) current.getLayoutParams());
                        params.width = 0;
                        params.height = LayoutParams.WRAP_CONTENT;
                        params.weight = 1F;
                        params.gravity = Gravity.CENTER;
                        current.setLayoutParams(params);
                        current.setGravity(Gravity.CENTER);
                    }
                }
            }
        });
    }

    /**
     * The given listener gets called when the dialog is canceled.
     */
    public void addOnCancelListener(OnDialogCanceledListener listener) {
        // Only one listener is kept; a new one replaces the previous one.
        cancelListener = listener;
    }

    /**
     * No margins, with MATCH_PARENT width and WRAP_CONTENT height.
     */
    public void setCustomView(final View contentArea) {
        setCustomView(contentArea, 0, 0, 0, 0);
    }

    /**
     * Size without margins; the width and height go straight into the LinearLayout parameters.
     */
    public void setCustomView(final View contentArea, final int width, final int height) {
        setCustomView(contentArea, 0, 0, 0, 0, width, height);
    }

    /**
     * Margins with the default full-width, wrap-content size.
     */
    public void setCustomView(final View contentArea, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom) {
        this.setCustomView(contentArea, marginLeft, marginTop, marginRight, marginBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces any earlier custom view and gives the new one a transparent background. Only a view
     * that is itself a GridView or EditText sets the flags; an EditText nested inside another
     * layout is not detected. If the view already has a parent, addView throws, the message goes
     * to stderr, and the container stays visible but empty.
     */
    public void setCustomView(final View contentArea, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom, final int width, final int height) {
        if (containerLayout != null) {
            containerLayout.setVisibility(View.VISIBLE);
            contentArea.setBackgroundColor(sharedManager.getDesignManager().getTransparentColor());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            params.gravity = Gravity.CENTER;
            if (contentArea instanceof GridView) {
                allowLandscapeExpansion = true;
            }
            else if (contentArea instanceof EditText) {
                editTextExists = true;
            }
            updateCustomViewHeight(contentArea, params);
            try {
                containerLayout.removeAllViews();
                containerLayout.addView(contentArea, params);
            }
            catch (IllegalStateException e) {
                System.err.println("The specified child already has a parent. You must call ((ViewGroup)child.getParent()).removeView() first.");
            }
        }
    }

    /**
     * Overrides the ViewGroup method, so calling removeView on this dialog acts only on the custom
     * view container and hides it; it never detaches the dialog's own direct children.
     */
    @Override
    public void removeView(View view) {
        if (containerLayout != null && view != null) {
            containerLayout.removeView(view);
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only the direct children of the container, so an EditText nested deeper is not found;
     * it returns null when there is none.
     */
    public EditText getFirstEditText() {
        if (containerLayout != null) {
            for (int i = 0; i < containerLayout.getChildCount(); i++) {
                View view = containerLayout.getChildAt(i);
                if (view != null && view instanceof EditText) {
                    return (EditText) view;
                }
            }
        }
        return null;
    }

    /**
     * Sets the outside and inside cancel behaviour to the same value.
     */
    public void setCancelable(boolean state) {
        cancelableOnOutside = state;
        cancelableOnInside = cancelableOnOutside;
    }

    /**
     * Tasks accumulate across calls and run on every theme update until clearThemingTasks() is
     * called.
     */
    public void addThemingTask(Runnable runnable) {
        themingTasks.add(runnable);
    }

    public void clearThemingTasks() {
        themingTasks.clear();
    }

    /* ----------------------------------------- Getter and setter ------------------------- */

    public boolean isCancelableOnOutside() {
        return cancelableOnOutside;
    }

    /**
     * Only the overlay tap is affected; the inside setting is kept as it is.
     */
    public void setCancelableOnOutside(boolean state) {
        cancelableOnOutside = state;
    }

    public boolean isCancelableOnInside() {
        return cancelableOnInside;
    }

    public void setCancelableOnInside(boolean state) {
        cancelableOnInside = state;
    }

    /**
     * When false, onKeyBoardHeightChanged leaves the surrounding layout unchanged and returns
     * false.
     */
    public void setAllowKeyboard(boolean allow) {
        allowKeyboard = allow;
    }

    /**
     * Despite its name, this sets whether hide() closes the soft keyboard.
     */
    public void isAutoHidingEnabled(boolean state) {
        autoHidingEnabled = state;
    }

    /**
     * Stored here and exposed for other classes; nothing in this class reads it.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Read once, when showInArea() first attaches the dialog, so changing it afterwards has no
     * effect on the current display.
     */
    public void setHidingDelay(int delay) {
        this.hidingDelay = delay;
    }

    /**
     * Becomes true on first attach and false in hide(); both changes happen on the UI thread, and
     * the re-show branch does not set it.
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /* ---------------------------------------- Helper functions ------------------------- */

    @Override
    public void updateLanguage(String language) {
        // Override this method.
    }

    /**
     * Applies the current design manager from the shared manager.
     */
    public void updateTheme() {
        updateTheme(sharedManager.getDesignManager());
    }

    /**
     * Colors and sizes are applied only where the matching field is still -1, while padding,
     * margins and the error-code style are always reset. Theming tasks run after the built-ins,
     * and dimensions are recomputed last. Nothing happens without a living activity.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        Activity activity = sharedManager.getLivingInstance();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                int mediumSpace = designManager.getMediumSpace();
                if (mainLayout != null && dialogBackground == -1) {
                    mainLayout.setBackgroundColor(designManager.getBackgroundColor());
                }
                if (contentLayout != null) {
                    contentLayout.setPadding(mediumSpace, mediumSpace, mediumSpace, 0);
                }
                if (titleView != null) {
                    if (titleColor == -1) {
                        titleView.setTextColor(designManager.getOnBackgroundColor());
                    }
                    if (titleSize == -1) {
                        titleView.setTextSize(designManager.getTextSizeMedium());
                    }
                    titleView.setPadding(0, mediumSpace, 0, 0);
                }
                if (messageView != null) {
                    if (messageColor == -1) {
                        messageView.setTextColor(designManager.getOnBackgroundColor());
                    }
                    if (messageSize == -1) {
                        messageView.setTextSize(designManager.getTextSizeMedium());
                    }
                }
                if (errorCodeView != null) {
                    errorCodeView.setTextColor(designManager.getOnBackgroundColor());
                    errorCodeView.setTextSize(designManager.getTextSizeSmall());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) errorCodeView.getLayoutParams();
                    params.setMargins(0, designManager.getVerySmallSpace(), 0, 0);
                    errorCodeView.setLayoutParams(params);
                }
                for (Button button : buttons) {
                    if (buttonColor == -1) {
                        button.setTextColor(designManager.getOnBackgroundColor());
                    }
                    if (buttonSize == -1) {
                        button.setTextSize(designManager.getTextSizeMedium());
                    }
                }
                if (buttonLayout != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                    params.setMargins(0, designManager.getMediumSpace(), 0, designManager.getMediumSpace());
                    buttonLayout.setLayoutParams(params);
                }
                for (Runnable runnable : themingTasks) {
                    runnable.run();
                }
                updateDimensions(sharedManager.getScreenManager().isPortraitMode());
            });
        }
    }

    /**
     * Full recalculation, which also resets the button layout.
     */
    @Override
    public void updateDimensions(boolean isPortraitMode) {
        updateDimensions(isPortraitMode, false);
    }

    /**
     * In portrait, or with expansion allowed, the dialog fills the width minus margins. Otherwise
     * its width is screen height minus twice the enormous space; for example, 1080 minus 2 times
     * 48 gives 984, keeping the landscape dialog about as wide as in portrait. Unless
     * keepButtonLayout is set, every button's text size is set to the medium size regardless of
     * buttonSize.
     */
    protected void updateDimensions(boolean isPortraitMode, boolean keepButtonLayout) {
        Activity activity = sharedManager.getLivingInstance();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                AndroidDesignManager designManager = sharedManager.getDesignManager();
                if (mainLayout != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                    if (isPortraitMode || allowLandscapeExpansion) {
                        int designSpace = designManager.getEnormousSpace();
                        params.setMargins(designSpace, designSpace, designSpace, designSpace);
                        params.width = LayoutParams.MATCH_PARENT;
                    }
                    else {
                        int width = sharedManager.getScreenManager().getScreenHeight();
                        int designSpace = designManager.getEnormousSpace();
                        params.setMargins(designSpace, designSpace, designSpace, designSpace);
                        params.width = width - (2 * designSpace);
                    }
                    mainLayout.setLayoutParams(params);
                }
                // Clearing the flag lets the buttons return to a shared row, and the following
                // layout pass re-checks wrapping.
                if (!keepButtonLayout) {
                    verticalButtons = false;
                    int mediumSpace = designManager.getMediumSpace();
                    if (containerLayout != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                        params.bottomMargin = mediumSpace;
                        containerLayout.setLayoutParams(params);
                    }
                    if (buttonLayout != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                        params.bottomMargin = mediumSpace;
                        buttonLayout.setLayoutParams(params);
                    }
                    for (Button button : buttons) {
                        button.setTextSize(designManager.getTextSizeMedium());
                    }
                    updateCustomViewHeight();
                    updateButtonLayout();
                }
                // As in showInArea(), true is passed in portrait and false in landscape; the
                // EditText lookup may return null.
                if (isPortraitMode) {
                    sharedManager.getScreenManager().showKeyboard(getFirstEditText(), true);
                }
                else {
                    sharedManager.getScreenManager().showKeyboard(getFirstEditText(), false);
                }
            });
        }
    }

    /**
     * Adapts the height of the custom view (if existing).
     */
    public void updateCustomViewHeight() {
        // Only the first child of the container is sized, since setCustomView keeps at most one.
        View contentArea = containerLayout.getChildAt(0);
        if (contentArea != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentArea.getLayoutParams();
            updateCustomViewHeight(contentArea, params);
            contentArea.setLayoutParams(params);
        }
    }

    /**
     * For a ListView, the available height is the screen height minus 4/3 of the title height, the
     * button row, 4/3 of the message height, the enormous space and 5.5 medium spaces, then capped
     * at 2/3 of the screen and at the list's content height. Example: 1920, 80, 120, 120, 48 and
     * 88 leave 1464; the cap is 1280; a 900-pixel list gets 900. measure(0, 0) uses UNSPECIFIED
     * specs, which give natural heights.
     */
    private void updateCustomViewHeight(View contentArea, LinearLayout.LayoutParams params) {
        if (contentArea instanceof ListView) {
            titleView.measure(0, 0);
            buttonLayout.measure(0, 0);
            messageView.measure(0, 0);
            int height = sharedManager.getScreenManager().getScreenHeight() - (titleView.getMeasuredHeight() * 4) / 3 - buttonLayout.getMeasuredHeight() - (messageView.getMeasuredHeight() * 4) / 3 - sharedManager.getDesignManager().getEnormousSpace() - (int) (sharedManager.getDesignManager().getMediumSpace() * 5.5);
            int maxDialogHeight = sharedManager.getScreenManager().getScreenHeight() * 2 / 3;
            int listViewHeight = ViewUtils.getListViewHeight((ListView) contentArea);
            params.height = Math.min(Math.min(height, maxDialogHeight), listViewHeight);
        }
        // The GridView height is set later in the callback, from the view's current layout
        // parameters rather than the params passed in.
        if (contentArea instanceof GridView) {
            ViewUtils.determineViewHeight(contentArea, viewHeight -> {
                int gridViewHeight = ViewUtils.getGridViewHeight((GridView) contentArea);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) contentArea.getLayoutParams();
                params1.height = gridViewHeight;
                contentArea.setLayoutParams(params1);
            });
        }
        // RecyclerView height is delegated to the design manager after the surrounding views have
        // been measured.
        if (contentArea instanceof RecyclerView) {
            titleView.measure(0, 0);
            buttonLayout.measure(0, 0);
            messageView.measure(0, 0);
            AndroidDesignManager designManager = sharedManager.getDesignManager();
            designManager.configureRecyclerViewHeight((RecyclerView) contentArea);
        }
    }

    /**
     * Integer division of the display height, for example 1920 with factor 3 gives 640. It returns
     * 0 when resources or metrics are unavailable; a factor of 0 throws ArithmeticException
     * whenever the height is positive.
     */
    public int getScreenHeight(int factor) {
        Resources resources = getResources();
        int height = 0;
        if (resources != null) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics.heightPixels > 0) {
                height = metrics.heightPixels / factor;
            }
        }
        return height;
    }

    public String getTitle() {
        return ViewUtils.getTextOf(titleView);
    }

    public String getMessage() {
        return ViewUtils.getTextOf(messageView);
    }

    /**
     * The code is always stored, but the view is filled and shown only for codes other than the
     * two no-error values; a no-error code leaves the view as it is.
     */
    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        // Show error code.
        if (errorCode != ErrorCode.NO_ERROR_CODE && errorCode != ErrorCode.PRIORITY_NO_ERROR_CODE && errorCodeView != null) {
            errorCodeView.setText(getContext().getString(R.string.lb_string_dialog_error_code_text, errorCode.getCode()));
            errorCodeView.setVisibility(View.VISIBLE);
        }
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * This narrows View.getTag's return type to String and returns this class's own tag field,
     * separate from the View tag.
     */
    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Overloads View.setTag(Object); a String argument picks this method because it is more
     * specific.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSaveIfNotAllowed(boolean saveIfNotAllowed) {
        this.saveIfNotAllowed = saveIfNotAllowed;
    }

    public boolean isSaveIfNotAllowed() {
        return saveIfNotAllowed;
    }

    /**
     * Subclasses may return another layout, which must contain at least dialog_overlay_layout
     * because the background listener is set without a null check.
     */
    protected int getLayout() {
        return R.layout.panel_dialog;
    }

    protected View getDialogView() {
        return dialogView;
    }

    /**
     * android.R.id.content is the activity's content frame. It returns null when no activity is
     * alive, in which case showInArea() queues no attach.
     */
    ViewGroup getRootLayout() {
        final Activity activity = sharedManager.getLivingInstance();
        if (activity != null) {
            return (ViewGroup) activity.findViewById(android.R.id.content);
        }
        return null;
    }

    /* ---------------------------------- Interfaces ------------------------------ */

    public interface OnDialogCanceledListener {

        /**
         * Called after hide() has been queued, from cancel() or a tap that cancels the dialog.
         */
        void onDialogCanceled(LBDialog dialog);
    }

    public interface OnButtonClickedListener {

        /**
         * Receives the pressed button together with the dialog that owns it.
         */
        void onButtonClicked(Button button, LBDialog dialog);
    }

    /* ---------------------------------------- Overriding functions --------------------- */

    @Override
    public String toString() {
        // Shows only the title and message text, as returned by ViewUtils.
        return "LBDialog { title: " + getTitle() + ", message: " + getMessage() + "}";
    }

    /**
     * Two separate dialogs are equal only when both have the same non-empty message; titles,
     * buttons and custom views are ignored. A dialog with an empty or null message equals only
     * itself.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (!(object instanceof LBDialog)) {
            return false;
        }
        LBDialog temp = (LBDialog) object;
        return getMessage() != null && !getMessage().isEmpty()
                && temp.getMessage() != null
                && !temp.getMessage().isEmpty()
                && getMessage().equals(temp.getMessage());
    }

    /**
     * Gives the button click lambda this dialog as a plain reference to pass to the listener.
     */
    private LBDialog getInstance() {
        return this;
    }
}
