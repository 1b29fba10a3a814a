/*
 * Empty implementation of BackCallback that adds no behaviour.
 */
package com.garvira.vpn.proxy.master

class DefaultBackCallback : BackCallback
