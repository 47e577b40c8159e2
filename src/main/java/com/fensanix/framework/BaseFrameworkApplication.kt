package com.fensanix.framework

import android.app.Application

/**
 * The application every app built on the framework starts from.
 */
abstract class BaseFrameworkApplication : Application()
