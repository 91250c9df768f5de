/*
 * Holds the current user in a StateFlow and its id in the preferences; every change goes through
 * save, which writes both. The stored id seeds the flow at once. A background GET and later the
 * update calls replace it with the server's record. Clearing, deleting or logging out set it to
 * null.
 */
package com.syvinor.shake.internal

import android.content.Context
import com.syvinor.shake.internal.domain.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT

/** The server's record of the app's user; the server makes one on the first GET. */
interface UserApi {
    @GET("user")
    suspend fun getUser(): User

    @PUT("user")
    suspend fun updateUser(@Body fields: Map<String, @JvmSuppressWildcards Any?>): User

    @DELETE("user")
    suspend fun deleteUser(): retrofit2.Response<Unit>
}

/**
 * The app's user: its id kept in the preferences and fetched from the server when created. Logging
 * out forgets the user and its chat.
 */
class UserRepositoryImpl(
    private val context: Context,
    private val api: UserApi,
    private val ticketRepository: TicketRepository,
) : UserRepository {
    private val user = MutableStateFlow(SharedPrefs.getString(context, "user_id")?.let { User(it) })

    init {
        // A failure such as being offline is swallowed by runCatching, and the user read from the
        // preferences stays.
        CoroutineScope(Dispatchers.IO).launch { runCatching { save(api.getUser()) } }
    }

    override fun getUser(): User? = user.value

    override fun observeUser() = user

    override suspend fun fetchUser() = save(api.getUser())

    /**
     * With no user nothing is fetched, so a refresh after logout does not bring one back;
     * fetchUser fetches regardless.
     */
    override suspend fun refreshUser() = if (user.value != null) save(api.getUser()) else Unit

    override suspend fun clearUser() = save(null)

    override suspend fun deleteUser() {
        // save runs only after the server call returns; if that call throws, the local user stays.
        api.deleteUser()
        save(null)
    }

    override suspend fun updateEmail(email: String?) = save(api.updateUser(mapOf("email" to email)))

    override suspend fun updateName(name: String?) = save(api.updateUser(mapOf("name" to name)))

    override suspend fun updateAttributes(map: Map<*, *>?) =
        save(api.updateUser(map.orEmpty().mapKeys { it.key.toString() }))

    override suspend fun setEnabled(enabled: Boolean) = save(api.updateUser(mapOf("enabled" to enabled)))

    override suspend fun logout() {
        // The local tickets and chat are cleared first. If one of these calls throws, save(null)
        // is skipped and the user stays.
        ticketRepository.clearTickets()
        ticketRepository.clearChatMessages()
        ticketRepository.clearChatParticipants()
        save(null)
    }

    private fun save(value: User?) {
        SharedPrefs.setString(context, "user_id", value?.userId)
        user.value = value
    }
}
