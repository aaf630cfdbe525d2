package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushMessageParser;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Utility;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Splits a pushed message into a payload and optional IM data, queues the IM part as a chat node
 * and dispatches the parsed payload. Progress is reported to target: 11 at start, 12 after
 * dispatch, 10 when there is no payload or on an exception.
 */
public class PushHandler implements Runnable{

	protected static String sharedMessage;
	protected  String message;
	protected  MessageCallback listener;
	ImageTarget target;
	
	private static final String TAG = "crx";
	private static final String DEFAULT_TAG = "CRR";
	private static  String logTag = DEFAULT_TAG; //Default

	public PushHandler(final ChatNode node, final ImageTarget target) {
		message = node.label;
		listener = node.owner;		
		this.target = target;
		// logTag is static, so each new instance overwrites it for all handlers.
		logTag = Utility.valueIfDebuggable(EngageApp.instance.get().getApplicationContext(),TAG,DEFAULT_TAG);
	}

	public void run()
	{
		try{
			String payload = null;
			target.setWorkerThread(Thread.currentThread());
			String body = message;
			target.onProgress(target, 11);
			
			PushDispatcher pushDispatcher = PushDispatcher.getInstance();
			pushDispatcher.gotImListener = listener;
			
			//We need to separate the push message data from associated IM data (if it
			//exists) using a null character as a delimiter
			int idx = body.indexOf('\0');
			// Only the first '\0' splits the message. Without one, payload stays null and nothing
			// is dispatched.
			if (idx != -1)
			{
				payload = body.substring(0, idx);
				String im = body.substring(idx + 1);

				// IM data of 2 or fewer non-blank characters is treated as absent.
				if (im.trim().length() > 2){
					body = im;

					//Pass the IM data to the transaction queue as a chat message
					ChatNode fakeNode = new ChatNode("-1", body, listener);
					TransactionQManager.getInstance().addToGeneralQueue(fakeNode);
				}
			}
			else
			{
				Log.w(logTag, "Didn't find null character!! Something went WRONG!!!");
			}

			//If the payload is intact
			if (payload != null)
			{
				//Create a byte stream from the string 
				ByteArrayInputStream os = new ByteArrayInputStream(payload.getBytes(Charset.defaultCharset()));

				//Convert this to a string/value pair map
				HashMap<String, Object> values = PushMessageParser.parse(os);
				if(values.containsKey("pushType")){
					// A non-Integer pushType throws ClassCastException, which the catch below
					// turns into progress 10.
					int pushCode = ((Integer)values.get("pushType")).intValue();
					// Types 11 and 7 are dispatched without the IM listener. All other types, and
					// messages with no pushType, get it.
					if(pushCode==11||pushCode==7){
						PushDispatcher.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
								PushService.getInstance().pushListener, null);
					}else{
						PushDispatcher.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
								PushService.getInstance().pushListener, PushService.getInstance().imListener);					}
				}else{
					PushDispatcher.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
							PushService.getInstance().pushListener, PushService.getInstance().imListener);

				}
				os.close();
				target.onProgress(target, 12);
			}
			else
			{
				target.onProgress(target, 10);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			target.onProgress(target, 10);
		}
		// Runs after every outcome, success or failure. An interrupt during the sleep is ignored.
		try{Thread.sleep(50L);} catch(Exception ee){}
	}


	private static PushDispatcher getCpuInstance() {
		return PushDispatcher.getInstance();
	}

	private static void setPresence(HashMap<String, Object> data) {		
		if(data.containsKey("custom_presence"))
		{
			String custom_pres = (String)data.get("custom_presence");
			// Any custom_presence other than "Busy" (in any case) maps to 3.
			byte presenceCode = (byte)3;
			if(custom_pres.equalsIgnoreCase("Busy"))
			{
				presenceCode = (byte)4;
			}
			Colleague lColleague =ColleagueCache.getInstance().getColleague(Engage.currentUserJid);
			String presenceString = Utility.getPresenceText(presenceCode);
			if(lColleague!=null)
			{
				lColleague.presenceCode=presenceCode;
				lColleague.presenceText=presenceString;
			}
			// The colleague and the pending intent data are updated independently. Either may be
			// null.
			if(Engage.pendingIntentData!=null)
			{
				Engage.pendingIntentData.presenceCode=presenceCode;
				Engage.pendingIntentData.presenceText = presenceString;
			}
			ChatDataManager.sortContactsByName(ColleagueCache.getInstance().allColleagues);
		}

	}

	private static void refreshContext(Context aContext) {
		Utility.performImplicitLogin(aContext, PushService.getInstance(), (FragmentActivity) null);
	}

	/**
	 * Adds the pushed values to the conversation cache
	 * 
	 * @param map the parsed push values
	 * 
	 * @return the resulting chat message
	 */

	private static ChatMessage createMessage(HashMap<String, Object> map) {

		ChatMessage message = null;
		
		ConversationCache convCache = ConversationCache.getInstance();
		message = convCache.addPushedMessage(map, PushService.getInstance());

		return message;
	}
	
	/**
	 * Builds a changeset
	 * 
	 * @param values the parsed push values
	 * @return the resulting chat message, or null without a push service
	 */
	private static ChatMessage buildMessage(HashMap<String, Object> values)
	{
		ChatMessage message = null;
		// Returns null when there is no push service instance.
		if (PushService.getInstance() != null)
		{
			ConversationCache.getInstance();
			Context appCtx = PushService.getInstance().getApplicationContext();
			message = ConversationCache.applyChangeset(values);
		}
		
		return message;
	}
	
	/**
	 * Hands the values to the push service for a notification
	 */
	private static void dispatchMessage(HashMap<String, Object> values) {
		if (PushService.getInstance() != null){
			PushService.getInstance().showNotification2(values);
		}
	}

	private static void initialize(){ //Intentionally empty
	}
	
}
