/*
 * Funnels each edit into one abstract validate call that receives the watched view and its current
 * text. The other two TextWatcher callbacks are final and empty, so subclasses implement only
 * validate.
 */
package de.talvivio.navigator.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidator implements TextWatcher
{

  private final TextView textView;

  public TextValidator()
  {
    this.textView = null;
  }

  public TextValidator(TextView textView)
  {
    this.textView = textView;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {

  }

  @Override
  public final void afterTextChanged(Editable s)
  {
    // Reads the text from the stored view rather than from the Editable. Without a view, validate
    // gets null and an empty string.
    String text = this.textView != null ? this.textView.getText().toString() : "";
    validate(this.textView, text);
  }

  public abstract void validate(TextView textView, String text);
}
