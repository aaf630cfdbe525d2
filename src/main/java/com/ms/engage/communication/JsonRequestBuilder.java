/*
 * Builds the JSON body of an outgoing server request as a string, chosen by an integer request ID.
 * Callers get the shared instance from getInstance and call resolve with the ID, a positional
 * String array and, for one ID, a Vector of Task objects. Each case of resolve's switch appends a
 * fixed ms_request envelope and places params entries at set positions, so each ID has its own
 * array layout. The private static helpers turn delimited ID strings into JSON arrays or wrappers,
 * and escapeForJson prepares free text before it goes between quotes. Nothing is kept between
 * calls except the shared instance.
 */
package com.ms.engage.communication;

import android.os.Build;
import android.text.TextUtils;

import com.ms.engage.utils.Utility;

import java.util.Vector;

import unnamed.Task;
import unnamed.TextResolver;

/**
 * Extends TextResolver and holds no per-request state, so one shared instance can serve every
 * request ID.
 */
public final class JsonRequestBuilder extends TextResolver{

    /**
     * Creates a JsonRequestBuilder on the first call and returns that same object on later calls,
     * typed as TextResolver; the check-then-assign has no locking.
     */
    public static TextResolver getInstance(){
        if(instance == null){
            instance = new JsonRequestBuilder();
        }
        return instance;
    }

    /**
     * Overrides the resolver entry point; callers index into params by position, so the order the
     * caller fills the array in must match the case used below.
     */
    @Override
    public final String resolve(int requestID, String[] params,Object obj){
        // Every case appends to this one buffer, and its content is returned unchanged at the end.
        // An ID with no case, or a case whose length checks all fail, returns an empty string.
        StringBuffer strBuffer = new StringBuffer();

        switch(requestID)
        {
            // IDs 1 and 251 share this user login payload: api_key, username, current_version,
            // escaped password, device_id, device_token, client_id and app_id, all as quoted
            // strings.
            case 1:
            case 251:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"username\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"current_version\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"password\":");
                // Only the password goes through escapeForJson here; the other fields are placed
                // between quotes as given.
                strBuffer.append("\""+escapeForJson(params[3])+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_token\":");
                strBuffer.append("\""+params[5]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\""+params[6]+"\"");
                strBuffer.append(",");

                // On API level 19 (KitKat) or lower the request also carries is_active from
                // params[8]. On newer devices params[8] is never read, so an eight-entry array is
                // enough there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    strBuffer.append("\"is_active\":");
                    strBuffer.append("\"" + params[8] + "\"");
                    strBuffer.append(",");
                }

                // app_id comes from params[7] but is written after the optional is_active, so the
                // trailing comma on client_id is always followed by another field.
                strBuffer.append("\"app_id\":");
                strBuffer.append("\""+params[7]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Six IDs share this flat envelope of userid, sessionid and xml taken from params[0]
            // to params[2], with no inner object.
            case 4:
            case 5:
            case 12:
            case 214:
            case 264:
            case 293:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"userid\":");
                strBuffer.append("\""+params[0]+"\",");
                strBuffer.append("\"sessionid\":");
                strBuffer.append("\""+params[1]+"\",");
                strBuffer.append("\"xml\":");
                // The xml value is placed between quotes as given, so whatever is passed in
                // params[2] must already fit inside a JSON string.
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append("}}");
                break;
            }
            // Comment payload: params[0] is appended bare as the attachments value, so it must
            // already be a JSON fragment such as an array. Body comes from params[1] (escaped),
            // comment_type from params[2] and gif_url from params[3].
            case 8:
            {
                strBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":") ;
                strBuffer.append(params[0]+",");
                strBuffer.append("\"comment_type\":");
                strBuffer.append("\""+params[2]+"\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\""+escapeForJson(params[1])+"\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[3] + "\"");

                strBuffer.append("}}}");
                break;
            }
            // IDs 10 and 265 send device registration fields inside a user object: api_key,
            // device_id, device_token, client_id and app_id from params[0] to params[4].
            case 10:
            case 265:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_token\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\""+params[3]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"app_id\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // params[0] supplies the key of the inner object, so the same shape can target
            // different entity names. The add lists are empty and only remove_member_ids carries
            // the IDs from params[1].
            case 28:
            {
                strBuffer.append("{\"ms_request\":{\"" + params[0] + "\":{\"add_member_ids\":");
                // toJsonIdArray with a blank string takes its fallback branch and yields [], so
                // both add fields are sent as empty arrays.
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"generate_feed\":\"Y\",");
                strBuffer.append("\"add_member_emails\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"remove_member_ids\":");
                strBuffer.append(toJsonIdArray(params[1]));
                strBuffer.append("}}}");
                break;
            }
            // IDs 29 and 456 add members: IDs from params[1] become quoted strings via
            // toJsonIdArray, and emails from params[2] are split on commas and trimmed via
            // toJsonStringArray.
            case 29:
            case 456:
            {
                strBuffer.append("{\"ms_request\":{\"" + params[0] + "\":{\"add_member_ids\":");
                strBuffer.append(toJsonIdArray(params[1]) + ",");
                strBuffer.append("\"generate_feed\":\"Y\",");
                strBuffer.append("\"add_member_emails\":");
                strBuffer.append(toJsonStringArray(params[2], ","));
                strBuffer.append("}}}");
                break;
            }
            // Creates a conversation from five fields; name and description go through
            // Utility.escapeText, while privacy_type, other_member_invite and upload_access are
            // placed as given.
            case 30:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[0]) + "\",");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + Utility.escapeText(params[1]) + "\",");
                strBuffer.append("\"privacy_type\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"other_member_invite\":");
                strBuffer.append("\"" + params[3] + "\",");
                strBuffer.append("\"upload_access\":");
                strBuffer.append("\"" + params[4] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Like case 8 but parent_id sits beside the comment object, not inside it, and
            // comment_type is absent; params[2] supplies parent_id and params[3] the gif_url.
            case 33:
            {
                strBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[1]) + "\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append("},");
                strBuffer.append("\"parent_id\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append("}}");
                break;
            }
            // The shape depends on params.length. With 2 entries it sends name and
            // show_full_profile. With 4 it adds a nested work object with phone and mobile. With 5
            // it adds email_id too. Any other length appends nothing, so resolve returns an empty
            // string.
            case 35:
            {
                // The payload shape depends on how many profile fields are given
                if(params.length == 2)
                {
                    strBuffer.append("{\"ms_request\":{\"user\":{\"name\":");
                    strBuffer.append("\"" + Utility.escapeText(params[0]) + "\"");
                    // With two entries the user object closes right after name, and
                    // show_full_profile sits beside it under ms_request, hence the closing "}}"
                    // rather than "}}}".
                    strBuffer.append("},");

                    strBuffer.append("\"show_full_profile\":");
                    strBuffer.append("\"" + Utility.escapeText(params[1]) + "\"");
                    strBuffer.append("}}");
                }
                else if(params.length==4)
                {
                    strBuffer.append("{\"ms_request\":{\"user\":{\"name\":");
                    strBuffer.append("\"" + Utility.escapeText(params[0]) + "\",");

                    strBuffer.append("\"work\":{\"phone\":");
                    strBuffer.append("\"" + params[1] + "\",");

                    strBuffer.append("\"mobile\":");
                    // The work object closes here, so show_full_profile is written as a sibling of
                    // work inside user.
                    strBuffer.append("\"" + params[2] + "\"},");

                    strBuffer.append("\"show_full_profile\":");
                    strBuffer.append("\"" + Utility.escapeText(params[3]) + "\"");

                    strBuffer.append("}}}");
                }
                else if(params.length==5){
                    strBuffer.append("{\"ms_request\":{\"user\":{\"name\":");
                    strBuffer.append("\"" + Utility.escapeText(params[0]) + "\",");
                    strBuffer.append("\"email_id\":");
                    strBuffer.append("\"" + params[1] + "\",");
                    strBuffer.append("\"work\":{\"phone\":");
                    strBuffer.append("\"" + params[2] + "\",");
                    strBuffer.append("\"mobile\":");
                    strBuffer.append("\"" + params[3] + "\"},");
                    strBuffer.append("\"show_full_profile\":");
                    strBuffer.append("\"" + Utility.escapeText(params[4]) + "\"");
                    strBuffer.append("}}}");
                }
                break;
            }
            // Feed post with recipients. params[0] is a raw attachments fragment, params[1] a
            // delimited list of user IDs turned into a quoted array, params[2] the feed_type,
            // params[3] the escaped body and params[4] the gif_url.
            case 42:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"users\":");
                strBuffer.append(toJsonIdArray(params[1])+",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[3]) + "\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[4] + "\"");
                // This parameter is only used for direct message
                strBuffer.append(",\"dm_subject\":");
                // dm_subject is always sent, as an empty string when there is no subject.
                // params[5] must therefore be present for every call with this ID.
                strBuffer.append("\"" + escapeForJson(params[5]) + "\"");
                // dm_status is added only when params[6] is non-empty; params[6] must not be null,
                // since isEmpty is called on it directly.
                if(!params[6].isEmpty()) {
                    strBuffer.append(",\"dm_status\":");
                    strBuffer.append("\""+ params[6] + "\"");
                }

                strBuffer.append("}}}");
                break;
            }
            // IDs 44 and 385 read only params[3], the pin value. Entries 0 to 2 are ignored here
            // but must exist for the array index to be valid.
            case 44:
            case 385:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{\"pin\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // transaction_id is always the fixed string "1". email_id is read from params[2]
            // before access.status from params[1], so the written order differs from the array
            // order.
            case 57:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"transaction_id\":");
                strBuffer.append("\"1\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"email_id\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"access\":{");
                strBuffer.append("\"status\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Idea submission. The title goes through quoteJson, so a blank title is sent as {}
            // rather than as an empty string.
            case 60:
            {
                strBuffer.append("{\"ms_request\":{\"transaction_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"idea\":{");
                strBuffer.append("\"title\":");
                strBuffer.append(quoteJson(params[1]));
                strBuffer.append(",");
                strBuffer.append("\"is_patentable\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append(",");
                // group_id is written with its own trailing comma only when params[7] is non-null
                // and non-empty, so the tags field that follows always has a comma before it.
                if(params[7]!=null && !params[7].isEmpty()) {
                    strBuffer.append("\"group_id\":");
                    strBuffer.append("\"" + params[7] + "\",");
                }
                strBuffer.append("\"tags\":");
                // Tags go through toJsonArray, which does not quote items. Each tag must therefore
                // already be a valid JSON value, for example a number or a quoted string.
                strBuffer.append(toJsonArray(params[3]));
                strBuffer.append(",");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + escapeForJson(params[4]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"attachments\":");
                // params[5] is appended bare as the attachments value and is the last field unless
                // a campaign id follows.
                strBuffer.append(params[5]);
                // Both branches close the idea object with "}". The campaign branch first appends
                // idea_campaign_id from params[6]. The two closes below then end ms_request and
                // the outer object.
                if(params[6]!=null && !params[6].isEmpty())
                {
                    strBuffer.append(",");
                    strBuffer.append("\"idea_campaign_id\":");
                    strBuffer.append("\"" + params[6] + "\"");
                    strBuffer.append("}");
                }
                else
                {
                    strBuffer.append("}");
                }
                strBuffer.append("}");
                strBuffer.append("}");
                break;
            }
            // Same envelope as the xml request group above plus ackbasedrequest, which comes from
            // params[5]; params[3] and params[4] are not read.
            case 66:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"userid\":");
                strBuffer.append("\"" + params[0] + "\",");
                strBuffer.append("\"sessionid\":");
                strBuffer.append("\"" + params[1] + "\",");
                strBuffer.append("\"xml\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"ackbasedrequest\":");
                strBuffer.append("\"" + params[5] + "\"" );
                strBuffer.append("}}");
                break;
            }
            // Feed post to a group: attachments fragment, feed_type, group_id, visibility, escaped
            // body from params[4] and gif_url from params[5].
            case 68:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\"" + params[1] + "\",");
                strBuffer.append("\"group_id\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"visibility\":");
                strBuffer.append("\"" + params[3] + "\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[4]) + "\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[5]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // IDs 103 and 104 share the task payload, which reads eighteen entries, params[0] to
            // params[17]. name, best_case_unit, worst_case_unit, due and visibility go through
            // quoteJson, so a blank one becomes {} instead of a quoted empty string.
            case 103:
            case 104:
            {
                strBuffer.append("{\"ms_request\":{\"transaction_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"task\":{");
                strBuffer.append("\"name\":");
                strBuffer.append(quoteJson(params[1]));
                strBuffer.append(",");
                strBuffer.append("\"notes\":");
                strBuffer.append("\"" + escapeForJson(params[2]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"best_case\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"best_case_unit\":");
                strBuffer.append(quoteJson(params[4]));
                strBuffer.append(",");
                strBuffer.append("\"worst_case\":");
                strBuffer.append("\"" + params[5] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"worst_case_unit\":");
                strBuffer.append(quoteJson(params[6]));
                strBuffer.append(",");
                strBuffer.append("\"assigned_to\":");
                // toQuotedList joins the split IDs into one quoted comma-separated string, not a
                // JSON array. A split yielding 4 and 9 writes "4,9".
                strBuffer.append(toQuotedList(params[7]));
                strBuffer.append(",");
                strBuffer.append("\"due\":");
                strBuffer.append(quoteJson(params[8]));
                strBuffer.append(",");
                strBuffer.append("\"due_on\":");
                strBuffer.append("\"" + params[9] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"task_property_type_id\":");
                strBuffer.append("\"" + params[10] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"visibility\":");
                strBuffer.append(quoteJson(params[11]));
                strBuffer.append(",");
                strBuffer.append("\"reviewers\":");

                // toReviewerJson gives an object wrapping a single reviewer value, or an array
                // when there are several.
                strBuffer.append(toReviewerJson(params[12]));
                strBuffer.append(",");
                strBuffer.append("\"project_id\":");
                strBuffer.append("\"" +params[13]+ "\"");

                strBuffer.append(",");
                strBuffer.append("\"from_feed_id\":");
                strBuffer.append("\"" +params[14] + "\"");

                strBuffer.append(",");
                strBuffer.append("\"task_property_priority_id\":");
                strBuffer.append("\"" +params[15] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"milestone_id\":");
                strBuffer.append("\"" +params[16] + "\"");

                strBuffer.append(",");
                strBuffer.append("\"attachments\":");
                // params[17] is appended bare as the attachments value, so it must already be
                // valid JSON.
                strBuffer.append(params[17]);

                strBuffer.append("}");
                strBuffer.append("}");
                strBuffer.append("}");
                break;
            }
            // Task action: id, the action through quoteJson, and comment from params[2] placed
            // between quotes as given.
            case 106:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"task\":{");
                strBuffer.append("\"id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"action\":");
                strBuffer.append(quoteJson(params[1]));
                strBuffer.append(",");
                strBuffer.append("\"comment\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append("}");
                strBuffer.append("}");
                strBuffer.append("}");
                break;
            }
            // obj must be a Vector<Task>; the unchecked cast fails with ClassCastException for any
            // other type. params[0] supplies the bucket name written into every entry.
            case 109:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"tasks\":{");
                strBuffer.append("\"task\":[");
                // toPriorityJson supplies the comma-separated objects and the surrounding brackets
                // are added here, giving a task array inside tasks.
                strBuffer.append( toPriorityJson((Vector<Task>)obj, params[0]) );
                strBuffer.append( "]" );
                strBuffer.append("}");
                strBuffer.append("}");
                strBuffer.append("}");
                break;
            }
            // params[0] chooses the shape by exact, case-sensitive comparison with "Team". A team
            // share puts params[1] bare as a number-like id. Any other value builds a user share
            // from ID and email lists.
            case 120:
            {
                if(params[0].equals("Team")) {
                    strBuffer.append("{\"ms_request\":{");
                    strBuffer.append("\"team_share\":");
                    strBuffer.append("{\"id\":");
                    // The team id is appended without quotes, so params[1] must be a valid JSON
                    // value such as a number.
                    strBuffer.append(params[1]);
                    strBuffer.append("},");
                    strBuffer.append("\"message\":");
                    strBuffer.append("\"" + Utility.escapeText(params[2]) + "\",");
                    strBuffer.append("\"share_type\":");
                    strBuffer.append("\"" + params[3] + "\"");
                    strBuffer.append("}}");
                }else{
                    // User share: ids and email_ids both use toJsonIdArray, role_name comes from
                    // params[3] and closes user_share, and message from params[4] sits beside it.
                    strBuffer.append("{\"ms_request\":{");
                    strBuffer.append("\"user_share\":");
                    strBuffer.append("{\"ids\":");
                    strBuffer.append(toJsonIdArray(params[1]));
                    strBuffer.append(",");
                    strBuffer.append("\"email_ids\":");
                    strBuffer.append(toJsonIdArray(params[2]));
                    strBuffer.append(",");
                    strBuffer.append("\"role_name\":");
                    strBuffer.append("\"" + params[3] + "\"},");
                    strBuffer.append("\"message\":");
                    strBuffer.append("\"" + Utility.escapeText(params[4]) + "\"");
                    strBuffer.append("}}");
                }
                break;
            }
            // Comment reply: escaped body from params[0] and response from params[1].
            case 129:
            {
                strBuffer.append("{\"ms_request\":{\"comment\":{\"body\":");
                strBuffer.append("\"" + escapeForJson(params[0]) +"\",");
                strBuffer.append("\"response\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Event RSVP: user_id, rsvp, and a note from params[2] run through escapeForJson so
            // newlines and tabs survive.
            case 130:
            {
                strBuffer.append("{\"ms_request\":{\"event\":{");
                strBuffer.append("\"user_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"rsvp\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"note\":");
                strBuffer.append("\"" + escapeForJson(params[2]) + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Exactly four entries send only is_active in settings. Any other length takes the
            // full branch, which reads params[0] to params[20], so it needs at least 21 entries.
            case 132:
            {
                if(params.length == 4) {
                    strBuffer.append("{\"ms_request\":{\"notification\":{");
                    strBuffer.append("\"device_token\":");
                    strBuffer.append("\""+params[0]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"app_id\":");
                    strBuffer.append("\""+params[1]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"client_id\":");
                    // client_id is always the fixed string "android" rather than a caller value,
                    // here and in the other notification payloads.
                    strBuffer.append("\"android"+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"device_id\":");
                    strBuffer.append("\""+params[2]+"\"");
                    strBuffer.append(",");
                    // settings nests inside notification, so four closing braces end settings,
                    // notification, ms_request and the outer object.
                    strBuffer.append("\"settings\":{");
                    strBuffer.append("\"is_active\":");
                    strBuffer.append("\""+params[3]+"\"");
                    strBuffer.append("}}}}");
                } else {
                    strBuffer.append("{\"ms_request\":{\"notification\":{");
                    strBuffer.append("\"device_token\":");
                    strBuffer.append("\""+params[0]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"app_id\":");
                    strBuffer.append("\""+params[1]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"client_id\":");
                    strBuffer.append("\"android"+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"device_id\":");
                    strBuffer.append("\""+params[2]+"\",");
                    strBuffer.append("\"settings\":{");
                    strBuffer.append("\"is_active\":");
                    strBuffer.append("\""+params[3]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_status_updates\":");
                    strBuffer.append("\""+params[4]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_wall_updates\":");
                    strBuffer.append("\""+params[5]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_direct_messages\":");
                    strBuffer.append("\""+params[6]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_team_updates\":");
                    strBuffer.append("\""+params[7]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_huddle_updates\":");
                    strBuffer.append("\""+params[8]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_task_updates\":");
                    strBuffer.append("\""+params[9]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_application_feeds\":");
                    strBuffer.append("\""+params[10]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_file_updates\":");
                    strBuffer.append("\""+params[11]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_team_chats\":");
                    strBuffer.append("\""+params[12]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"send_private_chats\":");
                    strBuffer.append("\""+params[13]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"silent_time_enabled\":");
                    strBuffer.append("\""+params[14]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"silent_start_time\":");
                    strBuffer.append("\""+params[15]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"silent_end_time\":");
                    strBuffer.append("\""+params[16]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"time_zone_offset\":");
                    strBuffer.append("\""+params[17]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"primary\":");
                    strBuffer.append("\""+params[18]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"secondary\":");
                    strBuffer.append("\""+params[19]+"\"");
                    strBuffer.append(",");
                    strBuffer.append("\"mentions\":");
                    strBuffer.append("\""+params[20]+"\"");
                    strBuffer.append("}}}}");
                }
                break;
            }
            // IDs 133 and 417 send the device identity fields of the notification payload with no
            // settings object.
            case 133:
            case 417:
            {
                strBuffer.append("{\"ms_request\":{\"notification\":{");
                strBuffer.append("\"device_token\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"app_id\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\"android"+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Invitation: an escaped personal note plus an email object whose ids array is built
            // by toJsonIdArray from params[1].
            case 134:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"personal_note\":");
                strBuffer.append("\"" + escapeForJson(params[0]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"email\":{\"ids\":");
                strBuffer.append(toJsonIdArray(params[1]));
                strBuffer.append("}}}}");
                break;
            }
            case 163:
            {
                strBuffer.append("{\"ms_request\":{\"todo\":{");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + escapeForJson(params[1]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"priority\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // priority is read from params[4] and position from params[3], the reverse of their
            // written order.
            case 168:
            {
                strBuffer.append("{\"ms_request\":{\"todo\":{");
                strBuffer.append("\"id\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + escapeForJson(params[2]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"priority\":");
                strBuffer.append("\"" + params[4] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"position\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // A sixth entry adds duedate, appended bare, so params[5] must already be a JSON
            // value, for example a quoted date or null.
            case 172:
            {
                strBuffer.append("{\"ms_request\":{\"todo\":{");
                strBuffer.append("\"id\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + escapeForJson(params[2]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"priority\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"is_pending\":");
                strBuffer.append("\"" + params[4] + "\"");
                if(params.length == 6) {
                    strBuffer.append(",");
                    strBuffer.append("\"duedate\":");
                    strBuffer.append(params[5]);
                }
                strBuffer.append("}}}");
                break;
            }
            // IDs 200 and 203 share a plain feed post: attachments fragment, feed_type, escaped
            // body and gif_url.
            case 200:
            case 203:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":") ;
                strBuffer.append(params[0]+",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\""+params[1]+"\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\""+escapeForJson(params[2])+"\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Four IDs share the group feed post, the same layout as case 68.
            case 201:
            case 202:
            case 209:
            case 221:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\"" + params[1] + "\",");
                strBuffer.append("\"group_id\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"visibility\":");
                strBuffer.append("\"" + params[3] + "\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[4]) + "\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[5]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Edits a feed message; gif_url is sent only when params[5] is non-empty, and
            // params[1] to params[4] are not read.
            case 216:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"feed\":{");
                strBuffer.append("\"message\":");
                strBuffer.append("\"" + escapeForJson(params[0]) + "\"");
                if(!params[5].isEmpty()) {
                    strBuffer.append(",\"gif_url\":");
                    strBuffer.append("\"" + params[5] + "\"");
                }
                strBuffer.append("}}}");
                break;
            }
            // Same pattern for a comment: the text goes under a comment key inside a comment
            // object, and gif_url from params[2] is optional.
            case 219:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"comment\":{");
                strBuffer.append("\"comment\":");
                strBuffer.append("\"" + escapeForJson(params[0]) + "\"");
                if(!params[2].isEmpty()) {
                    strBuffer.append(",\"gif_url\":");
                    strBuffer.append("\"" + params[2] + "\"");
                }
                strBuffer.append("}}}");
                break;
            }
            // Unlike case 42, users come through toJsonStringArray, so the items are split on
            // commas and trimmed. There is no gif_url or dm fields.
            case 220:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"feed\":{");
                strBuffer.append("\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"users\":");
                strBuffer.append(toJsonStringArray(params[1], ",")+",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[3]) + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Upgrade check with six quoted fields: app_version, app_type, mac_id, domain_url,
            // os_version and email_id, in array order.
            case 226:
            {
                strBuffer.append("{\"ms_request\":{\"check_for_upgrade\":{");
                strBuffer.append("\"app_version\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"app_type\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"mac_id\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"domain_url\":");
                strBuffer.append("\""+params[3]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"os_version\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"email_id\":");
                strBuffer.append("\""+params[5]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Sends one email inside a user object.
            case 252:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"email\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // IDs 253 and 288 change a password; both old and new passwords go through
            // escapeForJson, while api_key is placed as given.
            case 253:
            case 288:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"old_password\":");
                strBuffer.append("\""+escapeForJson(params[1])+"\"");
                strBuffer.append(",");
                strBuffer.append("\"new_password\":");
                strBuffer.append("\""+escapeForJson(params[2])+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Flat envelope with api_key, email, client_id, name and oc_domain_url; none of the
            // five values is escaped.
            case 254:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"email\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"name\":");
                strBuffer.append("\""+params[3]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"oc_domain_url\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append("}}");
                break;
            }
            // Reads only params[1] as the chat user_id.
            case 257:
            {
                strBuffer.append("{\"ms_request\":{\"chat\":{");
                strBuffer.append("\"user_id\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Conversation creation with invites. params[3] fills both msg_attachment_id and
            // conv_image_id, and params[6] gives ack_type.
            case 261:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append(toJsonIdArray(params[0]) + ",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray(params[1]) + ",");
                strBuffer.append("\"invite_msg\":");
                strBuffer.append("\"" + Utility.escapeText(params[2]) + "\",");
                strBuffer.append("\"msg_attachment_id\":");
                strBuffer.append("\""+ params[3] + "\",");
                strBuffer.append("\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[4]) + "\",");
                strBuffer.append("\"conv_image_url\":");
                strBuffer.append("\"" + params[5] + "\",");
                strBuffer.append("\"conv_image_id\":");
                strBuffer.append("\"" + params[3] + "\",");
                strBuffer.append("\"ack_type\":");
                strBuffer.append("\"" + params[6] + "\"");
                strBuffer.append("}}}");
                break;
            }
            case 262:
            {
                strBuffer.append("{\"ms_request\":{\"group\":{\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[0]) + "\",");
                strBuffer.append("\"convId\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Profile edit: the name gets backslashes doubled and quotes escaped by hand. mobile
            // comes from params[1] and about_me from params[4]; params[2] and params[3] are not
            // read.
            case 266:
            {
                //{"ms_request":{"user":{"name":"fssd","work":{"mobile":""},"about_me":""}}}
                strBuffer.append("{\"ms_request\":{\"user\":{\"name\":");
                strBuffer.append("\"" + params[0].replace("\\", "\\\\").replaceAll("\"", "\\\\\"") + "\", ");
                strBuffer.append("\"work\":{\"mobile\":");
                strBuffer.append("\"" + params[1] + "\"}, \"about_me\":");
                strBuffer.append("\"" + escapeForJson(params[4].replace("\\", "\\\\").replaceAll("\"", "\\\\\"")) + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Adds members by ID and by email, both as quoted arrays from toJsonIdArray.
            case 267:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append(toJsonIdArray(params[0]) + ",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray(params[1]));
                strBuffer.append("}}}");
                break;
            }
            case 271:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"other_member_invite\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Removes members: both add lists are [] from blank input, and the IDs to remove come
            // from params[0].
            case 273:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"remove_member_ids\":");
                strBuffer.append(toJsonIdArray(params[0]));
                strBuffer.append("}}}");
                break;
            }
            // conversation_msg_id is appended bare, so params[0] must be a JSON value. The other
            // three fields are quoted.
            case 279:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"conversation_msg_id\":");
                strBuffer.append(params[0] + ",");
                strBuffer.append("\"initials\":");
                strBuffer.append("\"" + params[1] + "\", ");
                strBuffer.append("\"is_https\":");
                strBuffer.append("\"" + params[2] + "\", ");
                strBuffer.append("\"conversation_id\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append("}}");
                break;
            }
            case 285:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"conversation\":{");
                strBuffer.append("\"msg_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Mute window: start, end and time zone offset, all as quoted strings.
            case 286:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"conversation\":{");
                strBuffer.append("\"mute_start_time\":");
                strBuffer.append("\"" + params[0] + "\",");
                strBuffer.append("\"mute_end_time\":");
                strBuffer.append("\"" + params[1] + "\",");
                strBuffer.append("\"time_zone_offset\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Flat envelope with userid, otheruserid, sessionid and messageid from params[0] to
            // params[3].
            case 299:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"userid\":");
                strBuffer.append("\""+params[0]+"\",");
                strBuffer.append("\"otheruserid\":");
                strBuffer.append("\""+params[1]+"\",");
                strBuffer.append("\"sessionid\":");
                strBuffer.append("\""+params[2]+"\",");
                strBuffer.append("\"messageid\":");
                strBuffer.append("\""+params[3]+"\"");
                strBuffer.append("}}");
                break;
            }
            // Unlike case 1, is_active is always sent here and comes from params[5], whatever the
            // API level.
            case 303:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"current_version\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\""+params[2]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_token\":");
                strBuffer.append("\""+params[3]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"is_active\":");
                strBuffer.append("\""+params[5]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"app_id\":");
                strBuffer.append("\""+params[6]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Same fields as case 33, but parent_id sits inside the comment object and precedes
            // body.
            case 323:
            {
                strBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":");
                strBuffer.append(params[0]+",");
                strBuffer.append("\"parent_id\":");
                strBuffer.append("\"" + params[2] + "\",");
                strBuffer.append("\"body\":");
                strBuffer.append("\"" + escapeForJson(params[1]) + "\"");
                strBuffer.append(",\"gif_url\":");
                strBuffer.append("\"" + params[3] +"\"");
                strBuffer.append("}}}");
                break;
            }
            // Flat envelope with api_key and email only.
            case 329:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"api_key\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"email\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append("}}");
                break;
            }
            // Poll creation reads params[0] to params[10]; only the message is escaped.
            case 331:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"feed\":{");
                strBuffer.append("\"message\":");
                strBuffer.append("\"" + escapeForJson(params[0]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"project_id\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"feed_type\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"visibility\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"allow_multiple_vote\":");
                strBuffer.append("\"" + params[4] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"close_poll_time\":");
                strBuffer.append("\"" + params[5] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"custom_labels\":");
                strBuffer.append("\"" + params[6] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"is_custom_label\":");
                strBuffer.append("\"" + params[7] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"allow_comment\":");
                strBuffer.append("\"" + params[8] + "\"");
                strBuffer.append(",");
                // notify_all and its trailing comma are written only when params[10] is non-empty,
                // which keeps attachments correctly separated either way.
                if(!params[10].isEmpty()) {
                    strBuffer.append("\"notify_all\":");
                    strBuffer.append("\"" + params[10] + "\"");
                    strBuffer.append(",");
                }
                strBuffer.append("\"attachments\":");
                // params[9] is appended bare and ends the feed object.
                strBuffer.append(params[9]);
                strBuffer.append("}}}");
                break;
            }
            // Poll edit; notify is added only when the array has exactly four entries and the
            // fourth is non-null and non-empty, so a three-entry array is accepted.
            case 332:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{");
                strBuffer.append("\"allow_comment\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"message\":");
                strBuffer.append("\"" + Utility.escapeText(params[1]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"close_poll_time\":");
                strBuffer.append("\"" + params[2] + "\"");
                if(params.length == 4 && params[3]!=null && !params[3].isEmpty()){
                    strBuffer.append(",");
                    strBuffer.append("\"notify\":");
                    strBuffer.append("\"" + params[3] + "\"");
                }
                strBuffer.append("}}}");
                break;
            }
            // Like case 261 with an added group_ids array. Every later index shifts by one, and
            // params[4] fills both attachment and image ID fields.
            case 335:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append(toJsonIdArray(params[0]) + ",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray(params[1]) + ",");
                strBuffer.append("\"group_ids\":");
                strBuffer.append(toJsonIdArray(params[2]) + ",");
                strBuffer.append("\"invite_msg\":");
                strBuffer.append("\"" + Utility.escapeText(params[3]) + "\",");
                strBuffer.append("\"msg_attachment_id\":");
                strBuffer.append("\"" + params[4] + "\",");
                strBuffer.append("\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[5]) + "\",");
                strBuffer.append("\"conv_image_url\":");
                strBuffer.append("\"" + params[6] + "\",");
                strBuffer.append("\"conv_image_id\":");
                strBuffer.append("\"" + params[4] + "\",");
                strBuffer.append("\"ack_type\":");
                strBuffer.append("\"" + params[7] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Sends a user_ids array from params[0] plus an escaped personal note.
            case 336:
            {
                strBuffer.append("{\"ms_request\":{\"user\":{");
                strBuffer.append("\"user_ids\":");
                strBuffer.append(toJsonIdArray(params[0]));
                strBuffer.append(",");
                strBuffer.append("\"personal_note\":");
                strBuffer.append("\"" + escapeForJson(params[1]) + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Post creation: params[0] is a raw attachments fragment, title and description are
            // escaped, and the remaining seven fields are quoted as given.
            case 340:
            {
                strBuffer.append("{\"ms_request\":{\"post\":{");
                strBuffer.append("\"attachments\":");
                strBuffer.append(params[0]);
                strBuffer.append(",");
                strBuffer.append("\"title\":");
                strBuffer.append("\"" + escapeForJson(params[1]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"description\":");
                strBuffer.append("\"" + escapeForJson(params[2]) + "\"");
                strBuffer.append(",");
                strBuffer.append("\"conversation_id\":");
                strBuffer.append("\"" + params[3] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"comments_enabled\":");
                strBuffer.append("\"" + params[4] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"must_read\":");
                strBuffer.append("\"" + params[5] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"must_read_ack_option\":");
                strBuffer.append("\"" + params[6] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"is_announcement\":");
                strBuffer.append("\"" + params[7] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"expire_option\":");
                strBuffer.append("\"" + params[8] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"expire_on\":");
                strBuffer.append("\"" + params[9] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Like toggle target: the likeable id and type as quoted strings.
            case 347:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"likeable_id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"likeable_type\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}");
                break;

            }
            // Exactly four entries send folder_id bare, quoted file_ids, at most one of dimentions
            // (params[2]) or comment (params[3]) as raw JSON, and notify 0. If params[2] is
            // non-empty, params[3] is ignored.
            case 352:
            {
                if (params.length == 4) {
                    strBuffer.append("{\"ms_request\":{");
                    strBuffer.append("\"folder_id\":");
                    strBuffer.append(params[0]);
                    strBuffer.append(",");
                    strBuffer.append("\"file_ids\":");
                    strBuffer.append("\"" + params[1] + "\"");
                    strBuffer.append(",");
                    if (!params[2].isEmpty()) {
                        strBuffer.append("\"dimentions\":");
                        strBuffer.append(params[2]);
                        strBuffer.append(",");
                    } else if (!params[3].isEmpty()) {
                        strBuffer.append("\"comment\":");
                        strBuffer.append(params[3]);
                        strBuffer.append(",");
                    }
                    strBuffer.append("\"notify\":");
                    strBuffer.append(0);
                    strBuffer.append("}}");
                } else {
                    strBuffer.append("{\"ms_request\":{");
                    strBuffer.append("\"folder_id\":");
                    strBuffer.append(params[0]);
                    strBuffer.append(",");
                    strBuffer.append("\"file_ids\":");
                    strBuffer.append("\"" + params[1] + "\"");
                    strBuffer.append(",");
                    strBuffer.append("\"dimentions\":{\"description\":\"");
                    strBuffer.append(escapeForJson(params[2]));
                    strBuffer.append("\",\"tag\":\"\"},");
                    strBuffer.append("\"comment\":\"");
                    strBuffer.append(escapeForJson(params[3]));
                    strBuffer.append("\",");
                    strBuffer.append("\"notify\":");
                    strBuffer.append(1);
                    strBuffer.append("}}");
                }
                break;
            }
            // msg_id is sent as an array of trimmed strings split on commas.
            case 353:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"conversation\":{");
                strBuffer.append("\"msg_id\":");
                strBuffer.append(toJsonStringArray(params[0], ","));
                strBuffer.append("}}}");
                break;
            }
            // Feed share or report: id, type and message, all quoted as given.
            case 367:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"feed\":{");
                strBuffer.append("\"id\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"type\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"message\":");
                strBuffer.append("\"" + params[2] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Moves files: the source IDs become a quoted array and destination is a single quoted
            // value. Case 373 does the same under a folders key.
            case 369:
            {
                strBuffer.append("{\"ms_request\":{\"files\":{");
                strBuffer.append("\"source\":");
                strBuffer.append(toJsonIdArray(params[0]));
                strBuffer.append(",");
                strBuffer.append("\"destination\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Renames a file; the name goes through Utility.escapeText, as does the folder name in
            // case 376.
            case 371:
            {
                strBuffer.append("{\"ms_request\":{\"file\":{");
                strBuffer.append("\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[0]) + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Creates a folder from a name and parent, both placed between quotes as given.
            case 372:
            {
                strBuffer.append("{\"ms_request\":{\"folder\":{");
                strBuffer.append("\"name\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"parent\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            case 373:
            {
                strBuffer.append("{\"ms_request\":{\"folders\":{");
                strBuffer.append("\"source\":");
                strBuffer.append(toJsonIdArray(params[0]));
                strBuffer.append(",");
                strBuffer.append("\"destination\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");

                break;
            }
            case 376:
            {
                strBuffer.append("{\"ms_request\":{\"folder\":{");
                strBuffer.append("\"name\":");
                strBuffer.append("\"" + Utility.escapeText(params[0]) +"\"");
                strBuffer.append("}}}");
                break;
            }
            // id and title sit directly under ms_request.
            case 386:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"id\":\"" + params[0] + "\",");
                strBuffer.append("\"title\":\"" + params[1] + "\"");
                strBuffer.append("}}");
                break;
            }
            // Wiki placement with wiki_id, parent_id and project_id; case 393 sends wiki_id alone.
            case 392:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"wiki_id\":\"" + params[0] + "\",");
                strBuffer.append("\"parent_id\":\"" + params[1] + "\",");
                strBuffer.append("\"project_id\":\"" + params[2] + "\"");
                strBuffer.append("}}");
                break;
            }
            case 393:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"wiki_id\":\"" + params[0] + "\"");
                strBuffer.append("}}");
                break;
            }
            // params[0] becomes the key inside data and params[1] its bare value. isEnd is also
            // appended bare, so params[2] must be a JSON literal such as true or false.
            case 396:
            case 399:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"data\":{");
                strBuffer.append("\"" + params[0] + "\":");
                strBuffer.append(params[1]);
                strBuffer.append("},");
                strBuffer.append("\"isEnd\":");
                strBuffer.append(params[2]);
                strBuffer.append("}}");
                break;
            }
            // Sends domain_id and email_id inside a user object.
            case 408:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"user\":{");
                strBuffer.append("\"domain_id\":");
                strBuffer.append("\"" + params[0] + "\",");
                strBuffer.append("\"email_id\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Reads only params[1]; params[0] must still exist.
            case 416:
            {
                strBuffer.append("{\"ms_request\":{\"reminder_setting\":{");
                strBuffer.append("\"is_notification_on_mobile\":");
                strBuffer.append("\"" + params[1] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // notify_on_mobile is quoted, but the three settings that follow are appended bare and
            // must be JSON literals.
            case 418:
            {
                strBuffer.append("{\"ms_request\":{\"notification\":{");
                strBuffer.append("\"device_token\":");
                strBuffer.append("\""+params[0]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"app_id\":");
                strBuffer.append("\""+params[1]+"\"");
                strBuffer.append(",");
                strBuffer.append("\"client_id\":");
                strBuffer.append("\"android"+"\"");
                strBuffer.append(",");
                strBuffer.append("\"device_id\":");
                strBuffer.append("\""+params[2]+"\",");
                strBuffer.append("\"settings\":{");
                strBuffer.append("\"notify_on_mobile\":");
                strBuffer.append("\""+params[3]+"\",");
                strBuffer.append("\"reminder_notify_on_mobile\":");
                strBuffer.append(params[4]+",");
                strBuffer.append("\"send_private_chats\":");
                strBuffer.append(params[5]+",");
                strBuffer.append("\"send_team_chats\":");
                strBuffer.append(""+params[6]);
                strBuffer.append("}}}}");
                break;
            }
            // Sets im_permission on a conversation from params[0].
            case 419:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"im_permission\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Sends one message string run through Utility.escapeText.
            case 421:
            {
                strBuffer.append("{\"ms_request\":{\"message\":");
                strBuffer.append("\"" + Utility.escapeText(params[0]) + "\"");
                strBuffer.append("}}");
                break;
            }
            // Every entry of params becomes an array element, joined with commas and not quoted.
            // With params {"3","7"} the body is {"ms_request":{"user_ids":[3,7]}}.
            case 422:
            {
                strBuffer.append("{\"ms_request\":{\"user_ids\":");
                strBuffer.append("[" + TextUtils.join(",", params) +"]");
                strBuffer.append("}}");
                break;
            }
            // Sends the user locale as a quoted string.
            case 425:
            {
                strBuffer.append("{\"ms_request\":{\"user_locale\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}");
                break;
            }
            // add_member_ids is a quoted single space, not an array. The team admin action sends
            // user_type "G" for params[0]. Case 431 is identical except it sends "B".
            case 427:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append("\" \",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"remove_member_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"team_admin_action\":{\"user_id\":");
                strBuffer.append("\"" + params[0] + "\",");
                strBuffer.append("\"user_type\":");
                strBuffer.append("\"G\"");
                strBuffer.append("}}}}");
                break;
            }
            case 431:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
                strBuffer.append("\" \",");
                strBuffer.append("\"member_email_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"remove_member_ids\":");
                strBuffer.append(toJsonIdArray("") + ",");
                strBuffer.append("\"team_admin_action\":{\"user_id\":");
                strBuffer.append("\"" + params[0] + "\",");
                strBuffer.append("\"user_type\":");
                strBuffer.append("\"B\"");
                strBuffer.append("}}}}");
                break;
            }
            // params[0] names the inner object key. The remaining seven entries fill name,
            // description, image URL, privacy, default role and the two dates, with only name and
            // description escaped.
            case 433:
            {
                strBuffer.append("{\"ms_request\":{\"" + params[0] + "\":{");
                strBuffer.append("\"name\":\"" + Utility.escapeText(params[1]) + "\",");
                strBuffer.append("\"description\":\"" + Utility.escapeText(params[2]) + "\",");
                strBuffer.append("\"conv_image_url\":\"" + params[3] + "\",");
                strBuffer.append("\"privacy_type\":\"" + params[4] + "\",");
                strBuffer.append("\"default_member_role\":\"" + params[5] + "\",");
                strBuffer.append("\"start_date\":\"" + params[6] + "\",");
                strBuffer.append("\"completion_date\":\"" + params[7] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Joins all params into an unquoted module array, the same way as case 422.
            case 435:
            {
                strBuffer.append("{\"ms_request\":{\"module\":");
                strBuffer.append("[" + TextUtils.join(",", params) +"]");
                strBuffer.append("}}");
                break;
            }
            // Returns only params[0] wrapped in square brackets, with no ms_request envelope.
            case 436:
            {
                strBuffer.append("[");
                strBuffer.append(params[0]);
                strBuffer.append("]");
                break;

            }
            // Fewer than three entries wrap params[1] in braces as an object. Three or more wrap
            // it in brackets as an array. In both shapes params[0] names the key.
            case 438:
            {
                if(params.length < 3)
                {
                    strBuffer.append("{\"ms_request\" : {\"full_profile\" : {\"" + params[0] + "\":");

                    strBuffer.append("{" + params[1] +"}");

                    strBuffer.append("}}}");
                }
                else
                {
                    strBuffer.append("{\"ms_request\" : {\"full_profile\" : {\"" + params[0] + "\":");

                    strBuffer.append("[" + params[1] +"]");

                    strBuffer.append("}}}");
                }

                break;
            }
            // The filter flag is written as a bare boolean that is true only when params[0] is
            // exactly "true". More than two entries add six custom settings from params[1] to
            // params[6], so that branch needs seven.
            case 439:
            {
                strBuffer.append("{\"ms_request\":{\"feed\":{");
                strBuffer.append("\"enable_news_feed_filter\":");
                strBuffer.append(params[0].equals("true"));
                if(params.length > 2){
                    strBuffer.append(",");
                    strBuffer.append("\"custom_feed_setting\":{");
                    strBuffer.append("\"my_primary_feeds\":\"" + params[1] + "\",");
                    strBuffer.append("\"my_secondary_feeds\":\"" + params[2] + "\",");
                    strBuffer.append("\"primary_only\":\"" + params[3] + "\",");
                    strBuffer.append("\"secondary_only\":\"" + params[4] + "\",");
                    strBuffer.append("\"mentions\":\"" + params[5] + "\",");
                    strBuffer.append("\"pinned\":\"" + params[6] + "\"");
                    strBuffer.append("}");
                }
                strBuffer.append("}}}");
                break;
            }
            // Sets can_view_member on a conversation from params[0].
            case 441:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"can_view_member\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // is_domain_url is always the fixed string "true".
            case 442:
            {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"email\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append(",");
                strBuffer.append("\"is_domain_url\":");
                strBuffer.append("\"true\"");
                strBuffer.append("}}");
                break;
            }
            // tos_accepted is appended bare, so params[0] must be a JSON literal.
            case 443:
            {
                strBuffer.append("{\"ms_request\" : {\"user\" : {\"tos_accepted\": "+params[0]+"}}}");
                break;
            }
            // Sets important_msg_sender on a conversation from params[0].
            case 444:
            {
                strBuffer.append("{\"ms_request\":{\"conversation\":{\"important_msg_sender\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            }

            case 449:
            {
                strBuffer.append("{\"ms_request\" :{ \"todo_section\":{");
                strBuffer.append("\"priority_name\":\"" + params[0] + "\",");
                strBuffer.append("\"description\":\"" + params[1] + "\",");
                strBuffer.append("\"color\":\"" + params[2] + "\",");
                strBuffer.append("\"share_with\":\"" + params[3] + "\",");
                strBuffer.append("\"is_enable\":\"" + params[4] + "\",");
                strBuffer.append("\"share_users\":\"" + params[5] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // Updates a section: the same six fields plus id, which is written first but read from
            // params[6].
            case 450:
            {
                strBuffer.append("{\"ms_request\" :{ \"todo_section\":{");
                strBuffer.append("\"id\":\"" + params[6] + "\",");
                strBuffer.append("\"priority_name\":\"" + params[0] + "\",");
                strBuffer.append("\"description\":\"" + params[1] + "\",");
                strBuffer.append("\"color\":\"" + params[2] + "\",");
                strBuffer.append("\"share_with\":\"" + params[3] + "\",");
                strBuffer.append("\"is_enable\":\"" + params[4] + "\",");
                strBuffer.append("\"share_users\":\"" + params[5] + "\"");
                strBuffer.append("}}}");
                break;
            }
            // params[0] must be the body of an object, key and value pairs without braces, since
            // only the surrounding braces are added here.
            case 451:
            {
                strBuffer.append("{\"ms_request\":{\"todo_section\":{");
                strBuffer.append("\"indexes\":{");
                strBuffer.append(params[0]);
                strBuffer.append("}}}}");
                break;
            }
            // Sets notify_on_mobile for a team; the body starts with a space, which JSON parsers
            // accept as whitespace.
            case 455:
                strBuffer.append(" {\"ms_request\":{\"team\":{\"notify_on_mobile\":");
                strBuffer.append("\"" + params[0] + "\"");
                strBuffer.append("}}}");
                break;
            // Answers a queued conversation request with five quoted fields from params[0] to
            // params[4].
            case 457:
                {
                strBuffer.append("{\"ms_request\":{");
                strBuffer.append("\"conversation\":{");
                strBuffer.append("\"is_accept\":");
                strBuffer.append("\""+params[0]+"\",");
                strBuffer.append("\"user_queue_id\":");
                strBuffer.append("\""+params[1]+"\",");
                strBuffer.append("\"notification_id\":");
                strBuffer.append("\""+params[2]+"\",");
                strBuffer.append("\"generate_feed\":");
                strBuffer.append("\""+params[3]+"\",");
                strBuffer.append("\"user_id\":");
                strBuffer.append("\""+params[4]+"\"");
                strBuffer.append("}}}");
                break;
            }
            // Unknown IDs fall through here and resolve returns an empty string.
            default:
                break;
        }
        return strBuffer.toString();
    }

    /**
     * Turns a delimited ID string into a JSON array of quoted strings. Null or blank input gives
     * []. If Utility.splitIds yields items 12 and 34, the buffer holds ["12","34", and the text up
     * to the last comma plus ] gives ["12","34"]. A non-blank input that splits into nothing
     * returns an empty string.
     */
    private static String toJsonIdArray(String StringIds) {
        StringBuffer buffer = new StringBuffer();
        if (StringIds != null && StringIds.trim().length() > 0) {
            Vector tempVector = Utility.splitIds(StringIds);
            int k = tempVector.size();
            if(k==0)
                return "";

            buffer.append("[");
            for (int i = 0; i < k; i++) {
                buffer.append("\""+(String) tempVector.elementAt(i)+"\",");
            }
            // Cutting at the last comma drops the separator left after the final item; at least
            // one item is present here, so a comma always exists.
            int index = buffer.lastIndexOf(",");
            String res = buffer.substring(0, index);
            res = res + "]";

            return res;
        }

        return buffer.append("[]").toString();
    }
    /**
     * Same as toJsonIdArray, but it splits with Utility.splitBy on the given separator and trims
     * each item. With separator "," and items that come out as a and b, the result is ["a","b"].
     */
    private static String toJsonStringArray(String StringIds, String spiltItem) {
        StringBuffer buffer = new StringBuffer();
        if (StringIds != null && StringIds.trim().length() > 0) {
            Vector tempVector = Utility.splitBy(StringIds, spiltItem);
            int k = tempVector.size();
            if(k==0)
                return "";

            buffer.append("[");
            for (int i = 0; i < k; i++) {
                buffer.append("\""+((String) tempVector.elementAt(i)).trim()+"\",");
            }
            int index = buffer.lastIndexOf(",");
            String res = buffer.substring(0, index);
            res = res + "]";

            return res;
        }

        return buffer.append("[]").toString();
    }
    /**
     * Splits like toJsonIdArray but leaves items unquoted, so each item must already be a JSON
     * value. Items 5 and 8 give [5,8].
     */
    private static String toJsonArray(String StringIds) {
        StringBuffer buffer = new StringBuffer();
        if (StringIds != null && StringIds.trim().length() > 0) {
            Vector tempVector = Utility.splitIds(StringIds);
            int k = tempVector.size();
            if(k==0)
                return "";

            buffer.append("[");
            for (int i = 0; i < k; i++) {
                buffer.append((String) tempVector.elementAt(i)+",");
            }
            int index = buffer.lastIndexOf(",");
            String res = buffer.substring(0, index);
            res = res + "]";

            return res;
        }

        return buffer.append("[]").toString();
    }

    /**
     * Wraps text in quotes without escaping. Text that is empty or only whitespace becomes an
     * empty object {}. A null argument fails on trim with NullPointerException.
     */
    public static String quoteJson(String text) {
        if (text.trim().length() == 0)
            return "{}";
        return "\"" + text + "\"";
    }

    /**
     * One split item gives {"reviewer":7}, with the item bare. Several give {"reviewer":[7,9]}.
     * Null, blank or an empty split returns null, which StringBuffer.append writes as the text
     * null.
     */
    private static String toReviewerJson(String StringIds) {
        StringBuffer buffer = new StringBuffer();
        if (StringIds != null && StringIds.trim().length() > 0) {
            Vector tempVector = Utility.splitIds(StringIds);
            int k = tempVector.size();
            if (k == 0)
                return null;
            else if(k == 1)
                return buffer.append("{\"reviewer\":")
                    .append((String)tempVector.elementAt(0))
                    .append("}").toString();

            buffer.append("{\"reviewer\":[");
            for (int i = 0; i < k; i++) {
                buffer.append(((String) tempVector.elementAt(i)) + ",");
            }
            int index = buffer.lastIndexOf(",");
            String res = buffer.substring(0, index);
            res = res + "]}";
            return res;
        }
        return null;
    }

    /**
     * Joins split IDs into one quoted string. Items 4 and 9 build "4,9, and cutting at the last
     * comma then adding the quote gives "4,9". Null, blank or an empty split returns null.
     */
    private static String toQuotedList(String StringIds) {
        StringBuffer buffer = new StringBuffer();
        if (StringIds != null && StringIds.trim().length() > 0) {
            Vector tempVector = Utility.splitIds(StringIds);
            int k = tempVector.size();
            if (k == 0)
                return null;
            buffer.append("\"");
            for (int i = 0; i < k; i++) {
                buffer.append(((String) tempVector.elementAt(i)) + ",");
            }
            int index = buffer.lastIndexOf(",");
            String res = buffer.substring(0, index);
            res = res + "\"";
            return res;
        }
        return null;
    }

    /**
     * Writes one object per task with id and priority bare, the shared bucket quoted, and a
     * 1-based sequence from the loop index. Two tasks give objects with sequence 1 and 2 joined by
     * a comma.
     */
    private static String toPriorityJson(Vector<Task> priorities, String bucket) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < priorities.size(); i++) {
            str.append("{\"id\":" + priorities.get(i).id + ",\"priority\":" + priorities.get(i).priority + ",\"bucket\":\"" + bucket
                    + "\",\"sequence\":" + (i + 1) + "},");
        }
        // Removes the comma after the last object. The vector must hold at least one task, because
        // for an empty one lastIndexOf returns -1 and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        str.deleteCharAt(str.lastIndexOf(","));
        return str.toString();
    }
    /**
     * Runs Utility.escapeText first, then turns raw newlines into backslash-n and tabs into
     * backslash-t so the text can sit inside a JSON string.
     */
    private static String escapeForJson(String actualString){
        String string = Utility.escapeText(actualString);
        // The null checks let a null result from escapeText pass straight through.
        if(string != null && string.contains("\n")){
            string = string.replace("\n", "\\n");
        }
        if(string != null && string.contains("\t")){
            string = string.replace("\t", "\\t");
        }
        return string;
    }
}
