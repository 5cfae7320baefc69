package no.rensavo.lib.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: from it Glide's annotation processor writes GlideApp in this package.
 */
@GlideModule
public final class BeatGlideModule extends AppGlideModule {
}
