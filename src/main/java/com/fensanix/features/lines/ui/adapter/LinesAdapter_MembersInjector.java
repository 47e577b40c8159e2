/*
 * Sets two boolean display settings on an existing LinesAdapter. injectMembers reads one value
 * from each Provider and passes it to the adapter's setter, operator names first and line colours
 * second. The static helpers make the same setter calls without needing an injector instance.
 */
package com.fensanix.features.lines.ui.adapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinesAdapter_MembersInjector implements MembersInjector<LinesAdapter> {
  private final Provider<Boolean> showOperatorNamesProvider;

  private final Provider<Boolean> showLineColoursProvider;

  public LinesAdapter_MembersInjector(Provider<Boolean> showOperatorNamesProvider,
      Provider<Boolean> showLineColoursProvider) {
    this.showOperatorNamesProvider = showOperatorNamesProvider;
    this.showLineColoursProvider = showLineColoursProvider;
  }

  public static MembersInjector<LinesAdapter> create(
      Provider<Boolean> showOperatorNamesProvider, Provider<Boolean> showLineColoursProvider) {
    return new LinesAdapter_MembersInjector(showOperatorNamesProvider, showLineColoursProvider);
  }

  @Override
  public void injectMembers(LinesAdapter instance) {
    // Each Provider's get() is called here rather than in the constructor, so the values are read
    // only when an adapter is actually injected.
    injectSetShowOperatorNames(instance, showOperatorNamesProvider.get());
    injectSetShowLineColours(instance, showLineColoursProvider.get());
  }

  public static void injectSetShowOperatorNames(LinesAdapter instance, boolean value) {
    instance.setShowOperatorNames(value);
  }

  public static void injectSetShowLineColours(LinesAdapter instance, boolean value) {
    instance.setShowLineColours(value);
  }
}
