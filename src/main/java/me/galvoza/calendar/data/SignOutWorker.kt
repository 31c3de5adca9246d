/*
 * Defines a WorkManager job that flushes PendingSignOuts and asks for a retry when the flush
 * returns false. enqueue schedules a single job under one unique name.
 */
package me.galvoza.calendar.data

import android.app.Application
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Sends the queued server-side sign-outs once a network is available,
 * retrying with exponential backoff until they went through.
 */
class SignOutWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {
  override suspend fun doWork(): Result {
    val signouts = PendingSignOuts(applicationContext)
    // Retry is delayed by the exponential backoff set in enqueue, starting at one minute.
    return if (signouts.flush()) Result.success() else Result.retry()
  }

  companion object {
    fun enqueue(application: Application) {
      val request =
        OneTimeWorkRequest.Builder(SignOutWorker::class.java)
          .setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
          )
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
          .build()
      // REPLACE cancels any unfinished job of this name and puts the new request in its place.
      WorkManager.getInstance(application).enqueueUniqueWork(NAME, ExistingWorkPolicy.REPLACE, request)
    }

    private const val NAME = "signouts"
  }
}
