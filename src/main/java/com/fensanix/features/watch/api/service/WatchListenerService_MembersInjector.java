/*
 * Sets four dependencies on a WatchListenerService through Dagger's MembersInjector contract.
 * Providers for terms preferences, favourites preferences, stops and location are held from
 * construction, or from the equivalent create factory. injectMembers pulls one value from each
 * provider and assigns it through a static helper per field. Any lifetime or sharing of those
 * values comes from the provider bindings.
 */
package com.fensanix.features.watch.api.service;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.features.favourites.api.preferences.FavouritesPreference;
import com.fensanix.features.terms.api.preference.TermsPreference;
import com.fensanix.mapping.api.repository.LocationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchListenerService_MembersInjector implements MembersInjector<WatchListenerService> {
  /**
   * Gives a TermsPreference to the field named termsPreferences; the favourites provider likewise
   * feeds favouritePreferences.
   */
  private final Provider<TermsPreference> termsPreferencesProvider;

  private final Provider<FavouritesPreference> favouritePreferencesProvider;

  private final Provider<StopsHelper> stopsHelperProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public WatchListenerService_MembersInjector(
      Provider<TermsPreference> termsPreferencesProvider,
      Provider<FavouritesPreference> favouritePreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.termsPreferencesProvider = termsPreferencesProvider;
    this.favouritePreferencesProvider = favouritePreferencesProvider;
    this.stopsHelperProvider = stopsHelperProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  public static MembersInjector<WatchListenerService> create(
      Provider<TermsPreference> termsPreferencesProvider,
      Provider<FavouritesPreference> favouritePreferencesProvider,
      Provider<StopsHelper> stopsHelperProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new WatchListenerService_MembersInjector(termsPreferencesProvider, favouritePreferencesProvider, stopsHelperProvider, locationRepositoryProvider);
  }

  @Override
  public void injectMembers(WatchListenerService instance) {
    // Values are fetched eagerly with get() on every call, so all four fields are set once
    // injectMembers returns.
    injectTermsPreferences(instance, termsPreferencesProvider.get());
    injectFavouritePreferences(instance, favouritePreferencesProvider.get());
    injectStopsHelper(instance, stopsHelperProvider.get());
    injectLocationRepository(instance, locationRepositoryProvider.get());
  }

  /**
   * Each static helper writes one field directly and bypasses the providers; this needs the target
   * field to be non-private.
   */
  public static void injectTermsPreferences(WatchListenerService instance,
      TermsPreference termsPreferences) {
    instance.termsPreferences = termsPreferences;
  }

  public static void injectFavouritePreferences(WatchListenerService instance,
      FavouritesPreference favouritePreferences) {
    instance.favouritePreferences = favouritePreferences;
  }

  public static void injectStopsHelper(WatchListenerService instance, StopsHelper stopsHelper) {
    instance.stopsHelper = stopsHelper;
  }

  public static void injectLocationRepository(WatchListenerService instance,
      LocationRepository locationRepository) {
    instance.locationRepository = locationRepository;
  }
}
