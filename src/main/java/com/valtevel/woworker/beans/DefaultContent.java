package com.valtevel.woworker.beans;

import java.io.Serializable;

/**
 * One entry of a profile field's list of values (UserInfo.values).
 */
public class DefaultContent implements Serializable {
}
