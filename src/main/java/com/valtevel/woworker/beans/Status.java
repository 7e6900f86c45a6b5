package com.valtevel.woworker.beans;

/** Where a story in the editor stands. */
public enum Status {
    EDITING, PUBLISHING, PUBLISHED, PENDING
}
