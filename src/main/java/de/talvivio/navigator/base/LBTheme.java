/*
 * Plain data holder for one theme: an identifier, drawer type and title, six text sizes, six
 * spacings, a button size and a separator height, all public mutable fields with no behaviour.
 */
package de.talvivio.navigator.base;

public class LBTheme
{
   public int identifier;
   public int drawerType;

   public String title;

   public int largeTextSize;
   public int mediumTextSize;
   public int smallTextSize;
   public int enormousTextSize;
   public int veryLargeTextSize;
   public int verySmallTextSize;

   public int largeSpace;
   public int mediumSpace;
   public int smallSpace;
   public int enormousSpace;
   public int veryLargeSpace;
   public int verySmallSpace;

   public int buttonSize;

   public int separatorHeight;
}
