/*
 * Exercises ShareActivity, the story editor, as the demo user against the stub server: publishing,
 * drafts, a rejected publish and an offline queue. Editors are built by open, directly or through
 * a shared-text intent, and by publishShared for a shared file. Results are read back three ways:
 * from the editor's own state, from the stub server's JSON, and through the app's own request
 * classes in wallStory and served. find, field and click locate views by the hint or label text
 * taken from string resources.
 */
package story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.Draft;
import com.valtevel.woworker.beans.Poll;
import com.valtevel.woworker.beans.Status;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.ui.share.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.files.DocumentWriter;
import app.requests.RequestCore;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;

import storage.AppStorage;
import storage.PreferenceKeys;
import stubserver.StubServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StoryEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The login from setUp; its id forms the key under which pending offline stories are stored.
     */
    private ResponseLogin login;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        login = TestServer.signIn(context, TestServer.DEMO_USER);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void publishedStoryShowsOnTheWall() throws Exception {
        // Opening with a text goes through the share path, so the story body is the shared text.
        ShareActivity editor = open("Soup and salad");
        field(editor, R.string.story_title).setText("Canteen menu");
        // Group 2 decides which area's wall the story lands on, and wallStory reads it from area 2
        // below.
        editor.setGroup("2");
        editor.showPoll(new Poll("Like it?", new ArrayList<>(Arrays.asList("Yes", "No"))));
        click(editor, R.string.story_publish);
        TestServer.await(() -> editor.getStatus() == Status.PUBLISHED);
        assertEquals("Canteen menu", editor.getStory().getTitle());
        // After a successful publish the body input is emptied.
        assertEquals("", editor.getMentionInput().getText().toString());
        // The newly published story is the first entry in the stories the presenter has stored.
        assertEquals("Canteen menu", ((Story) editor.getPresenter().loadStories().get(0)).getTitle());
        Story onWall = wallStory("2", "Canteen menu");
        assertEquals("Soup and salad", onWall.getText());
        // Poll options keep their order, so index 1 is the second option, No.
        assertEquals("No", onWall.getVotes().get(1).getText());

        // A shared file and a shared image reach the server first; the wall's story names where they are kept.
        publishShared("menu.pdf", "application/pdf", "Menu of the week");
        // Shared items are published without choosing a group and are read from area 1; the
        // document's url must return exactly the bytes written.
        assertEquals("Menu of the week", served(wallStory("1", "menu.pdf").getDocuments().get(0).getUrl()));
        publishShared("dish.png", "image/png", "A photo of the dish");
        assertEquals("A photo of the dish", served(wallStory("1", "dish.png").getImages().get(0)));
    }

    @Test
    public void draftRoundTrip() throws Exception {
        ShareActivity editor = open(null);
        // The draft button saves the title, body, group 2 and tag, with no poll.
        editor.fillDraft(new Draft("Plan", "Team day", "2", new ArrayList<>(Arrays.asList("team")), null, null));
        click(editor, R.string.story_draft);

        // A new editor opened without shared text loads the saved draft back.
        ShareActivity reopened = open(null);
        assertEquals("Plan", field(reopened, R.string.story_title).getText().toString());
        assertEquals("Team day", reopened.getMentionInput().getText().toString());
        assertEquals("2", reopened.getGroupId());
        assertEquals(Arrays.asList("team"), reopened.getTags());
        assertNull(reopened.getPoll());
        // Shared content wins over the draft.
        assertEquals("Shared", open("Shared").getMentionInput().getText().toString());

        click(reopened, R.string.story_publish);
        TestServer.await(() -> reopened.getStatus() == Status.PUBLISHED);
        // Publishing deletes the draft stored for group 2 and this user, so the next plain editor
        // starts empty.
        assertNull(reopened.getPresenter().loadDraft("2", reopened.getPresenter().getUserKey()));
        assertEquals("", open(null).getMentionInput().getText().toString());
    }

    @Test
    public void rejectedPublishKeepsTheForm() throws Exception {
        // Post count before the attempt, compared afterwards to show nothing was created.
        int posts = StubServer.state().getAsJsonArray("posts").size();
        ShareActivity editor = open(null);
        // Empty title and body with only a tag is a publish the server rejects; the editor shows a
        // dialog and stops loading.
        editor.fillDraft(new Draft("", "", "1", null, null, null));
        field(editor, R.string.story_tags).setText("x");
        click(editor, R.string.story_publish);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && !editor.isLoading());
        // A rejected publish leaves the editor in EDITING with its tags, creates no post and
        // queues nothing.
        assertEquals(Status.EDITING, editor.getStatus());
        assertEquals(Arrays.asList("x"), editor.getTags());
        assertEquals(posts, StubServer.state().getAsJsonArray("posts").size());
        assertNull(AppStorage.getInstance(context).getString(PreferenceKeys.getPendingStoriesKey(login.getId())));
    }

    @Test
    public void offlineStoryIsQueuedAndUploadedLater() throws Exception {
        ShareActivity editor = open("Written on the train");
        editor.fillDraft(new Draft("Offline", null, "1", null, null, null));
        // Only the stub server is stopped, so the publish cannot reach it and the story is queued
        // under the pending key with status PENDING.
        StubServer.stop();
        click(editor, R.string.story_publish);
        TestServer.await(() -> editor.getStatus() == Status.PENDING);
        String key = PreferenceKeys.getPendingStoriesKey(login.getId());
        assertTrue(AppStorage.getInstance(context).getString(key).contains("Offline"));

        // After a restart and a fresh sign-in, merely opening an editor uploads the queue, and the
        // key is removed once it has been sent.
        TestServer.start();
        TestServer.signIn(context, TestServer.DEMO_USER);
        ShareActivity later = open(null);
        TestServer.await(() -> AppStorage.getInstance(context).getString(key) == null);
        assertNotNull(wallStory("1", "Offline"));
        assertEquals("Offline", ((Story) later.getPresenter().loadStories().get(0)).getTitle());
        assertFalse(later.isPublishing());
    }

    /** With a text, as another app shares it: through the launcher and the main screen. */
    private ShareActivity open(String text) throws Exception {
        // Without text the editor is opened directly, with no shared content.
        Intent intent = new Intent(context, ShareActivity.class);
        if (text != null) {
            intent = TestServer.deliver(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text), ShareActivity.class.getName());
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Another app shares a file of that name and content, as its provider gives it; the editor publishes it, titled by the name. */
    private void publishShared(String name, String type, String content) throws Exception {
        // The file is written to the app's documents location and exposed through the FileProvider
        // with the package name plus .documents as its authority; getUriForFile throws if the file
        // lies outside the provider's configured paths.
        DocumentWriter writer = new DocumentWriter(context);
        writer.write(content.getBytes("UTF-8"), name);
        File file = writer.getFile(name);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".documents", file);
        ShareActivity editor = Robolectric.buildActivity(ShareActivity.class, TestServer.deliver(new Intent(Intent.ACTION_SEND)
                .setType(type).putExtra(Intent.EXTRA_STREAM, uri), ShareActivity.class.getName())).setup().get();
        field(editor, R.string.story_title).setText(name);
        click(editor, R.string.story_publish);
        TestServer.await(() -> editor.getStatus() == Status.PUBLISHED);
        // Deleted only after PUBLISHED, once the server already holds its content.
        file.delete();
    }

    /** The content at a url the server handed out, fetched as the app fetches a document. */
    private String served(String url) throws Exception {
        // Fetches the url with the app's document request and this device's id and version, and
        // decodes the bytes as UTF-8 for comparison with what was written.
        return new String(RequestCore.fetchBytes(RequestFactory.documentRequest(url, DeviceInfo.getDeviceId(context),
                DeviceInfo.getAppVersion(context))), "UTF-8");
    }

    /** The story with that title on the area's wall, as the wall loads it. */
    private Story wallStory(String area, String title) throws Exception {
        AtomicReference<ResponseWall> wall = new AtomicReference<>();
        // Requests one wall page for the area, and the callback stores it; a failed request throws
        // inside the callback instead of leaving the page unset.
        RequestCore.get(RequestFactory.buildWallUrl("", "1001", area, 20, 0, DeviceInfo.getDeviceId(context),
                DeviceInfo.getAppVersion(context)), ResponseWall.class, (page, body) -> wall.set(page), ex -> {
                    throw new AssertionError(ex);
                }, null);
        TestServer.await(() -> wall.get() != null);
        // Only the stories on this one fetched page are searched, and null is returned when no
        // title matches.
        for (Story story : wall.get().getStories()) {
            if (title.equals(story.getTitle())) {
                return story;
            }
        }
        return null;
    }

    /**
     * An EditText matches on its hint and a Button on its text, since && binds tighter than ||;
     * String.valueOf turns a missing hint into "null" instead of throwing. Search is depth-first
     * and returns the first match.
     */
    private static View find(View view, String label) {
        if (view instanceof EditText && label.equals(String.valueOf(((EditText) view).getHint()))
                || view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText field(ShareActivity editor, int hint) {
        // Finds the input whose hint is the given string resource; the cast fails if a button
        // carries that text instead.
        return (EditText) find(editor.getWindow().getDecorView(), editor.getString(hint));
    }

    private static void click(ShareActivity editor, int label) {
        // Clicks the first view labelled with the given string resource, and throws if none is
        // found.
        find(editor.getWindow().getDecorView(), editor.getString(label)).performClick();
    }
}
