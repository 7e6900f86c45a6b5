package app.feed;

import session.SessionData;

import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.beans.Vote;
import com.valtevel.woworker.dto.response.ResponseLogin;

import java.util.ArrayList;
import java.util.HashMap;

public interface FeedController  {

    /**
     * @return the user key
     */
    String getUserKey();

    /**
     * Save User Preference
     * @param userKey user key
     */
    void saveUserPreference(String userKey);


    /**
     * Loads one page of stories. The uuid is passed along with the request.
     */
    void fetchStoriesPage(String url, int page, int uuid);

    /**
     * Call the server to toggle like in a story
     * @param story Story
     * @param like like or dislike
     */
    void toggleStoryLike(Story story, boolean like);

    /**
     * Open document
     * @param document document
     */
    void openDocument(Document document);

    /**
     * Get the stored SessionData of the user
     * @return SessionData
     */
    SessionData getSessionData();



    /**
     * Reads the entry stored under key itself, as saveValue stores it.
     */
    String getStoredValue(String key);

    ResponseLogin getUserData();

    /**
     * Stores value under key exactly as given.
     */
    void saveValue(String value, String key);

    /**
     * Requires a logged-in user.
     */
    String getStoredToken();

    /**
     * Send vote to server
     * @param id story id
     * @param vote vote to send
     */
    void sendVote(String id, Vote vote);

    /**
     * Get hashmap with the areas indexed by id
     * @return hashmap with areas
     */
    HashMap getCompanyAreasById();

    void attachView(FeedView view);




    /**
     * Gets all categories from the user
     *
     * @return all categories available
     */
    HashMap getCategoriesMap();

    /**
     * Get stored stories from a category
     *
     * @param category category
     * @return Stored stories for a category
     */
    ArrayList getStoredStories(int category);


    /**
     * The loading flag only controls whether an indicator is shown; the request is sent either
     * way.
     */
    void loadStories(int category, int uuid, boolean loading);

    /**
     * Gets all types of categories from the user for any category in the feed.
     *
     * @return all categories types available
     */
    HashMap getCategoryTypes();

}
