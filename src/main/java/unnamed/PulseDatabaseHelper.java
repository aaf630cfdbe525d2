package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: one database holding the tables of the *Table classes, with the columns
 * their queries and inserts name. Every row has an _id key. DatabaseHelper and DatabaseHelper2
 * open the same database.
 */
public class PulseDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "pulse_db";

    /** Raising it makes onUpgrade drop the stored rows and create the tables again. */
    public static final int DATABASE_VERSION = 2;

    /** Rows of AdvancedDocumentsTable. */
    static final String CREATE_ADVANCED_DOCUMENTS_TABLE = "CREATE TABLE IF NOT EXISTS advanced_documents_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "document_id TEXT, conversation_id TEXT, name TEXT, localStoragePath TEXT, type TEXT, message TEXT, "
            + "isFolder TEXT, parentDocID TEXT, contentType TEXT, docFeedId TEXT, versionNumber TEXT, "
            + "carrierFeedId TEXT, preview_img_url TEXT, download_url TEXT, isDownloaded TEXT, isFavourite TEXT, "
            + "fileCount INTEGER, folderCount INTEGER, isExplored TEXT, isCollEnabled TEXT, creator_id TEXT, "
            + "submission_date TEXT, uploaded_by TEXT, followers_count INTEGER, upload_access INTEGER, "
            + "doc_description TEXT, doc_type TEXT, folder_rel TEXT, can_upload TEXT, mlink_url TEXT, "
            + "doc_role TEXT)";

    /** Rows of AdvancedDownloadDocumentTable. */
    static final String CREATE_ADVANCED_DOWNLOAD_DOCUMENTS_TABLE = "CREATE TABLE IF NOT EXISTS advanced_download_documents_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, preview_img_url TEXT, download_url TEXT, "
            + "uploaded_by TEXT, followers_count INTEGER, upload_access TEXT, creator_id TEXT, "
            + "submission_date TEXT, document_id TEXT, conversation_id TEXT, localStoragePath TEXT, message TEXT, "
            + "parentDocID TEXT, contentType TEXT, docFeedId TEXT, versionNumber TEXT, carrierFeedId TEXT, "
            + "isFavourite TEXT, isCollEnabled TEXT, doc_description TEXT, doc_type TEXT)";

    /** Rows of AppsTable. */
    static final String CREATE_APPS_TABLE = "CREATE TABLE IF NOT EXISTS apps_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, "
            + "app_name TEXT, display_name TEXT, icon_id INTEGER, update_icon_id TEXT, app_action_class TEXT, "
            + "app_screen_number INTEGER, app_type INTEGER, app_level INTEGER, app_index INTEGER, "
            + "is_shortcut INTEGER, bundle_id TEXT, menu_icon TEXT, bundle_keys TEXT, menu_values TEXT)";

    /** Rows of AttachmentTable. */
    static final String CREATE_ATTACHMENT_TABLE = "CREATE TABLE IF NOT EXISTS attachment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id TEXT, "
            + "comment_id TEXT, col_id TEXT, name TEXT, size INTEGER, short_url TEXT, att_download_flag INTEGER, "
            + "repositoryType TEXT)";

    /** Rows of CommentTable. */
    static final String CREATE_COMMENT_TABLE = "CREATE TABLE IF NOT EXISTS comment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, "
            + "from_user_id TEXT, platform TEXT, created_at TEXT, updated_at TEXT, comment_id TEXT, feed_id TEXT, "
            + "name TEXT, feed_message TEXT, isDocComment TEXT, isDocSaved TEXT, like_count INTEGER, "
            + "i_like_it INTEGER, sender_img_url TEXT, title TEXT, title_for_feed TEXT, comment_type INTEGER)";

    /** Rows of ConversationTable. */
    static final String CREATE_CONVERSATION_TABLE = "CREATE TABLE IF NOT EXISTS conversation_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "conv_id TEXT, name TEXT, is_grp TEXT, member_count INTEGER, im_permission TEXT, is_open TEXT, "
            + "is_unread TEXT, last_msg TEXT, last_msg_status INTEGER, last_msg_time INTEGER, "
            + "last_msg_sender_id TEXT, updated_at INTEGER, last_animated_id TEXT, conv_img_url TEXT, "
            + "has_default_photo TEXT, last_updated_at TEXT, is_default TEXT, can_invite TEXT, is_mute TEXT, "
            + "mute_end_time TEXT, canViewMember TEXT, invitationSettings TEXT, important_message_count TEXT, "
            + "has_important_message INTEGER)";

    /** Rows of DelegatedTasksTable. */
    static final String CREATE_DELEGATED_TASKS_TABLE = "CREATE TABLE IF NOT EXISTS delegated_tasks_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "task_title TEXT, task_id TEXT, is_private TEXT, is_project TEXT, priority INTEGER, status TEXT, "
            + "assignee_id TEXT, assigner_id TEXT, notes TEXT, task_date TEXT)";

    /** Rows of DirectMessageFeedTable. */
    static final String CREATE_DIRECT_MESSAGE_FEED_TABLE = "CREATE TABLE IF NOT EXISTS direct_message_feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "your_vote TEXT, is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, "
            + "url TEXT, is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, "
            + "act_img_url TEXT, doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of DocFollowColleaguesTable. */
    static final String CREATE_DOC_FOLLOW_COLLEAGUES_TABLE = "CREATE TABLE IF NOT EXISTS doc_follow_colleagues_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "doc_id TEXT, felix_id TEXT)";

    /** Rows of DocumentsTable. */
    static final String CREATE_DOCUMENTS_TABLE = "CREATE TABLE IF NOT EXISTS documents_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
            + "preview_img_url TEXT, download_url TEXT, uploaded_by TEXT, followers TEXT, upload_access TEXT, "
            + "creator_id TEXT, submission_date TEXT, document_id TEXT, conversation_id TEXT, url TEXT)";

    /** Rows of DownloadedAttachmentTable. */
    static final String CREATE_DOWNLOADED_ATTACHMENT_TABLE = "CREATE TABLE IF NOT EXISTS downloaded_attachment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "attachment_id TEXT, feedID TEXT, commentID TEXT, name TEXT, size INTEGER, short_url TEXT, "
            + "downloaded_at INTEGER)";

    /** Rows of DownloadedDocumentTable. */
    static final String CREATE_DOWNLOADED_DOCUMENT_TABLE = "CREATE TABLE IF NOT EXISTS downloaded_document_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "doc_id TEXT, doc_name TEXT, download_url TEXT, downloaded_path TEXT, url TEXT)";

    /** Rows of FeedNotificationTable. */
    static final String CREATE_FEED_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS feed_notification_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sender_id TEXT, feed_id TEXT, sender_img_url TEXT, message TEXT, updated_at TEXT)";

    /** Rows of FeedTable. */
    static final String CREATE_FEED_TABLE = "CREATE TABLE IF NOT EXISTS feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, your_vote TEXT, "
            + "is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, url TEXT, "
            + "is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, act_img_url TEXT, "
            + "doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of FollowColleaguesTable. */
    static final String CREATE_FOLLOW_COLLEAGUES_TABLE = "CREATE TABLE IF NOT EXISTS follow_colleagues_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, img_url TEXT, felix_id TEXT, image TEXT, conv_id TEXT, email_id TEXT, "
            + "has_default_photo TEXT, custom_status TEXT, active_at INTEGER, server_email_id TEXT)";

    /** Rows of LikeTable. */
    static final String CREATE_LIKE_TABLE = "CREATE TABLE IF NOT EXISTS like_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, felix_id TEXT, "
            + "feed_id TEXT)";

    /** Rows of AttachmentTable2. */
    static final String CREATE_MA_ATTACHMENT_TABLE = "CREATE TABLE IF NOT EXISTS ma_attachment_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "conv_id TEXT, att_id TEXT, att_name TEXT, download_url TEXT, preview_url TEXT, message_time TEXT, "
            + "att_size TEXT, message_sender TEXT, att_type TEXT, from_user_name TEXT, isfolder TEXT, "
            + "isfav_string TEXT, iscomment_enabled TEXT, ack TEXT)";

    /** Rows of MembersTable. */
    static final String CREATE_MEMBERS_TABLE = "CREATE TABLE IF NOT EXISTS members_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
            + "conversation_id TEXT, user_name TEXT, member_id TEXT)";

    /** Rows of MentionFeedTable. */
    static final String CREATE_MENTION_FEED_TABLE = "CREATE TABLE IF NOT EXISTS mention_feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "your_vote TEXT, is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, "
            + "url TEXT, is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, "
            + "act_img_url TEXT, doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of MessageTable. */
    static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS message_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, "
            + "data TEXT, type TEXT, att_id TEXT, ack INTEGER, from_user_name TEXT, conv_id TEXT, time INTEGER, "
            + "sender TEXT, platform TEXT, msg_ack_type INTEGER, external_title TEXT, integration_url TEXT, "
            + "message_sub_type TEXT, workflow_participants_count INTEGER, have_i_acked INTEGER, att_name TEXT, "
            + "download_url TEXT, preview_url TEXT, message_time TEXT, att_size TEXT, message_sender TEXT, "
            + "att_type TEXT, isfolder TEXT, isfav_string TEXT, iscomment_enabled TEXT)";

    /** Rows of WikiPostTable. */
    static final String CREATE_MY_WIKI_TABLE = "CREATE TABLE IF NOT EXISTS my_wiki_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_title TEXT, "
            + "post_id TEXT, desc TEXT, stripped_desc TEXT, created_at TEXT, created_id TEXT, create_name TEXT, "
            + "updated_at TEXT, updated_id TEXT, updated_name TEXT, convID INTEGER, mlink TEXT, url TEXT, "
            + "associated_feed_id TEXT, commentCount INTEGER, likeCount TEXT, isLike TEXT, parent_id TEXT, "
            + "children_count TEXT, isPinned TEXT, type INTEGER)";

    /** Rows of WikiPostTable. */
    static final String CREATE_PINNED_WIKI_TABLE = "CREATE TABLE IF NOT EXISTS pinned_wiki_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "post_title TEXT, post_id TEXT, desc TEXT, stripped_desc TEXT, created_at TEXT, created_id TEXT, "
            + "create_name TEXT, updated_at TEXT, updated_id TEXT, updated_name TEXT, convID INTEGER, mlink TEXT, "
            + "url TEXT, associated_feed_id TEXT, commentCount INTEGER, likeCount TEXT, isLike TEXT, "
            + "parent_id TEXT, children_count TEXT, isPinned TEXT, type INTEGER)";

    /** Rows of WikiPostTable. */
    static final String CREATE_POST_TABLE = "CREATE TABLE IF NOT EXISTS post_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_title TEXT, "
            + "post_id TEXT, desc TEXT, stripped_desc TEXT, created_at TEXT, created_id TEXT, create_name TEXT, "
            + "updated_at TEXT, updated_id TEXT, updated_name TEXT, convID INTEGER, mlink TEXT, url TEXT, "
            + "associated_feed_id TEXT, commentCount INTEGER, likeCount TEXT, isLike TEXT, parent_id TEXT, "
            + "children_count TEXT, isPinned TEXT, type INTEGER)";

    /** Rows of PrimaryFeedTable. */
    static final String CREATE_PRIMARY_FEED_TABLE = "CREATE TABLE IF NOT EXISTS primary_feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "your_vote TEXT, is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, "
            + "url TEXT, is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, "
            + "act_img_url TEXT, doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of ProjectTable. */
    static final String CREATE_PROJECT_TABLE = "CREATE TABLE IF NOT EXISTS project_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
            + "img_url TEXT, is_private TEXT, is_project INTEGER, can_invite_members TEXT, upload_access INTEGER, "
            + "description TEXT, creatorId TEXT, conversation_id TEXT, is_guest TEXT, is_task TEXT, is_file TEXT, "
            + "is_wall TEXT, can_post INTEGER, is_secret TEXT, is_opportunity TEXT, is_archive TEXT, "
            + "last_updated TEXT, folderId TEXT, conv_sub_type TEXT, is_post TEXT, isMyGroup TEXT, is_wiki TEXT, "
            + "hasGuestUsers TEXT, is_idea_enabale TEXT)";

    /** Rows of RecentGifTable. */
    static final String CREATE_RECENT_GIF_TABLE = "CREATE TABLE IF NOT EXISTS recent_gif_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, img_url TEXT, "
            + "small_img_url TEXT)";

    /** Rows of WikiPostTable. */
    static final String CREATE_RECENT_WIKI_TABLE = "CREATE TABLE IF NOT EXISTS recent_wiki_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "post_title TEXT, post_id TEXT, desc TEXT, stripped_desc TEXT, created_at TEXT, created_id TEXT, "
            + "create_name TEXT, updated_at TEXT, updated_id TEXT, updated_name TEXT, convID INTEGER, mlink TEXT, "
            + "url TEXT, associated_feed_id TEXT, commentCount INTEGER, likeCount TEXT, isLike TEXT, "
            + "parent_id TEXT, children_count TEXT, isPinned TEXT, type INTEGER)";

    /** Rows of ReminderWidgetTable. */
    static final String CREATE_REMINDER_WIDGET_TABLE = "CREATE TABLE IF NOT EXISTS reminder_widget_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "reminder_id TEXT, reminder_color TEXT, reminder_source TEXT, reminder_actual_source TEXT, "
            + "reminder_link TEXT, source_text TEXT, short_note TEXT, source_id TEXT, reminder_icon TEXT, "
            + "reminder_date TEXT, start_time TEXT, end_time TEXT, dayOfMonth TEXT, source_feed_id TEXT)";

    /** Rows of SavedDocumentsTable. */
    static final String CREATE_SAVED_DOCUMENTS_TABLE = "CREATE TABLE IF NOT EXISTS saved_documents_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, preview_img_url TEXT, download_url TEXT, uploaded_by TEXT, followers_count INTEGER, "
            + "upload_access INTEGER, creator_id TEXT, submission_date TEXT, document_id TEXT, "
            + "conversation_id TEXT, localStoragePath TEXT, message TEXT, parentDocID TEXT, contentType TEXT, "
            + "docFeedId TEXT, versionNumber TEXT, carrierFeedId TEXT, isFavourite TEXT, isCollEnabled TEXT, "
            + "doc_description TEXT, doc_type TEXT, mlink_url TEXT, doc_role TEXT)";

    /** Rows of SecondaryFeedTable. */
    static final String CREATE_SECONDARY_FEED_TABLE = "CREATE TABLE IF NOT EXISTS secondary_feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "your_vote TEXT, is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, "
            + "url TEXT, is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, "
            + "act_img_url TEXT, doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of SecureSettingsTable. */
    static final String CREATE_SECURE_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS secure_settings_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, "
            + "encrypted_value BLOB, secure_key BLOB)";

    /** Rows of StatusTable. */
    static final String CREATE_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS status_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_name TEXT)";

    /** Rows of TasksTable. */
    static final String CREATE_TASKS_TABLE = "CREATE TABLE IF NOT EXISTS tasks_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_title TEXT, "
            + "task_id TEXT, is_private TEXT, is_project INTEGER, priority INTEGER, status TEXT, "
            + "assignee_id TEXT, assigner_id TEXT, notes TEXT, task_date TEXT)";

    /** Rows of TeamsTable. */
    static final String CREATE_TEAMS_TABLE = "CREATE TABLE IF NOT EXISTS teams_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
            + "team_id TEXT, img_url TEXT, creator_id TEXT, has_default_photo TEXT, is_default TEXT, "
            + "can_invite TEXT, updated_at INTEGER)";

    /** Rows of ThirdPartyColleaguesTable. */
    static final String CREATE_THIRDPARTY_COLLEAGUES_TABLE = "CREATE TABLE IF NOT EXISTS thirdparty_colleagues_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, img_url TEXT, felix_id TEXT, about_me TEXT, email_id TEXT, type INTEGER)";

    /** Rows of UserAddressTable. */
    static final String CREATE_USER_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS user_address_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "felix_id TEXT, address TEXT, address_type TEXT)";

    /** Rows of UserEmailTable. */
    static final String CREATE_USER_EMAIL_TABLE = "CREATE TABLE IF NOT EXISTS user_email_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, felix_id TEXT, "
            + "email_id TEXT, email_type TEXT)";

    /** Rows of UserFaxTable. */
    static final String CREATE_USER_FAX_TABLE = "CREATE TABLE IF NOT EXISTS user_fax_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, felix_id TEXT, "
            + "fax_number TEXT, fax_type TEXT)";

    /** Rows of UserPhoneTable. */
    static final String CREATE_USER_PHONE_TABLE = "CREATE TABLE IF NOT EXISTS user_phone_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, felix_id TEXT, "
            + "phone_number TEXT, phone_type TEXT)";

    /** Rows of UsersTable. */
    static final String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS users_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT, "
            + "user_id TEXT, conversation_id TEXT, contact_id TEXT, email_id TEXT, server_email_id TEXT, "
            + "about_me TEXT, image_url TEXT, aka TEXT, platform TEXT, im_following TEXT, following_me TEXT, "
            + "following_count TEXT, follower_count TEXT, presence_str TEXT, presence TEXT, user_type TEXT, "
            + "mention_name TEXT, human_mention TEXT, active_at INTEGER)";

    /** Rows of WatchedFeedTable. */
    static final String CREATE_WATCHED_FEED_TABLE = "CREATE TABLE IF NOT EXISTS watched_feed_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "your_vote TEXT, is_poll_closed TEXT, title TEXT, image_Url TEXT, is_pushed TEXT, is_updating TEXT, "
            + "url TEXT, is_watched TEXT, like_count INTEGER, comment_count INTEGER, is_liked TEXT, "
            + "act_img_url TEXT, doc_id TEXT, bookmark_subcat TEXT, prj_feed_visibility TEXT, is_secret TEXT, "
            + "feed_event_RSVPValue TEXT, feed_event_ID TEXT, feed_event_start_date TEXT, "
            + "feed_event_end_Date TEXT, feed_event_title TEXT, feed_event_location TEXT, feed_event_note TEXT, "
            + "quiz_players_name TEXT, quiz_players_hidden_count TEXT, feed_subcategory TEXT, created_at TEXT, "
            + "raw_title TEXT, milestone_status TEXT, milestone_duedate TEXT, to_user_namelist TEXT, "
            + "to_user_idlist TEXT, is_direct_message INTEGER, feed_status_type INTEGER, poll_options_list TEXT, "
            + "vote_count_list TEXT, poll_close_time TEXT, is_multi_vote_allow TEXT, is_poll_comment_allow TEXT, "
            + "full_details_mobile_url TEXT, is_ack_required TEXT, is_acknowledged TEXT, convHasGuestUsers TEXT, "
            + "tile_url TEXT, quiz_id TEXT, is_quiz_enabled TEXT, is_quiz_man TEXT, quiz_end_date TEXT, "
            + "quiz_ques_count INTEGER, quiz_ans_count INTEGER, is_quiz_completed INTEGER, quiz_compl_time TEXT, "
            + "feed_type TEXT, feed TEXT, conv_id TEXT, from_user_id TEXT, to_user_id TEXT, to_user_name TEXT, "
            + "platform TEXT, updated_at INTEGER, feed_id TEXT, is_locked TEXT, conv_name TEXT, name TEXT, "
            + "category TEXT, feed_message TEXT, lable1 TEXT, lable1_vote INTEGER, lable2 TEXT, lable2_vote INTEGER, "
            + "lable3 TEXT, lable3_vote INTEGER)";

    /** Rows of CompanyNewsFeedContract, with the columns of the other feed tables. */
    static final String CREATE_COMPANY_NEWS_FEED_TABLE = CREATE_MENTION_FEED_TABLE.replace("mention_feed_table", CompanyNewsFeedContract.TABLE_NAME);

    public PulseDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_ADVANCED_DOCUMENTS_TABLE);
        db.execSQL(CREATE_ADVANCED_DOWNLOAD_DOCUMENTS_TABLE);
        db.execSQL(CREATE_APPS_TABLE);
        db.execSQL(CREATE_ATTACHMENT_TABLE);
        db.execSQL(CREATE_COMMENT_TABLE);
        db.execSQL(CREATE_CONVERSATION_TABLE);
        db.execSQL(CREATE_DELEGATED_TASKS_TABLE);
        db.execSQL(CREATE_DIRECT_MESSAGE_FEED_TABLE);
        db.execSQL(CREATE_DOC_FOLLOW_COLLEAGUES_TABLE);
        db.execSQL(CREATE_DOCUMENTS_TABLE);
        db.execSQL(CREATE_DOWNLOADED_ATTACHMENT_TABLE);
        db.execSQL(CREATE_DOWNLOADED_DOCUMENT_TABLE);
        db.execSQL(CREATE_FEED_NOTIFICATION_TABLE);
        db.execSQL(CREATE_FEED_TABLE);
        db.execSQL(CREATE_FOLLOW_COLLEAGUES_TABLE);
        db.execSQL(CREATE_LIKE_TABLE);
        db.execSQL(CREATE_MA_ATTACHMENT_TABLE);
        db.execSQL(CREATE_MEMBERS_TABLE);
        db.execSQL(CREATE_MENTION_FEED_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_MY_WIKI_TABLE);
        db.execSQL(CREATE_PINNED_WIKI_TABLE);
        db.execSQL(CREATE_POST_TABLE);
        db.execSQL(CREATE_PRIMARY_FEED_TABLE);
        db.execSQL(CREATE_PROJECT_TABLE);
        db.execSQL(CREATE_RECENT_GIF_TABLE);
        db.execSQL(CREATE_RECENT_WIKI_TABLE);
        db.execSQL(CREATE_REMINDER_WIDGET_TABLE);
        db.execSQL(CREATE_SAVED_DOCUMENTS_TABLE);
        db.execSQL(CREATE_SECONDARY_FEED_TABLE);
        db.execSQL(CREATE_SECURE_SETTINGS_TABLE);
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_TASKS_TABLE);
        db.execSQL(CREATE_TEAMS_TABLE);
        db.execSQL(CREATE_THIRDPARTY_COLLEAGUES_TABLE);
        db.execSQL(CREATE_USER_ADDRESS_TABLE);
        db.execSQL(CREATE_USER_EMAIL_TABLE);
        db.execSQL(CREATE_USER_FAX_TABLE);
        db.execSQL(CREATE_USER_PHONE_TABLE);
        db.execSQL(CREATE_USERS_TABLE);
        db.execSQL(CREATE_WATCHED_FEED_TABLE);
        db.execSQL(CREATE_COMPANY_NEWS_FEED_TABLE);
        db.execSQL(FolderTable.CREATE_TABLE);
    }

    /**
     * The stored rows are a cache of what the server sends, so an upgrade starts from empty tables.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS advanced_documents_table");
        db.execSQL("DROP TABLE IF EXISTS advanced_download_documents_table");
        db.execSQL("DROP TABLE IF EXISTS apps_table");
        db.execSQL("DROP TABLE IF EXISTS attachment_table");
        db.execSQL("DROP TABLE IF EXISTS comment_table");
        db.execSQL("DROP TABLE IF EXISTS conversation_table");
        db.execSQL("DROP TABLE IF EXISTS delegated_tasks_table");
        db.execSQL("DROP TABLE IF EXISTS direct_message_feed_table");
        db.execSQL("DROP TABLE IF EXISTS doc_follow_colleagues_table");
        db.execSQL("DROP TABLE IF EXISTS documents_table");
        db.execSQL("DROP TABLE IF EXISTS downloaded_attachment_table");
        db.execSQL("DROP TABLE IF EXISTS downloaded_document_table");
        db.execSQL("DROP TABLE IF EXISTS feed_notification_table");
        db.execSQL("DROP TABLE IF EXISTS feed_table");
        db.execSQL("DROP TABLE IF EXISTS follow_colleagues_table");
        db.execSQL("DROP TABLE IF EXISTS like_table");
        db.execSQL("DROP TABLE IF EXISTS ma_attachment_table");
        db.execSQL("DROP TABLE IF EXISTS members_table");
        db.execSQL("DROP TABLE IF EXISTS mention_feed_table");
        db.execSQL("DROP TABLE IF EXISTS message_table");
        db.execSQL("DROP TABLE IF EXISTS my_wiki_table");
        db.execSQL("DROP TABLE IF EXISTS pinned_wiki_table");
        db.execSQL("DROP TABLE IF EXISTS post_table");
        db.execSQL("DROP TABLE IF EXISTS primary_feed_table");
        db.execSQL("DROP TABLE IF EXISTS project_table");
        db.execSQL("DROP TABLE IF EXISTS recent_gif_table");
        db.execSQL("DROP TABLE IF EXISTS recent_wiki_table");
        db.execSQL("DROP TABLE IF EXISTS reminder_widget_table");
        db.execSQL("DROP TABLE IF EXISTS saved_documents_table");
        db.execSQL("DROP TABLE IF EXISTS secondary_feed_table");
        db.execSQL("DROP TABLE IF EXISTS secure_settings_table");
        db.execSQL("DROP TABLE IF EXISTS status_table");
        db.execSQL("DROP TABLE IF EXISTS tasks_table");
        db.execSQL("DROP TABLE IF EXISTS teams_table");
        db.execSQL("DROP TABLE IF EXISTS thirdparty_colleagues_table");
        db.execSQL("DROP TABLE IF EXISTS user_address_table");
        db.execSQL("DROP TABLE IF EXISTS user_email_table");
        db.execSQL("DROP TABLE IF EXISTS user_fax_table");
        db.execSQL("DROP TABLE IF EXISTS user_phone_table");
        db.execSQL("DROP TABLE IF EXISTS users_table");
        db.execSQL("DROP TABLE IF EXISTS watched_feed_table");
        db.execSQL("DROP TABLE IF EXISTS company_news_feed_table");
        db.execSQL("DROP TABLE IF EXISTS folder_table");
        onCreate(db);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Creates users_table again after a caller dropped it.
     */
    public static void createUsersTable(final SQLiteDatabase db) {
        db.execSQL(CREATE_USERS_TABLE);
    }
}
