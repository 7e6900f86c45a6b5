package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Group feeds and category stories over the stories of data "wall.stories" and "feed.stories"
 * (likes, comments and poll votes kept on the story as the wall keeps them); the profiles of
 * "feed.profiles" and the groups each user follows ("feed.follows"). Pages hold PAGE stories.
 */
final class FeedStub {
    private static final int PAGE = 10;

    private FeedStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        if (!path.startsWith("/feed/")) {
            return null;
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        String id = query.get("id");
        switch (path) {
            case "/feed/wall":
                JsonObject wall = WallStub.done();
                wall.add("stories", page(userId, number(query.get("page")),
                        s -> "-7".equals(id) || WallStub.text(s, "area").equals(id)));
                return new StubServer.Reply(200, wall);
            case "/feed/stories":
                return new StubServer.Reply(200, page(userId, 1, s -> query.get("category").equals(WallStub.text(s, "category"))));
            case "/feed/stories/page":
                JsonObject page = WallStub.done();
                page.add("stories", page(userId, number(query.get("page")), s -> true));
                return new StubServer.Reply(200, page);
            case "/feed/profile":
                JsonObject profiles = feed().getAsJsonObject("profiles");
                return profiles.has(id) ? new StubServer.Reply(200, profiles.get(id))
                        : StubServer.error(404, "No such profile");
            case "/feed/follow":
                JsonObject follows = feed().getAsJsonObject("follows");
                if (!follows.has(userId)) {
                    follows.add(userId, new JsonArray());
                }
                for (String group : query.get("ids").split(",")) {
                    follows.getAsJsonArray(userId).add(group);
                }
                return new StubServer.Reply(200, WallStub.done());
            default:
                break;
        }
        String storyId = query.containsKey("story") ? query.get("story") : id;
        JsonObject story = null;
        JsonArray owner = null;
        for (JsonArray list : lists()) {
            for (JsonElement element : list) {
                if (WallStub.text(element.getAsJsonObject(), "id").equals(storyId)) {
                    story = element.getAsJsonObject();
                    owner = list;
                }
            }
        }
        if (story == null) {
            return StubServer.error(404, "No such story");
        }
        switch (path) {
            case "/feed/story/delete":
                owner.remove(story);
                break;
            case "/feed/comment":
                if (query.get("text") == null || query.get("text").isEmpty()) {
                    return StubServer.error(400, "Empty comment");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("user", userId);
                comment.addProperty("text", query.get("text"));
                WallStub.list(story, "comments").add(comment);
                break;
            case "/feed/vote":
                if (!story.has("votes")) {
                    return StubServer.error(400, "No poll");
                }
                if (!story.has("cast")) {
                    story.add("cast", new JsonObject());
                }
                // An anonymous vote counts under its key, never under the user.
                String key = query.get("key");
                story.getAsJsonObject("cast").addProperty(key == null || key.isEmpty() ? userId : key, query.get("value"));
                break;
            case "/feed/like":
                // A like of an event date is kept as user@date; it must name the story's date.
                String liker = userId;
                if (Boolean.parseBoolean(query.get("event"))) {
                    if (!story.has("idEventDate") || !story.get("idEventDate").getAsString().equals(query.get("date"))) {
                        return StubServer.error(400, "No such event date");
                    }
                    liker = userId + "@" + query.get("date");
                }
                JsonArray likes = WallStub.list(story, "likes");
                for (int i = likes.size() - 1; i >= 0; i--) {
                    if (likes.get(i).getAsString().equals(liker)) {
                        likes.remove(i);
                    }
                }
                if ("1".equals(query.get("like"))) {
                    likes.add(liker);
                }
                break;
            default:
                return null;
        }
        return new StubServer.Reply(200, WallStub.done());
    }

    private static JsonObject feed() {
        return StubServer.data.getAsJsonObject("feed");
    }

    private static List<JsonArray> lists() {
        List<JsonArray> lists = new ArrayList<>();
        lists.add(feed().getAsJsonArray("stories"));
        if (StubServer.data.has("wall")) {
            lists.add(StubServer.data.getAsJsonObject("wall").getAsJsonArray("stories"));
        }
        return lists;
    }

    /** Page n (from 1) of the stories that filter accepts, as the app reads them. */
    private static JsonArray page(String userId, int n, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonArray list : lists()) {
            for (JsonElement element : list) {
                JsonObject story = element.getAsJsonObject();
                if (filter.test(story) && index++ / PAGE == n - 1) {
                    out.add(WallStub.view(story, userId));
                }
            }
        }
        return out;
    }

    private static int number(String text) {
        return text == null || text.isEmpty() ? 1 : Integer.parseInt(text);
    }
}
