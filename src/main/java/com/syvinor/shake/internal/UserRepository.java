package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

/**
 * Every method except getUser and observeUser takes a continuation as its last argument and
 * returns Object.
 */
public interface UserRepository {
    User getUser();

    ji.d_2 observeUser();

    Object fetchUser(oh.d_2 continuation);

    Object refreshUser(oh.d_2 continuation);

    Object clearUser(oh.d_2 continuation);

    Object deleteUser(oh.d_2 continuation);

    Object updateEmail(String email, oh.d_2 continuation);

    Object updateName(String name, oh.d_2 continuation);

    Object updateAttributes(Map map, oh.d_2 continuation);

    Object setEnabled(boolean enabled, oh.d_2 continuation);

    Object logout(oh.d_2 continuation);
}
