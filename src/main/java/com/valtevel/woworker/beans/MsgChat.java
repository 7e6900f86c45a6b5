/*
 * Models one chat message in two ways: as Gson reads and writes it under the annotated JSON names,
 * and as the app builds it locally through the long constructor. Identity rests on guid alone,
 * because equals and hashCode ignore every other field, so two copies of a message with the same
 * guid count as one element in lists and sets. A message can quote another through replyMsg and
 * can carry an Announcement. The transient header and liveMsg flags live only on the device:
 * neither Gson nor Java serialization writes them.
 */
package com.valtevel.woworker.beans;

import com.google.gson.annotations.SerializedName;

import app.list.ItemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** A chat message of an area. Two messages are the same message when their guids are equal. */
public class MsgChat implements Serializable {

    /**
     * Defaults to the empty string rather than null, so a message made with the no-argument
     * constructor still has a guid, and all such messages equal one another until setGuid gives
     * each its own.
     */
    @SerializedName("guid")
    private String guid = "";
    @SerializedName("area_id")
    private String areaId;
    @SerializedName("user")
    private UserChat user;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private int type = 0;
    @SerializedName("date")
    private String date;
    @SerializedName("images")
    private ArrayList<ImageSize> images;
    @SerializedName("images_url")
    private ArrayList<String> imagesUrl;
    @SerializedName("image")
    private ImageSize image;
    @SerializedName("audio_url")
    private String audioUrl;
    @SerializedName("audio_duration")
    private String audioDuration;
    @SerializedName("location")
    private LocationEvent locationEvent;
    @SerializedName("contact")
    private Contact contact;
    @SerializedName("document_url")
    private String documentUrl;
    @SerializedName("document_name")
    private String documentName;
    @SerializedName("forwarded")
    private boolean forwarded;
    /**
     * Kept as the int the server sends; isRead treats only 1 as read, so 0, 2 or any other value
     * reads as unread.
     */
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("mentions")
    private ArrayList mentions;
    @SerializedName("video")
    private ItemInfo video;
    @SerializedName("announcement")
    private Announcement announcement;
    /**
     * An int flag as sent: isDeleted is true only for 1, and setDeleted stores any value
     * unchanged, so setDeleted(2) reads back as not deleted.
     */
    @SerializedName("deleted")
    private int deleted;
    @SerializedName("deleted_user")
    private String deletedUser;
    @SerializedName("deleted_date")
    private String deletedDate;
    @SerializedName("favourite")
    private boolean favourite;
    /**
     * Nests a whole message, so the quoted message travels in full under the reply key; equality
     * of the outer message still looks only at its own guid.
     */
    @SerializedName("reply")
    private MsgChat replyMsg;
    @SerializedName("error")
    private boolean error;
    @SerializedName("pending_remove")
    private boolean pendingRemove;
    /**
     * Transient, so Gson and Java serialization both skip it: a header row is never sent, and
     * after deserialization it is false.
     */
    private transient boolean header;
    @SerializedName("meeting_room_id")
    private String meetingRoomId;
    @SerializedName("meeting_room_name")
    private String meetingRoomName;
    /** An audio message of another user in a meeting room: it plays as it arrives. */
    private transient boolean liveMsg;

    /** An event of the area (member added, ...), carried by a message. */
    public static class Announcement implements Serializable {
        /**
         * The announcement's own type code, separate from the type of the message that carries it.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("user")
        private UserChat user;

        public int getType() {
            return type;
        }

        public UserChat getUser() {
            return user;
        }
    }

    public MsgChat() {
    }

    /** A live signal: type 1 with readStatus 1 while the user records a voice note, 0 when done. */
    public MsgChat(String guid, String areaId, UserChat user, String message, int type, String date, boolean forwarded,
                   int readStatus) {
        // Passes null for every attachment, null mentions and 0 for the audio duration, which the
        // long constructor stores as the string "0", not null.
        this(guid, areaId, user, message, null, null, null, null, 0, null, null, null, null, type, date, forwarded,
                readStatus, null);
    }

    /**
     * Builds a message locally; fields that are not parameters (video, announcement, deletion
     * data, favourite, reply, error, pending removal, meeting room) keep their defaults of null, 0
     * or false.
     */
    public MsgChat(String guid, String areaId, UserChat user, String message, ArrayList<ImageSize> images,
                   ArrayList<String> imagesUrl, ImageSize image, String audioUrl, int audioDuration,
                   LocationEvent locationEvent, Contact contact, String documentUrl, String documentName, int type,
                   String date, boolean forwarded, int readStatus, ArrayList mentions) {
        this.guid = guid;
        this.areaId = areaId;
        this.user = user;
        this.message = message;
        // Copies the given lists, so later changes the caller makes to its images or imagesUrl
        // lists do not reach this message; a null list stays null.
        this.images = images == null ? null : new ArrayList<>(images);
        this.imagesUrl = imagesUrl == null ? null : new ArrayList<>(imagesUrl);
        this.image = image;
        this.audioUrl = audioUrl;
        // The duration comes in as an int but is kept as text like the JSON field: 15 becomes
        // "15", so after this constructor the field is never null.
        this.audioDuration = String.valueOf(audioDuration);
        this.locationEvent = locationEvent;
        this.contact = contact;
        this.documentUrl = documentUrl;
        this.documentName = documentName;
        this.type = type;
        this.date = date;
        this.forwarded = forwarded;
        this.readStatus = readStatus;
        this.mentions = mentions;
    }

    @Override
    public boolean equals(Object other) {
        // Compares guids only, through Objects.equals, so two messages with null guids are also
        // equal.
        return other instanceof MsgChat && Objects.equals(guid, ((MsgChat) other).guid);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal messages always share a
        // hash; a null guid hashes to 0.
        return Objects.hashCode(guid);
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Because equality and hashing use the guid, changing it on a message already held in a
     * HashSet or used as a HashMap key leaves it filed under its old hash, where lookups no longer
     * find it.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public UserChat getUser() {
        return user;
    }

    public void setUser(UserChat user) {
        this.user = user;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<ImageSize> getImages() {
        return images;
    }

    public ImageSize getImage() {
        return image;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public LocationEvent getLocationEvent() {
        return locationEvent;
    }

    public Contact getContact() {
        return contact;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getDocumentName() {
        return documentName;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public boolean isRead() {
        return readStatus == 1;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public ItemInfo getVideo() {
        return video;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    public boolean isDeleted() {
        return deleted == 1;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getDeletedUser() {
        return deletedUser;
    }

    public void setDeletedUser(String deletedUser) {
        this.deletedUser = deletedUser;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public MsgChat getReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(MsgChat replyMsg) {
        this.replyMsg = replyMsg;
    }

    /** True when the last send (or deletion) of this message failed; it waits to be resent. */
    public boolean hasError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /** True when a deletion of this message still has to reach the server. */
    public boolean getPendingRemove() {
        return pendingRemove;
    }

    public void setPendingRemove(boolean pendingRemove) {
        this.pendingRemove = pendingRemove;
    }

    /** A date row of the message list rather than a message. */
    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        this.meetingRoomId = meetingRoomId;
    }

    public void setMeetingRoomName(String meetingRoomName) {
        this.meetingRoomName = meetingRoomName;
    }

    public void setLiveMsg(boolean liveMsg) {
        this.liveMsg = liveMsg;
    }
}
