package com.garvira.vpn.proxy.master.activities.base

import androidx.appcompat.app.AppCompatActivity

/** The app's activity base; ActivityTracker already keeps ActivityStack to the live activities. */
open class BaseActivity : AppCompatActivity()
