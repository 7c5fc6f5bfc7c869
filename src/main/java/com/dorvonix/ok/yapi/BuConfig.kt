/*
 * Holds the nullable debug flag that XokUtils.setConfig copies into AppConfig.
 */
package com.dorvonix.ok.yapi

class BuConfig(var isDebug: Boolean?)
