/*
 * Builds JourneyBusesMapOverlay instances for Dagger with all seven dependencies filled in. The
 * constructor stores one Provider per dependency. Each get call creates the overlay through
 * newInstance and then asks every provider for a value. It writes the five fields handled by
 * LiveVehiclesMapOverlay_MembersInjector first, then the overlay's own shape and journey helpers.
 * create is a static shortcut for the constructor.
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyBusesMapOverlay_Factory implements Factory<JourneyBusesMapOverlay> {
  /**
   * Providers are held rather than values, so each get call reads them afresh; whether that yields
   * a new object each time depends on how each provider is scoped.
   */
  private final Provider<LinesProvider> linesProvider;

  private final Provider<VehiclesProvider> vehiclesProvider;

  private final Provider<ShapesProvider> shapesProvider;

  private final Provider<MapPreferences> mapPrefsProvider;

  private final Provider<VehicleMarkerRenderer> markerRendererProvider;

  private final Provider<ShapeHelper> shapesHelperProvider;

  private final Provider<JourneyHelper> journeyHelperProvider;

  public JourneyBusesMapOverlay_Factory(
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

  @Override
  public JourneyBusesMapOverlay get() {
    // The overlay is built with no arguments, so every dependency arrives as a field write after
    // construction and none is set while its constructor runs.
    JourneyBusesMapOverlay instance = newInstance();
    LiveVehiclesMapOverlay_MembersInjector.injectLinesProvider(instance, linesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectVehiclesProvider(instance, vehiclesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectShapesProvider(instance, shapesProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMapPrefs(instance, mapPrefsProvider.get());
    LiveVehiclesMapOverlay_MembersInjector.injectMarkerRenderer(instance, markerRendererProvider.get());
    // The overlay's own two helpers are written with the static methods of
    // JourneyBusesMapOverlay_MembersInjector, the same ones its injectMembers uses, so both paths
    // set these fields the same way.
    JourneyBusesMapOverlay_MembersInjector.injectShapesHelper(instance, shapesHelperProvider.get());
    JourneyBusesMapOverlay_MembersInjector.injectJourneyHelper(instance, journeyHelperProvider.get());
    return instance;
  }

  public static JourneyBusesMapOverlay_Factory create(
      Provider<LinesProvider> linesProvider,
      Provider<VehiclesProvider> vehiclesProvider,
      Provider<ShapesProvider> shapesProvider,
      Provider<MapPreferences> mapPrefsProvider,
      Provider<VehicleMarkerRenderer> markerRendererProvider,
      Provider<ShapeHelper> shapesHelperProvider,
      Provider<JourneyHelper> journeyHelperProvider) {
    // Only stores the seven providers; no provider is asked for a value until get is called.
    return new JourneyBusesMapOverlay_Factory(linesProvider, vehiclesProvider, shapesProvider, mapPrefsProvider, markerRendererProvider, shapesHelperProvider, journeyHelperProvider);
  }

  /**
   * Returns a bare overlay with none of the seven fields set; a caller using it alone must inject
   * the members itself.
   */
  public static JourneyBusesMapOverlay newInstance() {
    return new JourneyBusesMapOverlay();
  }
}
