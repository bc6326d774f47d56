/*
 * Renders text with Android's Paint and Canvas, either measuring or drawing a single string or
 * building a font atlas texture. Every method scales the requested size by 1/1.2 except the
 * bordered atlas. Both atlas methods run two passes over the same glyph range with identical
 * layout rules. The first pass sizes the texture height. The second draws the glyphs and records
 * each glyph's cell in an int array returned with the bitmap.
 */
package pelnotia.squared;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class ASQTextRenderer
{
	/**
	 * Shared by getTextBounds and renderText. Each call sets the text size again, but the color
	 * set by renderText persists.
	 */
	Paint			painter = new Paint();
	
	/**
	 * Bit flags for the style argument. Only BOLD and ITALIC are read, and they map to Typeface
	 * styles.
	 */
	int		ASQFONTFLAG_NONE = 0x0;
	int		ASQFONTFLAG_BOLD = 0x1;
	int		ASQFONTFLAG_ITALIC = 0x2;
	int		ASQFONTFLAG_UNDERLINED = 0x4;
	int		ASQFONTFLAG_STRIKE = 0x8;
	
	public int[] getTextBounds(String text, float fontSize )
	{
		// For example, a fontSize of 24 becomes a Paint text size of 20.
		float adjustedSize = fontSize / 1.2f;
		Paint.FontMetrics fm;		
		
		int[] result = new int[4];
		
		float width;

		painter.setTextSize( adjustedSize );
		width = painter.measureText( text );
		fm  = painter.getFontMetrics( );
		
		result[0] = 0;
		// Results are [0, top, width, bottom]. Top is the font ascent and is normally negative
		// (above the baseline). Bottom is the descent below it.
		result[1] = (int)fm.top;
		
		// Adding 0.5 before truncation rounds to the nearest integer, so 10.6 becomes 11.
		result[2] = (int)( width + 0.5f );
		result[3] = (int)fm.bottom;
		
		return result;
	}
	
	public Bitmap renderText(String text, float fontSize, int rectX, int rectY, int rectWidth, int rectHeight, int fontColor, int backColor )
	{
		// The bitmap is sized to the rectangle. rectX and rectY give the start of the text
		// baseline inside it, not a screen position.
		Bitmap bitmap = Bitmap.createBitmap( rectWidth, rectHeight, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );

		float adjustedSize =  fontSize / 1.2f;

		bitmap.eraseColor( backColor );
		
		painter.setTextSize( adjustedSize );
		painter.setColor( fontColor );

		canvas.drawText( text, rectX, rectY, painter );
		
		return bitmap;
	}
	
	public Object[] getFontBitmap(String strTypeface, int style, float fontSize, int minChar, int maxChar, int textColor )
	{
		float adjustedSize;
		Typeface tf;
		int _style;
        float widths[] = new float[1];
		int px;	
		int size;
		int texWidth;
		int texHeight;
		int realX;
		int realY;
		int ch;
		String chStr;
		
		adjustedSize =  fontSize / 1.2f;
		
		_style = (style & ASQFONTFLAG_BOLD) != 0 ? Typeface.BOLD : Typeface.NORMAL;
		_style |= (style & ASQFONTFLAG_ITALIC ) != 0 ? Typeface.ITALIC : Typeface.NORMAL;

		// A name containing ".ttf" is loaded as a font file, and in that case the bold and italic
		// flags are not applied.
		if ( strTypeface.contains( ".ttf" ) )
         tf = Typeface.createFromFile( strTypeface );
      else
		   tf = Typeface.create(strTypeface, _style );
		
		Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTypeface(tf);
        p.setTextSize( adjustedSize );
        p.setColor( textColor );
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
		               
        p.getTextWidths( "M", widths);
        // The width of "M", rounded up by adding 1 and truncating, is used as the per-glyph
        // estimate for sizing the texture.
        px =  (int)( widths[0] + 1.0f );
		// smallest power of two (at least 2) that fits the estimated glyph grid
		size = 2;
		// Example: px 13 with minChar 32 and maxChar 127 gives sqrt(95) truncated to 9, plus 1, so
		// 10 columns and 130 pixels. The size doubles from 2 to 256.
		while ( px * ( (int)Math.sqrt(maxChar-minChar) + 1)> size )
			size *= 2;
		texWidth = size;
		if ( texWidth > 4096 ) {
			texWidth = 4096;
		}
		// The texture height starts as one row's ascent. fm.top is negative, hence abs.
		texHeight = Math.abs( fm.top );
		
		char[] sChars = new char[1];
		
		// first pass: measure the texture height needed for all glyph rows
		realX = 0;
		for ( ch = minChar; ch <= maxChar; ch++)
		{
			sChars[0] = (char)ch;
            android.graphics.Rect bounds = new android.graphics.Rect();
            p.getTextBounds( sChars, 0, 1, bounds );
			if ( bounds.right > 0 )
			{
				// A glyph advances the pen by its right edge plus a 4-pixel gap. Glyphs with right
				// <= 0, such as a blank space, take no room. The row wraps after the advance when
				// another "M"-wide glyph would cross texWidth. This pass must match the drawing
				// pass exactly, or glyphs would land below the bitmap.
				realX += bounds.right + 4;
				if ( realX + widths[0] > texWidth )
				{
					realX = 0;
					texHeight += fm.bottom + Math.abs( fm.top );
				}
			}
		}
		
		// Adds the descent of the last row.
		texHeight += fm.bottom;
		
		Bitmap bitmap = Bitmap.createBitmap( texWidth, texHeight, Bitmap.Config.ARGB_8888 );
		Canvas fontCanvas = new Canvas( bitmap );

		// Clears to fully transparent, so only glyph pixels carry alpha.
		bitmap.eraseColor( 0 );
		

        realX = 0;
		// realY is the baseline of the current row. It starts one ascent down from the top.
		realY = Math.abs( fm.top );
        // layout: texture width, texture height, then per char: code, left, top, right, bottom
        int[] bounds = new int[ 2 + ((maxChar - minChar) + 1) * 5 ];
        int cIdx = 0;
        bounds[cIdx++] = texWidth;
        bounds[cIdx++] = texHeight;
        for (ch=minChar; ch <= maxChar; ch++)
		{
			sChars[0] = (char)ch;
            chStr = String.valueOf(sChars[0]);
            android.graphics.Rect chBounds = new android.graphics.Rect();
            p.getTextBounds( sChars, 0, 1, chBounds );
	        bounds[cIdx++] = ch;
	        bounds[cIdx++] = realX;
	        // Top and bottom come from the font metrics, not the glyph, so every cell in a row has
	        // the same height. Glyphs that draw nothing still get a zero-width entry at the
	        // current pen position.
	        bounds[cIdx++] = fm.top + realY;
	        bounds[cIdx++] = chBounds.right + realX;
	        bounds[cIdx++] = fm.bottom + realY;
			if ( chBounds.right > 0 )
			{
	            fontCanvas.drawText( chStr, realX, realY , p );
				realX += (chBounds.right + 4);
				if ( realX + widths[0] > texWidth )
				{
				  realX = 0;
				  realY += fm.bottom + Math.abs( fm.top );
				}
			}
		}
		
		// Callers get the atlas bitmap at index 0 and the bounds int array at index 1.
		return new Object[] { bitmap, bounds };
	}
	
 
	/**
	 * Same layout as getFontBitmap, but fontSize is used without the 1.2 division and strTypeface
	 * always goes through Typeface.create. The stroke paint set below is in effect for both
	 * passes' measurements, so the passes agree.
	 */
	public Object[] getFontBitmapBorder(String strTypeface, int style, float fontSize, int minChar, int maxChar, int renderColor, int borderColor, int borderSize )
	{
		Typeface     tf;
		int          _style;
        float  widths[] = new float[1];
		int          px;	
		int          size;
		int          texWidth;
		int          texHeight;
		int          realX;
		int          realY;
		int          ch;
		String       chStr;
		
		_style = (style & ASQFONTFLAG_BOLD) != 0 ? Typeface.BOLD : Typeface.NORMAL;
		_style |= (style & ASQFONTFLAG_ITALIC ) != 0 ? Typeface.ITALIC : Typeface.NORMAL;
		
		tf = Typeface.create(strTypeface, _style);

		Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);         
        p.setStrokeWidth( borderSize );
        p.setTypeface(tf);
        p.setTextSize( fontSize );
        p.setColor( renderColor );
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
		               
        p.getTextWidths( "M", widths);
        px =  (int)( widths[0] + 1.0f );
		// smallest power of two (at least 2) that fits the estimated glyph grid
		size = 2;
		while ( px * ( (int)Math.sqrt(maxChar-minChar) + 1)> size )
			size *= 2;
		texWidth = size;
		if ( texWidth > 4096 ) {
			texWidth = 4096;
		}
		texHeight = Math.abs( fm.top );
		
		char[] sChars = new char[1];
		
		// first pass: measure the texture height needed for all glyph rows
		realX = 0;
		for ( ch = minChar; ch <= maxChar; ch++)
		{
			sChars[0] = (char)ch;
            android.graphics.Rect bounds = new android.graphics.Rect();
            p.getTextBounds( sChars, 0, 1, bounds );
			if ( bounds.right > 0 )
			{
				realX += bounds.right + 4;
				if ( realX + widths[0] > texWidth )
				{
					realX = 0;
					texHeight += fm.bottom + Math.abs( fm.top );
				}
			}
		}
		
		texHeight += fm.bottom;
		
		Bitmap bitmap = Bitmap.createBitmap( texWidth, texHeight, Bitmap.Config.ARGB_8888 );
		Canvas fontCanvas = new Canvas( bitmap );

		bitmap.eraseColor( 0 );

        realX = 0;
		realY = Math.abs( fm.top );
        // layout: texture width, texture height, then per char: code, left, top, right, bottom
        int[] bounds = new int[ 2 + ((maxChar - minChar) + 1) * 5 ];
        int cIdx = 0;
        bounds[cIdx++] = texWidth;
        bounds[cIdx++] = texHeight;
        for (ch = minChar; ch <= maxChar; ch++)
		{
           // Resets to stroke and border color on every glyph, because drawing the previous glyph
           // left the paint in fill style with renderColor.
           p.setStyle(Paint.Style.STROKE);
           p.setStrokeWidth( borderSize );
           p.setColor( borderColor );
			
			sChars[0] = (char)ch;
            chStr = String.valueOf(sChars[0]);
            android.graphics.Rect chBounds = new android.graphics.Rect();
            p.getTextBounds( sChars, 0, 1, chBounds );
	        bounds[cIdx++] = ch;
	        bounds[cIdx++] = realX;
	        bounds[cIdx++] = fm.top + realY;
	        bounds[cIdx++] = chBounds.right + realX;
	        bounds[cIdx++] = fm.bottom + realY;
			if ( chBounds.right > 0 )
			{
	          // Draws the outline first and then the fill on top. The fill therefore covers the
	          // inner half of the stroke, leaving the border visible only outside the glyph.
	          fontCanvas.drawText( chStr, realX, realY , p );
    	      p.setStyle(Paint.Style.FILL);
              p.setColor( renderColor );
	          fontCanvas.drawText( chStr, realX, realY , p );
				realX += (chBounds.right + 4);
				if ( realX + widths[0] > texWidth )
				{
				  realX = 0;
				  realY += fm.bottom + Math.abs( fm.top );
				}
			}
		}
		
		return new Object[] { bitmap, bounds };
	}	
}
