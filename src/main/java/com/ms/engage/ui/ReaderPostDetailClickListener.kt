/*
 * Handles taps on the post-detail options menu. It first dismisses any dialog that
 * activity.populateMessageList() returns. Taps are then ignored until the activity has post detail
 * loaded. After that it dispatches on the tapped view's integer tag to copy a link, share, repost,
 * load likes, comment or move the post.
 */
package com.ms.engage.ui

import android.view.View
import com.ms.engage.StringIds
import com.ms.engage.utils.PostActionUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import unnamed.Conversation

internal class ReaderPostDetailClickListener(private val activity: NewReaderPostDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val oDialog = activity.populateMessageList()
        if (oDialog != null) oDialog.dismiss()

        // Every branch below reads activity.getPost(), so taps before postDetail is set do nothing
        // at all.
        if (activity.postDetail == null) return
        // The selected option's id is stored in the view's tag
        when (v.tag as Int) {
            101 -> {
                // Type 3 posts copy their link through the activity's blog-specific method. Other
                // posts copy the stored link only when it is non-null and non-empty.
                if (activity.getPost().type == 3) activity.copyBlogPostLink(activity.getPost())
                else {
                    val value = activity.getPost().link
                    if (value != null && value.isNotEmpty()) Utility.copyToClipboard(activity.getPost().link, activity.instanceRef.get())
                }
            }
            102 -> RequestUtility.sharePost(activity.instanceRef.get(), activity.getPost(), activity.instanceRef.get())
            105 -> PostActionUtility.repost(activity.instanceRef.get(), activity.getPostSource(), activity.getPost(), activity.instanceRef.get())
            106 -> {
                // The loading dialog is shown before the likes request is sent.
                DialogFragmentHelper.showDialogFragment(
                    activity.instanceRef.get(),
                    activity.getString(StringIds.loadingLikes), true, activity.resetModes())
                RequestUtility.requestLikes(activity.instanceRef.get(), activity.getPost().feedId, activity.instanceRef.get())
            }
            107 -> activity.postComment(activity.getPost() as Conversation?)
            108 -> {
                // The same type 3 split as the copy option chooses between the blog move and the
                // plain move.
                if (activity.getPost().type == 3) activity.handleBlogMove()
                else activity.handleMove()
            }
        }
    }
}
