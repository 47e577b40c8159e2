package com.fensanix.config.api

/**
 * Feature flags from the config API. A flag the config leaves out stays on, except
 * [decommissioned], which only the config can turn on.
 */
data class ConfigFeatures(
    val exploreLiveBuses: Boolean = true,
    val exploreBikeShare: Boolean = true,
    val googlePay: Boolean = true,
    val lineColours: Boolean = true,
    val operatorNames: Boolean = true,
    val sellerNames: Boolean = true,
    val passengerDisruptions: Boolean = true,
    val timetableAllSwitch: Boolean = true,
    val rewards: Boolean = true,
    val decommissioned: Boolean = false,
    val discountCodes: Boolean = true,
    val ticketingLocationSort: Boolean = true,
    val contactless: Boolean = true,
    val subscriptions: Boolean = true,
    val exploreStopOverview: Boolean = true,
    val exploreBikeShareOverview: Boolean = true
)
