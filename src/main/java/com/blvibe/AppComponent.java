package com.blvibe;

import dagger.Component;

/**
 * The app's Dagger component. HomeActivity asks it to inject itself (it has no @Inject members,
 * so the injection does nothing yet).
 */
@Component
public interface AppComponent {
    void inject(no.rensavo.lib.activities.HomeActivity activity);
}
