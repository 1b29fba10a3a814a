/*
 * Declares a class with no properties, methods or constructor parameters.
 */
package com.garvira.vpn.proxy.master.holder

class EmptyHolder
