/*
 * A custom keypad for entering coordinates. It inflates its key layout into itself and walks the
 * resulting view tree to register itself as click listener on every Button. Each press becomes
 * committed text or a delete key event on the current InputConnection. Clicks do nothing until
 * setInputConnection supplies a connection. The action key runs a caller-supplied callback instead
 * of editing text, and its icon shows either a next arrow or a search icon depending on the done
 * flag passed with that callback.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.utils.ViewUtils;

public class CoordinateInputView extends ConstraintLayout implements View.OnClickListener {

    private InputConnection inputConnection;

    /**
     * Icon resource for the action key. It starts as the next arrow to match imeIsDone starting as
     * false.
     */
    private int imeImage = R.drawable.lb_vector_arrow_next;

    /**
     * Whether the action key currently shows the search icon. setOnImeClick compares against this
     * flag so the icon is only reloaded when the flag actually changes.
     */
    private boolean imeIsDone;

    private Runnable onImeClick;

    public CoordinateInputView(Context context) {
        super(context);
        initialize(context);
    }

    public CoordinateInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CoordinateInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public CoordinateInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        // Inflating with attachToRoot true returns this view itself, so the cast holds and every
        // key ends up as a descendant of this layout.
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_coordinate_input, this, true);
        attachToButtonsInView(view);
        MaterialButton imeButton = view.findViewById(R.id.coordinate_input_keys_ime);
        imeButton.setIconResource(imeImage);
        // The icon size is derived from the button's measured size once it is known: 80% of the
        // shorter side. For example, a 50 by 40 button gets a 32 pixel icon.
        ViewUtils.determineMeasuredViewDimensions(imeButton, (w, h) -> {
            imeButton.setIconSize((int) (Math.min(w, h) * 0.8));
        });
    }

    /**
     * Recursively visits the whole subtree. Button instances receive this view as click listener,
     * other ViewGroups are descended into, and all remaining views are skipped.
     */
    private void attachToButtonsInView(View view) {
        if (view instanceof Button) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int childIndex = 0, count = viewGroup.getChildCount(); childIndex < count; childIndex++) {
                attachToButtonsInView(viewGroup.getChildAt(childIndex));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Without a connection there is nowhere to send input. This also blocks the action key, so
        // its callback does not run before a connection is set.
        if (inputConnection == null) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.coordinate_input_keys_0) {
            inputConnection.commitText("0", 1);
        } else if (viewId == R.id.coordinate_input_keys_1) {
            inputConnection.commitText("1", 1);
        } else if (viewId == R.id.coordinate_input_keys_2) {
            inputConnection.commitText("2", 1);
        } else if (viewId == R.id.coordinate_input_keys_3) {
            inputConnection.commitText("3", 1);
        } else if (viewId == R.id.coordinate_input_keys_4) {
            inputConnection.commitText("4", 1);
        } else if (viewId == R.id.coordinate_input_keys_5) {
            inputConnection.commitText("5", 1);
        } else if (viewId == R.id.coordinate_input_keys_6) {
            inputConnection.commitText("6", 1);
        } else if (viewId == R.id.coordinate_input_keys_7) {
            inputConnection.commitText("7", 1);
        } else if (viewId == R.id.coordinate_input_keys_8) {
            inputConnection.commitText("8", 1);
        } else if (viewId == R.id.coordinate_input_keys_9) {
            inputConnection.commitText("9", 1);
        } else if (viewId == R.id.coordinate_input_keys_double_quote) {
            inputConnection.commitText("\"", 1);
        } else if (viewId == R.id.coordinate_input_keys_single_quote) {
            inputConnection.commitText("\'", 1);
        } else if (viewId == R.id.coordinate_input_keys_space) {
            inputConnection.commitText(" ", 1);
        } else if (viewId == R.id.coordinate_input_keys_back) {
            // Delete is sent as a down event followed by an up event, matching a physical key
            // press, rather than as committed text.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputConnection.sendKeyEvent(event);
            event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            inputConnection.sendKeyEvent(event);
        } else if (viewId == R.id.coordinate_input_keys_dot) {
            inputConnection.commitText(".", 1);
        } else if (viewId == R.id.coordinate_input_keys_plus) {
            inputConnection.commitText("+", 1);
        } else if (viewId == R.id.coordinate_input_keys_minus) {
            inputConnection.commitText("-", 1);
        } else if (viewId == R.id.coordinate_input_keys_tilde) {
            // The key with the tilde id commits a degree sign.
            inputConnection.commitText("°", 1);
        } else if (viewId == R.id.coordinate_input_keys_ime) {
            if (onImeClick != null) {
                onImeClick.run();
            }
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        // The previous connection is closed before it is replaced. closeConnection only exists
        // from API 24, so older devices just drop the old reference.
        if (this.inputConnection != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.inputConnection.closeConnection();
            }
        }
        this.inputConnection = inputConnection;
    }

    public void setOnImeClick(Runnable onImeClick, boolean imeIsDone) {
        this.onImeClick = onImeClick;
        // Calling again with the same flag only swaps the callback. Because the flag starts as
        // false, a first call with false leaves the default arrow icon untouched.
        if (this.imeIsDone != imeIsDone) {
            this.imeIsDone = imeIsDone;
            if (imeIsDone) {
                this.imeImage = R.drawable.search;
            } else {
                this.imeImage = R.drawable.lb_vector_arrow_next;
            }
            MaterialButton imeButton = findViewById(R.id.coordinate_input_keys_ime);
            // The lookup can return null, so the stored imeImage is kept either way and is what
            // initialize would apply.
            if (imeButton != null) {
                imeButton.setIconResource(imeImage);
            }
        }
    }
}
