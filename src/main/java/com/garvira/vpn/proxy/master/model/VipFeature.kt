/*
 * Holds a feature's id, title, content text and image resource id, with no behaviour of its own.
 */
package com.garvira.vpn.proxy.master.model

class VipFeature(val id:Int,val title:String,val content:String,val imageRes:Int){

}
