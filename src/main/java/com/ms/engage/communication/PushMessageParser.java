/*
 * Turns one XML push stanza into a single flat HashMap. Attributes of most recognized elements are
 * copied in as keys, the text of several child elements is stored under the element's name, and a
 * pushType number is chosen from the elements seen and their Y/N flag attributes. Attachment and
 * attachment_reference elements each get their own map, collected into one list. Because all
 * elements share one map, a later attribute overwrites an earlier one of the same name. Heartbeat
 * elements also reply to the heartbeat or reset its timer. On a parse error the error is logged
 * and the partly filled map is returned.
 */
package com.ms.engage.communication;

import android.util.Xml;

import com.ms.engage.utils.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ErrorLogger;
import unnamed.HeartbeatProcessor;

public final class PushMessageParser {
	public static HashMap parse(InputStream inputStream) {
		HashMap hashMap = new HashMap();
		ArrayList arrayList = new ArrayList();
		// While set, text content is stored as the message text
		boolean readText = false;
		XmlPullParser parser = Xml.newPullParser();
		// Stays -1 until an element sets it; the value current at each end tag is written to the
		// map, so the last assignment wins.
		int pushType = -1;
		try {
			int eventType;
			String name;
			parser.setInput(inputStream, null);
			eventType = parser.getEventType();
			// The event numbers are the XmlPullParser constants: 0 START_DOCUMENT, 1 END_DOCUMENT,
			// 2 START_TAG, 3 END_TAG, 4 TEXT.
			while (eventType != 1) {
				name = parser.getName();
				switch (eventType) {
					case 0:
						break;
					case 2:
						if (name.equalsIgnoreCase("iq")) {
							readText = false;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("data")) {
							readText = false;
							pushType = 11;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("notification")) {
							readText = false;
							copyAttributes(parser, hashMap);
							// nextText moves the parser to this element's end tag, so the END_TAG
							// case does not see it.
							hashMap.put("notification", Utility.escapeHtml(parser.nextText()));
						} else if (name.equalsIgnoreCase("feedMessage")) {
							readText = false;
							copyAttributes(parser, hashMap);
							// isMarkAsRead Y with isMarkAllAsRead N gives 13, N with Y gives 14,
							// and any other pair gives -1; if either attribute is absent, pushType
							// is left unchanged.
							if (hashMap.containsKey("isMarkAsRead") && hashMap.containsKey("isMarkAllAsRead")) {
								String markAsRead = (String) hashMap.get("isMarkAsRead");
								String markAllAsRead = (String) hashMap.get("isMarkAllAsRead");
								if (markAsRead.equalsIgnoreCase("Y") && markAllAsRead.equalsIgnoreCase("N")) {
									pushType = 13;
								} else if (markAsRead.equalsIgnoreCase("N") && markAllAsRead.equalsIgnoreCase("Y")) {
									pushType = 14;
								} else {
									pushType = -1;
								}
							}
						} else if (name.equalsIgnoreCase("message")) {
							copyAttributes(parser, hashMap);
							new StringBuilder("finalTable  ").append(hashMap);
							// isreply and isDelete give N/N 1, N/Y 2, Y/N 3 and Y/Y 4. Otherwise a
							// type of chat or groupchat gives 7, and that type may have been
							// copied from an earlier element such as iq.
							if (hashMap.containsKey("isreply") && hashMap.containsKey("isDelete")) {
								String isReply = (String) hashMap.get("isreply");
								String isDelete = (String) hashMap.get("isDelete");
								if (isReply.equalsIgnoreCase("N") && isDelete.equalsIgnoreCase("N")) {
									pushType = 1;
								} else if (isReply.equalsIgnoreCase("N") && isDelete.equalsIgnoreCase("Y")) {
									pushType = 2;
								} else if (isReply.equalsIgnoreCase("Y") && isDelete.equalsIgnoreCase("N")) {
									pushType = 3;
								} else if (isReply.equalsIgnoreCase("Y") && isDelete.equalsIgnoreCase("Y")) {
									pushType = 4;
								}
							} else if ("chat".equalsIgnoreCase((String) hashMap.get("type"))
									|| "groupchat".equalsIgnoreCase((String) hashMap.get("type"))) {
								pushType = 7;
							}
							// Lets the next TEXT event be stored as msgText; any other start or
							// end tag clears the flag.
							readText = true;
						} else if (name.equalsIgnoreCase("liked")) {
							readText = false;
							copyAttributes(parser, hashMap);
							try {
								// nextText throws when the element holds child elements;
								// likedValue then stays absent and pushType is untouched.
								hashMap.put("likedValue", parser.nextText());
							} catch (Exception e) {
								// without a readable value the like state stays unset
							}
							String liked = (String) hashMap.get("likedValue");
							// Y gives 5, and any other non-blank value gives 6.
							if (liked != null && liked.trim().length() > 0) {
								if (liked.equalsIgnoreCase("Y")) {
									pushType = 5;
								} else {
									pushType = 6;
								}
							}
						} else if (name.equalsIgnoreCase("attachment")) {
							readText = false;
							// Attachment attributes go into their own map so they do not overwrite
							// the message's keys.
							HashMap attachment = new HashMap();
							copyAttributes(parser, attachment);
							arrayList.add(attachment);
						} else if (name.equalsIgnoreCase("error")) {
							readText = false;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("code")) {
							readText = false;
							hashMap.put("code", parser.nextText());
						} else if (name.equalsIgnoreCase("text")) {
							readText = false;
							hashMap.put("text", parser.nextText());
						} else if (name.equalsIgnoreCase("mstag")) {
							readText = false;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("body")) {
							readText = false;
							String body = parser.nextText();
							// Only &lt; and &gt; are turned back into characters; other entities
							// stay as received.
							body = body.replaceAll("&lt;", "<");
							body = body.replaceAll("&gt;", ">");
							hashMap.put("body", body);
						} else if (name.equalsIgnoreCase("presence")) {
							readText = false;
							pushType = 8;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("active_at")) {
							readText = false;
							hashMap.put("active_at", parser.nextText());
						} else if (name.equalsIgnoreCase("show")) {
							readText = false;
							hashMap.put("show", parser.nextText());
						} else if (name.equalsIgnoreCase("status")) {
							readText = false;
							hashMap.put("status", parser.nextText());
						} else if (name.equalsIgnoreCase("custom-status")) {
							readText = false;
							hashMap.put("custom-status", parser.nextText());
						} else if (name.equalsIgnoreCase("customparams")) {
							readText = false;
						} else if (name.equalsIgnoreCase("param")) {
							readText = false;
							// Adds name/value pairs from the param's attributes, as parseParam
							// describes.
							parseParam(parser, hashMap);
						} else if (name.equalsIgnoreCase("ackMessage")) {
							readText = false;
							pushType = 9;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("mark-msg-as-acked")) {
							readText = false;
							pushType = 12;
							copyAttributes(parser, hashMap);
						} else if (name.equalsIgnoreCase("heartbeat-message")) {
							readText = false;
							pushType = 64;
							copyAttributes(parser, hashMap);
							HeartbeatProcessor heartbeat = PushListener.getInstance().heartbeat;
							new StringBuilder("HeartbeatProcessor :: gotHeartbeat() : BEGIN ").append(hashMap);
							// A type other than "response" means the server asked, so a reply is
							// sent; a "response" type or no type resets lastHeartbeatSentAt to 0.
							if (hashMap.get("type") != null
									&& !((String) hashMap.get("type")).equalsIgnoreCase("response")) {
								heartbeat.replyToHeartbeat();
							} else {
								HeartbeatProcessor.lastHeartbeatSentAt = 0L;
							}
						} else if (name.equalsIgnoreCase("system")) {
							readText = false;
							pushType = 7;
							copyAttributes(parser, hashMap);
						} else {
							// The attachment_references wrapper adds nothing itself; only its
							// attachment_reference children are collected.
							if (!name.equalsIgnoreCase("attachment_references")) {
								if (name.equalsIgnoreCase("attachment_reference")) {
									HashMap reference = new HashMap();
									copyAttributes(parser, reference);
									arrayList.add(reference);
								} else if (name.equalsIgnoreCase("desc")) {
									String desc = parser.nextText();
									desc = desc.replaceAll("&lt;", "<");
									desc = desc.replaceAll("&gt;", ">");
									// desc text is stored under "body", replacing any body read
									// earlier.
									hashMap.put("body", desc);
								} else if (name.equalsIgnoreCase("composing")) {
									String composing = parser.nextText();
									composing = composing.replaceAll("&lt;", "<");
									composing = composing.replaceAll("&gt;", ">");
									hashMap.put("composing", composing);
								} else if (name.equalsIgnoreCase("paused")) {
									String paused = parser.nextText();
									paused = paused.replaceAll("&lt;", "<");
									paused = paused.replaceAll("&gt;", ">");
									hashMap.put("paused", paused);
								} else if (name.equalsIgnoreCase("inactive")) {
									String inactive = parser.nextText();
									inactive = inactive.replaceAll("&lt;", "<");
									inactive = inactive.replaceAll("&gt;", ">");
									hashMap.put("inactive", inactive);
								} else if (name.equalsIgnoreCase("mark-as-read")) {
									// mark-as-read sets 10 and keeps its attributes as a nested
									// map instead of merging them.
									pushType = 10;
									HashMap markAsRead = new HashMap();
									copyAttributes(parser, markAsRead);
									hashMap.put("mark-as-read", markAsRead);
								}
							}
							readText = false;
						}
						break;
					case 3:
						readText = false;
						// The list object is put in the map, so attachments added after this point
						// are still seen through attachmentsList.
						if (name.equalsIgnoreCase("attachments") || name.equalsIgnoreCase("attachment_reference")) {
							hashMap.put("attachmentsList", arrayList);
						}
						// Written at every end tag, so the map always holds the latest pushType
						// when parsing ends.
						hashMap.put("pushType", Integer.valueOf(pushType));
						break;
					case 4:
						// Each kept TEXT event replaces msgText, so if the text arrives in several
						// chunks only the last one remains.
						if (readText) {
							try {
								String text = parser.getText();
								text = text.replaceAll("&lt;", "<");
								hashMap.put("msgText", text.replaceAll("&gt;", ">"));
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return hashMap;
	}

	/**
	 * Stores a pair once both name and value are non-empty, whatever their order. For name="os"
	 * then value="android", nothing is stored at index 0 and os=android is stored at index 1. A
	 * "platform" param is skipped if platform is already set, and an empty value stores nothing.
	 */
	private static void parseParam(XmlPullParser xmlPullParser, HashMap hashMap) {
		String paramName = "";
		String paramValue = "";
		int attributeCount = xmlPullParser.getAttributeCount();
		for (int i = 0; i < attributeCount; i++) {
			String attributeName = xmlPullParser.getAttributeName(i);
			if (attributeName.equals("name")) {
				paramName = xmlPullParser.getAttributeValue(i);
			} else if (attributeName.equals("value")) {
				paramValue = xmlPullParser.getAttributeValue(i);
			}
			if (!paramName.equals("platform") || hashMap.get("platform") == null) {
				if (paramName.length() > 0 && paramValue.length() > 0) {
					hashMap.put(paramName, paramValue);
					paramValue = "";
				}
			}
		}
	}

	/**
	 * Existing keys are overwritten by attributes of the same name.
	 */
	private static void copyAttributes(XmlPullParser xmlPullParser, HashMap hashMap) {
		int attributeCount = xmlPullParser.getAttributeCount();
		for (int i = 0; i < attributeCount; i++) {
			hashMap.put(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
		}
	}
}
