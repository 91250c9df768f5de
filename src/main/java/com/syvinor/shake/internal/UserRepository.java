/*
 * Declares access to the current user: a synchronous getter, an observable Flow, and suspend
 * operations that fetch, change, clear, delete or log out that user.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface UserRepository {
    User getUser();

    Flow observeUser();

    /**
     * Continuation-taking methods are Kotlin suspend functions seen from Java, returning Object.
     */
    Object fetchUser(Continuation continuation);

    Object refreshUser(Continuation continuation);

    Object clearUser(Continuation continuation);

    Object deleteUser(Continuation continuation);

    Object updateEmail(String email, Continuation continuation);

    Object updateName(String name, Continuation continuation);

    Object updateAttributes(Map map, Continuation continuation);

    Object setEnabled(boolean enabled, Continuation continuation);

    Object logout(Continuation continuation);
}
