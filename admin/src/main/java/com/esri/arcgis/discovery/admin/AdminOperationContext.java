package com.esri.arcgis.discovery.admin;

import org.json.JSONArray;
import org.json.JSONObject;
import com.esri.arcgis.discovery.lock.Lock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdminOperationContext {
	private String name = null;

	private String contextId = null;

	private ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

	public static String OPERATION_CTX;

	private static String locksKey;

	private static String nameKey;

	private static String contextIdKey;

	private static String reservedKey;

	private Map<String, String> requestProperties = null;

	private Map<String, String> options = null;

	private Map<String, String> envProperties = null;

	static {
		// decodes the JSON key strings chunk by chunk with a rotating XOR mask
		String[] strings = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int index = -1;
		decode:
		while (true) {
			int key = 122;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 45;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String decoded = new String(chars).intern();
				switch (pass) {
				case 0:
					strings[count++] = decoded;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						break;
					}
					OPERATION_CTX = strings[4];
					locksKey = strings[3];
					nameKey = strings[2];
					contextIdKey = strings[1];
					reservedKey = strings[0];
					break decode;
				default:
					strings[count++] = decoded;
					if ((index += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(index);
						continue decode;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0005';
					index = -1;
					break;
				}
				key = 18;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				pass = 0;
			}
		}
	}

	public AdminOperationContext(String name) {
		this.name = name;
		this.contextId = UUID.randomUUID().toString();
	}

	private void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public AdminOperationContext() {
		this(null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContextId() {
		return contextId;
	}

	public void registerLock(String accessToken, Lock lock) {
		locks.put(accessToken, lock);
	}

	public Lock getLock(String accessToken) {
		return locks.get(accessToken);
	}

	public boolean hasLock(String accessToken) {
		return locks.containsKey(accessToken);
	}

	public Lock removeLock(String accessToken) {
		return locks.remove(accessToken);
	}

	public AdminOperationContext setRequestProperty(String name, String value) {
		if (requestProperties == null) {
			requestProperties = new HashMap<String, String>();
		}
		requestProperties.put(name, value);
		return this;
	}

	public AdminOperationContext setRequestProperties(
			Map<String, String> requestProperties) {
		this.requestProperties = new HashMap<String, String>(requestProperties);
		return this;
	}

	/**
	 * Converts this object to an equivalent {@link JSONObject}.
	 */
	public JSONObject toJSON() {
		AgsadminLogCode[] logCodes = AdminException.getLogCodes();
		JSONObject json = new JSONObject();

		json.put(nameKey, this.name);
		json.put(contextIdKey, this.contextId);
		JSONArray lockJSONArr = new JSONArray();

		for (Map.Entry<String, Lock> entry : this.locks.entrySet()) {
			JSONObject lockJSON = new JSONObject();
			lockJSON.put(entry.getKey(), entry.getValue().toJSON());
			lockJSONArr.put(lockJSON);
			if (logCodes == null)
				continue;
			break;
		}

		json.put(locksKey, lockJSONArr);

		return json;
	}

	/**
	 * Converts the specified {@link JSONObject} to an AdminOperationContext.
	 */
	public static AdminOperationContext fromJSON(JSONObject json) {
		String name = json.getString(nameKey);
		AgsadminLogCode[] logCodes = AdminException.getLogCodes();
		String contextId = json.getString(contextIdKey);
		AdminOperationContext ctx = new AdminOperationContext(name);

		ctx.setContextId(contextId);

		JSONArray lockArr = json.getJSONArray(locksKey);

		int lockIndex = 0;
		while (true) {

			if (lockIndex < lockArr.length()) {
				JSONObject lockJSON = (JSONObject) lockArr.get(lockIndex);
				String accessToken = lockJSON.keys().next();
				Lock lock = Lock.fromJSON((JSONObject) lockJSON.get(accessToken));
				ctx.registerLock(accessToken, lock);
				lockIndex++;
				if (logCodes == null)
					continue;
			}

			break;
		}
		return ctx;
	}

	public Map<String, String> getAllRequestProperties() {
		if (requestProperties == null) {
			return new HashMap<String, String>();
		}
		return new HashMap<String, String>(requestProperties);
	}

	public Map<String, String> getAllOptions() {
		if (options == null) {
			return new HashMap<String, String>();
		}
		return new HashMap<String, String>(options);
	}

	public AdminOperationContext setOption(String name, String value) {
		if (options == null) {
			options = new HashMap<String, String>();
		}
		options.put(name, value);
		return this;
	}

	public AdminOperationContext setOptions(Map<String, String> options) {
		this.options = new HashMap<String, String>(options);
		return this;
	}

	public Map<String, String> getAllEnvProperties() {
		if (envProperties == null) {
			return new HashMap<String, String>();
		}
		return new HashMap<String, String>(envProperties);
	}

	public AdminOperationContext setEnvProperty(String name, String value) {
		if (envProperties == null) {
			envProperties = new HashMap<String, String>();
		}
		envProperties.put(name, value);
		return this;
	}

	public AdminOperationContext setEnvironmentProperties(
			Map<String, String> env) {
		this.envProperties = new HashMap<String, String>(env);
		return this;
	}

}
