/*
 * Keeps one ForumModule per id, created from the data service's definition on first lookup, and
 * turns each forum operation into one HTTP request through call. The request returns a LoadResult
 * holding the success flag, the answer's JSON or an object built from it, and the forum's message.
 * getModule also records the module it found as current, so signIn, isSessionActive and
 * resetSession act on that module and throw NullPointerException until a lookup has found one. A
 * session stored by signIn goes with every later request to that module, and statistics stored by
 * syncModule are read back by loadModuleDetail with no request.
 */
package repository;

import com.appyet.data.DataService;
import com.appyet.data.Module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import data.PriceInfo;
import entity.UserInfo;
import model.ForumModule;
import model.InfoRow;

/**
 * The forum client: talks HTTP to each forum module's forum, signed in with a session per module;
 * the calls without a module id act on the module last looked up.
 */
public class ModuleRepository {

    /**
     * success is true for an HTTP status below 400; data starts as the answer's JSONObject, and
     * some methods replace it with a built object; message is the answer's message field, or null
     * when there is none.
     */
    public static class LoadResult {
        public boolean success;
        public Object data;
        public String message;
    }

    private final DataService dataService;
    /**
     * Each cached module keeps its config, user, session and detail between calls for the same id.
     */
    private final Map<Long, ForumModule> modules = new HashMap<>();
    /**
     * A lookup that finds no module leaves the previous value in place.
     */
    private ForumModule current;

    public ModuleRepository(DataService dataService) {
        this.dataService = dataService;
    }

    /**
     * The definition is fetched on every call, but a module is created only when none is cached
     * and a definition exists; with neither, null is returned and the callers would then throw
     * NullPointerException inside call.
     */
    public ForumModule getModule(long id) {
        ForumModule module = this.modules.get(id);
        Module definition = this.dataService.getModuleById(id);
        if (module == null && definition != null) {
            module = new ForumModule(id, definition.getForumUrl());
            this.modules.put(id, module);
        }
        this.current = module != null ? module : this.current;
        return module;
    }

    /**
     * A failed load leaves any earlier config unchanged.
     */
    public LoadResult loadConfig(long id) throws IOException {
        LoadResult result = call(getModule(id), "GET", "config", null);
        if (result.success) {
            getModule(id).config = (JSONObject) result.data;
        }
        return result;
    }

    /**
     * Requires an earlier getModule that found a module; otherwise current is null and this throws
     * NullPointerException.
     */
    public boolean isSessionActive() {
        return this.current.session != null;
    }

    /** Signs in to the forum of the module last looked up. */
    public LoadResult signIn(String userName, String password) throws IOException {
        // Both values are URL-encoded in UTF-8, so a password such as a&b is sent as a%26b and
        // cannot split the form into extra fields.
        String form = "user=" + URLEncoder.encode(String.valueOf(userName), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8");
        LoadResult result = call(this.current, "POST", "signin", form);
        if (result.success) {
            // The session is later sent as a header by call on every request to this module.
            this.current.session = ((JSONObject) result.data).optString("session");
        }
        return result;
    }

    /** Loads the signed-in member into the module (none without a session). */
    public LoadResult loadUser(long id) throws IOException {
        ForumModule module = getModule(id);
        LoadResult result = call(module, "GET", "me", null);
        // The user is cleared before the result is checked, so a failed load leaves isSignedIn
        // false.
        module.user = null;
        if (result.success) {
            JSONObject json = (JSONObject) result.data;
            module.user = new ForumModule.User();
            module.user.userName = json.optString("userName");
            module.user.userId = json.optString("userId");
            // isNull is true for both a missing field and a JSON null, so either gives a null
            // avatar rather than an empty string.
            module.user.avatarUrl = json.isNull("avatarUrl") ? null : json.optString("avatarUrl");
        }
        return result;
    }

    /** A member's profile by user name, else by user id. */
    public LoadResult getUserProfile(long id, String userName, String userId) throws IOException {
        // The name wins when both are given; with only an id such as 99 the request path is
        // members?id=99.
        String query = userName != null ? "members?name=" + URLEncoder.encode(userName, "UTF-8") : "members?id=" + URLEncoder.encode(String.valueOf(userId), "UTF-8");
        LoadResult result = call(getModule(id), "GET", query, null);
        if (result.success) {
            JSONObject json = (JSONObject) result.data;
            UserInfo user = new UserInfo();
            user.displayName = json.optString("displayName", null);
            user.avatarUrl = json.isNull("avatar") ? null : json.optString("avatar");
            // Without an online field isOnline stays null, keeping unknown apart from offline.
            user.isOnline = json.has("online") ? json.optBoolean("online") : null;
            user.lastVisitDate = date(json.optString("lastVisit", null));
            user.createdDate = date(json.optString("joined", null));
            user.website = json.optString("website", null);
            user.email = json.optString("email", null);
            user.phone = json.optString("phone", null);
            user.extraRows = new ArrayList<>();
            JSONArray extra = json.optJSONArray("extra");
            // A missing extra array gives an empty list; the rows keep the array's order.
            for (int i = 0; extra != null && i < extra.length(); i++) {
                InfoRow row = new InfoRow();
                row.label = extra.optJSONObject(i).optString("label");
                row.value = extra.optJSONObject(i).optString("value");
                user.extraRows.add(row);
            }
            // Only on success is data replaced by the UserInfo; a failure keeps the error answer's
            // JSON, and message holds its text.
            result.data = user;
        }
        return result;
    }

    /** Whether the forum confirmed the sign-out. */
    public boolean signOut(long id) {
        // call wraps a malformed answer as IOException, so it also yields false, as does an answer
        // that lacks signedOut.
        try {
            LoadResult result = call(getModule(id), "POST", "signout", "");
            return result.success && ((JSONObject) result.data).optBoolean("signedOut");
        } catch (IOException ex) {
            return false;
        }
    }

    public void resetSession() {
        // Needs current to be set by an earlier getModule, like isSessionActive.
        this.current.session = null;
    }

    /** Fetches the forum's statistics into the module's detail. */
    public LoadResult syncModule(long id) throws IOException {
        LoadResult result = call(getModule(id), "GET", "statistics", null);
        if (result.success) {
            JSONObject json = (JSONObject) result.data;
            PriceInfo detail = new PriceInfo();
            // opt returns the raw JSON value, so whole numbers and decimals keep their own Number
            // types, and a missing field stays null.
            detail.totalRegistered = (Number) json.opt("totalRegistered");
            detail.thisYearRegistered = (Number) json.opt("thisYearRegistered");
            detail.lastYearRegistered = (Number) json.opt("lastYearRegistered");
            detail.lastValue = (Number) json.opt("lastValue");
            detail.totalValue = (Number) json.opt("totalValue");
            detail.normalValue = (Number) json.opt("normalValue");
            // This second getModule call also sets this module as current.
            getModule(id).detail = detail;
            result.data = detail;
        }
        return result;
    }

    /** The module's statistics (syncModule fetches them), a success when it has them. */
    public LoadResult loadModuleDetail(long id) {
        // success is true only after a successful syncModule for this module has stored its
        // detail.
        LoadResult result = new LoadResult();
        result.data = getModule(id).detail;
        result.success = result.data != null;
        return result;
    }

    private static Date date(String text) {
        if (text == null) {
            return null;
        }
        // A fresh formatter on each call; the text must be a UTC time ending in a literal Z, and
        // any other form gives null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException ex) {
            return null;
        }
    }

    /** One call to the forum: the answer's JSON as data, its message on failure. */
    private LoadResult call(ForumModule module, String method, String path, String form) throws IOException {
        // The path is resolved against the address, so an address ending in /forum/ plus config
        // gives /forum/config, while /forum without the trailing slash would give /config.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(module.address), path).openConnection();
        try {
            connection.setRequestMethod(method);
            // No header is sent until signIn has stored a session for this module.
            if (module.session != null) {
                connection.setRequestProperty("Session", module.session);
            }
            if (form != null) {
                // Output must be enabled before getOutputStream, and the stream is closed before
                // the status is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            LoadResult result = new LoadResult();
            // For a status of 400 or more the JSON body is read from the error stream instead.
            result.success = status < 400;
            try (InputStream in = result.success ? connection.getInputStream() : connection.getErrorStream()) {
                // The \A delimiter makes next return the whole body as one token; a body that is
                // not a JSON object raises JSONException, which is rethrown below as IOException.
                result.data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            result.message = ((JSONObject) result.data).optString("message", null);
            return result;
        } catch (JSONException ex) {
            throw new IOException(ex);
        } finally {
            // Runs on success and on every exception, so each connection is closed once its
            // request ends.
            connection.disconnect();
        }
    }
}
