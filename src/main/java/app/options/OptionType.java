package app.options;

/** The actions of a chat message's menu. */
public enum OptionType {
    OPTION_COPY,
    OPTION_FOWARD,
    OPTION_REPLY,
    OPTION_DELETE,
    OPTION_SHOW,
    OPTION_FAVOURITE,
    OPTION_DEFAULT,
    OPTION_INVITE,
    OPTION_SHARE_LINK,
    OPTION_OPEN,
    OPTION_CLOSE_SESSION,
    OPTION_LEAVE,
    OPTION_PROFILE
}
