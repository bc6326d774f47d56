/*
 * Tracks the on-screen keyboard for the activity the shared manager reports as living, and shows
 * or hides it on request. While the controller is resumed, a global layout listener on the
 * window's decor view compares each visible-frame height with the previous one and reports
 * keyboard height changes to the screen manager. onPause removes that listener. Every method
 * returns early when no activity is living.
 */
package de.talvivio.navigator.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidManager;

import javax.inject.Inject;

@ActivityScope
public class KeyboardController extends LBController<AndroidManager> {

    /**
     * Listener added in onResume and removed in onPause; removal works only because this field
     * still holds the instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onLayoutListener;
    /**
     * Last keyboard height sent to the screen manager, in the same pixel units as the decor view;
     * reset to 0 once the visible frame grows back.
     */
    private int currentKeyboardHeight = 0;

    @Inject
    public KeyboardController() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        removeKeyboardObserver();
    }

    @Override
    public void onResume() {
        addKeyboardObserver();
    }

    public void showKeyboard(EditText editText, boolean show) {
        showKeyboard(editText, show, false);
    }

    /**
     * forceEditTextFocus only moves the caret to the end of the text. When show is false the
     * EditText is used just for its window token.
     */
    public void showKeyboard(EditText editText, boolean show, boolean forceEditTextFocus) {
        Activity livingInstance = getSharedManager().getLivingInstance();
        if (livingInstance == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)livingInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        if (show) {
            if (editText != null) {
                imm.showSoftInput(editText, 0);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                if (forceEditTextFocus) {
                    // Puts the caret after the last character, e.g. the text "abc" gets selection
                    // index 3.
                    editText.setSelection(editText.getText().length());
                }
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                editText.requestFocus();
            }
        }
        else {
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            else {
                // With no EditText given, the keyboard is hidden through whichever view has focus;
                // if no view has focus, nothing is hidden.
                View view = livingInstance.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    private void addKeyboardObserver() {
        Activity livingInstance = getSharedManager().getLivingInstance();

        if (livingInstance == null) {
            return;
        }

        final View screenView = livingInstance.getWindow().getDecorView();
        // Looks up the platform's navigation bar height by resource name; an id of 0 means it was
        // not found, so the height counts as 0.
        final int navigationBarId = livingInstance.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        final int navigationBarHeight = navigationBarId > 0 ? livingInstance.getResources().getDimensionPixelSize(navigationBarId) : 0;

        try {
            onLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private final Rect windowVisibleDisplayFrame = new Rect();
                // Starts at 0, so the first layout pass can never count as a shrink, but it does
                // count as a growth and reports a height of 0.
                private int lastScreenViewHeight = 0;

                @Override
                public void onGlobalLayout() {
                    screenView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                    final int currentScreenViewHeight = windowVisibleDisplayFrame.height();

                    // Check whether height decreases or increases
                    if (lastScreenViewHeight > currentScreenViewHeight + 140) {
                        // Keyboard height is the part of the decor view below the visible frame,
                        // minus the navigation bar, e.g. view 2000, frame bottom 1100, bar 100
                        // gives 800.
                        int realKeyBoardHeight = screenView.getHeight() - windowVisibleDisplayFrame.bottom - navigationBarHeight;
                        // This check fails only when frame bottom plus bar height is 0, and then
                        // nothing is reported.
                        if (realKeyBoardHeight != screenView.getHeight()) {
                            currentKeyboardHeight = realKeyBoardHeight;
                            getScreenManager().onKeyBoardHeightChanged(currentKeyboardHeight);
                        }
                    }
                    else if (lastScreenViewHeight + 140 < currentScreenViewHeight) {
                        currentKeyboardHeight = 0;
                        getScreenManager().onKeyBoardHeightChanged(0);
                    }

                    // Updated on every pass, so each comparison is against the previous frame;
                    // changes of 140 or less report nothing.
                    lastScreenViewHeight = currentScreenViewHeight;
                }
            };

            screenView.getViewTreeObserver().addOnGlobalLayoutListener(onLayoutListener);
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void removeKeyboardObserver() {
        Activity livingInstance = getSharedManager().getLivingInstance();

        if (livingInstance == null) {
            return;
        }

        View screenView = livingInstance.getWindow().getDecorView();
        if (screenView != null) {
            screenView.getViewTreeObserver().removeOnGlobalLayoutListener(onLayoutListener);
        }
    }

}
