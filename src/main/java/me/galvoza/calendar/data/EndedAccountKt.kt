/*
 * Turns a background fetch into a BackgroundRead: live when read() succeeds, else the cached copy;
 * a signed-out error yields Ended only if checkSignedIn() then returns false.
 */
package me.galvoza.calendar.data

import java.io.IOException

suspend fun backgroundRead(
    read: suspend () -> CalendarCache.Held,
    checkSignedIn: suspend () -> Boolean,
    cached: () -> CalendarCache.Held?,
): BackgroundRead {
    try {
        return BackgroundRead.Live(read())
    } catch (e: IOException) {
        return BackgroundRead.Kept(cached(), stale = true)
    } catch (e: SignedOutException) {
        // Checked below whether the account has ended.
    } catch (e: ApiException) {
        return BackgroundRead.Kept(cached(), stale = false)
    }
    // Probe failures count as still signed in, keeping cached data.
    val probeEnded = try {
        !checkSignedIn()
    } catch (e: IOException) {
        false
    } catch (e: ApiException) {
        false
    }
    return if (probeEnded) BackgroundRead.Ended
    else BackgroundRead.Kept(cached(), stale = false)
}
