/*
 * Binds one menu entry of the company info list into a card row. It sets the title, an item count,
 * and either a remote image or a font icon. It then sets the card margins from the view types of
 * the neighbouring adapter positions. Runs of rows not broken by a TYPE_ITEM_ANN row get
 * overlapping margins, so they read as one grouped card, and the first row of each run can show a
 * "more" label while the adapter has not finished loading. The constructor resolves every child
 * view and converts the dp margins to pixels once, before any bind.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import unnamed.BaseViewHolder;
import unnamed.LabelStrings;
import unnamed.MenuItem3;

/**
 * The RecyclerView reuses one holder for many positions, so each bind resets every visibility and
 * margin it touches instead of relying on the previous row's state.
 */
final class CompanyInfoViewHolder extends BaseViewHolder {

    public static int layoutRes = ResourceIds.company_info_item;
    CompanyInfoActivity activity3;
    private MultiTypeAdapter adapter;
    /**
     * The constructor replaces these defaults with pixel values; the negative vertical margin
     * makes neighbouring cards of one run overlap instead of leaving a gap.
     */
    private int sideMargin = 10;
    private int verticalMargin = -10;
    TextView titleView;
    private SimpleDraweeView imageView;
    private TextAwesome textIcon;
    private RelativeLayout container;
    private TextView countView;
    private CardView cardView;
    private View separator;
    private TextView moreView;

    public CompanyInfoViewHolder(View v, CompanyInfoActivity activity, MultiTypeAdapter adapter) {
        super(v);
        textIcon = (TextAwesome) v.findViewById(ViewIds2.item_icon);
        imageView = (SimpleDraweeView) v.findViewById(ViewIds2.item_image);
        container = (RelativeLayout) v.findViewById(ViewIds2.item_container);
        countView = (TextView) v.findViewById(ViewIds2.item_count);
        cardView = (CardView) v.findViewById(ViewIds2.card_view);
        titleView = (TextView) v.findViewById(ViewIds2.item_title);
        separator = v.findViewById(ViewIds2.separator);
        moreView = (TextView) v.findViewById(ViewIds2.more_text);
        sideMargin = UiUtils.dpToPixels(activity, 10.0f);
        verticalMargin = UiUtils.dpToPixels(activity, -10.0f);
        // the base holder's activity, which the bind reads the labels from
        this.activity = this.activity3 = activity;
        this.adapter = adapter;
        // Below Lollipop the corners are flat; from Lollipop on they are rounded with a 10 dp
        // radius, converted to pixels like the margins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardView.setRadius(0.0f);
        } else {
            cardView.setRadius(UiUtils.dpToPixels(activity, 10.0f));
        }
    }

    @Override
    public void bind(Object data, int position) {
        MenuItem3 item = (MenuItem3) data;
        bindTitle(item);
        bindCount(item);
        bindImageOrIcon(item);
        // The listener captures this holder and the current item, so each bind replaces the
        // listener left from the row's previous item.
        container.setOnClickListener(new ItemActionClickListener3(this, item));
        // These are the defaults for a middle row; the branches below hide the separator at the
        // end of a run, and the last check may show the more label.
        moreView.setVisibility(View.GONE);
        separator.setVisibility(View.VISIBLE);
        boolean firstItemOfType = true;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        // A missing neighbour is reported as -1, which is compared against TYPE_ITEM_ANN, so the
        // position tests decide the list ends. Example: for rows ANN, A, B, C, where A to C are
        // not ANN rows, B at position 2 has A before it and C after it, so it takes the last
        // branch and gets negative margins above and below.
        final int prevViewType = (position != 0) ? adapter.getItemViewType(position - 1) : -1;
        final int nextViewType = (position < adapter.getItemCount() - 1) ? adapter.getItemViewType(position + 1) : -1;
        // Start of a run: full top margin and a negative bottom margin that tucks the card under
        // the next one.
        if (position == 0 || prevViewType == MultiTypeAdapter.TYPE_ITEM_ANN) {
            layoutParams.setMargins(sideMargin, sideMargin, sideMargin, verticalMargin);
            // A run of a single row is both start and end, so it gets full margins on all four
            // sides and no separator.
            if (position == adapter.getItemCount() - 1 || nextViewType == MultiTypeAdapter.TYPE_ITEM_ANN) {
                layoutParams.setMargins(sideMargin, sideMargin, sideMargin, sideMargin);
                separator.setVisibility(View.GONE);
            }
        } else if (position == adapter.getItemCount() - 1 || nextViewType == MultiTypeAdapter.TYPE_ITEM_ANN) {
            // End of a run: negative top margin, full bottom margin, and no separator below the
            // last row.
            layoutParams.setMargins(sideMargin, verticalMargin, sideMargin, sideMargin);
            separator.setVisibility(View.GONE);
            firstItemOfType = false;
        } else {
            // A middle row overlaps both neighbours and keeps its separator.
            layoutParams.setMargins(sideMargin, verticalMargin, sideMargin, verticalMargin);
            firstItemOfType = false;
        }

        // Only the first row of a run gets the more label, and only while the adapter's
        // loadingDone is false.
        if (!adapter.loadingDone && firstItemOfType) {
            moreView.setText(LabelStrings.companyInfoLabel + " " + activity.getString(StringIds.more_label));
            moreView.setVisibility(View.VISIBLE);
        }
    }

    private void bindTitle(MenuItem3 item) {
        // The text comes from iconUrl when that is set and falls back to title otherwise.
        final String title = (item.iconUrl != null) ? item.iconUrl : item.title;
        titleView.setText(title);
    }

    private void bindCount(MenuItem3 item) {
        int count = 0;
        try {
            // maxCount is tried first; any parse failure, a null value included, falls back to the
            // number of children.
            count = Integer.parseInt(item.maxCount);
        } catch (Exception e) {
            count = item.children.size();
        }
        if (count > 0) {
            // For a count of 1 the last character of the items label is dropped to form the
            // singular, giving "1 " plus the shortened label; a count of 3 gives "3 " plus the
            // full label.
            final String countText = count + " " + (count == 1 ? activity.getString(StringIds.items_label).substring(0, activity.getString(StringIds.items_label).length() - 1) : activity.getString(StringIds.items_label));
            countView.setText(countText);
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    private void bindImageOrIcon(MenuItem3 item) {
        // A non-empty notes value is loaded as an image URI through Fresco, with a bundled
        // low-resolution placeholder shown first and animations played automatically.
        if (item.notes != null && !item.notes.isEmpty()) {
            final Uri lowResUri = UiUtils.getResourceUri(activity, ViewIds.low_res_placeholder);
            final PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(lowResUri));
            // Passing the view's current controller lets Fresco reuse it when the holder is
            // rebound.
            final AbstractDraweeController controller = controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.parse(item.notes))).setOldController(imageView.getController()).setAutoPlayAnimations(true).build();
            if (controller != null) {
                imageView.setController(controller);
            } else {
                imageView.setImageURI(Uri.parse(item.notes));
            }
            imageView.setVisibility(View.VISIBLE);
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            textIcon.setVisibility(View.GONE);
        } else if (item.sortKey2 != null && !item.sortKey2.isEmpty()) {
            // Otherwise a non-empty sortKey2 names a font icon; values starting with "fa " call
            // setFont with an empty name, and all others get the widget's default font.
            Utility.setAwesomeIcon(activity, item.sortKey2, textIcon);
            if (item.sortKey2.startsWith("fa ")) {
                textIcon.setFont("");
            } else {
                textIcon.applyDefaultFont();
            }
            // A non-zero sortOrder is used directly as the icon colour; zero selects the
            // icon_color resource.
            if (item.sortOrder != 0) {
                textIcon.setTextColor(item.sortOrder);
            } else {
                textIcon.setTextColor(activity.getResources().getColor(ColorIds.icon_color));
            }
            textIcon.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            // With neither an image nor an icon, the image view stays visible but is given an
            // empty URI.
            imageView.setImageURI(Uri.EMPTY);
            imageView.setVisibility(View.VISIBLE);
            textIcon.setVisibility(View.GONE);
        }
    }
}
