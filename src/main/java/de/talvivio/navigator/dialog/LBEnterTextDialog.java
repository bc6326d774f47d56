/*
 * Provides a dialog with one text field and a negative and a positive button. It reports button
 * clicks and every text change to an optional handler. Pressing Enter triggers the positive
 * button, unless that has been turned off, and then hides the dialog. Showing the dialog makes the
 * field visible and requests the soft keyboard, and hiding it dismisses the keyboard and removes
 * the field from layout.
 */
package de.talvivio.navigator.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import de.talvivio.navigator.base.LBEditText;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;

public class LBEnterTextDialog extends LBDialog {
    /**
     * The callbacks are passed this dialog so one handler can serve several dialogs. onTextChanged
     * also fires for text set by setSuggestion.
     */
    public interface TextDialogButtonHandler {
        void onNegativeButtonClicked(LBEnterTextDialog dialog);

        void onPositiveButtonClicked(LBEnterTextDialog dialog, String enteredText);

        void onTextChanged(LBEnterTextDialog dialog, String enteredText);
    }

    private final EditText editText;
    private Button positiveButton;
    /**
     * True by default. When false, Enter still hides the dialog but no longer clicks the positive
     * button.
     */
    private boolean allowEnter = true;

    public LBEnterTextDialog(Context context, String positiveText, String negativeText, TextDialogButtonHandler dialogHandler, AndroidManager sharedManager) {
        super(context, sharedManager);

        editText = new LBEditText(context, sharedManager.getDesignManager());

        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down Enter event is consumed. Key-up and all other keys return false
            // and reach the field as usual.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                if(positiveButton != null && allowEnter)
                    positiveButton.callOnClick();

                // The dialog hides on Enter even when the positive click was skipped.
                hide();
                return true;
            }

            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is used so the handler gets the complete text after each edit.
                if (dialogHandler != null)
                    dialogHandler.onTextChanged(LBEnterTextDialog.this, s.toString());
            }
        });

        int padding = sharedManager.getDesignManager().getSmallSpace();
        // Small spacing on the left and right, no spacing above or below.
        setCustomView(editText, padding, 0, padding, 0);

        addButton(negativeText, (button, dialog) -> {
            if (dialogHandler != null)
                dialogHandler.onNegativeButtonClicked(this);
        });
        // The positive button is kept so the Enter key can click it.
        positiveButton = addButton(positiveText, (button, dialog) -> {
            if (dialogHandler != null)
                dialogHandler.onPositiveButtonClicked(this, editText.getText().toString());
        });
    }

    @Override
    public boolean show() {
        // Goes through showInArea so a plain show also makes the field visible and opens the
        // keyboard.
        return showInArea(getRootLayout());
    }

    @Override
    public boolean showInArea(ViewGroup parent) {
        editText.setVisibility(View.VISIBLE);
        // The keyboard is only requested when the base show succeeded, and true is returned only
        // if both succeed.
        return super.showInArea(parent) && sharedManager.getScreenManager().showKeyboard(editText, true);
    }

    @Override
    public void hide() {
        // The keyboard is dismissed while the field is still visible, before it is set to GONE.
        sharedManager.getScreenManager().showKeyboard(editText, false);

        if (editText != null)
            editText.setVisibility(View.GONE);

        super.hide();
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        super.updateTheme(manager);

        if (editText != null) {
            editText.setTextColor(manager.getOnBackgroundColor());
            editText.setTextSize(manager.getTextSizeMedium());

            // The edit-text background drawable is only available from an AndroidDesignManager, so
            // other design managers leave the background unchanged.
            if (manager instanceof AndroidDesignManager)
                editText.setBackground(((AndroidDesignManager)manager).getEditTextDrawable(manager.getBackgroundColor()));
        }
    }

    /**
     * Sets/changes the hint
     *
     * @param hint string shown as hint
     */
    public void setHint(String hint) {
        if (editText != null)
            editText.setHint(hint);
    }

    public void setSuggestion(String suggestion) {
        if (editText != null) {
            editText.setText(suggestion);
            // The whole suggestion is selected so that typing replaces it. A null suggestion would
            // throw at length().
            editText.setSelection(0, suggestion.length());
        }
    }

    /**
     * Takes effect on the next Enter press.
     */
    public void setAllowEnter(boolean allow){
        allowEnter = allow;
    }
}
