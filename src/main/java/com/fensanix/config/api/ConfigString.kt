package com.fensanix.config.api

/**
 * Text from the config API, by language code.
 */
class ConfigString(val translations: Map<String, String>)
