package com.blvibe;

import dagger.Component;

/**
 * The app's Dagger component. HomeActivity asks it to inject itself; add
 * {@code void inject(no.rensavo.lib.activities.HomeActivity activity);} here when HomeActivity
 * comes into the build (it has no @Inject members, so the injection does nothing yet).
 */
@Component
public interface AppComponent {
}
