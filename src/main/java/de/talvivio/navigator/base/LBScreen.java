package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.DesignManager;

/**
 * Basic interface each screen has to implement to be usable by the {@link de.talvivio.navigator.managers.AndroidScreenManager}.
 */
public interface LBScreen extends LBVisualComponent
{
   /**
    * Themes with this screen's own design manager. It is passed on even when null.
    */
   default void updateTheme()
   {
      updateTheme(getDesignManager());
   }

   // ----------------------- [INTERFACE METHODS] CREATION ---------------------------------

   /**
    * Specifies whether this screen should be placed into the screen history.
    * can be overwritten but defaults to true
    *
    * @return true if the screen should be placed into the history, false otherwise
    */
   default boolean isAddToScreenHistory()
   {
      return true;
   }

   /**
    * Tells whether the screen can return to the map immediately after it has been left.
    *
    * @return false by default, true if the screen is returning to the map.
    */
   default boolean isReturnToFromMap()
   {
      return false;
   }

   /**
    * Defaults to true.
    */
   default boolean isToolbarAutoThemingAllowed()
   {
      return true;
   }

   /**
    * Tells whether the given dialog is allowed on this screen.
    *
    * @return true by default
    */
   default boolean isDialogAllowed(String dialogTag)
   {
      // The tag is ignored by default, so every dialog is allowed.
      return true;
   }

   // ----------------------- [INTERFACE METHODS] LEAVE ---------------------------------

   /**
    * Called when this screen is left.
    */
   void onLeaveScreen();

   DesignManager<?> getDesignManager();

   String getScreenTag();
}
