/*
 * Retrofit service for the ticket, chat reply, read mark, new chat and report calls; Retrofit
 * builds the implementation from these annotations. Ticket calls suspend and carry the key in a
 * header. The two report calls send no key header and return a Call that runs only when executed
 * or enqueued.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.ApiTicket
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.NewChatRequest
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.domain.models.ShakeReport
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

private const val API_KEY = "X-API-KEY"

/** The server's ticket and chat routes. A null since fetches every ticket. */
interface TicketApi {
    /**
     * Retrofit leaves a null query parameter out of the URL, so a null since sends no since at
     * all.
     */
    @GET("tickets")
    suspend fun fetchTickets(@Header(API_KEY) apiKey: String, @Query("since") since: Long?): FetchTicketsResponse

    /**
     * Feedback and crash reports post to the same path; the two methods differ only in which one
     * the caller picks.
     */
    @POST("reports")
    fun sendFeedbackReport(@Body report: ShakeReport?): Call<ResponseBody>

    @POST("reports")
    fun sendCrashReport(@Body report: ShakeReport?): Call<ResponseBody>

    @POST("tickets/reply")
    suspend fun replyTicket(@Header(API_KEY) apiKey: String, @Body request: ReplyTicketRequest): ApiChatMessage

    @POST("tickets/read")
    suspend fun readTicket(@Header(API_KEY) apiKey: String, @Body request: ReadTicketRequest)

    @POST("tickets")
    suspend fun createTicket(@Header(API_KEY) apiKey: String, @Body request: NewChatRequest): ApiTicket
}
