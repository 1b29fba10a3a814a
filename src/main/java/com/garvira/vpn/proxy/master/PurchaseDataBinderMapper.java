/*
 * Maps the two purchase-screen layouts to their generated binding classes for the data binding
 * library. A layout resource ID is turned into a small index (1 or 2), the inflated root view's
 * tag is checked against the tag expected for that layout, and the matching binding is built.
 * Layouts not in the table return null, and collectDependencies supplies a further mapper that can
 * handle them.
 */
package com.garvira.vpn.proxy.master;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.garvira.vpn.proxy.master.databinding.ActivityPurchaseBindingImpl;
import com.garvira.vpn.proxy.master.databinding.ActivityPurchaseNewBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class PurchaseDataBinderMapper extends DataBinderMapper {
   /**
    * Key is the layout resource ID, value is the private index that getDataBinder switches on; the
    * capacity of 2 matches the two entries added below.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(2);

   static {
      layoutIds.put(R.layout.activity_purchase, 1);
      layoutIds.put(R.layout.activity_purchase_new, 2);
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get yields 0 for a missing key, so any unknown layout falls through to the
      // final return null. For example, R.layout.activity_purchase_new becomes 2 and must carry
      // the tag "layout/activity_purchase_new_0".
      layoutId = layoutIds.get(layoutId);
      if(layoutId > 0) {
         Object tag = view.getTag();
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         // Index 1 is handled in the else branch and index 2 here; a tag mismatch throws rather
         // than binding the wrong layout.
         if(layoutId != 1) {
            if(layoutId == 2) {
               if(!"layout/activity_purchase_new_0".equals(tag)) {
                  StringBuilder message = new StringBuilder();
                  message.append("The tag for activity_purchase_new is invalid. Received: ");
                  message.append(tag);
                  throw new IllegalArgumentException(message.toString());
               }

               return new ActivityPurchaseNewBindingImpl(component, view);
            }
         } else {
            if(!"layout/activity_purchase_0".equals(tag)) {
               StringBuilder message = new StringBuilder();
               message.append("The tag for activity_purchase is invalid. Received: ");
               message.append(tag);
               throw new IllegalArgumentException(message.toString());
            }

            return new ActivityPurchaseBindingImpl(component, view);
         }
      }

      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // The multi-view variant never builds a binding: for a known layout it only throws when the
      // first view has no tag, and otherwise returns null.
      if(views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         return null;
      }
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // Supplies the base-adapters mapper so layouts this class does not know can still be looked
      // up there.
      ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
      dependencies.add(new DataBinderMapperImpl());
      return dependencies;
   }
}
