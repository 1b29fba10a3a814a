package com.lanvarix

/** The unit-code ad manager under the name the mask-ad screen uses. */
typealias MyAdManager = AdManager
