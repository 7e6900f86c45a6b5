package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wall: stories of data "wall.stories" and "posts" (by area, category, saved by the user, or
 * featured), their comments, likes, reactions and poll votes (kept on the story), and the banners of
 * "wall.banners" with their click counts (a click is sent on to the banner's link). A wall asks for
 * the first "page" stories.
 */
final class WallStub {
    private WallStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.startsWith("/wall") || path.equals("/wall/public")) {
            return null;
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        String id = query.get("id");
        switch (path) {
            case "/wall":
                if (!user.get("client_code").getAsString().equals(query.get("code"))) {
                    return StubServer.error(404, "Unknown client code");
                }
                return wall(userId, query, s -> id.equals(text(s, "area"))
                        && (empty(query.get("category")) || query.get("category").equals(text(s, "category"))));
            case "/wall/saved":
                return wall(userId, query, s -> s.has("saved") && s.getAsJsonArray("saved").toString().contains("\"" + userId + "\""));
            case "/wall/filtered":
                return wall(userId, query, s -> s.has("featured") && s.get("featured").getAsBoolean());
            case "/wall/category":
                return wall(userId, query, s -> query.get("category").equals(text(s, "category"))
                        && (empty(id) || id.equals(text(s, "area"))));
            case "/wall/comments":
                JsonObject comments = done();
                comments.add("comments", list(story(id), "comments"));
                return new StubServer.Reply(200, comments);
            case "/wall/comment":
                if (empty(query.get("text"))) {
                    return StubServer.error(400, "Empty comment");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("user", userId);
                comment.addProperty("text", query.get("text"));
                list(story(id), "comments").add(comment);
                return new StubServer.Reply(200, done());
            case "/wall/like":
                mark(list(story(id), "likes"), userId, "1".equals(query.get("like")));
                return new StubServer.Reply(200, done());
            case "/wall/reaction":
                mark(list(story(id), "reactions"), userId + ":" + query.get("reaction"), "1".equals(query.get("value")));
                return new StubServer.Reply(200, done());
            case "/wall/vote":
                JsonObject story = story(id);
                if (!story.has("votes")) {
                    return StubServer.error(400, "No poll");
                }
                if (!story.has("cast")) {
                    story.add("cast", new JsonObject());
                }
                story.getAsJsonObject("cast").addProperty(empty(query.get("anonymous")) ? userId : query.get("anonymous"),
                        query.get("value"));
                return new StubServer.Reply(200, done());
            case "/wall/banners":
                JsonObject banners = done();
                banners.add("banners", wallData().getAsJsonArray("banners"));
                return new StubServer.Reply(200, banners);
            case "/wall/banner":
                for (JsonElement element : wallData().getAsJsonArray("banners")) {
                    JsonObject banner = element.getAsJsonObject();
                    if (banner.get("id").getAsString().equals(id)) {
                        banner.addProperty("clicks", banner.has("clicks") ? banner.get("clicks").getAsInt() + 1 : 1);
                        return new StubServer.Reply(302, banner.get("link"));
                    }
                }
                return StubServer.error(404, "Not found");
            case "/wall/document":
                // The file: the content of the story document of that name (wall, posts or feed).
                List<JsonObject> all = stories();
                for (JsonElement element : StubServer.data.getAsJsonObject("feed").getAsJsonArray("stories")) {
                    all.add(element.getAsJsonObject());
                }
                for (JsonObject post : all) {
                    for (JsonElement element : post.has("documents") ? post.getAsJsonArray("documents") : new JsonArray()) {
                        if (text(element.getAsJsonObject(), "name").equals(query.get("name"))) {
                            return StubServer.Reply.text(text(element.getAsJsonObject(), "content"));
                        }
                    }
                }
                return StubServer.error(404, "No such document");
            default:
                return null;
        }
    }

    private interface Filter {
        boolean accept(JsonObject story);
    }

    private static JsonObject wallData() {
        return StubServer.data.getAsJsonObject("wall");
    }

    private static List<JsonObject> stories() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : wallData().getAsJsonArray("stories")) {
            all.add(element.getAsJsonObject());
        }
        if (StubServer.data.has("posts")) {
            for (JsonElement element : StubServer.data.getAsJsonArray("posts")) {
                all.add(element.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject story(String id) {
        for (JsonObject story : stories()) {
            if (text(story, "id").equals(id)) {
                return story;
            }
        }
        throw new IllegalArgumentException("no story " + id);
    }

    private static StubServer.Reply wall(String userId, Map<String, String> query, Filter filter) {
        int page = Integer.parseInt(query.get("page"));
        JsonArray out = new JsonArray();
        for (JsonObject story : stories()) {
            if (out.size() < page && filter.accept(story)) {
                out.add(view(story, userId));
            }
        }
        JsonObject wall = done();
        wall.add("stories", out);
        return new StubServer.Reply(200, wall);
    }

    /** A story as the app reads it: counts, the user's like, poll options with their votes. */
    static JsonObject view(JsonObject story, String userId) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "title", "text", "event", "idEventDate", "mentions", "eventDateStart",
            "eventDateFinish", "eventType", "eventLocation", "eventInformative", "canJoin", "canInvite", "images", "videos"}) {
            if (story.has(key)) {
                out.add(key, story.get(key));
            }
        }
        out.addProperty("comments", list(story, "comments").size());
        out.addProperty("likes", list(story, "likes").size());
        // A like of an event date is kept as user@date (see FeedStub).
        String likes = list(story, "likes").toString();
        out.addProperty("liked", likes.contains("\"" + userId + "\"") || likes.contains("\"" + userId + "@"));
        out.addProperty("reactions", list(story, "reactions").size());
        if (story.has("votes")) {
            JsonArray votes = new JsonArray();
            for (JsonElement element : story.getAsJsonArray("votes")) {
                JsonObject vote = element.getAsJsonObject().deepCopy();
                int count = 0;
                if (story.has("cast")) {
                    for (Map.Entry<String, JsonElement> cast : story.getAsJsonObject("cast").entrySet()) {
                        count += cast.getValue().getAsString().equals(text(vote, "value")) ? 1 : 0;
                    }
                }
                vote.addProperty("count", count);
                votes.add(vote);
            }
            out.add("votes", votes);
        }
        if (story.has("documents")) {
            JsonArray documents = new JsonArray();
            for (JsonElement element : story.getAsJsonArray("documents")) {
                JsonObject document = element.getAsJsonObject().deepCopy();
                if (!document.has("url")) { // a seeded document; a published one has the upload's url
                    document.addProperty("url", base() + "/wall/document?name=" + text(document, "name"));
                }
                documents.add(document);
            }
            out.add("documents", documents);
        }
        return out;
    }

    private static String base() {
        try {
            return StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray list(JsonObject story, String name) {
        if (!story.has(name)) {
            story.add(name, new JsonArray());
        }
        return story.getAsJsonArray(name);
    }

    private static void mark(JsonArray list, String value, boolean on) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(value)) {
                list.remove(i);
            }
        }
        if (on) {
            list.add(value);
        }
    }

    static JsonObject done() {
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        return out;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
