/*
 * Fills one page of VIP feature descriptions, choosing an image, a title and a description from
 * the section number in the arguments. showFeature picks the three resources and passes them to a
 * callback, which onViewCreated uses to set the image and the two text views. Sections 0 to 6 each
 * map to one feature. Any other value, or missing arguments (which give null), matches no branch,
 * so the views keep their layout defaults.
 */
package com.garvira.vpn.proxy.master.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvira.vpn.proxy.master.R

class VipFeatureFragment : Fragment() {

    private lateinit var rootView: View

    companion object Factory {
        /**
         * The key must match the one showFeature reads.
         */
        fun newInstance(sectionNumber: Int): VipFeatureFragment {
            return VipFeatureFragment().apply {
                arguments = Bundle().apply {
                    putInt("section_number", sectionNumber)
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_vip_feature, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback runs synchronously inside showFeature, so the views are filled before
        // onViewCreated returns.
        showFeature { imageRes,title,content->
            requireView().findViewById<ImageView>(R.id.iv_image).setImageResource(imageRes)
            requireView().findViewById<TextView>(R.id.tv_des_title).let {
                it.text=title
            }
            requireView().findViewById<TextView>(R.id.tv_des_content).let {
                it.text=content
            }
        }
    }

    private fun showFeature(callback: (Int,String, String) -> Unit) {
        // Sections start at zero but the string names start at one; for example, section 2 gives
        // img_vip_reconnect with the vip_feature3 title and description.
        when (arguments?.getInt("section_number") ) {
            0 -> {
                callback(R.drawable.img_vip_speed, resources.getString(R.string.vip_feature1_t), resources.getString(R.string.vip_feature1_d))
            }
            1->{
                callback(R.drawable.img_vip_crash, resources.getString(R.string.vip_feature2_t), resources.getString(R.string.vip_feature2_d))
            }
            2->{
                callback(R.drawable.img_vip_reconnect, resources.getString(R.string.vip_feature3_t), resources.getString(R.string.vip_feature3_d))
            }
            3->{
                callback(R.drawable.img_vip_autoconnect, resources.getString(R.string.vip_feature4_t), resources.getString(R.string.vip_feature4_d))
            }
            4->{
                callback(R.drawable.img_vip_ad, resources.getString(R.string.vip_feature5_t), resources.getString(R.string.vip_feature5_d))
            }
            5->{
                callback(R.drawable.img_vip_screen, resources.getString(R.string.vip_feature6_t), resources.getString(R.string.vip_feature6_d))
            }
            6->{
                callback(R.drawable.img_vip_routes, resources.getString(R.string.vip_feature7_t), resources.getString(R.string.vip_feature7_d))
            }
        }
    }

}
