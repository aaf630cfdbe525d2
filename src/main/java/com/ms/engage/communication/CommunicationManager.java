package com.ms.engage.communication;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ChatMessage2;
import unnamed.ColleagueCache;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MessageInfo;
import unnamed.MessageItem;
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
		// success is the error flag the screens read, with the error's text in body
		response.success = error != null;
		response.errorMessage = error == null ? "" : error;
		response.body = response.errorMessage;
		sessionExpired = "INVALID_SESSION".equals(values.get("CO"));
		Context context = request.interceptor instanceof Context ? (Context) request.interceptor : PushService.getInstance();
		if (error != null) {
			errorMessage = error;
		} else if (request.requestType == 1 || request.requestType == 251) {
			openSession(values, context);
		} else if (request.requestType >= 395 && request.requestType <= 399) {
			readQuiz(values, request);
		} else if (request.requestType == 433) {
			readTeam(values);
		} else if (request.requestType == 53 || request.requestType == 429) {
			readTeams(values, (String) request.tag);
		} else if (request.requestType == 135) {
			readModules(values, context);
		} else if (request.requestType == 14) {
			readColleagues(values);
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
	 * model, kept in FeedManager, and put back in the list in place of its map, so the screens
	 * read the models from the answer.
	 */
	static void readFeedList(HashMap values, int type) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("FEED_LIST") instanceof ArrayList)) {
			return;
		}
		ArrayList feeds = (ArrayList) ((HashMap) values.get("data")).get("FEED_LIST");
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i) instanceof HashMap) {
				MessageItem feed = new MessageItem((HashMap) feeds.get(i));
				FeedManager.putFeed(feed, type);
				feeds.set(i, feed);
			}
		}
	}

	/**
	 * A team created or changed (433) comes back under data.teams: it is read into the app's team
	 * model, in place of its map, where AddEditTeamScreen reads it.
	 */
	static void readTeam(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("teams") instanceof HashMap) {
			HashMap data = (HashMap) values.get("data");
			data.put("teams", new unnamed.PageItem((HashMap) data.get("teams")));
		}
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
			unnamed.ConversationCache2.addConversations(teams, category);
		}
	}

	/**
	 * The colleagues the user follows (14) come under data.users: they are read into the colleague
	 * cache's list of them, which ColleaguesListView (ChatDataManager.cofHandler) then shows.
	 */
	static void readColleagues(HashMap values) {
		if (values.get("data") instanceof HashMap && ((HashMap) values.get("data")).get("users") instanceof ArrayList) {
			ColleagueCache.loadColleagues((ArrayList) ((HashMap) values.get("data")).get("users"));
			ChatDataManager.colleaguesCached = true;
			ChatDataManager.indexY = 2;
			if (ChatDataManager.cofHandler != null) {
				ChatDataManager.cofHandler.onReadyNow();
			}
		}
	}

	/**
	 * The configuration (135) carries the app's modules under data.modules: they are kept in
	 * apps_table, from which the tab layout the side menu is built from (ScreenLayout) is loaded.
	 */
	static void readModules(HashMap values, Context context) {
		if (!(values.get("data") instanceof HashMap) || !(((HashMap) values.get("data")).get("modules") instanceof ArrayList)) {
			return;
		}
		ArrayList modules = (ArrayList) ((HashMap) values.get("data")).get("modules");
		android.database.sqlite.SQLiteDatabase db = new unnamed.PulseDatabaseHelper(context).getWritableDatabase();
		unnamed.AppsTable.deleteAllApps(db);
		for (int i = 0; i < modules.size(); i++) {
			HashMap module = (HashMap) modules.get(i);
			unnamed.AppsTable.insertApp(db, (String) module.get("app_id"), 0, 0, (String) module.get("action_class"), 0, 0, 0,
					(String) module.get("display_name"), i, 0, null, null, null, null);
		}
		unnamed.AppsTable.loadToCache(db);
		db.close();
	}

	/**
	 * A survey (398) or quiz (395) to play, or a quiz's results (397), is read into the app's
	 * model, kept in the answer's data under "quizdata" where the screens read it: the title,
	 * description, closing message, the number of questions answered (width) and whether all are
	 * (read); each question with its id (name), type, text (caption), options (tagNames), required
	 * flag (encrypted), the answer given (keywords, status 2 = saved) and in results the correct
	 * answers (mentionNames); results also carry the score (retryCount), the pass mark
	 * (sendAttempts) and the message for a fail (recipient), edited marking a scored quiz. A saved
	 * answer (399, 396) marks its question saved, which lets the next answer be sent.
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
				question.mentionNames = new ArrayList<>((ArrayList<String>) q.get("correct_answers"));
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
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putString("session_id", Engage.sessionId);
			editor.putString("user_id", Engage.userId);
			editor.putString("felix_id", Engage.felixId);
			editor.putString("email", Engage.email);
			editor.putString("push_url", Engage.pushHost);
			editor.putInt("push_port", Engage.pushPort);
			editor.commit();
		}
	}
}
