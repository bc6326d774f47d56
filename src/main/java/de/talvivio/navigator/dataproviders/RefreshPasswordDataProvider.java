/*
 * Holds the user name for the password refresh screen in an activity scope.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class RefreshPasswordDataProvider extends LBDataProvider
{
    /**
     * Null until setUsername is called.
     */
    private String username;

    @Inject
    public RefreshPasswordDataProvider()
    {

    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getUsername()
    {
        return username;
    }
}
