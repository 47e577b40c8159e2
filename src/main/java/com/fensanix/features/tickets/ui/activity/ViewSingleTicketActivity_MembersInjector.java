/*
 * Fills four fields of a ViewSingleTicketActivity from Dagger providers. The constructor, or the
 * equivalent static create factory, stores one Provider per dependency. injectMembers then calls
 * get() on each provider and passes the value to the matching static inject method, which assigns
 * the field directly. How long each supplied object lives is decided by the provider's binding,
 * not here.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.api.repository.HeartbeatRepository;
import com.fensanix.features.tickets.api.helpers.TicketsHelper;
import com.fensanix.features.tickets.api.source.TicketsDatabaseSource;
import com.fensanix.features.verification.api.helpers.VerificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The static inject methods can also be called on their own to set a single field without touching
 * the providers.
 */
public final class ViewSingleTicketActivity_MembersInjector implements MembersInjector<ViewSingleTicketActivity> {
  private final Provider<TicketsDatabaseSource> ticketsSourceProvider;

  private final Provider<TicketsHelper> ticketsHelperProvider;

  private final Provider<HeartbeatRepository> heartbeatRepositoryProvider;

  /**
   * Supplies a VerificationHelper, although the field it fills is named pictureHelper.
   */
  private final Provider<VerificationHelper> pictureHelperProvider;

  public ViewSingleTicketActivity_MembersInjector(
      Provider<TicketsDatabaseSource> ticketsSourceProvider,
      Provider<TicketsHelper> ticketsHelperProvider,
      Provider<HeartbeatRepository> heartbeatRepositoryProvider,
      Provider<VerificationHelper> pictureHelperProvider) {
    this.ticketsSourceProvider = ticketsSourceProvider;
    this.ticketsHelperProvider = ticketsHelperProvider;
    this.heartbeatRepositoryProvider = heartbeatRepositoryProvider;
    this.pictureHelperProvider = pictureHelperProvider;
  }

  public static MembersInjector<ViewSingleTicketActivity> create(
      Provider<TicketsDatabaseSource> ticketsSourceProvider,
      Provider<TicketsHelper> ticketsHelperProvider,
      Provider<HeartbeatRepository> heartbeatRepositoryProvider,
      Provider<VerificationHelper> pictureHelperProvider) {
    return new ViewSingleTicketActivity_MembersInjector(ticketsSourceProvider, ticketsHelperProvider, heartbeatRepositoryProvider, pictureHelperProvider);
  }

  @Override
  public void injectMembers(ViewSingleTicketActivity instance) {
    // Each call asks all four providers again, so injecting twice fetches from every provider
    // twice; fields are set in the order written.
    injectTicketsSource(instance, ticketsSourceProvider.get());
    injectTicketsHelper(instance, ticketsHelperProvider.get());
    injectHeartbeatRepository(instance, heartbeatRepositoryProvider.get());
    injectPictureHelper(instance, pictureHelperProvider.get());
  }

  public static void injectTicketsSource(ViewSingleTicketActivity instance,
      TicketsDatabaseSource ticketsSource) {
    // This direct assignment needs ticketsSource, like the other target fields, to be visible from
    // this package, so the field cannot be private.
    instance.ticketsSource = ticketsSource;
  }

  public static void injectTicketsHelper(ViewSingleTicketActivity instance,
      TicketsHelper ticketsHelper) {
    instance.ticketsHelper = ticketsHelper;
  }

  public static void injectHeartbeatRepository(ViewSingleTicketActivity instance,
      HeartbeatRepository heartbeatRepository) {
    instance.heartbeatRepository = heartbeatRepository;
  }

  public static void injectPictureHelper(ViewSingleTicketActivity instance,
      VerificationHelper pictureHelper) {
    instance.pictureHelper = pictureHelper;
  }
}
