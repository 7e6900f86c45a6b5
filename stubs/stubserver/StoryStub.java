package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The story editor's endpoints. /story/publish makes one story from the query and answers it;
 * /story/upload takes the app's pending drafts (JSON array under "stories") and answers
 * {"stories":[...]}. A story goes to one of the company's areas ("category") and needs a title or
 * a text, else nothing is stored (400). Stories join "posts", which the walls list; the poll's
 * answers become the story's "votes".
 */
final class StoryStub {
    private static int lastId;

    private StoryStub() {}

    static StubServer.Reply route(String path, Map<String, String> query, JsonObject user) {
        List<JsonObject> stories = new ArrayList<>();
        if (path.equals("/story/publish")) {
            stories.add(story(user, query.get("title"), query.get("text"), query.get("category"), json(query.get("tags")),
                    json(query.get("document")), query.get("image"), query.get("poll"), json(query.get("options"))));
        } else if (path.equals("/story/upload")) {
            for (JsonElement element : JsonParser.parseString(query.get("stories")).getAsJsonArray()) {
                JsonObject draft = element.getAsJsonObject();
                JsonObject poll = draft.has("poll") ? draft.getAsJsonObject("poll") : new JsonObject();
                stories.add(story(user, text(draft, "title"), text(draft, "text"), text(draft, "category"),
                        draft.get("tags"), draft.get("document"), null, text(poll, "question"), poll.get("options")));
            }
        } else {
            return null;
        }
        JsonArray posts = StubServer.data.getAsJsonArray("posts");
        JsonArray answer = new JsonArray();
        for (JsonObject story : stories) {
            story.addProperty("id", String.valueOf(400 + ++lastId));
            posts.add(story);
            answer.add(story.deepCopy());
        }
        if (path.equals("/story/publish")) {
            return new StubServer.Reply(200, answer.get(0));
        }
        JsonObject out = new JsonObject();
        out.add("stories", answer);
        return new StubServer.Reply(200, out);
    }

    private static JsonObject story(JsonObject user, String title, String text, String area, JsonElement tags,
                                    JsonElement document, String image, String poll, JsonElement options) {
        if (empty(title) && empty(text)) {
            throw new IllegalArgumentException("a story needs a title or a text");
        }
        boolean known = false;
        for (JsonElement element : StubServer.data.getAsJsonObject("company").getAsJsonArray("areas")) {
            known |= element.getAsJsonObject().get("id").getAsString().equals(area);
        }
        if (!known) {
            throw new IllegalArgumentException("no area " + area);
        }
        JsonObject story = new JsonObject();
        story.add("space_id", user.get("space_id"));
        story.addProperty("area", area);
        story.add("author", user.getAsJsonObject("user").get("id"));
        story.add("author_name", user.getAsJsonObject("user").get("name"));
        story.addProperty("date", LocalDate.now().toString());
        story.addProperty("title", title);
        story.addProperty("text", text);
        story.add("tags", tags);
        if (document != null) {
            story.add("documents", array(document));
        }
        if (!empty(image)) {
            story.add("images", array(new JsonPrimitive(image)));
        }
        if (!empty(poll) && options != null) {
            // The poll's answers are the story's votes, as the wall counts them.
            story.addProperty("poll", poll);
            JsonArray votes = new JsonArray();
            for (JsonElement option : options.getAsJsonArray()) {
                JsonObject vote = new JsonObject();
                vote.addProperty("value", String.valueOf(votes.size() + 1));
                vote.add("text", option);
                votes.add(vote);
            }
            story.add("votes", votes);
        }
        return story;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonElement json(String value) {
        return empty(value) ? null : JsonParser.parseString(value);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
