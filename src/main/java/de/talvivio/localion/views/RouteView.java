/*
 * Draws the first router's route as a blue polyline scaled to fit a square view. refresh copies
 * the route coordinates from a MultiRouter and requests layout and a redraw. onMeasure makes the
 * view as tall as it is wide. onDraw finds the coordinate bounds, picks one scale for both axes
 * and strokes the path inset by the stroke width.
 */
package de.talvivio.localion.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.routing.MultiRouter;

public class RouteView extends ImageView
{
    /**
     * Null, or fewer than two points, means onDraw draws nothing.
     */
    GeoCoord[] geoCoords;

    public RouteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // square view: height follows the width
        setMeasuredDimension(desiredWidth, desiredWidth);
        refreshImage();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if ((geoCoords == null) || (geoCoords.length < 2))
            return;

        Resources r = getResources();
        float pixels = getWidth();
        // 8 dp converted to pixels. It is also used as the margin on each side so the thick stroke
        // is not clipped at the edges.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setARGB(255, 0, 0, 200);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path canvasRoute = new Path();

        // get min,max bounds of total route coordinates (used for scaling later when rendering on a canvas)
        double minLon = geoCoords[0].longitude;
        double maxLon = geoCoords[0].longitude;
        double minLat = geoCoords[0].latitude;
        double maxLat = geoCoords[0].latitude;

        for (int i = 1; i < geoCoords.length; i++)
        {
            if (geoCoords[i].latitude > maxLat) maxLat = geoCoords[i].latitude;
            if (geoCoords[i].longitude > maxLon) maxLon = geoCoords[i].longitude;

            if (geoCoords[i].latitude < minLat) minLat = geoCoords[i].latitude;
            if (geoCoords[i].longitude < minLon) minLon = geoCoords[i].longitude;
        }

        double diffLon = maxLon - minLon;
        // A route with no east-west or no north-south extent is not drawn, which also avoids
        // dividing by zero below.
        if (diffLon == 0.0)
            return;
        double diffLat = maxLat - minLat;
        if (diffLat == 0.0)
            return;

        double scaleX = (double)(pixels - (2 * strokeWidth)) / diffLon;
        double scaleY = (double)(pixels - (2 * strokeWidth)) / diffLat;
        // The smaller scale keeps the aspect ratio and fits both axes. At 400 px wide with a 16 px
        // stroke, 368 px are usable. Spans of 0.01 longitude and 0.02 latitude give 36800 and
        // 18400, so 18400 is used.
        double scale = (scaleX < scaleY) ? scaleX : scaleY;

        for (int i = 0; i < geoCoords.length; i++)
        {
            float pixelX = (float)((geoCoords[i].longitude - minLon) * scale) + strokeWidth;
            // Latitude is subtracted from the maximum so north ends up at the top, since canvas y
            // grows downwards.
            float pixelY = (float)((maxLat - geoCoords[i].latitude) * scale) + strokeWidth;
            if (i != 0)
                canvasRoute.lineTo(pixelX, pixelY);
            else
                canvasRoute.moveTo(pixelX, pixelY);
        }
        canvas.drawPath(canvasRoute, paint);
    }

    public void refresh(MultiRouter multiRouter)
    {
        geoCoords = null;
        if ((multiRouter != null) && (multiRouter.getRouter(0) != null) && (multiRouter.getRouter(0).getStatistics() != null))
        {
            // The array is cloned so later changes to the router's array do not alter what is
            // drawn. The GeoCoord objects themselves are shared.
            geoCoords = multiRouter.getRouter(0).getStatistics().routeCoordinates.clone();
            requestLayout();
            invalidate();
        }
    }

    public void refreshImage()
    {
    }
}
