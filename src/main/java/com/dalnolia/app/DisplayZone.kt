/*
 * Holds a country, its flag text and a zone identifier as one immutable value.
 */
package com.dalnolia.app

internal data class DisplayZone(val country: String, val flag: String, val zoneId: String)
