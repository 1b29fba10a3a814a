/*
 * Declares a class whose constructor takes a checked flag but does not keep it as a property.
 */
package com.garvira.vpn.proxy.master.holder

class FlagHolder(checked:Boolean)
