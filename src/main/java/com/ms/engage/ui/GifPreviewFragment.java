/*
 * Shows an animated preview of the first captured item, with a hint text taken from resources.
 * newInstance stores the list in the fragment arguments under "captured_list", and onCreateView
 * reads it back. onCreateView then builds a FIT_CENTER Fresco hierarchy and an autoplay controller
 * with a GifImageLoadListener, which hides the progress view once the image is set. The view is
 * inflated only once and kept in rootView, which the listener also reads.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import java.util.ArrayList;

import unnamed.FeedItem;

public final class GifPreviewFragment extends Fragment {
    /**
     * Kept across onCreateView calls and package-visible so that GifImageLoadListener can reach
     * the progress view.
     */
    View rootView;
    private SimpleDraweeView imageView;
    private GifListActivity activity;
    /**
     * Starts empty and is replaced by the list read from the arguments bundle.
     */
    private ArrayList<FeedItem> capturedList = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is requested again, the built view is returned as is, so the image is not
        // loaded a second time.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(ResourceIds.gifPreviewFragment, container, false);
            this.imageView = (SimpleDraweeView) this.rootView.findViewById(ViewIds2.gifPreviewImage);
            ((TextView) this.rootView.findViewById(ViewIds2.previewHintText)).setText(Html.fromHtml(this.getHostActivity().getString(StringIds.gifPreviewHint)));
            Bundle bundle2 = this.getArguments();
            if (bundle2 != null) {
                // The list is read from the arguments, which the framework keeps when it recreates
                // the fragment.
                this.capturedList = (ArrayList) bundle2.getSerializable("captured_list");
            }
            // The list must hold at least one item, or get(0) throws. Only the first item is
            // shown.
            FeedItem item = this.capturedList.get(0);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
            GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
            GifImageLoadListener controllerListener = new GifImageLoadListener(this);
            // The item's title field is used as the image URI, and autoplay starts the animation
            // as soon as it has loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.title).setControllerListener(controllerListener).setAutoPlayAnimations(true).build();
            this.imageView.setHierarchy(hierarchy);
            this.imageView.setController(controller);
        }
        return this.rootView;
    }

    /**
     * Binds the image view and the hint text from a given root view, the same steps onCreateView
     * performs.
     */
    private void bindViews(View convertView) {
        this.imageView = (SimpleDraweeView) convertView.findViewById(ViewIds2.gifPreviewImage);
        ((TextView) convertView.findViewById(ViewIds2.previewHintText)).setText(Html.fromHtml(this.getHostActivity().getString(StringIds.gifPreviewHint)));
    }

    /**
     * Builds the same hierarchy and controller as onCreateView for the first captured item.
     * imageView must already be bound.
     */
    private void loadImage() {
        FeedItem item = this.capturedList.get(0);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
        GenericDraweeHierarchy hierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
        GifImageLoadListener controllerListener = new GifImageLoadListener(this);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(item.title).setControllerListener(controllerListener).setAutoPlayAnimations(true).build();
        this.imageView.setHierarchy(hierarchy);
        this.imageView.setController(controller);
    }

    /**
     * Reads the captured list from the arguments, leaving the current list in place when there are
     * no arguments.
     */
    private void loadArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.capturedList = (ArrayList) bundle.getSerializable("captured_list");
        }
    }

    /**
     * Putting the list into the arguments Bundle as a Serializable lets the framework restore it
     * when the fragment is recreated.
     */
    public static GifPreviewFragment newInstance(ArrayList<FeedItem> capturedList) {
        GifPreviewFragment fragment = new GifPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("captured_list", capturedList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Caches the host activity cast to GifListActivity. The cast throws if the fragment is hosted
     * by any other activity.
     */
    private GifListActivity getHostActivity() {
        if (this.activity == null) {
            this.activity = (GifListActivity) this.getActivity();
        }
        return this.activity;
    }
}
