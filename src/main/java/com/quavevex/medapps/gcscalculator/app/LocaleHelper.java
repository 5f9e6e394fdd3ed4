package com.quavevex.medapps.gcscalculator.app;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Makes a language the locale; each activity wraps its base context with the returned one, so its
 * resources are read in that language.
 */
public class LocaleHelper {

    public static Context setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // The JVM default changes too, so anything formatted with Locale.getDefault follows the
        // chosen language.
        Locale.setDefault(locale);
        // Copied, so the passed context's own configuration is left as it was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
