package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class GameApi 
{
	/**
	 * Input stream of the running connection
	 */
	InputStream inputStream;

	/**
	 * Output stream of the running connection
	 */
	OutputStream outputStream;

	/**
	 * Http-Connection handle
	 */
	HttpConnection connection;	

	
	/** connection timeout in ms */
	private static int timeoutMillis = 30000;
	
	/**
	 * Indicates, if the http connection have been canceled
	 */
	volatile boolean cancelled;

	
	/** url to the mgf api */
	private static String apiUrl = null;
	private static String apiHost = null;
	
	private Rc4Cipher cipher;
	
	private byte[] gameSettingsKey;
	private String sessionId = null;

	private AppContext midlet;
	private static boolean nvEnabled;	
	private String deviceId;	
	private String promotion;
	private String nvMessage;
	private String limit;
	private String push;
	private String teaser;
	
	public static GameApi instance = null;

	GameApi(AppContext midlet) 
	{
		// keep a reference to the midlet
		this.midlet = midlet;
		
		nvEnabled = false;
		
		apiHost = AppContext.readProperty("MGF-API-Host");		
		deviceId = AppContext.readProperty("MGF-DEV");
		
		// load and store server url
		// check the current jad file
		if (AppContext.readProperty("MGF-API-URL")!=null) 
		{
			apiUrl = AppContext.readProperty("MGF-API-URL");			
		} 
		else 
		{
			apiUrl = "http://gameserver.example/mgf/api/mgf_api2.cgi";
		}
		// check the current jad file		
		if (AppContext.readProperty("MGF-Unique-ID")!=null) 
		{
			UserProfile.getInstance().uniqueId = AppContext.readProperty("MGF-Unique-ID");
		}
		else
		{
			UserProfile.getInstance().uniqueId = "1000";			
		}
		
		// check the current jad for default key
		if (AppContext.readProperty("MGF-GameSettings") != null) 
		{
			// load game key from jad file
			gameSettingsKey = AppContext.readProperty("MGF-GameSettings").getBytes();
		} 
		else 
		{
			// use built-in default key
			gameSettingsKey = "YOUR_GAME_KEY_16".getBytes();
		}		
		// check the current jad for connection timeout
		if (AppContext.readProperty("MGF-INIT-Timeout") != null) 
		{
			try 
			{
				timeoutMillis = Integer.parseInt(AppContext.readProperty("MGF-INIT-Timeout"));
			} 
			catch (Exception e) 
			{
			}
		}
		
		cipher = new Rc4Cipher();
		cipher.setKey(gameSettingsKey);				
		
		instance = this;
		AppController.setSession(this);
		
	}

	/**
	 * Applies the settings sent by the server.
	 *
	 * @param hm settings table
	 */
	public final void applySettings(Hashtable hm) 
	{
		if (hm.get("key")!=null) {
			gameSettingsKey = ((String) hm.get("key")).getBytes();
			cipher.setKey(gameSettingsKey);
			hm.remove("key");
		}
		
		promotion = (String) hm.get("promotion");
		teaser = (String) hm.get("teaser");
		nvMessage = (String) hm.get("nv_msg");
		push = (String) hm.get("push");		
		sessionId = (String) hm.get("_s");
		
		nvEnabled = "2".equals(hm.get("nv"));
		"1".equals(hm.get("show_fun"));
		UserProfile.getInstance().paysafePwdRequired = "1".equals(hm.get("pspwd"));
		
		AppController.checkUpdates();
	}

	/**
	 * Sends a request to the server; the waiting dialog is always shown.
	 *
	 * @param method api method
	 * @param parameters request parameters, may be null
	 * @return the parsed response
	 * @throws ServerException
	 */
	public final Hashtable request(boolean showDialog, String method, Hashtable parameters) 
	{
		return sendRequest(true, method, parameters);
	}
	
	/**
	 * Encrypts the parameters, posts them and parses the response.
	 *
	 * @param showDialog show the waiting dialog during the request
	 * @param method api method
	 * @param parameters request parameters, may be null
	 * @return the parsed response
	 * @throws ServerException
	 */
	private final Hashtable sendRequest(boolean showDialog, String method, Hashtable parameters) 
	{
		if (showDialog)
		{
			ScreenManager.showPauseScreen();
		}
		byte enc[] = null;
		String cleartext;
				
		try 
		{
			// create parameter hashtable if not present
			if (parameters == null) 
			{
				parameters = new Hashtable();
			}
			
			// set request parameters
			parameters.put("m", method.toUpperCase());
			parameters.put("_id", this.midlet.resolveAppId());
			parameters.put("_v", this.midlet.getMgfVersion() + "");
			parameters.put("_l", UserProfile.getInstance().language);

			// add local mobile device id
			if (deviceId != null) 
			{
				parameters.put("_dev", deviceId);
			}			
			
			// encode parameter-table
			StringBuffer cbuf = new StringBuffer();
			Random r = new Random();
			// make a copy of the parameter-table
			Hashtable ht = new Hashtable();
			for (Enumeration en = parameters.keys(); en.hasMoreElements();) {
				Object key = en.nextElement();
				ht.put(key, parameters.get(key));
			}
			// sort keys to random entries (no simple key-value-element but
			// random sorted list)
			for (int i = ht.size(); i > 0; i--) 
			{
				Enumeration en = ht.keys();
				// advance key
				for (int rr = r.nextInt() % ht.size(); rr > 0; rr--) 
				{
					en.nextElement();
				}
				Object key = en.nextElement();
				
				// get and remove value
				Object value = ht.remove(key);
				cbuf.append((char) 16).append(key).append((char) 17).append(value);
			}
			cbuf.deleteCharAt(0);
			
			cleartext = cbuf.toString();			
			StringBuffer data = new StringBuffer();
			
			// encode message and add to post data
			data.append("ENCMSG").append('=').append(new String(HexCodec.encode(this.cipher.crypt(cleartext.getBytes()))));
			if (this.sessionId != null) 
			{
				data.append("&_s=").append(this.sessionId);
			} 
			else 
			{
				data.append("&_uid=").append(UserProfile.getInstance().uniqueId);
			}
			
			// perform request      			
			enc = post(data.toString());
			
	     	Hashtable table = parseResponse(enc);

			// read status
			String status = (String) table.get("status");
			if (!status.equals("0")) 
			{
				String msg = "";
				int code = -1;
				try 
				{
					// check for known error-codes
					code = Integer.parseInt(status);

					// add additional information from server
					msg += status + " - " + table.get("msg");
				} 
				catch (Exception e) 
				{
					msg = LocaleStrings.getString("error.connection");
				}
				throw new ServerException(code, msg);
			}
			
			// read new credits
			if (table.containsKey("balance")) 
			{
				AppController.setBalance((String) table.get("balance"));
			}

			if (table.containsKey("currency")) 
			{
				AppController.setCurrency((String) table.get("currency"));
			}

			// check limit
			if (table.containsKey("limit")) 
			{
				limit = (String)table.get("limit");
			}
					
			return table;
		} 
		catch (ServerException se) 
		{
			throw se;
		}
		finally 
		{
			if (showDialog)
			{
				ScreenManager.closePauseScreenIfTop();				
			}
		}
	}

	/**
	 * Decodes, decrypts and parses a response into a parameter table.
	 *
	 * @param buf raw response data
	 * @return the parameter table
	 */
	private final Hashtable parseResponse(byte[] buf) 
	{
		// first decode hex string
		byte[] tmp = HexCodec.decode(buf);
		// decrypt
		tmp = cipher.crypt(tmp);
		// build and read parameter-table
		StringBuffer cbuf = new StringBuffer();
		cbuf.append("status").append((char) 17).append(new String(tmp)).append((char) 16);
		String text= cbuf.toString();
		
		Hashtable ht = new Hashtable();
		int start, end, splitpos;
		start = 0;
		// parse all entries
		do 
		{
			end = text.indexOf(16, start);
			splitpos = text.indexOf(17, start);
			// ignore last invalid entry and parse only valid entries
			if (end > 1 && splitpos + 1 < text.length()) 
			{
				String KeyStr = text.substring(start, splitpos);
				String ValStr = text.substring(splitpos + 1, end);
				ht.put(KeyStr, LocaleStrings.decodeUtf8(ValStr.getBytes(), ValStr.length()));
			}
			start = end + 1;
		} while (end > 1);
		
		return ht;
	}
	
	/**
	 * Posts the data to the api url and returns the response body.
	 *
	 * @param postData form encoded post data
	 * @return the response body
	 * @throws ServerException
	 */
	private final byte[] post(String postData) 
	{		
		byte result[];
		Timer timer = null;
		
		try 
		{
			// disable pause screen
			ScreenManager.setPauseWaiting(false);				
			if (ScreenManager.isPauseScreenShown()) 
			{
				// short delay while the pause screen is shown
				try 
				{
					Thread.sleep(300);
				} 
				catch (Exception e) 
				{
					// ignore
				}
			}

			// open connection to server
			connection = (HttpConnection) Connector.open(apiUrl, Connector.READ_WRITE, true);
			connection.setRequestMethod(HttpConnection.POST);
			// set request headers
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Connection", "close");
			connection.setRequestProperty("Content-Length", Integer.toString(postData.length()));

			// load host from jad file
			if ((apiHost != null) && (apiUrl.indexOf(apiHost) < 0)) 
			{
				connection.setRequestProperty("Host", apiHost);
			}

			if (System.getProperty("microedition.platform") != null) 
			{
				String userAgent = "MGF-CC/1.0/" + System.getProperty("microedition.platform");
				connection.setRequestProperty("User-Agent", userAgent);
			}

			cancelled = false;
			
			// timer for checking the connection time-out
			timer = new Timer();
			if (sessionId == null) 
			{
				timer.schedule(new DismissTask(this, 2), timeoutMillis);
			}

			// open stream and output data
			outputStream = connection.openOutputStream();
			if (outputStream != null) 
			{
				outputStream.write(postData.getBytes());
				outputStream.close();
			}

			// read response				 
			int resCode = connection.getResponseCode();
			ScreenManager.setPauseWaiting(true);				
			if (resCode == HttpConnection.HTTP_OK) 
			{
				byte[] data;
				inputStream = connection.openInputStream();
				long length = connection.getLength();					
				data = GameApi.readFully(inputStream, (int) length);					
				result = data;
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (connection != null)
				{
					connection.close();
				}								
			}
			else
			{
				throw new IOException("HTTP-Error: " + resCode + " " + connection.getResponseMessage());
			}
			timer.cancel();
		} 
		catch (SecurityException sece) 
		{
			throw new ServerException(-4, LocaleStrings.getString("error.permission"));
		} 
		catch (IOException e) 
		{
			if (cancelled == true) 
			{
				throw new ServerException(-3, LocaleStrings.getString("error.cancelled"));
			} 
			else 
			{
				throw new ServerException(-2, e.getMessage());
			}
		} 
		finally 
		{
			if (timer != null)
			{
				timer.cancel();
			}
			if (connection != null)
			{
				try 
				{
					connection.close();
				} 
				catch (IOException e) 
				{
					// ignore
				}
			}
			connection = null;
			outputStream = null;
			inputStream = null;
			ScreenManager.setPauseWaiting(true);				
		}
		return result;
	}

	/**
	 * helper function to read response data completely
	 * @param stream
	 * @param len
	 * @return
	 * @throws IOException
	 */
	private static byte[] readFully(InputStream stream, int len) throws IOException 
	{
		byte[] tmp;
		// read data from stream
		if (len < 0) 
		{
			// length missing
			System.out.println("length missing");
			tmp = new byte[128];
			int read;
			int l = 0;

			while (true) 
			{
				// extend array if too small
				if (l >= tmp.length) 
				{
					byte[] tmp2 = new byte[tmp.length << 1];
					System.arraycopy(tmp, 0, tmp2, 0, tmp.length);
					tmp = tmp2;
				}

				read = stream.read(tmp, l, tmp.length - l);
				if (read <= 0) 
				{
					// resize array
					byte[] tmp2 = new byte[l];
					System.arraycopy(tmp, 0, tmp2, 0, l);
					tmp = tmp2;
					break;
				}
				l += read;
			}
		} 
		else 
		{
			tmp = new byte[len];
			int read;
			int l = 0;

			while (l < len) 
			{
				read = stream.read(tmp, l, len - l);
				if (read <= 0)
				{
					throw new IOException();
				}
				l += read;
			}
		}

		return tmp;
	}

	public static final boolean isNvEnabled() 
	{
		return nvEnabled;
	}

	public final String getPromotion() {
		return promotion;
	}

	public final String getNvMessage() {
		return nvMessage;
	}

	public final String getLimit() {
		return limit;
	}

	public final String getTeaser() {
		return teaser;
	}

	public final String getPush() 
	{
		return push;
	}

	public final String getGameSettings() 
	{
		return new String(gameSettingsKey);
	}

	public final String getSessionId() 
	{
		return new String(sessionId);
	}
}
