/*
 * Applies a ready Drawable to an ImageView on the UI thread and makes the view visible. The
 * background step only checks and stores the three arguments: ImageView, Drawable and an optional
 * String tag.
 */
package de.talvivio.navigator.objects;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class LoadImageTask extends AsyncTask<Object, Void, ImageView> {
    private Drawable d;
    private String viewTag;
    @Override
    protected ImageView doInBackground(Object... params) {
        if(params==null ||params.length!=3|| !(params[0] instanceof ImageView) || !(params[1] instanceof Drawable) ||(params[2]!=null&&!(params[2] instanceof String))){
            return null;
        }
        d = (Drawable) params[1];
        viewTag = (String) params[2];
        return (ImageView) params[0];
    }

    @Override
    protected void onPostExecute(ImageView result) {
        super.onPostExecute(result);
        // With a tag, the image is applied only if the view's tag still equals it, so a view
        // reused for another item keeps its content. A null tag skips this check.
        if(result==null||(viewTag!=null&&!viewTag.equals(result.getTag())))return;
        result.setImageDrawable(d);
        result.setVisibility(View.VISIBLE);
    }
}
