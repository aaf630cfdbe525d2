package unnamed;

/**
 * A download of an attachment (a contact card or a file) run through the download queue: a
 * TypedRequest (code 284) with the download's paths, its callback, the attachment and its flags.
 */
public class VcardRequest extends TypedRequest {

    public VcardRequest(String[] paths, LoadCallback callback, Object attachment, boolean[] flags) {
        super(paths, callback, attachment, flags);
    }
}
