/*
 * Fragment that shows one zoomable image from a URL. The URL and a private flag travel in the
 * argument bundle built by newInstance. The overridden setArguments copies them into fields right
 * away, and a saved state bundle with the same keys takes priority when the view is rebuilt. The
 * view loads the image through Fresco with tap-to-retry, plays animated images, scales to fit the
 * view and shows a progress bar while loading.
 */
package com.ms.engage.postreader;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.ZoomDraweeView;

public final class PhotoFragment extends Fragment {
   private String imageUrl;
   private boolean isPrivate;

   /**
    * Both values go through arguments rather than constructor parameters, so the framework can
    * rebuild the fragment with its default constructor.
    */
   static PhotoFragment newInstance(String url, boolean isPrivate) {
      Bundle args = new Bundle();
      args.putString("image_url", url);
      args.putBoolean("is_private", isPrivate);
      PhotoFragment fragment = new PhotoFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public final void setArguments(Bundle args) {
      super.setArguments(args);
      if (args != null) {
         this.imageUrl = args.getString("image_url");
         this.isPrivate = args.getBoolean("is_private");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(ResourceIds.photoViewerItem, container, false);
      ZoomDraweeView imageView = (ZoomDraweeView)view.findViewById(ViewIds2.zoomImage);
      // Saved state wins over arguments here, so values written in onSaveInstanceState survive a
      // rebuild.
      if (savedInstanceState != null) {
         this.imageUrl = savedInstanceState.getString("image_url");
         this.isPrivate = savedInstanceState.getBoolean("is_private");
      }

      // Uri.parse is called on imageUrl as it is, so this method expects the URL to have been set
      // by arguments or saved state first.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(this.imageUrl)).setTapToRetryEnabled(true).setAutoPlayAnimations(true).build();
      GenericDraweeHierarchy hierarchy = (new GenericDraweeHierarchyBuilder(this.getResources())).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setProgressBarImage(new ProgressBarDrawable()).build();
      hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
      hierarchy.setProgressBarImage(new ProgressBarDrawable());
      imageView.setController(controller);
      imageView.setHierarchy(hierarchy);
      return view;
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      // Uses the same keys as the arguments, so onCreateView can read either bundle the same way.
      outState.putString("image_url", this.imageUrl);
      outState.putBoolean("is_private", this.isPrivate);
      super.onSaveInstanceState(outState);
   }
}
