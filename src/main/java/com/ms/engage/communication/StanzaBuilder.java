/*
 * Turns a numeric request id and an array of positional string parameters into the text payload to
 * send. resolve selects one case per id and appends fixed markup with the parameters inserted at
 * set places. The cases produce MSCSP envelopes, XMPP-style presence, message and iq stanzas, a
 * data element whose body is JSON, a heartbeat and an acknowledgement. Two private helpers expand
 * one list-valued parameter into repeated child elements for the ids that need them. Callers reach
 * resolve through the shared instance that getInstance returns.
 */
package com.ms.engage.communication;

import com.ms.engage.utils.Utility;

import java.util.Vector;

import unnamed.MultipartBuilder;

public final class StanzaBuilder extends MultipartBuilder {
	/**
	 * The static instance field is not declared here, so it comes from the superclass. The first
	 * call fills it and later calls return that same object. The cast assumes the field holds a
	 * StanzaBuilder, which is so when this method created it.
	 */
	public static StanzaBuilder getInstance() {
		if (instance == null) {
			instance = new StanzaBuilder();
		}
		return (StanzaBuilder) instance;
	}

	// Builds the outgoing protocol payload for the given request id; unknown ids yield an empty string.
	@Override
	public final String resolve(final int id, final String[] params) {
		// Each case builds its whole payload in this one buffer. Parameters are read by fixed
		// index, so an array shorter than a case expects throws ArrayIndexOutOfBoundsException.
		final StringBuffer strb = new StringBuffer();
		switch (id) {
			case 65 : {
				// Reads params[0] to params[3] as SNR attributes. The SI attribute and the SLT STR
				// and STP attributes are written with empty values.
				strb.append("<MSCSP VE=\"0.5\" CI=\"android\">");
				strb.append("<TXN TT=\"SNR\" TI=\"7\" SI=\"");
				strb.append("\">");
				strb.append("<SNR STN=\"");
				strb.append(params[0]);
				strb.append("\"");
				strb.append(" DTO=\"");
				strb.append(params[1]);
				strb.append("\"");
				strb.append(" APD=\"");
				strb.append(params[2]);
				strb.append("\"");
				strb.append(" UID=\"");
				strb.append(params[3]);
				strb.append("\">");
				strb.append("<SLT STR=\"");
				strb.append("\"");
				strb.append(" STP=\"");
				strb.append("\"/>");
				strb.append("</SNR>");
				strb.append("</TXN>");
				strb.append("</MSCSP>");
				break;
			}
			// Cases 25, 11 and 51 all put params[0] in the TXN SI attribute. They need three, two
			// and one entries respectively.
			case 25 : {
				strb.append("<MSCSP VE=\"1.0\" CI=\"android\">");
				strb.append("<TXN TT=\"EN\" TI=\"007\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<EN OI=\"");
				strb.append(params[1]);
				strb.append("\"");
				strb.append(" BZ=\"");
				strb.append(params[2]);
				strb.append("\"/>");
				strb.append("</TXN></MSCSP>");
				break;
			}
			case 11 : {
				strb.append("<MSCSP VE=\"1.0\" CI=\"android\">");
				strb.append("<TXN TT=\"CD\" TI=\"005\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<CD FD=\"");
				strb.append(params[1]);
				strb.append("\"/>");
				strb.append("</TXN >");
				strb.append("</MSCSP>");
				break;
			}
			case 51 : {
				strb.append("<MSCSP VE=\"0.5\" CI=\"android\">");
				strb.append("<TXN TT=\"CS\" TI=\"3\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<CS/>");
				strb.append("</TXN></MSCSP>");
				break;
			}
			case 125 : {
				strb.append("<MSCSP VE=\"0.5\" CI=\"android\">");
				strb.append("<TXN TT=\"GDP\" TI=\"7\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<GDP>");
				strb.append("<DLI>");
				// params[0] fills SI above and the helper expands params[1], so this id needs at
				// least two entries.
				strb.append(StanzaBuilder.buildDocElements(params));
				strb.append("</DLI>");
				strb.append("</GDP>");
				strb.append("</TXN></MSCSP>");
				break;
			}
			// Needs eight entries. params[0] is SI, params[1] to params[6] become UDO attributes,
			// and params[7] is the list that buildNuElements turns into NU children.
			case 59 : {
				strb.append("<MSCSP VE=\"0.5\" CI=\"android\">");
				strb.append("<TXN TT=\"UDO\" TI=\"3\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<UDO NM=\"");
				strb.append(params[1]);
				strb.append("\"");
				strb.append(" MX=\"");
				strb.append(params[2]);
				strb.append("\"");
				strb.append(" AG=\"");
				strb.append(params[3]);
				strb.append("\"");
				strb.append(" TAG=\"");
				strb.append(params[4]);
				strb.append("\"");
				strb.append(" VIS=\"");
				strb.append(params[5]);
				strb.append("\"");
				strb.append(" IN=\"");
				strb.append(params[6]);
				strb.append("\">");
				strb.append("<NS>");
				strb.append(StanzaBuilder.buildNuElements(params));
				strb.append("</NS>");
				strb.append("</UDO>");
				strb.append("</TXN>");
				strb.append("</MSCSP>");
				break;
			}
			// Reads params[0] as SI and params[1] to params[4] as the SDR attributes, so five
			// entries are needed.
			case 38 : {
				strb.append("<MSCSP VE=\"1.0\" CI=\"android\">");
				strb.append("<TXN TT=\"SDR\" TI=\"13\" SI=\"");
				strb.append(params[0]);
				strb.append("\">");
				strb.append("<SDR ");
				strb.append("SS=\"");
				strb.append(params[1]);
				strb.append("\"  SDT=\"");
				strb.append(params[2]);
				strb.append("\"  OU=\"");
				strb.append(params[3]);
				strb.append("\"  PE=\"");
				strb.append(params[4]);
				strb.append("\"/>");
				strb.append("</TXN >");
				strb.append("</MSCSP>");
				break;
			}
			// Every value here is fixed and params is never touched, so this id works even with an
			// empty array.
			case 57 : {
				strb.append("<ms_request>");
				strb.append("<transaction_id>");
				strb.append("1");
				strb.append("</transaction_id>");
				strb.append("<access>");
				strb.append("<status>");
				strb.append("WO");
				strb.append("</status>");
				strb.append("</access>");
				strb.append("</ms_request>");
				break;
			}
			case 274 : {
				// Picks a layout by array length. With nine or more entries the JSON body gains a
				// delete key from params[8]. With exactly eight that key is left out, and fewer
				// than eight throws. Only params[5] goes through Utility.escapeJson before being
				// placed inside the JSON string.
				if (params.length > 8) {
					strb.append("<data to=\"");
					strb.append(params[0]);
					strb.append("\" from=\"");
					strb.append(params[1]);
					strb.append("\" jid=\"");
					strb.append(params[2]);
					strb.append("\">");
					strb.append("<body>{");
					strb.append("\"type\":\"");
					strb.append(params[3]);
					strb.append("\",\"rev\":\"");
					strb.append(params[4]);
					strb.append("\",\"changeset\":\"");
					strb.append(Utility.escapeJson(params[5]));
					strb.append("\",\"from\":\"");
					strb.append(params[6]);
					strb.append("\",\"to\":\"");
					strb.append(params[7]);
					strb.append("\",\"delete\":\"");
					strb.append(params[8]);
					strb.append("\"}</body>");
					strb.append("</data>");
				} else {
					strb.append("<data to=\"");
					strb.append(params[0]);
					strb.append("\" from=\"");
					strb.append(params[1]);
					strb.append("\" jid=\"");
					strb.append(params[2]);
					strb.append("\">");
					strb.append("<body>{");
					strb.append("\"type\":\"");
					strb.append(params[3]);
					strb.append("\",\"rev\":\"");
					strb.append(params[4]);
					strb.append("\",\"changeset\":\"");
					strb.append(Utility.escapeJson(params[5]));
					strb.append("\",\"from\":\"");
					strb.append(params[6]);
					strb.append("\",\"to\":\"");
					strb.append(params[7]);
					strb.append("\"}</body>");
					strb.append("</data>");
				}
				break;
			}
			// Needs two entries: params[0] is the jid and params[1] the userId. The platform value
			// is fixed at 8, as in the other stanzas that send one.
			case 64 : {
				strb.append("<heartbeat-message");
				strb.append(" type=\"request\"");
				strb.append(" platform=\"8\"");
				strb.append(" jid=\"");
				strb.append(params[0]);
				strb.append("\"");
				strb.append(" userId=\"");
				strb.append(params[1]);
				strb.append("\"");
				strb.append(" />");
				break;
			}
			// Parameters are read out of index order. params[1] is toUserId, params[2] is id,
			// params[5] is conversation_id, params[3] is type, params[4] is uniqueId and params[6]
			// is message_id. params[0] goes into the nested mstag, so seven entries are needed.
			case 66 : {
				strb.append("<ackMessage toUserId=\"");
				strb.append(params[1]);
				strb.append("\"");
				strb.append(" id=\"");
				strb.append(params[2]);
				strb.append("\"");
				strb.append(" conversation_id=\"");
				strb.append(params[5]);
				strb.append("\"");
				strb.append(" type=\"");
				strb.append(params[3]);
				strb.append("\"");
				strb.append(" uniqueId=\"");
				strb.append(params[4]);
				strb.append("\"");
				strb.append(" message_id=\"");
				strb.append(params[6]);
				strb.append("\">");
				strb.append("<mstag jid=\"");
				strb.append(params[0]);
				strb.append("\"/>");
				strb.append("</ackMessage>");
				break;
			}
			// Cases 36 and 214 share this layout, and 214 adds a custom-status element from
			// params[6]. userName and custom-status pass through Utility.encodeXml, while show and
			// status are inserted unchanged.
			case 36 : {
				strb.append("<presence from=\"");
				strb.append(params[0]);
				strb.append("\" to=\"");
				strb.append(params[1]);
				strb.append("\" xml:lang=\"eng\" id=\"1\">");
				strb.append("<mstag jid=\"");
				strb.append(params[2]);
				strb.append("\" userName=\"");
				strb.append(Utility.encodeXml(params[3]));
				strb.append("\"/>");
				strb.append("<show>");
				strb.append(params[4]);
				strb.append("</show>");
				strb.append("<status>");
				strb.append(params[5]);
				strb.append("</status></presence>");
				break;
			}
			case 214 : {
				strb.append("<presence from=\"");
				strb.append(params[0]);
				strb.append("\" to=\"");
				strb.append(params[1]);
				strb.append("\" xml:lang=\"eng\" id=\"1\">");
				strb.append("<mstag jid=\"");
				strb.append(params[2]);
				strb.append("\" userName=\"");
				strb.append(Utility.encodeXml(params[3]));
				strb.append("\"/>");
				strb.append("<show>");
				strb.append(params[4]);
				strb.append("</show>");
				strb.append("<status>");
				strb.append(params[5]);
				strb.append("</status>");
				strb.append("<custom-status>");
				strb.append(Utility.encodeXml(params[6]));
				strb.append("</custom-status>");
				strb.append("</presence>");
				break;
			}
			// Needs at least nine entries. attachment_id is written only when there are ten or
			// more. from_bg is always written, but it gets params[10] only with eleven or more and
			// is otherwise empty. For example, a ten-entry array yields attachment_id from
			// params[9] and from_bg="".
			case -210 : {
				strb.append("<message to=\"");
				strb.append(params[1]);
				strb.append("\" from=\"");
				strb.append(params[2]);
				strb.append("\" type=\"");
				strb.append(params[3]);
				strb.append("\" ");
				if (params.length > 9) {
					strb.append("attachment_id=\"");
					strb.append(params[9]);
					strb.append("\"");
				}
				strb.append(" xml:lang=\"eng\" id=\"");
				strb.append(params[4]);
				strb.append("\"");
				strb.append(" is_ack_required=\"");
				strb.append(params[7]);
				strb.append("\" ack_type=\"");
				strb.append(params[8]);
				strb.append("\"");
				strb.append(" from_bg=\"");
				if (params.length > 10) {
					strb.append(params[10]);
				}
				strb.append("\"");
				strb.append(">");
				strb.append("<mstag jid=\"");
				strb.append(params[0]);
				strb.append("\" userName=\"");
				strb.append(Utility.encodeXml(params[5]));
				strb.append("\"/>");
				strb.append("<body>");
				strb.append(Utility.encodeXml(params[6]));
				strb.append("</body></message>");
				break;
			}
			// params[6] becomes the tag name of the child element in the chatstates namespace, so
			// seven entries are needed. The mstag userName is params[4], encoded with
			// Utility.encodeXml.
			case 264 : {
				strb.append("<message to=\"");
				strb.append(params[1]);
				strb.append("\" from=\"");
				strb.append(params[2]);
				strb.append("\" type=\"");
				strb.append(params[3]);
				strb.append("\" id=\"");
				strb.append("\">");
				strb.append("<mstag ");
				strb.append("userName=\"");
				strb.append(Utility.encodeXml(params[4]));
				strb.append("\" jid=\"");
				strb.append(params[0]);
				strb.append("\" platform=\"");
				strb.append("8");
				strb.append("\"/>");
				strb.append("<");
				strb.append(params[6]);
				strb.append(" xmlns=\"http://jabber.org/protocol/chatstates\" />");
				strb.append("</message>");
				break;
			}
			// Ids 5 and 293 produce the same unsubscribe stanza. It reads params[0] to params[7]
			// in order, and closeConnectionOnLastSession is always true.
			case 5 :
			case 293 : {
				strb.append("<iq type=\"set\" from=\"");
				strb.append(params[0]);
				strb.append("\" to=\"-1\" id=\"1\"><pubsub xmlns=\"http://jabber.org/protocol/pubsub\"><unsubscribe platform=\"8\" jid=\"");
				strb.append(params[1]);
				strb.append("\" closeConnectionOnLastSession=\"true\" userName=\"");
				strb.append(Utility.encodeXml(params[2]));
				strb.append("\" device_id=\"");
				strb.append(params[3]);
				strb.append("\" device_token=\"");
				strb.append(params[4]);
				strb.append("\" logout=\"");
				strb.append(params[5]);
				strb.append("\" app_id=\"");
				strb.append(params[6]);
				strb.append("\" app_version=\"");
				strb.append(params[7]);
				strb.append("\"/></pubsub></iq>");
				break;
			}
			// The subscribe stanza reads parameters out of order. app_id is params[5],
			// real_time_enabled is params[6], typing_indicator_enabled is params[7] and
			// app_version is params[8], so nine entries are needed.
			case 4 : {
				strb.append("<iq type=\"set\" from=\"");
				strb.append(params[0]);
				strb.append("\" to=\"-1\" id=\"1\"><pubsub xmlns=\"http://jabber.org/protocol/pubsub\"><subscribe platform=\"8\" jid=\"");
				strb.append(params[1]);
				strb.append("\" userName=\"");
				strb.append(Utility.encodeXml(params[2]));
				strb.append("\" device_id=\"");
				strb.append(params[3]);
				strb.append("\" device_token=\"");
				strb.append(params[4]);
				strb.append("\" real_time_enabled=\"");
				strb.append(params[6]);
				strb.append("\" typing_indicator_enabled=\"");
				strb.append(params[7]);
				strb.append("\" app_id=\"");
				strb.append(params[5]);
				strb.append("\" app_version=\"");
				strb.append(params[8]);
				strb.append("\"/></pubsub></iq>");
				break;
			}
			// Same base layout as -210, but with an anim attribute in place of from_bg and an
			// optional msgSubType on mstag. With twelve entries, attachment_id, anim and
			// msgSubType all carry values. With nine, only the empty anim="" appears.
			case 12 : {
				strb.append("<message to=\"");
				strb.append(params[1]);
				strb.append("\" from=\"");
				strb.append(params[2]);
				strb.append("\" type=\"");
				strb.append(params[3]);
				strb.append("\" ");
				if (params.length > 9) {
					strb.append("attachment_id=\"");
					strb.append(params[9]);
					strb.append("\"");
				}
				strb.append(" xml:lang=\"eng\" id=\"");
				strb.append(params[4]);
				strb.append("\"");
				strb.append(" is_ack_required=\"");
				strb.append(params[7]);
				strb.append("\" ack_type=\"");
				strb.append(params[8]);
				strb.append("\" anim=\"");
				if (params.length > 10) {
					strb.append(params[10]);
				}
				strb.append("\"");
				strb.append(">");
				strb.append("<mstag jid=\"");
				strb.append(params[0]);
				strb.append("\" userName=\"");
				strb.append(Utility.encodeXml(params[5]));
				strb.append("\" ");
				if (params.length > 11) {
					strb.append("msgSubType=\"");
					strb.append(params[11]);
					strb.append("\"");
				}
				strb.append("/>");
				strb.append("<body>");
				strb.append(Utility.encodeXml(params[6]));
				strb.append("</body></message>");
				break;
			}
		}
		// Ids that match no case leave the buffer empty.
		return strb.toString();
	}

	/**
	 * Converts params[1] with Utility.toVector and emits one self-closing DOC element per entry,
	 * in vector order. An empty vector gives an empty string, which leaves the DLI element with no
	 * children. Each entry is cast to String, so any other type in the vector throws
	 * ClassCastException.
	 */
	private static String buildDocElements(final String[] params) {
		final StringBuffer strb = new StringBuffer();
		Vector v = null;
		final String str = params[1];
		v = Utility.toVector(str);
		final int iSize = v.size();
		// The counter is incremented at the end of the body, so the loop visits indexes 0 through
		// iSize-1 just as a normal for loop would.
		for (int i = 0; i < iSize;) {
			strb.append("<DOC AG=\"");
			strb.append(((String) v.elementAt(i)));
			strb.append("\" />");
			i++;
		}
		return strb.toString();
	}

	/**
	 * Works like buildDocElements, but it reads the list from params[7] and emits NU elements with
	 * an FD attribute. With three entries in the vector it returns three NU elements.
	 */
	private static String buildNuElements(final String[] params) {
		final StringBuffer strb = new StringBuffer();
		Vector v = null;
		final String str = params[7];
		v = Utility.toVector(str);
		final int iSize = v.size();
		for (int i = 0; i < iSize;) {
			strb.append("<NU FD=\"");
			strb.append(((String) v.elementAt(i)));
			strb.append("\"/>");
			i++;
		}
		return strb.toString();
	}
}
