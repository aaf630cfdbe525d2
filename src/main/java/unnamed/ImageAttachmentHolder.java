/*
 * Shows an image attachment in a SimpleDraweeView inside a list row and opens a viewer when the
 * image is tapped. bind stores the attachment and its position, then loadImage takes one of two
 * paths. If the attachment has no loaded image yet, it builds a Fresco controller that shows the
 * thumbnail first and then the full image. If the attachment already has a loaded image, it only
 * applies the given layout params with FIT_XY scaling. In fixed-size mode the width is maxWidth,
 * and the height follows the URL's width and height query parameters and later, through
 * AttachmentImageListener, the decoded image. onClick reads the attachment and position that bind
 * stored, so bind must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.IdeaCampaignDetailActivity;
import com.ms.engage.ui.IdeaDetailView;
import com.ms.engage.ui.ImagePageViewerActivity;
import com.ms.engage.ui.MAWebView;
import com.ms.engage.ui.NewReaderPostDetailActivity;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.ProjectWallScreen;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.HashMap;

public final class ImageAttachmentHolder extends BaseViewHolder implements View.OnClickListener {
    public static int defaultSpacing = R.dimen.m15;
    /**
     * Package-private so AttachmentImageListener can reach the view when an image arrives.
     */
    SimpleDraweeView imageView;
    private int position;
    private RelativeLayout.LayoutParams layoutParams;
    private String feedId;
    /**
     * When this is a Message2, a tap opens the viewer keyed by the message id (type 2); otherwise
     * the viewer is keyed by feedId (type 1).
     */
    private Object realMessageAttachment;
    private boolean fixedSize;
    private Attachment attachment;

    /**
     * True only for the detail screens checked in the constructor; passed to setAutoPlayAnimations
     * so animated images start playing without user action.
     */
    private boolean autoPlay = false;

    /**
     * Used as the view width in fixed-size mode, and also as the height when the URL carries no
     * size.
     */
    private int maxWidth;

    public ImageAttachmentHolder(final View itemView, final RelativeLayout.LayoutParams layoutParams, String feedId, Object obj, final Activity activity, boolean fixedSize) {
        super(itemView);
        this.maxWidth = 300;
        this.activity = activity;
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.activityRowImageView);
        this.layoutParams = layoutParams;
        this.feedId = feedId;
        this.realMessageAttachment = obj;
        UiUtils.dpToPixels(activity, 300.0F);
        this.fixedSize = fixedSize;
        this.imageView.setOnClickListener(this);
        maxWidth = UiUtils.pixelsToDp(activity);

        // Only the single-post and idea detail screens autoplay animations; list screens leave
        // them still.
        if (activity instanceof FeedDetailsView || activity instanceof NewReaderPostDetailActivity || activity instanceof IdeaDetailView || activity instanceof IdeaCampaignDetailActivity)
            autoPlay = true;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void bind(Object item, int position) {
        this.attachment = (Attachment) item;
        this.position = position;
        loadImage();
    }

    private void loadImage() {
        // A null loadedImage means a network load is still needed; otherwise only scaling and
        // layout are applied.
        if (attachment.loadedImage == null) {
            // A value of -1 means no placeholder has been chosen yet. The chosen color is stored
            // on the attachment, so a recycled row shows the same color again.
            if (attachment.placeholderRes == -1) {
                attachment.placeholderRes = Utility.nextColorId();
            }

            Uri lowResImageUri = Uri.EMPTY;
            Uri highResImageUri = Uri.EMPTY;

            if (attachment.thumbnailUrl != null)
                lowResImageUri = Uri.parse(attachment.thumbnailUrl);

            // With no url, the thumbnail doubles as the main image. With neither url nor
            // thumbnail, both requests point at Uri.EMPTY.
            highResImageUri = lowResImageUri;

            if (attachment.url != null) {
                highResImageUri = Uri.parse(attachment.url);
            }

            PipelineDraweeControllerBuilder builder;
            if (fixedSize) {
                String isWebUrl = attachment.url != null ? attachment.url : "";
                // Local file URLs carry no size parameters, so the size is read from fallbackUrl
                // instead. The low-res request is dropped because the local file loads directly.
                if (isWebUrl.startsWith("file://")) {
                    lowResImageUri = Uri.EMPTY;
                    isWebUrl = attachment.fallbackUrl != null ? attachment.fallbackUrl : "";
                }
                // For example, "...?width=800&height=600" gives a ratio of 800/600 ≈ 1.33. With a
                // maxWidth of 300 and a WRAP_CONTENT height, the view ends up about 225 tall.
                HashMap<String, String> queryMap = Utility.parseQueryParams(isWebUrl);
                String height = queryMap.get("height");
                String width = queryMap.get("width");

                imageView.getLayoutParams().width = maxWidth;

                if (height != null && !height.isEmpty() && width != null && !width.isEmpty()) {
                    int h = Integer.parseInt(height);
                    int w = Integer.parseInt(width);
                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageView.setAspectRatio((float) w / h);
                    ((ViewGroup) imageView.getParent()).setPadding(0, 0, 0, 0);
                } else
                    imageView.getLayoutParams().height = maxWidth;

                imageView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(0.0f));

                Uri finalLowResImageUri = lowResImageUri;
                Uri finalHighResImageUri = highResImageUri;

                // The listener overrides the query-based ratio with the decoded image's own size,
                // first for the thumbnail and then for the full image.
                AttachmentImageListener attachmentImageListener = new AttachmentImageListener(this);
                builder = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(finalLowResImageUri)) // showing low resolution image first
                        .setImageRequest(ImageRequest.fromUri(finalHighResImageUri))
                        .setOldController(imageView.getController())
                        .setControllerListener(attachmentImageListener).setAutoPlayAnimations(autoPlay);
            } else {
                // This branch adds no listener, so the view keeps the size its layout gives it.
                imageView.getHierarchy().setPlaceholderImage(attachment.placeholderRes);
                builder = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(lowResImageUri)) // showing low resolution image first
                        .setImageRequest(ImageRequest.fromUri(highResImageUri))
                        .setOldController(imageView.getController())
                        .setAutoPlayAnimations(autoPlay);
            }

            AbstractDraweeController controller = builder.build();
            if (controller != null) {
                imageView.setController(controller);
            }
            // Runs after either branch, so the placeholder always stretches to fill the view.
            // FOCUS_CROP with focus (0.5, 0) keeps the top center of the image when it is cropped.
            imageView.getHierarchy().setPlaceholderImage(attachment.placeholderRes, ScalingUtils.ScaleType.FIT_XY);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            imageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        } else {
            // No new request is issued here; the view keeps its current controller and only
            // changes scale type and layout params.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
        }

        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * A null info returns early and leaves the ratio unchanged. For example, a 1200x400 image
     * gives a ratio of 3.0, so the height becomes a third of the width.
     */
    static void applyAspectRatio(SimpleDraweeView simpleDraweeView, @Nullable ImageInfo info) {
        if (info == null)
            return;

        simpleDraweeView.setAspectRatio((float) info.getWidth() / info.getHeight());
    }

    @Override
    public void onClick(View v) {
        // A Box login sends the tap to a web viewer URL built from the domain settings and fileId.
        // Without a bound attachment, only a toast is shown.
        if (Utility.isBoxLoggedIn(activity)) {
            if(attachment != null) {
                Intent intent = new Intent(activity.getApplicationContext(), MAWebView.class);
                String boxSSOUrl = String.format("https://%s.%s/mobile/files/box_viewer?file_id=%s", Engage.subDomain, Engage.baseDomain, attachment.fileId);
                intent.putExtra("url", boxSSOUrl);
                intent.putExtra("title", attachment.title);
                // The flag is set before the launch so the current screen can tell that the user
                // is leaving on purpose.
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).isActivityPerformed = true;
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.cannot_proceed), Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), ImagePageViewerActivity.class);
            if (realMessageAttachment instanceof Message2) {
                int type = 2;
                String id = ((Message2) realMessageAttachment).id;
                // A non-positive message id means the message has no server id yet, so the tap
                // does nothing.
                if (Integer.parseInt(id) <= 0)
                    return;
                intent.putExtra("Id", id);
                intent.putExtra("type", type);
                intent.putExtra("feedId", feedId);
            } else {
                int type = 1;
                // The empty check short-circuits before parseInt, so an empty feedId returns
                // without parsing.
                if (feedId.isEmpty() || Integer.parseInt(feedId) <= 0)
                    return;
                intent.putExtra("feedId", feedId);
                intent.putExtra("Id", feedId);
                intent.putExtra("type", type);
            }
            intent.putExtra("position", position);
            intent.putExtra("attachmentId", attachment.fileId);
            // This flag is needed because the viewer is started from the application context, not
            // from an activity; ColleagueProfileView starts it for a result, which the flag would cancel.
            if (!(activity instanceof ColleagueProfileView))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (activity instanceof ColleagueProfileView) {
                ((ColleagueProfileView) activity).isActivityPerformed = true;
                ((ColleagueProfileView) activity).markLeaving();
            } else if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).isActivityPerformed = true;
            }

            // When this activity is hosted inside a ProjectDetailsView, the parent is flagged too,
            // and the child, treated as a ProjectWallScreen, is marked finishing.
            if (activity.getParent() != null && activity.getParent() instanceof ProjectDetailsView) {
                ((ProjectDetailsView) activity.getParent()).isActivityPerformed = true;
                ((ProjectWallScreen) activity).finishing = true;
            }

            if (activity instanceof ColleagueProfileView)
                activity.startActivityForResult(intent, 13);
            else
                activity.getApplicationContext().startActivity(intent);
        }
    }

}
