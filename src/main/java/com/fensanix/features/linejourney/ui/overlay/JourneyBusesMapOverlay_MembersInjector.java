/*
 * Fills the dependency fields of a JourneyBusesMapOverlay that already exists, for Dagger's
 * members injection. injectMembers pulls one value from each of seven providers and writes them in
 * the same order as JourneyBusesMapOverlay_Factory.get. Five go through
 * LiveVehiclesMapOverlay_MembersInjector, then the overlay's shapesHelper and journeyHelper go
 * through the two static methods here. Those static methods assign the fields directly, so they
 * need package access to the overlay, and the factory calls them as well.
 */
package com.fensanix.features.linejourney.ui.overlay;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.preference.MapPreferences;
import com.fensanix.features.explore.api.provider.LinesProvider;
import com.fensanix.features.explore.api.provider.ShapesProvider;
import com.fensanix.features.explore.api.provider.VehiclesProvider;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay_MembersInjector;
import com.fensanix.features.linejourney.api.helper.JourneyHelper;
import com.fensanix.moose.ui.markers.VehicleMarkerRenderer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JourneyBusesMapOverlay_MembersInjector implements MembersInjector<JourneyBusesMapOverlay> {
  /**
   * Held as providers so each injectMembers call asks for values at that moment rather than when
   * this injector is built.
   */
  private final Provider<LinesProvider> linesProvider;

  private final Provider<VehiclesProvider> vehiclesProvider;

  private final Provider<ShapesProvider> shapesProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  private final Provider<ShapeHelper> shapesHelperProvider;

  private final Provider<JourneyHelper> journeyHelperProvider;

  public JourneyBusesMapOverlay_MembersInjector(
      Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider,
      Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider,
      Provider<JourneyHelper> journeyHelperProvider) {
    this.linesProvider = linesProvider;
    this.vehiclesProvider = vehiclesProvider;
    this.shapesProvider = shapesProvider;
    this.mapPrefsProvider = mapPrefsProvider;
    this.markerRendererProvider = markerRendererProvider;
    this.shapesHelperProvider = shapesHelperProvider;
    this.journeyHelperProvider = journeyHelperProvider;
  }

  public static MembersInjector<JourneyBusesMapOverlay> create(
      Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider,
      Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider,
      Provider<JourneyHelper> journeyHelperProvider) {
    // Only stores the seven providers; nothing is fetched until injectMembers runs.
    return new JourneyBusesMapOverlay_MembersInjector(linesProvider, vehiclesProvider, shapesProvider, mapPrefsProvider, markerRendererProvider, shapesHelperProvider, journeyHelperProvider);
  }

  /**
   * Calling it twice on one instance overwrites all seven fields with fresh values from the
   * providers, in the same order each time.
   */
  @Override
  public void injectMembers(JourneyBusesMapOverlay instance) {
    LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, linesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, vehiclesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, shapesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, mapPrefsProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, markerRendererProvider.get());
    injectShapesHelper(instance, shapesHelperProvider.get());
    injectJourneyHelper(instance, journeyHelperProvider.get());
  }

  /**
   * Assigns the field directly with no check, so whatever value is passed, null included, is
   * stored as is.
   */
  public static void injectShapesHelper(JourneyBusesMapOverlay instance, ShapeHelper shapesHelper) {
    instance.shapesHelper = shapesHelper;
  }

  /**
   * Assigns the field directly in the same way; the factory calls this right after
   * injectShapesHelper, matching injectMembers.
   */
  public static void injectJourneyHelper(JourneyBusesMapOverlay instance,
      JourneyHelper journeyHelper) {
    instance.journeyHelper = journeyHelper;
  }
}
