package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.DesignManager;

/**
 * Basic interface any visual component has to implement.
 */
public interface LBVisualComponent extends LBLifeCycleComponent
{
   /**
    * Makes this component aware of the changes of the locale.
    *
    * @param language the language which has been chosen
    */
   default void updateLanguage(String language)
   {
   }

   /**
    * Makes this component aware of the changes of the themes.
    */
   void updateTheme(DesignManager<?> design);
}
