/*
 * Stand-in for the Renvolia web server that the app talks to; not the real server.
 *
 * It serves, on 127.0.0.1 at a free port, the web methods that the app calls (ServiceHelper's
 * table, the methods named by the layouts' actions, downloadfile.aspx and the ad images). It reads
 * its data from stubs/data at start (the format is the "_format" member of layouts.json), computes
 * every answer from that data and the request, and keeps what the app changes, and what it sent, in
 * memory. Tests reach the data and the sessions through the public methods below.
 */
package renvolia.mobile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

public class StubServer implements HttpHandler
{
	static final int LAYOUT = 17;
	static final int GLOBALCONFIG = 30;
	static final String NAME = "1200012402", LEVEL = "1200012403", ACTION = "1200012413";
	static final String BADLOGIN = "Sorry, unrecognized username or password.";

	File dir;
	HttpServer http;
	JSONArray layouts;
	Hashtable<Integer, JSONObject> types = new Hashtable<Integer, JSONObject>();
	Hashtable<Integer, JSONObject> filters = new Hashtable<Integer, JSONObject>();
	Hashtable<String, JSONObject> actions = new Hashtable<String, JSONObject>();
	Hashtable<Integer, Integer> usages = new Hashtable<Integer, Integer>();
	Hashtable<String, JSONObject> sessions = new Hashtable<String, JSONObject>();
	JSONObject files;
	JSONObject users;
	Vector<JSONObject> received = new Vector<JSONObject>();
	Vector<JSONObject> votes = new Vector<JSONObject>();
	String clock = "0";
	int nextId = 900000;
	// the login scheme: the DataSource of the Login composite
	int scheme;
	// the user of the request being answered; 0 = no session
	int uid;

	/**
	 * Reads the data and starts listening on 127.0.0.1 at a free port.
	 */
	public static StubServer start(String dataDir) throws Exception
	{
		StubServer s = new StubServer();
		s.dir = new File(dataDir);
		s.load();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	void load() throws Exception
	{
		layouts = read("layouts.json").getJSONArray("Layouts");
		for (int i = 0; i < layouts.length(); i++)
		{
			JSONObject l = layouts.getJSONObject(i).getJSONObject("Layout");
			stamp(l.optString("modifiedAt"));
			JSONArray cells = l.getJSONArray("Cells");
			for (int c = 0; c < cells.length(); c++)
			{
				JSONObject comp = cells.getJSONObject(c).getJSONObject("Composite").getJSONObject("Composite");
				if (comp.getInt("CompositeType") == 5)
					scheme = comp.getInt("DataSource");
				JSONArray map = meta(cells.getJSONObject(c)).optJSONArray("LoginSchemeMapping");
				for (int m = 0; map != null && m < map.length(); m++)
					usages.put(map.getJSONObject(m).getInt("PropertyId"), map.getJSONObject(m).getInt("PropUsageType"));
			}
		}
		JSONObject objects = read("objects.json");
		files = objects.getJSONObject("Files");
		JSONArray a = objects.getJSONArray("Types");
		for (int i = 0; i < a.length(); i++)
		{
			JSONObject t = a.getJSONObject(i);
			types.put(t.getInt("Id"), t);
			JSONArray rows = t.getJSONArray("Rows");
			for (int r = 0; r < rows.length(); r++)
			{
				stamp(rows.getJSONObject(r).optString("modifiedAt"));
				stamp(rows.getJSONObject(r).optString("deletedAt"));
			}
		}
		JSONObject f = read("filters.json");
		a = f.getJSONArray("Filters");
		for (int i = 0; i < a.length(); i++)
			filters.put(a.getJSONObject(i).getInt("Id"), a.getJSONObject(i));
		a = f.getJSONArray("Actions");
		for (int i = 0; i < a.length(); i++)
			actions.put(a.getJSONObject(i).getString("Method"), a.getJSONObject(i));
		users = read("users.json");
		a = users.getJSONArray("Users");
		for (int i = 0; i < a.length(); i++)
		{
			JSONArray t = a.getJSONObject(i).optJSONArray("Tokens");
			for (int j = 0; t != null && j < t.length(); j++)
				sessions.put(t.getJSONObject(j).getString("Token"), new JSONObject().put("User", a.getJSONObject(i).getInt("Id"))
						.put("Expired", t.getJSONObject(j).optBoolean("Expired")));
		}
	}

	JSONObject read(String name) throws Exception
	{
		return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8"));
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/downloadfile.aspx"))
				download(ex);
			else if (path.startsWith("/images/"))
			{
				File f = new File(new File(dir, "images"), path.substring(8));
				if (f.isFile())
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "Not found".getBytes());
			}
			else
			{
				String method = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
				JSONObject req = new JSONObject(new String(bytes(ex.getRequestBody()), "UTF-8"));
				send(ex, 200, "application/json; charset=utf-8", answer(method, req).toString().getBytes("UTF-8"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try { send(ex, 500, "text/plain", String.valueOf(e).getBytes()); } catch (Exception e2) { }
		}
	}

	static byte[] bytes(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * One web method call: the envelope {Ret, Msg, Obj}. A session token that is unknown or expired
	 * gives -101, the token of an invalidated user -104; a call without a token is anonymous.
	 */
	synchronized JSONObject answer(String method, JSONObject req) throws Exception
	{
		received.addElement(new JSONObject().put("Method", method).put("Request", req));
		JSONObject env = new JSONObject().put("Ret", 0).put("Msg", "");
		JSONObject ctx = req.optJSONObject("context");
		String token = (ctx == null || ctx.isNull("SessionGUID")) ? "" : ctx.getString("SessionGUID");
		uid = 0;
		if (token.length() > 0 && !method.startsWith("Reader.asmx/Login"))
		{
			JSONObject s = sessions.get(token);
			JSONObject u = s == null ? null : user(s.getInt("User"));
			if (u != null && u.optBoolean("Invalid"))
				return env.put("Ret", -104).put("Msg", BADLOGIN);
			int uses = s == null ? 0 : s.optInt("Uses") + 1;
			if (s == null || s.optBoolean("Expired") || (u.optInt("TokenUses") > 0 && uses > u.optInt("TokenUses")))
			{
				if (s != null)
					s.put("Expired", true);
				return env.put("Ret", -101).put("Msg", "Session expired");
			}
			s.put("Uses", uses);
			uid = u.getInt("Id");
		}
		try
		{
			return env.put("Obj", call(method, req));
		}
		catch (Fault f)
		{
			return env.put("Ret", -1).put("Msg", f.getMessage());
		}
	}

	Object call(String m, JSONObject q) throws Exception
	{
		if (m.equals("MetaManager.asmx/GetLayoutAndComposites2"))
		{
			JSONArray ids = q.getJSONArray("LayoutIds"), out = new JSONArray();
			for (int i = 0; i < ids.length(); i++)
				if (layout(num(ids.get(i))) != null)
					out.put(layouts.get(index(num(ids.get(i)))));
			if (out.length() == 0)
				throw new Fault("Layout " + ids.join(",") + " not found");
			return out;
		}
		if (m.equals("MetaManager.asmx/GetLoginSchemeProperties"))
		{
			int id = num(q.get("loginSchemeId"));
			JSONObject cell = cell(5, id);
			if (cell == null)
				throw new Fault("Login scheme " + id + " not found");
			return meta(cell);
		}
		if (m.equals("Reader.asmx/LoginAnonymous"))
			return loginAnonymous(q.optString("imei"));
		if (m.equals("Reader.asmx/Login"))
			return login(q.getJSONObject("instanceData"));
		if (m.equals("Reader.asmx/ChangePassword"))
			return changePassword(q.getJSONObject("instanceData"));
		if (m.equals("Reader.asmx/RunFilter2"))
			return runFilter(q.getJSONObject("runInfo"));
		if (m.equals("Service.asmx/CreateInstance") || m.equals("Service.asmx/UpdateInstance"))
			return save(q.getJSONObject("instanceData"), m.endsWith("CreateInstance"));
		if (m.equals("Service.asmx/DeleteInstance"))
		{
			JSONObject row = row(num(q.get("objectType")), num(q.get("instanceId")));
			if (row == null)
				throw new Fault("This record no longer exists.");
			row.put("deletedAt", now());
			return 1;
		}
		if (m.equals("CommunityUser.asmx/GetModifiedObjects"))
			return modifiedLayouts(q.getJSONObject("instanceData"));
		if (m.equals("CommunityUser.asmx/GetModifiedObjectsInfo"))
		{
			JSONArray ot = q.getJSONArray("ot"), ts = q.getJSONArray("ts"), out = new JSONArray();
			for (int i = 0; i < ot.length(); i++)
			{
				String t = ts.isNull(i) ? "0" : ts.getString(i);
				if (changes(num(ot.get(i)), t, false).size() + changes(num(ot.get(i)), t, true).size() > 0)
					out.put(num(ot.get(i)));
			}
			return out;
		}
		if (m.equals("CommunityUser.asmx/GetModifiedObjectsAfterTS"))
		{
			String ts = q.isNull("ts") ? "0" : q.getString("ts");
			return sync(num(q.get("ot")), changes(num(q.get("ot")), ts, false), changes(num(q.get("ot")), ts, true));
		}
		if (m.equals("CommunityUser.asmx/GetModifiedObjectsWithId"))
		{
			Vector<JSONObject> v = new Vector<JSONObject>();
			if (row(num(q.get("ot")), num(q.get("id"))) != null)
				v.addElement(row(num(q.get("ot")), num(q.get("id"))));
			return sync(num(q.get("ot")), v, new Vector<JSONObject>());
		}
		if (m.equals("CommunityUser.asmx/SubmitFeedback"))
			return submitFeedback(num(q.get("pollId")), q.optJSONArray("votes"), q.opt("voter"));
		if (m.equals("CommunityUser.asmx/RegisterMobileDevice"))
			return guest(q.optString("deviceId")).getInt("Id");
		if (m.equals("CommunityAdmin.asmx/ForwardSync"))
			return forwardSync(q.getJSONObject("instanceData"));
		if (actions.containsKey(m))
			return webAction(actions.get(m), q);
		throw new Fault("Unknown web method " + m);
	}

	// ---- sign in ----

	JSONObject user(int id) throws JSONException
	{
		JSONArray a = users.getJSONArray("Users");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("Id") == id)
				return a.getJSONObject(i);
		return null;
	}

	JSONObject user(String name) throws JSONException
	{
		JSONArray a = users.getJSONArray("Users");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("UserName").equalsIgnoreCase(name))
				return a.getJSONObject(i);
		return null;
	}

	// values of the instance data by the login scheme's usage type of their property
	Hashtable<Integer, String> byUsage(JSONObject data) throws JSONException
	{
		Hashtable<Integer, String> h = new Hashtable<Integer, String>();
		JSONArray list = data.optJSONArray("DataList");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			Integer usage = usages.get(list.getJSONObject(i).getInt("Id"));
			if (usage != null)
				h.put(usage, value(list.getJSONObject(i)));
		}
		return h;
	}

	JSONObject auth(int code, String msg)
	{
		try { return new JSONObject().put("ErrorCode", code).put("ErrorMsg", msg); }
		catch (JSONException e) { throw new RuntimeException(e); }
	}

	JSONObject auth(JSONObject u, String msg) throws Exception
	{
		String token = UUID.randomUUID().toString();
		// No: the order of issue (sessions are never dropped)
		sessions.put(token, new JSONObject().put("User", u.getInt("Id")).put("No", sessions.size() + 1));
		// Data: the login data the app keeps (config 5) to sign in again when the session expires
		JSONObject data = new JSONObject().put("InstanceId", scheme).put("DataList", new JSONArray()
				.put(new JSONObject().put("Id", prop(1)).put("Value", u.getString("UserName")))
				.put(new JSONObject().put("Id", prop(2)).put("Value", u.getString("Password"))));
		return auth(0, msg).put("Token", token).put("UserId", u.getInt("Id"))
				.put("UserName", u.has("Device") ? "" : u.getString("UserName")).put("NextLayoutId", u.optInt("Home", users.getInt("GuestHome")))
				.put("Data", data.toString());
	}

	int prop(int usage)
	{
		for (Enumeration<Integer> e = usages.keys(); e.hasMoreElements();)
		{
			Integer p = e.nextElement();
			if (usages.get(p).intValue() == usage)
				return p.intValue();
		}
		return 0;
	}

	JSONObject login(JSONObject data) throws Exception
	{
		Hashtable<Integer, String> v = byUsage(data);
		String pwd = v.containsKey(2) ? v.get(2) : v.get(4);
		JSONObject u = v.get(1) == null ? null : user(v.get(1));
		if (u == null || !u.getString("Password").equals(pwd))
			return auth(-1, BADLOGIN);
		if (u.optBoolean("Invalid"))
			return auth(-104, "This account has been disabled.");
		return auth(u, "");
	}

	JSONObject loginAnonymous(String imei) throws Exception
	{
		JSONObject anonymous = row(GLOBALCONFIG, 2026);
		if (anonymous != null && anonymous.optString("3002").equals("0"))
			return auth(-1, "Anonymous access is switched off.");
		return auth(guest(imei), "");
	}

	// the guest user of a device, made on its first visit
	JSONObject guest(String device) throws Exception
	{
		JSONArray a = users.getJSONArray("Users");
		for (int i = 0; i < a.length(); i++)
			if (device.equals(a.getJSONObject(i).optString("Device")))
				return a.getJSONObject(i);
		int id = 1000 + a.length();
		JSONObject u = new JSONObject().put("Id", id).put("UserName", "guest-" + id).put("Password", UUID.randomUUID().toString())
				.put("Name", "Guest").put("Device", device);
		a.put(u);
		return u;
	}

	JSONObject changePassword(JSONObject data) throws Exception
	{
		JSONObject u = user(uid);
		Hashtable<Integer, String> v = byUsage(data);
		if (u == null || u.has("Device"))
			return auth(-1, "Please sign in first.");
		if (!u.getString("Password").equals(v.get(2)))
			return auth(-1, "The current password is wrong.");
		if (v.get(3) == null || v.get(3).length() < 6)
			return auth(-1, "The new password needs at least 6 characters.");
		if (!v.get(3).equals(v.get(6)))
			return auth(-1008, "Passwords do not match");
		u.put("Password", v.get(3));
		return auth(0, "Your password has been changed.").put("UserId", uid).put("UserName", u.getString("UserName"));
	}

	// ---- filters ----

	/**
	 * Runs a filter over the rows of its object type: conditions by ordinal (an empty value matches
	 * all), order, paging; list filters (those with a name column) also get the tree level and action
	 * columns, group rows and note rows.
	 */
	JSONObject runFilter(JSONObject ri) throws Exception
	{
		JSONObject f = filters.get(num(ri.get("FilterId")));
		if (f == null)
			throw new Fault("Unknown filter " + ri.get("FilterId"));
		JSONObject type = types.get(f.getInt("ObjectType"));
		JSONArray cv = ri.optJSONArray("ConditionValues"), conds = f.getJSONArray("Conditions");
		Vector<JSONObject> rows = new Vector<JSONObject>();
		JSONArray all = type.getJSONArray("Rows");
		for (int i = 0; i < all.length(); i++)
		{
			JSONObject row = all.getJSONObject(i);
			boolean match = !row.has("deletedAt");
			for (int c = 0; match && c < conds.length(); c++)
			{
				JSONObject cond = conds.getJSONObject(c);
				String v = cond.optString("Value", "");
				for (int k = 0; !cond.has("Value") && cv != null && k < cv.length(); k++)
					if (cv.getJSONObject(k).optInt("Ordinal") == cond.optInt("Ordinal"))
						v = value(cv.getJSONObject(k));
				v = v.replace("@user", Integer.toString(uid)).trim();
				String field = cond.getInt("PropId") == -1 ? row.getString("Id") : row.optString(cond.getString("PropId"));
				String op = cond.getString("Op");
				if (v.length() > 0)
					match = op.equals("like") ? field.toLowerCase().contains(v.toLowerCase())
							: op.equals("in") ? ("," + v + ",").contains("," + field + ",") : field.equals(v);
			}
			if (match)
				rows.addElement(row);
		}
		final JSONArray order = f.optJSONArray("OrderBy");
		for (int i = 1; order != null && i < rows.size(); i++)
			for (int j = i; j > 0 && compare(order, rows.elementAt(j - 1), rows.elementAt(j)) > 0; j--)
				rows.insertElementAt(rows.remove(j), j - 1);
		int total = rows.size(), size = ri.optInt("PageSize"), from = size * ri.optInt("PageIndex");
		if (size > 0)
			rows = new Vector<JSONObject>(rows.subList(Math.min(from, total), Math.min(from + size, total)));

		JSONArray cols = f.getJSONArray("Columns"), list = new JSONArray();
		boolean tree = cols.toString().contains(NAME);
		String group = f.optString("GroupBy", null), last = null;
		if (tree && f.has("TopNote"))
			list.put(record(type, cols, tree, rows.isEmpty() ? null : rows.firstElement(), f.getString("TopNote"), -1));
		for (int i = 0; i < rows.size(); i++)
		{
			JSONObject row = rows.elementAt(i);
			if (tree && group != null && !row.optString(group).equals(last))
				list.put(record(type, cols, tree, row, last = row.optString(group), 0));
			list.put(record(type, cols, tree, row, null, tree && group != null ? 1 : 0));
		}
		if (tree && f.has("BottomNote"))
			list.put(record(type, cols, tree, rows.isEmpty() ? null : rows.lastElement(), f.getString("BottomNote"), -2));
		return new JSONObject().put("InstanceId", 0).put("ObjectType", type.getInt("Id")).put("TotalCount", total).put("RecordList", list);
	}

	int compare(JSONArray order, JSONObject a, JSONObject b) throws JSONException
	{
		for (int i = 0; i < order.length(); i++)
		{
			int c = a.optString(order.getString(i)).compareToIgnoreCase(b.optString(order.getString(i)));
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * One result row: InstanceId and the filter's columns, each either a property ([out, prop]) or
	 * a text with "{prop}" places ([out, "text"]), or a property under its own id (prop). A name
	 * given here makes a group (level 0) or note (level -1 top, -2 bottom) row of the row it heads.
	 */
	JSONObject record(JSONObject type, JSONArray cols, boolean tree, JSONObject row, String name, int level) throws Exception
	{
		JSONArray list = new JSONArray();
		for (int i = 0; i < cols.length(); i++)
		{
			Object c = cols.get(i);
			String id = c instanceof JSONArray ? ((JSONArray) c).getString(0) : c.toString();
			Object src = c instanceof JSONArray ? ((JSONArray) c).get(1) : c;
			String v = row == null ? "" : src instanceof String ? fill((String) src, row) : row.optString(src.toString(), null);
			if (name != null && id.equals(NAME))
				v = name;
			// a property that the row does not hold goes as no value (null)
			list.put(new JSONObject().put("Id", num(id)).put("Value", v == null ? JSONObject.NULL : v));
		}
		if (tree)
		{
			list.put(new JSONObject().put("Id", num(LEVEL)).put("Value", Integer.toString(level)));
			if (!cols.toString().contains(ACTION))
				list.put(new JSONObject().put("Id", num(ACTION)).put("Value", ""));
		}
		int id = row == null || name != null ? 0 : row.getInt("Id");
		return new JSONObject().put("InstanceId", id).put("ObjectType", type.getInt("Id")).put("DataList", list);
	}

	static String fill(String text, JSONObject row)
	{
		StringBuilder b = new StringBuilder();
		int i = 0, j;
		while ((j = text.indexOf('{', i)) >= 0 && text.indexOf('}', j) > 0)
		{
			b.append(text, i, j).append(row.optString(text.substring(j + 1, text.indexOf('}', j))));
			i = text.indexOf('}', j) + 1;
		}
		return b.append(text.substring(i)).toString();
	}

	// ---- instances ----

	JSONObject row(int type, int id) throws JSONException
	{
		JSONObject t = types.get(type);
		JSONArray rows = t == null ? new JSONArray() : t.getJSONArray("Rows");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getInt("Id") == id && !rows.getJSONObject(i).has("deletedAt"))
				return rows.getJSONObject(i);
		return null;
	}

	/**
	 * Create or update: checks mandatory properties (-1001) and the format of numbers, e-mail, URL
	 * and choices (-1005) against the object type, then keeps the values with a new modifiedAt.
	 */
	JSONObject save(JSONObject d, boolean create) throws Exception
	{
		JSONObject type = types.get(num(d.get("ObjectType")));
		if (type == null)
			throw new Fault("Unknown object type " + d.get("ObjectType"));
		JSONObject row = create ? new JSONObject() : row(type.getInt("Id"), d.optInt("InstanceId"));
		if (row == null)
			return new JSONObject().put("Error", -1).put("Msg", "This record no longer exists.");
		Hashtable<String, String> vals = new Hashtable<String, String>();
		JSONArray list = d.optJSONArray("DataList");
		// a value sent as null (e.g. a password field not typed in) is left as it was
		for (int i = 0; list != null && i < list.length(); i++)
			if (!list.getJSONObject(i).isNull("Value"))
				vals.put(list.getJSONObject(i).getString("Id"), value(list.getJSONObject(i)));
		JSONArray props = type.getJSONArray("Props"), errors = new JSONArray();
		for (int i = 1; i < props.length(); i++)
		{
			JSONObject p = props.getJSONObject(i);
			String v = vals.get(p.getString("Id"));
			// a password field shows no value, so one left empty stays as it was
			if (p.optInt("Type") == 27 && "".equals(v))
				vals.remove(p.getString("Id"));
			v = vals.get(p.getString("Id"));
			int error = 0;
			if ((v == null && create || v != null && v.trim().length() == 0) && p.optInt("Mandatory") == 1)
				error = -1001;
			else if (v != null && v.length() > 0 && !formatOk(p, v))
				error = -1005;
			if (error != 0)
				errors.put(new JSONObject().put("Name", p.getString("Name")).put("Error", error));
			else if (v != null && v.length() > 0)
				vals.put(p.getString("Id"), ticks(p, v));
		}
		if (errors.length() > 0)
			return new JSONObject().put("Error", -1).put("Msg", "").put("PropError", errors);
		for (Enumeration<String> e = vals.keys(); e.hasMoreElements();)
		{
			String k = e.nextElement();
			if (!k.equals(props.getJSONObject(0).getString("Id")) && !k.equals("-1"))
				row.put(k, vals.get(k));
		}
		if (create)
			type.getJSONArray("Rows").put(row.put("Id", ++nextId));
		row.put("modifiedAt", now());
		// the saved instance, with the properties that were sent
		JSONArray saved = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++)
			if (!list.getJSONObject(i).getString("Id").equals("-1"))
				saved.put(new JSONObject().put("Id", list.getJSONObject(i).getInt("Id")).put("Value", row.optString(list.getJSONObject(i).getString("Id"))));
		return new JSONObject().put("Error", 0).put("Msg", fill(type.optString(create ? "CreatedMsg" : "SavedMsg"), row)).put("EventData", row.getString("Id"))
				.put("Data", new JSONObject().put("InstanceId", row.getInt("Id")).put("ObjectType", type.getInt("Id")).put("DataList", saved));
	}

	boolean formatOk(JSONObject p, String v)
	{
		switch (p.optInt("Type"))
		{
		case 1: return v.matches("-?\\d+");
		case 2:
		case 3: return v.matches("-?\\d+([.,]\\d+)?");
		case 15: return v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		case 17: return v.matches("(https?://)?[^\\s/]+\\.[^\\s]+");
		case 5: return (";" + p.optString("Options")).contains(";" + v + "=");
		default: return ticks(p, v) != null;
		}
	}

	/**
	 * A date (14), time (13) or date-time (7) as the app sends it: its UTC wall clock in the app's
	 * formats (global config 2037 date, 2038 time; their defaults otherwise), the date and time
	 * joined by ", ". Gives the ticks (kept as they are when sent as ticks); null when unreadable.
	 * Any other value is kept.
	 */
	String ticks(JSONObject p, String v)
	{
		int t = p.optInt("Type");
		if (v.matches("-?\\d+") || t != 7 && t != 13 && t != 14)
			return v;
		String date = config(2037, "EEEE, dd MMMM yyyy"), time = config(2038, "HH:mm");
		SimpleDateFormat f = new SimpleDateFormat(t == 14 ? date : t == 13 ? time : date + ", " + time);
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		try
		{
			return Long.toString(f.parse(v).getTime());
		}
		catch (java.text.ParseException e)
		{
			return null;
		}
	}

	String config(int id, String def)
	{
		try
		{
			JSONObject row = row(GLOBALCONFIG, id);
			return row == null || row.optString("3002").length() == 0 ? def : row.optString("3002");
		}
		catch (JSONException e)
		{
			return def;
		}
	}

	/**
	 * A data-driven web method (filters.json "Actions"): makes a row of its object type that refers
	 * to the instance the action was given (instanceId, or the InstanceId of instanceData) and to the
	 * user, copying properties from the referred row.
	 */
	JSONObject webAction(JSONObject a, JSONObject q) throws Exception
	{
		int ref = q.has("instanceId") ? num(q.get("instanceId")) : q.getJSONObject("instanceData").optInt("InstanceId");
		JSONObject src = row(a.getInt("Source"), ref);
		if (src == null)
			return new JSONObject().put("Error", -1).put("Msg", "Please open a record first.");
		JSONObject type = types.get(a.getInt("ObjectType"));
		JSONObject row = new JSONObject().put(a.getString("Ref"), Integer.toString(ref)).put(a.getString("User"), Integer.toString(uid));
		JSONObject copy = a.optJSONObject("Copy");
		for (int i = 0; copy != null && i < copy.names().length(); i++)
			row.put(copy.names().getString(i), src.optString(copy.getString(copy.names().getString(i))));
		JSONArray rows = type.getJSONArray("Rows");
		for (int i = 0; a.has("ExistsMsg") && i < rows.length(); i++)
			if (rows.getJSONObject(i).optString(a.getString("Ref")).equals(row.getString(a.getString("Ref")))
					&& rows.getJSONObject(i).optString(a.getString("User")).equals(row.getString(a.getString("User")))
					&& !rows.getJSONObject(i).has("deletedAt"))
				return new JSONObject().put("Error", -1).put("Msg", fill(a.getString("ExistsMsg"), row));
		rows.put(row.put("Id", ++nextId).put("modifiedAt", now()));
		return new JSONObject().put("Error", 0).put("Msg", fill(a.getString("Msg"), row)).put("EventData", row.getString("Id"));
	}

	// ---- sync ----

	JSONArray modifiedLayouts(JSONObject data) throws Exception
	{
		JSONArray out = new JSONArray(), list = data.optJSONArray("RecordList");
		for (int i = 0; list != null && i < list.length(); i++)
		{
			Hashtable<Integer, String> v = new Hashtable<Integer, String>();
			JSONArray dl = list.getJSONObject(i).getJSONArray("DataList");
			for (int j = 0; j < dl.length(); j++)
				v.put(dl.getJSONObject(j).getInt("Id"), value(dl.getJSONObject(j)));
			// 1200007203 object type, 1200007207 id, 1200007205 the client's modifiedAt
			JSONObject l = Integer.toString(LAYOUT).equals(v.get(1200007203)) ? layout(num(v.get(1200007207))) : null;
			if (l != null && l.getString("modifiedAt").compareTo(v.containsKey(1200007205) ? v.get(1200007205) : "") > 0)
				out.put(layouts.get(index(l.getInt("Id"))));
		}
		return out;
	}

	/**
	 * Rows of a type changed (or deleted) after ts; rows of types with a UserProp only for the user
	 * (UserProp "0": for every user).
	 */
	Vector<JSONObject> changes(int ot, String ts, boolean deleted) throws JSONException
	{
		Vector<JSONObject> v = new Vector<JSONObject>();
		JSONObject t = types.get(ot);
		JSONArray rows = t == null ? new JSONArray() : t.getJSONArray("Rows");
		for (int i = 0; i < rows.length(); i++)
		{
			JSONObject r = rows.getJSONObject(i);
			String at = deleted ? r.optString("deletedAt") : r.has("deletedAt") ? "" : r.optString("modifiedAt");
			String user = t.has("UserProp") ? r.optString(t.getString("UserProp")) : "0";
			if (at.compareTo(ts) > 0 && (user.equals("0") || user.equals(Integer.toString(uid))))
				v.addElement(r);
		}
		return v;
	}

	/**
	 * The sync answer: [0] the new timestamp and the type, [1] the changed rows, [2] the deleted rows
	 * (their InstanceId), [3] for a type with Counters, the number of changed rows that match each
	 * counter, in its order; [] when nothing changed.
	 */
	JSONArray sync(int ot, Vector<JSONObject> changed, Vector<JSONObject> deleted) throws Exception
	{
		JSONArray out = new JSONArray(), rows = new JSONArray(), gone = new JSONArray();
		if (changed.isEmpty() && deleted.isEmpty())
			return out;
		JSONObject type = types.get(ot);
		String ts = "0";
		for (JSONObject r : changed)
		{
			rows.put(syncRecord(type, r));
			ts = r.getString("modifiedAt").compareTo(ts) > 0 ? r.getString("modifiedAt") : ts;
		}
		for (JSONObject r : deleted)
		{
			gone.put(new JSONObject().put("InstanceId", r.getInt("Id")).put("ObjectType", ot).put("DataList", new JSONArray()));
			ts = r.getString("deletedAt").compareTo(ts) > 0 ? r.getString("deletedAt") : ts;
		}
		JSONArray version = new JSONArray().put(new JSONObject().put("Id", 0).put("Value", ts)).put(new JSONObject().put("Id", 0).put("Value", Integer.toString(ot)));
		out.put(new JSONObject().put("RecordList", new JSONArray().put(new JSONObject().put("DataList", version))));
		out.put(new JSONObject().put("ObjectType", ot).put("RecordList", rows));
		out.put(new JSONObject().put("ObjectType", ot).put("RecordList", gone));
		JSONArray counters = type.optJSONArray("Counters"), counts = new JSONArray();
		for (int i = 0; counters != null && i < counters.length(); i++)
		{
			int n = 0;
			for (JSONObject r : changed)
				n += r.optString(counters.getJSONObject(i).getString("Prop")).equals(counters.getJSONObject(i).getString("Value")) ? 1 : 0;
			counts.put(new JSONObject().put("Id", 0).put("Value", Integer.toString(n)));
		}
		if (counters != null)
			out.put(new JSONObject().put("ObjectType", ot).put("RecordList", new JSONArray().put(new JSONObject().put("DataList", counts))));
		return out;
	}

	// a synced row: its id as InstanceId, then the other properties in the type's order
	static JSONObject syncRecord(JSONObject type, JSONObject r) throws Exception
	{
		JSONArray props = type.getJSONArray("Props"), list = new JSONArray();
		for (int i = 1; i < props.length(); i++)
			list.put(new JSONObject().put("Id", props.getJSONObject(i).getInt("Id")).put("Value", r.optString(props.getJSONObject(i).getString("Id"))));
		return new JSONObject().put("InstanceId", r.getInt("Id")).put("ObjectType", type.getInt("Id")).put("DataList", list);
	}

	/**
	 * Local changes sent by the app: each row becomes a row of its object type, for the user (its id
	 * is the row's InstanceId when it has one; the values go to the props after the id, by position);
	 * the answer gives, per row, its first value (the app's key) and the server id.
	 */
	JSONObject forwardSync(JSONObject data) throws Exception
	{
		JSONArray blocks = data.optJSONArray("RecordList"), out = new JSONArray();
		for (int b = 0; blocks != null && b < blocks.length(); b++)
		{
			int ot = blocks.getJSONObject(b).getInt("ObjectType");
			JSONObject type = types.get(ot);
			JSONArray rows = blocks.getJSONObject(b).optJSONArray("RecordList"), done = new JSONArray();
			for (int i = 0; type != null && rows != null && i < rows.length(); i++)
			{
				JSONArray dl = rows.getJSONObject(i).getJSONArray("DataList"), props = type.getJSONArray("Props");
				int id = rows.getJSONObject(i).optInt("InstanceId") > 0 ? rows.getJSONObject(i).getInt("InstanceId") : ++nextId;
				JSONObject row = row(ot, id);
				if (row == null)
					type.getJSONArray("Rows").put(row = new JSONObject().put("Id", id));
				for (int j = 0; j < dl.length() && j + 1 < props.length(); j++)
					row.put(props.getJSONObject(j + 1).getString("Id"), value(dl.getJSONObject(j)));
				if (type.has("UserProp"))
					row.put(type.getString("UserProp"), Integer.toString(uid));
				row.put("modifiedAt", now());
				done.put(new JSONObject().put("DataList", new JSONArray().put(new JSONObject().put("Id", 0).put("Value", value(dl.getJSONObject(0))))
						.put(new JSONObject().put("Id", 0).put("Value", row.getString("Id")))));
			}
			out.put(new JSONObject().put("ObjectType", ot).put("RecordList", done));
		}
		return new JSONObject().put("RecordList", out);
	}

	// ---- polls ----

	/**
	 * Checks each vote against the poll's questions (the Meta of the poll composite whose DataSource
	 * is the poll id), keeps them, and answers the number of submissions the poll has had.
	 */
	JSONObject submitFeedback(int pollId, JSONArray given, Object voter) throws Exception
	{
		JSONObject cell = cell(16, pollId);
		if (cell == null)
			throw new Fault("Unknown poll " + pollId);
		JSONArray questions = cell.getJSONObject("Composite").getJSONArray("Meta");
		for (int i = 0; given != null && i < given.length(); i++)
		{
			JSONObject vote = given.getJSONObject(i), q = null;
			for (int k = 0; k < questions.length(); k++)
				if (questions.getJSONObject(k).getInt("Id") == vote.optInt("QuestionId"))
					q = questions.getJSONObject(k);
			if (q == null)
				throw new Fault("Unknown question " + vote.opt("QuestionId"));
			boolean ok = q.getInt("Type") == 3 ? value(vote, "Data").trim().length() > 0 : false;
			JSONArray options = q.optJSONArray("Options");
			for (int k = 0; !ok && options != null && k < options.length(); k++)
				ok = options.getJSONObject(k).getInt("Id") == vote.optInt("OptionId");
			if (!ok)
				throw new Fault("Please answer: " + q.getString("Text"));
		}
		votes.addElement(new JSONObject().put("PollId", pollId).put("Voter", voter).put("User", uid).put("Votes", given).put("At", now()));
		int count = 0;
		for (JSONObject v : votes)
			count += v.getInt("PollId") == pollId ? 1 : 0;
		return new JSONObject().put("VoteCount", count);
	}

	// ---- files ----

	/**
	 * downloadfile.aspx?fN=<file>&token=<session>: the PDF, or an error text (the app tells a
	 * rejected token by the texts "Sorry, unrecognized username or password." and "Invalid user").
	 */
	synchronized void download(HttpExchange ex) throws Exception
	{
		Hashtable<String, String> p = new Hashtable<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : (query == null ? "" : query).split("&"))
			if (kv.indexOf('=') > 0)
				p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		String fn = p.containsKey("fN") ? p.get("fN") : "";
		received.addElement(new JSONObject().put("Method", "downloadfile.aspx").put("Request", new JSONObject(p)));
		JSONObject s = sessions.get(p.containsKey("token") ? p.get("token") : "");
		String error = null;
		if (s == null)
			error = BADLOGIN;
		else if (user(s.getInt("User")).optBoolean("Invalid"))
			error = "Invalid user";
		else if (s.optBoolean("Expired"))
			error = "Your session has expired. Please try again.";
		else if (!files.has(fn) || !new File(dir, files.getString(fn)).isFile())
			error = "The file " + fn + " is not available.";
		if (error != null)
			send(ex, 200, "text/plain", error.getBytes("UTF-8"));
		else
			send(ex, 200, "application/pdf", Files.readAllBytes(new File(dir, files.getString(fn)).toPath()));
	}

	// ---- helpers ----

	static JSONObject meta(JSONObject cell) throws JSONException
	{
		Object m = cell.getJSONObject("Composite").opt("Meta");
		return m instanceof JSONObject ? (JSONObject) m : new JSONObject();
	}

	// the first cell of any layout whose composite has the type and DataSource, or null
	JSONObject cell(int compositeType, int dataSource) throws JSONException
	{
		for (int i = 0; i < layouts.length(); i++)
		{
			JSONArray cells = layouts.getJSONObject(i).getJSONObject("Layout").getJSONArray("Cells");
			for (int c = 0; c < cells.length(); c++)
			{
				JSONObject comp = cells.getJSONObject(c).getJSONObject("Composite").getJSONObject("Composite");
				if (comp.getInt("CompositeType") == compositeType && comp.getInt("DataSource") == dataSource)
					return cells.getJSONObject(c);
			}
		}
		return null;
	}

	JSONObject layout(int id) throws JSONException
	{
		int i = index(id);
		return i < 0 ? null : layouts.getJSONObject(i).getJSONObject("Layout");
	}

	int index(int id) throws JSONException
	{
		for (int i = 0; i < layouts.length(); i++)
			if (layouts.getJSONObject(i).getJSONObject("Layout").getInt("Id") == id)
				return i;
		return -1;
	}

	static String value(JSONObject o)
	{
		return value(o, "Value");
	}

	static String value(JSONObject o, String key)
	{
		return o.isNull(key) ? "" : o.optString(key);
	}

	static int num(Object o)
	{
		return Integer.parseInt(o.toString().trim());
	}

	void stamp(String t)
	{
		if (t != null && t.compareTo(clock) > 0)
			clock = t;
	}

	// a timestamp later than any the server has given or read, so a change is always newer
	String now()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String t = f.format(new Date());
		try
		{
			if (t.compareTo(clock) <= 0)
				t = f.format(new Date(f.parse(clock).getTime() + 1000));
		}
		catch (Exception e) { }
		return clock = t;
	}

	static class Fault extends RuntimeException
	{
		Fault(String msg)
		{
			super(msg);
		}
	}

	// ---- for tests ----

	/** Marks a session token expired: the next call with it is answered -101. */
	public synchronized void expireToken(String token) throws JSONException
	{
		if (sessions.containsKey(token))
			sessions.get(token).put("Expired", true);
	}

	/** Invalidates a user: calls with the user's tokens are answered -104, and sign in fails. */
	public synchronized void invalidate(String userName) throws JSONException
	{
		user(userName).put("Invalid", true);
	}

	/** The last token issued to a user, or null. */
	public synchronized String token(int userId) throws JSONException
	{
		String last = null;
		for (String t : sessions.keySet())
			if (sessions.get(t).getInt("User") == userId && !sessions.get(t).optBoolean("Expired")
					&& (last == null || sessions.get(t).optInt("No") > sessions.get(last).optInt("No")))
				last = t;
		return last;
	}

	/** The live user record (Id, UserName, Password, Name, Home, TokenUses, Invalid, Device). */
	public synchronized JSONObject userData(String userName) throws JSONException
	{
		return user(userName);
	}

	/** The live Layout object of a layout (change it, then touchLayout). */
	public synchronized JSONObject layoutData(int id) throws JSONException
	{
		return layout(id);
	}

	public synchronized void touchLayout(int id) throws JSONException
	{
		layout(id).put("modifiedAt", now());
	}

	/** The live rows of an object type. */
	public synchronized JSONArray rows(int objectType) throws JSONException
	{
		return types.get(objectType).getJSONArray("Rows");
	}

	public synchronized JSONObject rowData(int objectType, int id) throws JSONException
	{
		return row(objectType, id);
	}

	/** Sets one property of a row (made when missing) as changed now, e.g. update(30, 2026, 3002, "0"). */
	public synchronized void update(int objectType, int id, int propId, String value) throws JSONException
	{
		JSONObject r = row(objectType, id);
		if (r == null)
			rows(objectType).put(r = new JSONObject().put("Id", id));
		r.put(Integer.toString(propId), value).put("modifiedAt", now());
	}

	public synchronized void delete(int objectType, int id) throws JSONException
	{
		row(objectType, id).put("deletedAt", now());
	}

	/** The requests received for a web method ("Reader.asmx/RunFilter2", "downloadfile.aspx", ...), in order. */
	public synchronized Vector<JSONObject> received(String method) throws JSONException
	{
		Vector<JSONObject> v = new Vector<JSONObject>();
		for (JSONObject r : received)
			if (r.getString("Method").equals(method))
				v.addElement(r.getJSONObject("Request"));
		return v;
	}

	/** The poll submissions received: {PollId, Voter, User, Votes, At}. */
	public synchronized Vector<JSONObject> votes()
	{
		return new Vector<JSONObject>(votes);
	}
}
