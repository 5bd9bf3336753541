/*
 * Runs one HTTP request on a pool thread. When execute throws, it either requeues itself on the
 * TaskExecutor's delay queue for another try or notifies the failure callback. It implements
 * Delayed so the delay queue releases it only after nextRunTime has passed. With maxRetries at 0,
 * the first exception goes straight to the callback.
 */
package com.yd.newsdk.sdk.utils.core;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import com.yd.newsdk.sdk.utils.http.callback.FailureCallback;
import com.yd.newsdk.sdk.utils.http.request.HttpRequest;

public final class RetryTask implements Runnable, Delayed
{
  private HttpRequest request;
  private FailureCallback failureCallback;
  /**
   * Retries allowed after the first attempt; at 0 no retry is ever scheduled.
   */
  private int maxRetries = 0;
  private long retryDelay = 1500L;
  private long nextRunTime;
  private int retryCount = 0;

  public RetryTask(HttpRequest request, FailureCallback failureCallback)
  {
    this.request = request;
    this.failureCallback = failureCallback;
  }

  public final int compareTo(Delayed other)
  {
    return 0;
  }

  public final void run()
  {
    try
    {
      this.request.execute();
    }
    catch (Exception e)
    {

      if (this.retryCount < this.maxRetries)
      {
        // Example: a failure at 10,000 ms sets nextRunTime to 11,500, and getDelay stays positive
        // until then.
        this.nextRunTime = (System.currentTimeMillis() + this.retryDelay);
        TaskExecutor.getInstance().scheduleDelayed(this);
        this.retryCount = (1 + this.retryCount);
      }
      else if (this.failureCallback != null)
        this.failureCallback.onFailure();
    }

  }

  public final long getDelay(TimeUnit unit)
  {
    // Time left until nextRunTime, converted to the caller's unit; zero or negative means the task
    // is due.
    return unit.convert(this.nextRunTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
  }
}
