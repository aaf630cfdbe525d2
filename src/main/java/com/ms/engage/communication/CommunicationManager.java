package com.ms.engage.communication;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.ChatMessage2;
import unnamed.ColleagueCache;
import unnamed.ContactInfo;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MenuItem3;
import unnamed.MessageInfo;
import unnamed.MessageItem;
import unnamed.PreferenceStore;
import unnamed.Response2;

/**
 * The callback of the app's API requests (ChatDataManager.engageComm). When a request has run, it
 * decides from the values HttpTransactionManager left in the response whether it succeeded, keeps
 * the session a sign-in opened, reads the feeds a feed list brought into the app's feed model,
 * and hands the request to the screen that asked for it
 * (request.interceptor). An answer saying the session is no longer valid clears the session first.
 */
public final class CommunicationManager extends ResponseHandler implements EngageComm, unnamed.EngageCommunicator {

	static final String SESSION_EXPIRED = "Your session has expired. Please sign in again.";

	@Override
	public final void onRequestFinished(HttpRequest2 request) {
		Response2 response = request.response;
		HashMap values = response.headers;
		String error = errorOf(values);
		// failed is the error flag the screens read, with the error's text in body
		response.failed = error != null;
		response.errorMessage = error == null ? "" : error;
		response.body = response.errorMessage;
		sessionExpired = "INVALID_SESSION".equals(values.get("CO"));
		Context context = request.interceptor instanceof Context ? (Context) request.interceptor : PushService.getInstance();
		if (error != null) {
			errorMessage = error;
		} else if (request.requestType == 1 || request.requestType == 251) {
			openSession(values, context);
		} else if (request.requestType == 257 || request.requestType == 261 || request.requestType == 335) {
			readConversation(values, request, context);
		} else if (request.requestType == 263 && values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("conversations") instanceof ArrayList) {
			// the user's conversations (the chat list's fetch), each read as an opened one is
			for (Object conversation : (ArrayList) ((HashMap) values.get("data")).get("conversations")) {
				HashMap one = new HashMap();
				one.put("data", conversation);
				readConversation(one, request, context);
			}
			// the list's page is loaded: the chat list shows it, or its empty text (MAChatListView's state 2)
			ChatDataManager.loadState = 2;
		} else if (request.requestType >= 395 && request.requestType <= 399) {
			readQuiz(values, request);
		} else if (request.requestType == 433 || request.requestType == 121) {
			readTeam(values);
		} else if (request.requestType == 126) {
			readJoinedTeam(request);
		} else if (request.requestType == 53 || request.requestType == 429) {
			readTeams(values, (String) request.tag);
		} else if (request.requestType == 24) {
			readActiveTeams(values);
		} else if (request.requestType == 291) {
			readFoundTeams(values);
		} else if (request.requestType == 434) {
			readTeamModules(values);
		} else if (request.requestType == 377) {
			readAccessHistory(values);
		} else if (request.requestType == 135) {
			readModules(values, context);
		} else if (request.requestType == 14) {
			readColleagues(values);
		} else if ((request.requestType == 290 || request.requestType == 424) && values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			// colleagues found for a mention: the screens' pickers read them from pendingColleagues;
			// found by the share screen's search (424): its colleague list shows offlineColleagues
			java.util.Vector found = request.requestType == 290 ? ColleagueCache.pendingColleagues : ColleagueCache.offlineColleagues;
			found.clear();
			ColleagueCache.parseContacts((ArrayList) ((HashMap) values.get("data")).get("users"), found, true);
		} else if (request.requestType == 256) {
			readTeamsColleagues(values);
		} else if (request.requestType == 112) {
			readTeamMembers(values, request);
		} else if (request.requestType == 29 || request.requestType == 456) {
			readMembersAdded(request);
		} else if (request.requestType == 111 || request.requestType == 437) {
			if (PushService.getInstance() != null) PushService.getInstance().handleColleagueOfficeCard(request);
		} else if (request.requestType == 122 || request.requestType == 359) {
			readLikes(values, request);
		} else if (request.requestType == 131) {
			readComments(values, request);
		} else if (request.requestType == 445) {
			readImportantMessages(values, (String) request.tag);
		} else if (request.requestType == 354 || request.requestType == 355 || request.requestType == 110 || request.requestType == 356) {
			readPeople(values, request);
		} else if (request.requestType == 357 || request.requestType == 404 || request.requestType == 363 || request.requestType == 405 || request.requestType == 365
				|| request.requestType == 406 || request.requestType == 407) {
			readIdeas(values, request);
		} else if (request.requestType == 364) {
			readCampaign(values);
		} else if (request.requestType == 394) {
			readQuizPlayers(values, request);
		} else if (request.requestType == 469 || request.requestType == 470) {
			readOfficeLocations(values, request);
		} else if (request.requestType == 137 || request.requestType == 138 || request.requestType == 410 || request.requestType == 411) {
			readNotifications(values, request);
		} else if (request.requestType == 327 || request.requestType == 328 || request.requestType == 330) {
			readSitePages(values, request);
		} else if (request.requestType == 384 || request.requestType == 389) {
			readWikis(values, request);
		} else if (request.requestType == 388) {
			readViewers(values, request);
		} else if ((request.requestType == 386 || request.requestType == 387) && request.resolvedUrl.contains("v2/wikis/")) {
			readWikiChange(values, request);
		} else if (request.requestType == 446 || request.requestType == 447) {
			readFileLinks(values, (String) request.tag);
		} else if (request.requestType == 141 || request.requestType == 142 || request.requestType == 106) {
			readTasks(values);
		} else if (request.requestType == 344 || request.requestType == 345) {
			readMilestones(values);
		} else {
			readFeedList(values, request.requestType);
		}
		if (sessionExpired && context != null) {
			new SessionClearTask(this, request, context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)).run();
			return;
		}
		if (request.interceptor != null) {
			request.interceptor.handleServerResponse(request);
		}
	}

	/**
	 * The message of a failed request, or null when it succeeded. HttpTransactionManager leaves
	 * "gotResponse" for requests that never got an answer (a status, or the reason itself when
	 * there was no network), "server_error_msg" for an answer with an error, and CO
	 * INVALID_SESSION for an answer refusing the session.
	 */
	static String errorOf(HashMap values) {
		if ("INVALID_SESSION".equals(values.get("CO"))) {
			return SESSION_EXPIRED;
		}
		Object status = values.get("gotResponse");
		if (status != null) {
			if (!status.equals("exception") && !status.equals("exp_io")) {
				return String.valueOf(status);
			}
			if ("wrong_url".equals(values.get("error_code"))) {
				return "Entered domain URL is incorrect. Please try again. If you are unsure what to enter here please read our login help section.";
			}
			if ("bad request".equals(values.get("error_code"))) {
				return "Invalid request";
			}
			return "Server is not reachable";
		}
		if (values.get("server_error_msg") != null) {
			return String.valueOf(values.get("server_error_msg"));
		}
		return null;
	}

	/**
	 * A feed list answer carries its feeds under data.FEED_LIST: each is read into the app's feed
	 * model, kept in FeedManager (and indexed for the feed search suggestions), and put back in
	 * the list in place of its map, so the screens read the models from the answer.
	 */
	static void readFeedList(HashMap values, int type) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("FEED_LIST") instanceof ArrayList)) {
			return;
		}
		ArrayList feeds = (ArrayList) ((HashMap) values.get("data")).get("FEED_LIST");
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i) instanceof HashMap) {
				// a poll ("O") is an all-type feed, whose details name who it is put to
				MessageItem feed = "O".equals(((HashMap) feeds.get(i)).get("TE")) ? new unnamed.AllTypeFeed((HashMap) feeds.get(i)) : new MessageItem((HashMap) feeds.get(i));
				// its time orders the lists and marks the next page, as a pushed feed's does
				feed.parentId = feed.trimmedText;
				FeedManager.putFeed(feed, type);
				com.ms.engage.search.SearchIndex.indexFeed(feed);
				feeds.set(i, feed);
			}
		}
		// the lists keep the newest first, so a refresh's new feeds come before those listed
		for (java.util.ArrayList<MessageItem> list : java.util.Arrays.asList(FeedManager.allFeeds, FeedManager.secondaryFeeds,
				FeedManager.typeOneFeeds, FeedManager.typeOneSection, FeedManager.typeTwoFeeds, FeedManager.typeTwoSection, FeedManager.pinnedFeeds))
			FeedManager.sortFeeds(list);
	}

	/**
	 * The user's notifications (137/138 the first list from an offset, 410/411 the second by page;
	 * 137 and 410 its first page) come under data.notifications: each is read into a ContactInfo
	 * (sender id, feed id, sender name, text, time; its id, kind, read state, link) in
	 * ChatDataManager.channelsList (137, 138) or channelsCache (410, 411), where
	 * NotificationListView shows them; the tag carries listCount, the number read, for its paging.
	 */
	static void readNotifications(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("notifications") instanceof ArrayList)) {
			return;
		}
		ArrayList notifications = (ArrayList) ((HashMap) values.get("data")).get("notifications");
		ArrayList<ContactInfo> list = request.requestType == 137 || request.requestType == 138 ? ChatDataManager.channelsList : ChatDataManager.channelsCache;
		if (request.requestType == 137 || request.requestType == 410) {
			list.clear();
		}
		for (Object o : notifications) {
			HashMap n = (HashMap) o;
			ContactInfo info = new ContactInfo((String) n.get("from_user_id"), (String) n.get("feed_id"), (String) n.get("from_user_name"),
					(String) n.get("message"), (String) n.get("created_at"));
			info.uniqueId = info.id = (String) n.get("id");
			info.category = n.get("category") == null ? "" : (String) n.get("category");
			info.isRead = info.isVisible = "true".equals(String.valueOf(n.get("is_read")));
			info.avatarUrl = (String) n.get("link");
			info.extras = new HashMap<>();
			info.extras.put("type", n.get("type"));
			list.add(info);
		}
		HashMap<String, Object> tag = new HashMap<>();
		tag.put("listCount", notifications.size());
		request.tag = tag;
	}

	/**
	 * Wiki pages (384 a project's top pages or those under a page, 389 a project's; the project or
	 * page id in the tag) come under data.wikis: each is read into the app's wiki model
	 * (Announcement, type 3) and kept as that level's pages in ChatDataManager.conversationStore
	 * (from offset 0 the level is read anew) and by id in memberMap, where ChooseWikiScreen and
	 * MoveWiki read them; they are also the children of that level's page or folder (memberMapAll's
	 * for a team's wikis, else memberMap's), which PostView lists. A page in neither (a reader
	 * opened from a feed) is not put in memberMap: its level holds its sub pages.
	 */
	static void readWikis(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("wikis") instanceof ArrayList)
				|| !(request.tag instanceof String)) {
			return;
		}
		String key = (String) request.tag;
		Announcement level = ChatDataManager.conversationStore.get(key);
		if (level == null) {
			level = new Announcement(key);
			ChatDataManager.conversationStore.put(key, level);
		}
		Announcement parent = ChatDataManager.memberMapAll.get(key) != null ? ChatDataManager.memberMapAll.get(key) : ChatDataManager.memberMap.get(key);
		if (parent == null) {
			parent = new Announcement(key, "");
		}
		// a page's sub pages (get_children_wikis) come whole, so they too are read anew
		if (request.params == null || request.params.length == 0 || "0".equals(request.params[0]) || request.resolvedUrl.contains("get_children_wikis")) {
			level.announcements.clear();
			parent.children.clear();
		}
		for (Object o : (ArrayList) ((HashMap) values.get("data")).get("wikis")) {
			Announcement wiki = new Announcement((HashMap<String, Object>) o, 3);
			wiki.parentKey = key;
			level.announcements.add(wiki);
			parent.children.add(wiki);
			ChatDataManager.memberMap.put(wiki.name, wiki);
		}
	}

	/**
	 * A wiki page renamed (386, its id and new title under data) or deleted (387, its id the tag's
	 * postID): the page kept in memberMap takes its new title, or leaves memberMap, its level and
	 * its parent's children, which PostView then lists from the cache.
	 */
	static void readWikiChange(HashMap values, HttpRequest2 request) {
		if (request.requestType == 386) {
			HashMap data = values.get("data") instanceof HashMap ? (HashMap) values.get("data") : new HashMap();
			Announcement wiki = ChatDataManager.memberMap.get(String.valueOf(data.get("id")));
			if (wiki != null && data.get("title") != null) {
				wiki.title = wiki.displayTitle = Utility.unescapeHtml2((String) data.get("title"));
			}
			return;
		}
		Announcement wiki = request.tag instanceof HashMap ? ChatDataManager.memberMap.remove(String.valueOf(((HashMap) request.tag).get("postID"))) : null;
		if (wiki != null && wiki.parentKey != null) {
			for (Announcement parent : new Announcement[]{ChatDataManager.memberMapAll.get(wiki.parentKey), ChatDataManager.memberMap.get(wiki.parentKey), ChatDataManager.conversationStore.get(wiki.parentKey)}) {
				if (parent != null) {
					parent.children.remove(wiki);
					parent.announcements.remove(wiki);
				}
			}
		}
	}

	/**
	 * Who viewed a post (388) comes under data.views: each viewer (name, photo, number of views,
	 * time of the last) is kept in ChatDataManager.recentFeeds, where WikiUserViewList lists them;
	 * the first page (offset 1) replaces the list.
	 */
	@SuppressWarnings("unchecked")
	static void readViewers(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("views") instanceof ArrayList)) {
			return;
		}
		ArrayList viewers = ChatDataManager.recentFeeds;
		if (request.resolvedUrl.endsWith("offset=1")) {
			viewers.clear();
		}
		for (Object o : (ArrayList) ((HashMap) values.get("data")).get("views")) {
			HashMap v = (HashMap) o;
			unnamed.FileEntry viewer = new unnamed.FileEntry();
			viewer.name = (String) v.get("name");
			viewer.imageUrl = (String) v.get("image_url");
			viewer.detail = String.valueOf(v.get("views_count"));
			viewer.timestamp = String.valueOf(v.get("last_viewed_at"));
			viewers.add(viewer);
		}
	}

	/**
	 * Company info pages (330 the company's, 327 those under a page, 328 a team's) come under
	 * data.site_pages: each is read into a MenuItem3 (id, title, whether pages are under it) and
	 * the list replaces the children of the tag's "parent", which CompanyInfoActivity shows.
	 */
	static void readSitePages(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("site_pages") instanceof ArrayList)
				|| !(request.tag instanceof HashMap) || ((HashMap) request.tag).get("parent") == null) {
			return;
		}
		MenuItem3 parent = (MenuItem3) ((HashMap) request.tag).get("parent");
		ArrayList<MenuItem3> pages = new ArrayList<>();
		for (Object o : (ArrayList) ((HashMap) values.get("data")).get("site_pages")) {
			HashMap p = (HashMap) o;
			MenuItem3 page = new MenuItem3((String) p.get("id"));
			// the list shows iconUrl as the page's title (CompanyInfoViewHolder)
			page.title = page.displayTitle = page.iconUrl = (String) p.get("title");
			page.collapsed = page.hasChildren = "true".equals(String.valueOf(p.get("has_sub_pages")));
			// the company's news (type "news": the header of its latest posts, named by its title)
			// and its office locations (type "office_locations") stand among its top pages
			page.flagged = "news".equals(p.get("type"));
			page.selected = "office_locations".equals(p.get("type"));
			if (page.flagged) page.name = page.title;
			page.parentPage = parent;
			pages.add(page);
		}
		parent.children.clear();
		parent.children.addAll(pages);
		// a page's own answer (327) also says its title, status and web address, which the reader binds
		HashMap data = (HashMap) values.get("data");
		if (data.get("status") != null) {
			parent.title = (String) data.get("title");
			parent.status = (String) data.get("status");
			parent.pageUrl = (String) data.get("url");
		}
	}

	/**
	 * A team created or changed (433), or a team's details (121), comes back under data.teams: it
	 * is read into the app's team model, in place of its map, where AddEditTeamScreen reads it,
	 * and kept in ConversationCache2 (with the user's teams when a member), where
	 * ProjectDetailsView looks the team up.
	 */
	static void readTeam(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("teams") instanceof HashMap) {
			HashMap data = (HashMap) values.get("data");
			data.put("teams", new unnamed.PageItem((HashMap) data.get("teams")));
			if (((unnamed.PageItem) data.get("teams")).isMember)
				unnamed.ConversationCache2.addActiveConversation((unnamed.PageItem) data.get("teams"));
			unnamed.ConversationCache2.addConversation((unnamed.PageItem) data.get("teams"));
		}
	}

	/**
	 * A team joined (126; the team in the tag) is kept with the user's teams, and the tag becomes
	 * what ProjectDetailsView and ProjectsListView read: the team chosen ("project") and the team
	 * added to the user's ("addedProject").
	 */
	static void readJoinedTeam(HttpRequest2 request) {
		unnamed.PageItem team = (unnamed.PageItem) request.tag;
		unnamed.ConversationCache2.addActiveConversation(team);
		HashMap<String, Object> tag = new HashMap<>();
		tag.put("project", team);
		tag.put("addedProject", team);
		request.tag = tag;
	}

	/**
	 * A list of teams of one kind (53, 429; the kind, e.g. "projects", in the tag) comes under
	 * data.teams: each is read into the team model and kept in ConversationCache2 under its kind,
	 * where ProjectsListView reads the list.
	 */
	static void readTeams(HashMap values, String category) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("teams") instanceof ArrayList) {
			ArrayList<unnamed.PageItem> teams = new ArrayList<>();
			for (Object team : (ArrayList) ((HashMap) values.get("data")).get("teams")) {
				teams.add(new unnamed.PageItem((HashMap) team));
			}
			// the list pulled down asks for teams.json, the user's teams of every kind (no kind in
			// the tag): each is kept under its own kind and with the user's teams (as 24 keeps them)
			if (category == null) {
				for (unnamed.PageItem team : teams) {
					unnamed.ConversationCache2.addConversations(new ArrayList<>(java.util.Collections.singletonList(team)),
							team.teamType == 2 ? "groups" : team.teamType == 3 ? "depts" : "projects");
					unnamed.ConversationCache2.addActiveConversation(unnamed.ConversationCache2.findConversation(team.id));
				}
				return;
			}
			unnamed.ConversationCache2.addConversations(teams, category);
		}
	}

	/**
	 * The user's teams of every kind (24) come under data.teams: each is read into the team model
	 * and kept in ConversationCache2's active conversations and all conversations, where
	 * ProjectsListView and TeamListFragment read them, and in its teams, where the team pickers
	 * (SelectProjects) read them.
	 */
	static void readActiveTeams(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("teams") instanceof ArrayList) {
			for (Object team : (ArrayList) ((HashMap) values.get("data")).get("teams")) {
				unnamed.PageItem item = new unnamed.PageItem((HashMap) team);
				unnamed.ConversationCache2.addActiveConversation(item);
				unnamed.ConversationCache2.addConversation(item);
				unnamed.ConversationCache2.addTeam(unnamed.ConversationCache2.findConversation(item.id));
			}
		}
	}

	/**
	 * The teams a search found (291) come under data.teams: each is read into the team model and
	 * they replace ConversationCache2's pending conversations, which ProjectsListView shows and
	 * opens or joins from.
	 */
	static void readFoundTeams(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("teams") instanceof ArrayList) {
			unnamed.ConversationCache2.pendingConversations.clear();
			for (Object team : (ArrayList) ((HashMap) values.get("data")).get("teams")) {
				unnamed.ConversationCache2.pendingConversations.add(new unnamed.PageItem((HashMap) team));
			}
		}
	}

	/**
	 * A team's modules (434) come under data.modules: each {module_key, name, description,
	 * enabled_at_team_level, can_disable} is kept in ChatDataManager.moduleList, in the server's
	 * order, which TeamModuleListFragment lists and switches on or off.
	 */
	static void readTeamModules(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("modules") instanceof ArrayList) {
			ChatDataManager.moduleList.clear();
			for (Object o : (ArrayList) ((HashMap) values.get("data")).get("modules")) {
				HashMap module = (HashMap) o;
				unnamed.AccountInfo info = new unnamed.AccountInfo();
				info.moduleKey = String.valueOf(module.get("module_key"));
				info.title = String.valueOf(module.get("name"));
				info.description = String.valueOf(module.get("description"));
				info.enabled = "true".equals(String.valueOf(module.get("enabled_at_team_level")));
				info.hasSwitch = "true".equals(String.valueOf(module.get("can_disable")));
				ChatDataManager.moduleList.add(info);
			}
		}
	}

	/**
	 * A page of office locations (469, the tag is its page number; the first page starts the list
	 * again) or a search's matches (470) under data.office_locations, each with its id and its
	 * "name" field, kept as the pickers' light models and by id in officeLocationMasterLite.
	 */
	static void readOfficeLocations(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("office_locations") instanceof ArrayList)) {
			return;
		}
		ArrayList<unnamed.OfficeLocationModelLite> list = request.requestType == 470 ? ChatDataManager.searchOfficeLocationListsLite : ChatDataManager.officeLocationListsLite;
		if (request.requestType == 470 || Integer.valueOf(1).equals(request.tag)) {
			list.clear();
		}
		for (Object entry : (ArrayList) ((HashMap) values.get("data")).get("office_locations")) {
			String id = String.valueOf(((HashMap) entry).get("id"));
			String name = "";
			if (((HashMap) entry).get("fields") instanceof ArrayList) {
				for (Object field : (ArrayList) ((HashMap) entry).get("fields")) {
					if ("name".equals(((HashMap) field).get("key"))) name = String.valueOf(((HashMap) field).get("value"));
				}
			}
			unnamed.OfficeLocationModelLite location = new unnamed.OfficeLocationModelLite(id, name);
			list.add(location);
			ChatDataManager.officeLocationMasterLite.put(id, location);
		}
	}

	/**
	 * A page of a feed's comments (131; the feed's id in the tag) comes under data.COMMENT_LIST,
	 * coded as in a feed: a first page replaces the comments of the feed kept in FeedManager, a
	 * next page adds the ones it lacks, and the tag
	 * becomes what PostCommentListView reads: the page ("comments") and the count of all
	 * ("totalCommentCount").
	 */
	static void readComments(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("COMMENT_LIST") instanceof ArrayList)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		ArrayList page = (ArrayList) data.get("COMMENT_LIST");
		MessageItem feed = FeedManager.findFeed((String) request.tag);
		if (feed != null) {
			if ("1".equals(request.params[0])) {
				feed.comments.clear();
			}
			for (unnamed.Message2 comment : unnamed.CommentParser.parseComments(page)) {
				if (!feed.comments.contains(comment)) {
					feed.comments.add(comment);
				}
			}
		}
		HashMap<String, Object> tag = new HashMap<>();
		tag.put("comments", page);
		tag.put("totalCommentCount", Integer.parseInt(String.valueOf(data.get("total"))));
		request.tag = tag;
	}

	/**
	 * Who reacted to a feed or a comment (122) comes under data as lists named by the reaction
	 * ("liked_list" …): asked without a type (LikeMembersListView's flat list) they are read into
	 * ChatDataManager.contactsVector, asked with one into ChatDataManager.contactsByLetter under
	 * their names, where the screen reads them. Who voted on an idea (359) comes the same way
	 * under "yes_votes" and "no_votes", read into contactsByLetter.
	 */
	static void readLikes(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		boolean votes = request.requestType == 359;
		for (Object key : data.keySet()) {
			if ((String.valueOf(key).endsWith("_list") || votes) && data.get(key) instanceof ArrayList) {
				java.util.Vector<unnamed.Colleague> people = new java.util.Vector<>();
				ColleagueCache.parseContacts((ArrayList) data.get(key), people, true);
				if (votes || request.resolvedUrl.contains("type=")) {
					ChatDataManager.contactsByLetter.put(String.valueOf(key), people);
				} else {
					ChatDataManager.contactsVector.addAll(people);
				}
			}
		}
	}

	/**
	 * A page of a team's members (112; the team's id under ProjectId in the tag, and "offset" there
	 * for a page after the first) comes under data.members: each is the known colleague of its id
	 * (or a new one with its name and e-mail), kept as the team's member links, where
	 * ProjectMembersScreen reads them (ChatDataManager.getTeamMembers).
	 */
	static void readTeamMembers(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("members") instanceof ArrayList) || !(request.tag instanceof HashMap)) {
			return;
		}
		unnamed.PageItem team = unnamed.ConversationCache2.findConversation((String) ((HashMap) request.tag).get("ProjectId"));
		if (team == null) {
			return;
		}
		if (!((HashMap) request.tag).containsKey("offset")) {
			team.members.clear();
		}
		for (Object entry : (ArrayList) ((HashMap) values.get("data")).get("members")) {
			String id = String.valueOf(((HashMap) entry).get("id"));
			unnamed.Colleague member = ColleagueCache.getColleague(id);
			if (member == null) {
				member = new unnamed.Colleague(id, String.valueOf(((HashMap) entry).get("name")));
				member.email = (String) ((HashMap) entry).get("email");
			}
			team.members.add(new unnamed.Link(id, member, ""));
		}
	}

	/**
	 * Members added to a team (29 from AddCoworkerScreen, 456 from InviteGuestUserActivity; the
	 * team's id under project_id in the tag) are answered without the member list
	 * (send_member_list=false): the team's members are fetched again (112, read above), for its
	 * members screen while it is open, which then lists them; the next add no longer offers them.
	 */
	static void readMembersAdded(HttpRequest2 request) {
		unnamed.PageItem team = request.tag instanceof HashMap ? unnamed.ConversationCache2.findConversation(String.valueOf(((HashMap) request.tag).get("project_id"))) : null;
		if (team != null) {
			com.ms.engage.utils.RequestUtility.fetchGroupMembers(team.id.equals(com.ms.engage.ui.ProjectMembersScreen.projectId) ? com.ms.engage.ui.ProjectMembersScreen.activityRef.get() : null, "500", "0", team, null);
		}
	}

	/**
	 * The colleagues the user follows (14) come under data.users: they are read into the colleague
	 * cache's list of them (the colleague list then loaded), which ColleaguesListView
	 * (ChatDataManager.cofHandler) then shows.
	 */
	static void readColleagues(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			ColleagueCache.loadColleagues((ArrayList) ((HashMap) values.get("data")).get("users"));
			ChatDataManager.colleaguesCached = true;
			ChatDataManager.feedsLoaded = true;
			ChatDataManager.indexY = 2;
			if (ChatDataManager.cofHandler != null) {
				ChatDataManager.cofHandler.onReadyNow();
			}
		}
	}

	/**
	 * The important messages of a conversation (445; its id in the tag) waiting for the user's
	 * acknowledgement come under data.messages: each is read into a chat message (its id also the
	 * one an acknowledgement names) and the list kept in ConversationCache.pendingMessages, where
	 * ImportantMessageListScreen reads it.
	 */
	static void readImportantMessages(HashMap values, String conversationId) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("messages") instanceof ArrayList) {
			ArrayList<unnamed.ChatMessage> messages = new ArrayList<>();
			for (Object o : (ArrayList) ((HashMap) values.get("data")).get("messages")) {
				HashMap m = (HashMap) o;
				String name = String.valueOf(m.get("from_user_name"));
				unnamed.ChatMessage message = new unnamed.ChatMessage(String.valueOf(m.get("from_user_id")), String.valueOf(m.get("id")),
						String.valueOf(m.get("body")).getBytes(), (byte) 0, (byte) 1, Long.parseLong(String.valueOf(m.get("created_at"))), name);
				message.entityId = message.id;
				message.userId = message.path;
				message.senderName = name;
				message.timestamp = message.modifiedAt;
				message.ackRequired = true;
				messages.add(message);
			}
			unnamed.ConversationCache.pendingMessages.put(conversationId, messages);
		}
	}

	/**
	 * The user's colleagues and teams (256, asked for when a picker opens on an empty colleague
	 * cache) come under data.users and data.teams: the colleagues are read into the colleague
	 * cache and its list that the share screens show, the teams as the user's teams (24).
	 */
	static void readTeamsColleagues(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			ColleagueCache.colleagues.clear();
			ColleagueCache.parseColleagues((ArrayList) ((HashMap) values.get("data")).get("users"), ColleagueCache.colleagues);
			// the colleague list asked for (indexY 1 while it loads) is loaded
			ChatDataManager.indexY = 2;
		}
		readActiveTeams(values);
	}

	/**
	 * All the company's people (354, its next pages 355) and the user's followers (110, 356) come
	 * under data.users: they are read into the colleague cache's list that ColleaguesListView shows
	 * for them, the people of the locations asked for (filter_by_location) in their own list. A
	 * first page replaces the list, a next page adds to it.
	 */
	static void readPeople(HashMap values, HttpRequest2 request) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			java.util.Vector people = request.requestType == 110 || request.requestType == 356 ? ColleagueCache.colleagues
					: request.resolvedUrl.contains("filter_by_location=") ? ColleagueCache.blockedColleagues : ColleagueCache.fetchedList;
			if (request.requestType != 355) {
				people.clear();
			}
			ColleagueCache.parseContacts((ArrayList) ((HashMap) values.get("data")).get("users"), people, true);
			// suggested by name in the colleagues' search box (DynamicUserSearchProvider)
			com.ms.engage.search.SearchIndex.addDynamicUsers(people);
		}
	}

	/**
	 * A conversation opened (257 the one-to-one chat with a colleague, 261 and 335 a new conversation)
	 * comes under data: its id (group_id), name, member_ids and a group's owner_id. It is kept in ConversationCache,
	 * where MAComposeScreen finds it by its id, and a new one (261, 335) is handed to the screen that
	 * asked for it in the request's tag.
	 */
	static void readConversation(HashMap values, HttpRequest2 request, Context context) {
		if (!(values.get("data") instanceof HashMap) || ((HashMap) values.get("data")).get("group_id") == null) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		String id = String.valueOf(data.get("group_id"));
		unnamed.Folder conversation = unnamed.ConversationCache.getConversation(id);
		ArrayList members = (ArrayList) data.get("member_ids");
		if (conversation == null && members.size() > 2) {
			// a group conversation (more than two members) is a group chat (readOnly), kept as the
			// team model where the group settings find it, with its owner as its admin
			unnamed.PageItem group = new unnamed.PageItem(id, String.valueOf(data.get("name")));
			group.isGroup = true;
			group.readOnly = true;
			group.isMember = true;
			group.teamType = group.pageType = 4; // a conversation page, whose members are managed at conversations/<id>
			group.ownerId = String.valueOf(data.get("owner_id"));
			group.subtitle = ""; // no picture yet
			for (Object member : members) // where the chat screen and the invite picker read them
				group.members.add(new unnamed.Link(String.valueOf(member), unnamed.ColleagueCache.getColleague(String.valueOf(member)), ""));
			unnamed.ConversationCache.putConversationFirst(group, context, true);
			conversation = unnamed.ConversationCache.getConversation(id);
		} else if (conversation == null) {
			conversation = unnamed.ConversationCache.getInstance().addChat2(id, (String[]) members.toArray(new String[0]), context, true,
					true, String.valueOf(data.get("name")));
		}
		if (conversation != null && conversation.name2 == null) {
			conversation.name2 = String.valueOf(data.get("name")); // the chat's name the answer gives
		}
		if (request.requestType == 261 || request.requestType == 335) {
			request.tag = conversation;
		}
	}

	/**
	 * The people who played a quiz or survey (394; its audience asked for instead) come under
	 * data.users, a page (its number in the tag) at a time: they are read into colleagues and kept
	 * in ChatDataManager.quizAudienceList, which QuizPlayerList shows; a first page replaces the
	 * list. The tag then tells QuizPlayerList whether more may follow (a full page of 20 came).
	 */
	static void readQuizPlayers(HashMap values, HttpRequest2 request) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			java.util.Vector<unnamed.Colleague> players = new java.util.Vector<>();
			ColleagueCache.parseContacts((ArrayList) ((HashMap) values.get("data")).get("users"), players, true);
			if (Integer.valueOf(1).equals(request.tag)) {
				ChatDataManager.quizAudienceList.clear();
			}
			ChatDataManager.quizAudienceList.addAll(players);
			request.tag = players.size() >= 20;
		}
	}

	/**
	 * The company's ideas (357; a team's 404) come under data.ideas, its idea campaigns (363; a
	 * team's 405) under data.campaigns: each is read into the idea model, with the fields
	 * IdeaListAdapter shows (title in ownerId, creator in subject, status in lastMessage, campaign
	 * name and id in title and color, yes votes in unreadCount, comments in priority, creator id in
	 * avatar) and those IdeaDetailView shows, or the campaign model, with those SectionAdapter
	 * shows (title in teamId, created time in subject, creator in description, status in location,
	 * ideas in count), and kept in the list IdeaFeedFragment or IdeaListFragment reads
	 * (ChatDataManager.roomSet / channelSet, a team's PageItem.updateListeners / pendingRequests).
	 * A first page replaces the list, a next page adds to it.
	 */
	static void readIdeas(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		boolean firstPage = request.resolvedUrl == null || request.resolvedUrl.matches(".*[?&]page=1(&.*)?");
		if (data.get("ideas") instanceof ArrayList) {
			unnamed.KeyedVector<unnamed.CoworkerConversation> ideas = request.requestType == 404 ? unnamed.PageItem.updateListeners : ChatDataManager.roomSet;
			if (request.requestType == 365) {
				// a campaign's ideas (the campaign's id in the tag) are its own
				unnamed.TeamConversation campaign = ChatDataManager.channelMap.get(String.valueOf(((HashMap) request.tag).get("ideaCampId")));
				if (campaign == null) return;
				ideas = campaign.ideas;
			}
			if (firstPage) {
				ideas.clear();
			}
			for (Object o : (ArrayList) data.get("ideas")) {
				HashMap i = (HashMap) o;
				unnamed.CoworkerConversation idea = new unnamed.CoworkerConversation(String.valueOf(i.get("id")), String.valueOf(i.get("title")));
				idea.feedId = idea.id; // the id its link and its voters are asked by
				idea.content = String.valueOf(i.get("content"));
				idea.status = idea.lastMessage = String.valueOf(i.get("status"));
				idea.creatorName = idea.subject = String.valueOf(i.get("creator_name"));
				idea.avatar = String.valueOf(i.get("from_user_id"));
				idea.createdTime = Long.parseLong(String.valueOf(i.get("created_at")));
				idea.title = String.valueOf(i.get("campaign_name"));
				idea.color = String.valueOf(i.get("campaign_id"));
				idea.yesVoteCount = idea.unreadCount = (Integer) i.get("yes_votes");
				idea.noVoteCount = (Integer) i.get("no_votes");
				idea.isYesVoted = (Boolean) i.get("is_yes_voted");
				idea.isNoVoted = (Boolean) i.get("is_no_voted");
				idea.isVotingClosed = (Boolean) i.get("voting_closed");
				idea.commentCount = idea.priority = (Integer) i.get("comment_count");
				ideas.add(idea);
			}
		}
		if (data.get("campaigns") instanceof ArrayList) {
			unnamed.KeyedVector<unnamed.TeamConversation> campaigns = request.requestType == 405 || request.requestType == 407
					? unnamed.PageItem.pendingRequests : request.requestType == 406 ? ChatDataManager.ideaCampaigns : ChatDataManager.channelSet;
			if (request.requestType == 406) {
				// the campaign picker's list of the company's campaigns
				ChatDataManager.ideaCampaignsLoaded = true;
			}
			if (firstPage) {
				campaigns.clear();
			}
			for (Object o : (ArrayList) data.get("campaigns")) {
				HashMap c = (HashMap) o;
				unnamed.TeamConversation campaign = new unnamed.TeamConversation(String.valueOf(c.get("id")), String.valueOf(c.get("title")));
				campaign.campaignId = campaign.id;
				campaign.title = campaign.teamId;
				campaign.status = campaign.location = String.valueOf(c.get("status"));
				campaign.creatorName = campaign.description = String.valueOf(c.get("creator_name"));
				campaign.createdAt = campaign.subject = String.valueOf(c.get("created_at"));
				campaign.ideaCount = campaign.count = (Integer) c.get("idea_count");
				campaigns.add(campaign);
			}
		}
	}

	/**
	 * An idea campaign (364) comes under data.campaign, with the fields of a campaign of a list
	 * (readIdeas) and its page (description, shown as the campaign's page): it is kept in
	 * ChatDataManager.channelMap, which IdeaCampaignDetailActivity reads.
	 */
	static void readCampaign(HashMap values) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("campaign") instanceof HashMap)) {
			return;
		}
		HashMap c = (HashMap) ((HashMap) values.get("data")).get("campaign");
		String id = String.valueOf(c.get("id"));
		unnamed.TeamConversation campaign = ChatDataManager.channelMap.get(id);
		if (campaign == null) {
			campaign = new unnamed.TeamConversation(id, String.valueOf(c.get("title")));
			ChatDataManager.channelMap.put(id, campaign);
		}
		campaign.campaignId = campaign.id;
		campaign.title = campaign.teamId = String.valueOf(c.get("title"));
		campaign.status = campaign.location = String.valueOf(c.get("status"));
		campaign.creatorName = campaign.description = String.valueOf(c.get("creator_name"));
		campaign.createdAt = campaign.subject = String.valueOf(c.get("created_at"));
		campaign.ideaCount = campaign.count = (Integer) c.get("idea_count");
		campaign.owner = String.valueOf(c.get("description"));
	}

	/**
	 * A page of a file's or folder's access history (377) comes under data.access_history: each
	 * entry is added to ChatDataManager.accessHistoryList (who in title, what in subtitle, when in
	 * timestamp), which AccessHistoryScreen shows; the page's size is put back as
	 * data.serverListSize, which tells the screen whether more can be loaded.
	 */
	static void readAccessHistory(HashMap values) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("access_history") instanceof ArrayList)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		ArrayList page = (ArrayList) data.get("access_history");
		for (Object o : page) {
			unnamed.AttachmentEntry entry = new unnamed.AttachmentEntry();
			entry.title = String.valueOf(((HashMap) o).get("user_name"));
			entry.subtitle = String.valueOf(((HashMap) o).get("action"));
			entry.timestamp = String.valueOf(((HashMap) o).get("accessed_at"));
			ChatDataManager.accessHistoryList.add(entry);
		}
		data.put("serverListSize", page.size());
	}

	/**
	 * A file's or folder's links (446; the item's id in the tag) come under data: link,
	 * public_link_allowed and, once made public, public_link; a link made public (447) under
	 * data.public_link. They are kept on the item in DocumentCache, where DocumentShareScreen
	 * copies them.
	 */
	static void readFileLinks(HashMap values, String id) {
		unnamed.BaseItem item = unnamed.DocumentCache.itemsById.get(id);
		if (item == null) item = (unnamed.BaseItem) unnamed.DocumentCache.queuedItems.findItem(id);
		if (item == null || !(values.get("data") instanceof HashMap)) return;
		HashMap data = (HashMap) values.get("data");
		if (data.get("link") != null) item.link = String.valueOf(data.get("link"));
		if (data.get("public_link_allowed") != null) item.publicLinkAllowed = Boolean.TRUE.equals(data.get("public_link_allowed"));
		if (data.get("public_link") != null) item.publicLink = String.valueOf(data.get("public_link"));
	}

	/**
	 * The configuration (135) carries the app's modules under data.modules: they are kept in
	 * apps_table, from which the tab layout the side menu is built from (ScreenLayout) is loaded.
	 */
	/**
	 * The user's pending (142) or completed (141) tasks, {"data": {"task": [...]}}, or the task a
	 * lifecycle action (106) changed, {"data": {"task": {...}}}, kept in the task lists by their
	 * bucket; the changed task's answer holds the kept Task, as the details screen reads it.
	 */
	static void readTasks(HashMap values) {
		if (!(values.get("data") instanceof HashMap)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		if (data.get("task") instanceof HashMap) {
			HashMap task = (HashMap) data.get("task");
			unnamed.AppConstants.parseTaskMap(task);
			data.put("task", unnamed.AppConstants.taskMap.get(String.valueOf(task.get("id"))));
		} else if (data.get("task") instanceof ArrayList) {
			for (Object task : (ArrayList) data.get("task")) {
				unnamed.AppConstants.parseTaskMap((HashMap) task);
			}
		}
	}

	/**
	 * The milestones a task can be put under (344: a project's, 345: those of the user's projects)
	 * come under data.milestones: they replace ChatDataManager.milestoneList, which the task
	 * details check and the milestone picker (SelectProjectTaskMileStone) lists.
	 */
	static void readMilestones(HashMap values) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("milestones") instanceof ArrayList)) {
			return;
		}
		ChatDataManager.milestoneList.clear();
		for (Object entry : (ArrayList) ((HashMap) values.get("data")).get("milestones")) {
			unnamed.Milestone milestone = new unnamed.Milestone();
			milestone.id = String.valueOf(((HashMap) entry).get("id"));
			milestone.name = String.valueOf(((HashMap) entry).get("name"));
			ChatDataManager.milestoneList.add(milestone);
		}
	}

	static void readModules(HashMap values, Context context) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("modules") instanceof ArrayList)) {
			return;
		}
		ArrayList modules = (ArrayList) ((HashMap) values.get("data")).get("modules");
		android.database.sqlite.SQLiteDatabase db = new unnamed.PulseDatabaseHelper(context).getWritableDatabase();
		unnamed.AppsTable.deleteAllApps(db);
		for (int i = 0; i < modules.size(); i++) {
			HashMap module = (HashMap) modules.get(i);
			// a module with bundle_keys (state -1) opens with those extras, their values in menu_values (comma separated)
			int state = module.get("bundle_keys") != null ? -1 : 0;
			unnamed.AppsTable.insertApp(db, (String) module.get("app_id"), 0, 0, (String) module.get("action_class"), 0, 0, 0,
					(String) module.get("display_name"), i, state, null, null, (String) module.get("bundle_keys"), (String) module.get("menu_values"));
		}
		unnamed.AppsTable.loadToCache(db);
		db.close();
	}

	/**
	 * A survey (398) or quiz (395) to play, or a quiz's results (397), is read into the app's
	 * model, kept in the answer's data under "quizdata" where the screens read it: the title,
	 * description, closing message, the number of questions answered (width) and whether all are
	 * (read); each question with its id (name), type, text (caption), options (tagNames), required
	 * flag (encrypted), the answer given (keywords, status 2 = saved); in results the correct
	 * answers (keywords) and the answer given (mentionNames); results also carry the score
	 * (retryCount), the pass mark (sendAttempts) and the message for a fail (recipient), edited
	 * marking a scored quiz. A saved answer (399, 396) marks its question saved, which lets the next
	 * answer be sent.
	 */
	static void readQuiz(HashMap values, HttpRequest2 request) {
		if (!(values.get("data") instanceof HashMap)) {
			return;
		}
		if (request.requestType == 399 || request.requestType == 396) {
			HashMap sent = (HashMap) request.tag;
			((ChatMessage2) sent.get("quiz")).attachments.get((Integer) sent.get("questionPos")).endIndex = 2;
			return;
		}
		HashMap data = (HashMap) values.get("data");
		ChatMessage2 quiz = new ChatMessage2(String.valueOf(data.get("id")));
		quiz.body = String.valueOf(data.get("title"));
		quiz.subject = String.valueOf(data.get("description"));
		quiz.from = String.valueOf(data.get("thank_you_message"));
		quiz.sentAt = Long.parseLong(String.valueOf(data.get("created_at")));
		quiz.width = Integer.parseInt(String.valueOf(data.get("answered_count")));
		quiz.read = "true".equals(String.valueOf(data.get("is_completed")));
		quiz.attachments = new ArrayList<>();
		for (Object o : (ArrayList) data.get("questions")) {
			HashMap q = (HashMap) o;
			MessageInfo question = new MessageInfo();
			question.name = String.valueOf(q.get("id"));
			question.type = Integer.parseInt(String.valueOf(q.get("question_type")));
			// a choice question lists its options with radio buttons (0, one answer) or check boxes (1)
			question.startIndex = question.type;
			question.caption = String.valueOf(q.get("title"));
			question.encrypted = "true".equals(String.valueOf(q.get("is_required")));
			question.tagNames = new ArrayList<>((ArrayList<String>) q.get("options"));
			question.keywords = new ArrayList<>((ArrayList<String>) q.get("answers"));
			if (!question.keywords.isEmpty()) {
				question.endIndex = 2;
			}
			if (q.get("correct_answers") instanceof ArrayList) {
				// results show the correct answers as the expected ones (keywords) and hers as given
				question.mentionNames = question.keywords;
				question.keywords = new ArrayList<>((ArrayList<String>) q.get("correct_answers"));
				// the line counts of her answers' rows, none measured yet (0)
				question.versionIds = new ArrayList<>(java.util.Collections.nCopies(question.mentionNames.size(), 0));
			}
			quiz.attachments.add(question);
		}
		quiz.questionCount = quiz.attachments.size();
		if (data.get("score") != null) {
			quiz.edited = true;
			quiz.retryCount = Integer.parseInt(String.valueOf(data.get("score")));
			quiz.sendAttempts = Integer.parseInt(String.valueOf(data.get("pass_mark")));
			quiz.recipient = String.valueOf(data.get("fail_message"));
		}
		data.put("quizdata", quiz);
	}

	/**
	 * Keeps the session and the push server a sign-in answer gives, in Engage and in the
	 * preferences, so the requests that follow and the push socket use them.
	 */
	static void openSession(HashMap values, Context context) {
		if (!(values.get("data") instanceof HashMap)) {
			return;
		}
		HashMap data = (HashMap) values.get("data");
		Engage.sessionId = String.valueOf(data.get("session_id"));
		if (data.get("user") instanceof HashMap) {
			HashMap user = (HashMap) data.get("user");
			Engage.userId = String.valueOf(user.get("id"));
			Engage.felixId = String.valueOf(user.get("felix_id"));
			Engage.email = String.valueOf(user.get("email"));
		}
		if (data.get("push_server") != null) {
			Engage.pushUrl = String.valueOf(data.get("push_server"));
			Engage.pushHost = Engage.pushUrl;
		}
		if (data.get("push_port") != null) {
			Engage.pushPort = Integer.parseInt(String.valueOf(data.get("push_port")));
		}
		// a user whose password was set for them sets their own first (SetPasswordScreen)
		Engage.firstLogin = Boolean.TRUE.equals(data.get("first_login"));
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putString("session_id", Engage.sessionId);
			editor.putString("user_id", Engage.userId);
			editor.putString("felix_id", Engage.felixId);
			editor.putString("email", Engage.email);
			// the signed-in user's name, which the side menu's profile row and the screens show
			if (data.get("user") instanceof HashMap && ((HashMap) data.get("user")).get("name") != null) {
				editor.putString("my_name", String.valueOf(((HashMap) data.get("user")).get("name")));
			}
			// the user's type, which Utility.loadCredentials reads as the user's role (a guest's G, a colleague's U, an admin's A)
			if (data.get("user") instanceof HashMap && ((HashMap) data.get("user")).get("user_type") != null) {
				editor.putString("user_type", String.valueOf(((HashMap) data.get("user")).get("user_type")));
			}
			editor.putString("push_url", Engage.pushHost);
			editor.putInt("push_port", Engage.pushPort);
			editor.putBoolean("first_login", Engage.firstLogin);
			// the server's version, which the screens compare against the version a feature came in
			if (data.get("current_version") != null) editor.putString("mangoapps_current_version", String.valueOf(data.get("current_version")));
			editor.commit();
			// the company's settings (labels, modules, task types and priorities) are kept under their
			// own names, the ones PreferenceStore.loadSettings reads them by, and read at once
			if (data.get("settings") instanceof HashMap) {
				PreferenceStore store = PreferenceStore.getOrCreateInstance(context);
				for (Object key : ((HashMap) data.get("settings")).keySet()) {
					Object value = ((HashMap) data.get("settings")).get(key);
					if (value instanceof Boolean) store.setBoolean(String.valueOf(key), (Boolean) value);
					else if (value instanceof Number) store.setInt(String.valueOf(key), ((Number) value).intValue());
					else store.setString(String.valueOf(key), value instanceof String ? (String) value : Utility.dataStore.toJson(value));
				}
				store.loadSettings();
			}
		}
	}
}
